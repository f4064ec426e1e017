/*
 * Request body for the risk indicator query. A caller constructs a DataDTO and passes it to
 * setData, and the outer object only wraps it under data.
 */
package com.quavonex.hongbao.data;

/**
 * Body of the risk indicator query: {"data":{...}}.
 */
public class SafeQueryBean {
    private DataDTO data;

    public void setData(DataDTO data) {
        this.data = data;
    }

    public static class DataDTO {
        private final String ak;
        private final String deviceId;
        private final String[] codes;
        private final String prdId;
        private final String sign;
        private final Long timestamp;

        /**
         * codes is stored as given, not copied, so changing that array after construction changes
         * the body.
         */
        public DataDTO(String ak, String deviceId, String[] codes, String prdId, String sign, Long timestamp) {
            this.ak = ak;
            this.deviceId = deviceId;
            this.codes = codes;
            this.prdId = prdId;
            this.sign = sign;
            this.timestamp = timestamp;
        }
    }
}
