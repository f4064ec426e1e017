/*
 * Creates the report gateway service as an anonymous class. reportData turns the request model
 * into JSON with Gson and posts it synchronously through the shared HttpClient, counting any
 * successful status as accepted. isValidJson checks only the kind of the first JSON value in a
 * text.
 */
package unnamed;

import android.content.Context;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ReportServiceFactory {
    /**
     * The utf-8 charset tells RequestBody.create how to encode the Gson string into the body.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * A service that posts each report as JSON to the gateway gw over the app's HTTP client
     * (HttpClient.resolveUrl applies the server setting), on the calling thread.
     */
    public static ReportService create(Context context, String gw) {
        return new ReportService() {
            @Override
            public boolean reportData(DataReportRequest report) throws InterruptedException {
                // The URL is resolved on every report, so a changed server setting applies to the
                // next send; null means the gw string gave no usable URL.
                HttpUrl url = HttpClient.resolveUrl(gw);
                if (url == null) {
                    Logger.error("report gateway: bad url " + gw);
                    return false;
                }
                Request request = new Request.Builder().url(url)
                        .post(RequestBody.create(JSON, new Gson().toJson(report))).build();
                // try-with-resources closes the response and its body; only the status is read, so
                // any 2xx code means accepted.
                try (Response response = HttpClient.client.newCall(request).execute()) {
                    return response.isSuccessful();
                } catch (IOException e) {
                    // Thread.interrupted tests and clears the flag, so an interrupt that broke the
                    // blocking call reaches the caller as InterruptedException rather than as a
                    // plain false.
                    if (Thread.interrupted()) {
                        throw new InterruptedException(e.toString());
                    }
                    Logger.error("report gateway: " + e);
                    return false;
                }
            }

            @Override
            public boolean isValidJson(String json) throws JSONException {
                // nextValue reads only the first value: "[1] x" passes as an array, "42" returns
                // false, and an empty string throws.
                Object value = new JSONTokener(json).nextValue();
                return value instanceof JSONObject || value instanceof JSONArray;
            }
        };
    }
}
