package unnamed;

import android.content.Context;
import android.content.Intent;

import com.quavonex.hongbao.view.WebActivity;

import org.json.JSONObject;

/**
 * Opens an in-app page from a route such as
 * {"type":"webview","param":{"htmlUrl":"...","withHead":true,"title":"..."}}. The route is read
 * leniently, so a title written without quotes still works.
 */
public class PageRouter {
    public static void open(Context context, String route) {
        try {
            JSONObject json = new JSONObject(route);
            JSONObject param = json.optJSONObject("param");
            // A missing or different type, or no param object, only logs a warning and opens
            // nothing.
            if (!"webview".equals(json.optString("type")) || param == null) {
                AdLog.warn(null, "unknown page route: " + route);
                return;
            }
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(WebActivity.EXTRA_URL, param.optString("htmlUrl"));
            intent.putExtra(WebActivity.EXTRA_TITLE, param.optString("title"));
            // NEW_TASK is needed because the context need not be an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            AdLog.error(null, "page route failed: " + e.getMessage());
        }
    }
}
