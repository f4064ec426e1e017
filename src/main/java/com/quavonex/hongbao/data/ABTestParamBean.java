/*
 * Immutable value that holds the four parts of the Authorization header. It has no getters, so its
 * fields are only of use to code that reads them by reflection, such as a JSON serializer.
 */
package com.quavonex.hongbao.data;

/**
 * The Authorization header of the experiment mark query.
 */
public class ABTestParamBean {
    private final String accountId;
    private final String deviceId;
    private final String signature;
    private final long timestamp;

    public ABTestParamBean(String accountId, String deviceId, String signature, long timestamp) {
        this.accountId = accountId;
        this.deviceId = deviceId;
        this.signature = signature;
        this.timestamp = timestamp;
    }
}
