package com.yao.guang.base.services.function;

/**
 * The in-app purchase function of the SDK.
 */
public interface FunctionInnerBuy {
}
