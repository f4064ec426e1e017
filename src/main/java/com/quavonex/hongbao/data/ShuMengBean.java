/*
 * Read-only model of the risk indicator reply: code and success report the outcome, and data holds
 * indicator code and value pairs.
 */
package com.quavonex.hongbao.data;

import java.util.List;

/**
 * Reply of the risk indicator query: {"code":0,"success":true,"data":[{indicatorCode, indicatorValue}]}.
 */
public class ShuMengBean {
    private int code;
    private boolean success;
    /**
     * Left null when it is never set, so getData() can return null rather than an empty list.
     */
    private List<DataDTO> data;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String indicatorCode;
        private String indicatorValue;

        public String getIndicatorCode() {
            return indicatorCode;
        }

        public String getIndicatorValue() {
            return indicatorValue;
        }
    }
}
