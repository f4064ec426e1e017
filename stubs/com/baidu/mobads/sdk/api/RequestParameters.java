package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu ad SDK's request parameters (see BaiduNativeManager); the loader sets
 * none, so it carries nothing.
 */
public class RequestParameters {
    public static class Builder {
        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
