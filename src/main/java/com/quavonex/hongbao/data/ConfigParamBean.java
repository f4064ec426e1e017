/*
 * Request body for the game config query. A caller builds a DataDTO with the signed fields and
 * wraps it in the outer object with setData; nothing reads the fields back, so the object exists
 * only to be serialized.
 */
package com.quavonex.hongbao.data;

import java.util.List;

/**
 * Body of the game config query: {"data":{...}}.
 */
public class ConfigParamBean {
    private DataDTO data;

    public void setData(DataDTO data) {
        this.data = data;
    }

    /**
     * Every field is final and set once in the constructor; timestamp is a boxed Long, so it may
     * be null.
     */
    public static class DataDTO {
        private final String ak;
        private final String deviceInfo;
        private final List<String> peopleConfigIds;
        private final String deviceId;
        private final String accountId;
        private final String sign;
        private final Long timestamp;

        public DataDTO(String ak, String deviceInfo, List<String> peopleConfigIds, String deviceId, String accountId, String sign, Long timestamp) {
            this.ak = ak;
            this.deviceInfo = deviceInfo;
            this.peopleConfigIds = peopleConfigIds;
            this.deviceId = deviceId;
            this.accountId = accountId;
            this.sign = sign;
            this.timestamp = timestamp;
        }
    }
}
