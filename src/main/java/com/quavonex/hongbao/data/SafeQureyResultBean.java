package com.quavonex.hongbao.data;

/**
 * One risk indicator of the query reply.
 */
public class SafeQureyResultBean {
    /**
     * Same two fields as one ShuMengBean.DataDTO item.
     */
    private String indicatorCode;
    private String indicatorValue;

    public String getIndicatorCode() {
        return indicatorCode;
    }

    public String getIndicatorValue() {
        return indicatorValue;
    }
}
