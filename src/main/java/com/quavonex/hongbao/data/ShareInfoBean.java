package com.quavonex.hongbao.data;

/**
 * A share request from the game (NativeBridge.xm_jsbridge_sharewithqr's JSON).
 */
public class ShareInfoBean {
    /**
     * Both are null when the game's JSON omits them.
     */
    private String platform;
    private String qrcodeUrl;

    public String getPlatform() {
        return platform;
    }

    public String getQrcodeUrl() {
        return qrcodeUrl;
    }
}
