/*
 * Adapts a report service to AdRequestHandler: each request is mapped to a DataReportRequest, sent
 * through the static client, and the reply is mapped back.
 */
package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;

import org.json.JSONException;

public class ReportClient implements AdRequestHandler {
    public static ReportService client;
    public static AdRequestHandler instance = null;

    /**
     * Returns null for a null context. Otherwise the first call builds the client and the
     * instance, and later calls return that same instance and ignore their arguments.
     */
    public static AdRequestHandler create(Context context, String gw) {
        if (context == null) {
            return null;
        } else {
            if (instance == null) {
                client = ReportServiceFactory.create(context, gw);
                instance = new ReportClient();
            }

            return instance;
        }
    }

    @Override
    public AdResponse requestAd(AdRequest req) throws InterruptedException {
        DataReportRequest report = ReportModelMapper.toReportRequest(req);
        // Uses the static client, so create must have run first.
        return ReportModelMapper.toResponse(client.reportData(report));
    }

    @Override
    public boolean isValidJson(String json) throws JSONException {
        return client.isValidJson(json);
    }
}
