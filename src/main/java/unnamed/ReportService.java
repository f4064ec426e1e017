package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

/**
 * The report gateway's service, made by ReportServiceFactory.
 */
public interface ReportService {
    /**
     * Sends the report and waits for the gateway; true when it accepted the report.
     */
    boolean reportData(DataReportRequest report) throws InterruptedException;

    /**
     * True for a JSON object or array, false for another JSON value; malformed text throws.
     */
    boolean isValidJson(String json) throws JSONException;
}
