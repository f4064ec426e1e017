/*
 * Read-only model of the experiment mark reply. The private fields have no setters, so their
 * values come only from whatever builds the object from the reply, and callers can only read code,
 * success and the nested data.
 */
package com.quavonex.hongbao.data;

/**
 * Reply of the experiment mark query: {"code":0,"success":true,"data":{"experimentId","status","markNum"}}.
 */
public class ABTestGroupBean {
    private int code;
    private boolean success;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public boolean getSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * data stays null unless it is set, so getData() can return null and callers must check it
     * before using these getters.
     */
    public static class DataBean {
        private String experimentId;
        private boolean status;
        private int markNum;

        public String getExperimentId() {
            return experimentId;
        }

        public boolean getStatus() {
            return status;
        }

        public int getMarkNum() {
            return markNum;
        }
    }
}
