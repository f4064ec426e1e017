package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

/**
 * Turns an AdRequestHandler's report into the gateway's request model, and the gateway's answer
 * into an AdResponse.
 */
public class ReportModelMapper {
    public static DataReportRequest toReportRequest(AdRequest request) {
        return new DataReportRequest();
    }

    /**
     * accepted is the gateway's verdict, as returned by ReportService.reportData.
     */
    public static AdResponse toResponse(boolean accepted) {
        return new AdResponse(accepted);
    }
}
