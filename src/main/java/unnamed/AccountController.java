/*
 * Sends one request to the account-restore path built by getUrl and passes the JSON response or
 * the error straight to the caller's Volley listeners. getServiceName gives the base class a fixed
 * service name.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Response;

import org.json.JSONObject;

public class AccountController extends PayServiceBase {
    public final String tag = "AccountNetController";

    public AccountController(Context context) {
        super(context);
    }

    public void restoreAccount(Response.Listener<JSONObject> success, Response.ErrorListener failed) {
        String url = getUrl("/api/account/restoreAccount");

        requestBuilder()
                .url(url)
                .success(success)
                .fail(failed)
                .method(1)
                .build().request();
    }

    @Override
    public String getServiceName() {
        return "commerce_common_service";
    }
}
