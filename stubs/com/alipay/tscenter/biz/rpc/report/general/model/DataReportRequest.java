package com.alipay.tscenter.biz.rpc.report.general.model;

/**
 * Stand-in for the Alipay security SDK's device-data report request model (that SDK is not served
 * here). The project's code reads and sets none of its fields, so it has none.
 */
public class DataReportRequest {
}
