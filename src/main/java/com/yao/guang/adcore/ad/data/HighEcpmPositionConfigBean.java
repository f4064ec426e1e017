package com.yao.guang.adcore.ad.data;

/**
 * The high-eCPM pool config from the server, stored as JSON in AdConfigCache.
 */
public class HighEcpmPositionConfigBean {
}
