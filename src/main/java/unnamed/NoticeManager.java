/*
 * Shows a notification carrying the notice_content text from the cached game config and reports
 * that it was displayed. A single lazily created instance holds a NotificationHelper and a
 * rotation index. init must run before showNotice, because the helper is null until then and both
 * show methods return early without it. Each display advances the rotation index cyclically.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quavonex.hongbao.def.AppConfigDef;

import java.util.Calendar;
import java.util.Random;

import org.json.JSONException;

public class NoticeManager {
    public static NoticeManager instance;
    public int rotationCount = 5;
    public int rotationIndex;
    public NotificationHelper noticeView;
    public final int maxDisplayMillis = 20 * 1000;
    public final int intervalMillis = 1 * 1000;

    public NoticeManager() {
    }

    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public void init(Context context) {
        noticeView = new NotificationHelper();
        // Starts the rotation at a random slot from 0 to rotationCount - 1.
        rotationIndex = new Random().nextInt(rotationCount);
    }

    public NotificationHelper getNoticeView() {
        return noticeView;
    }
    public void showNotice(Activity activity) {
        // Nothing is shown or reported until the JsBridge client flag is set.
        if (!JsBridge.getInstance().isClientReadyFlag()) return;
        if (noticeView != null){
            showNoticeContent(activity);
            EventReporter3.reportKeyValue(ProgressConstants.notificationBar, ProgressConstants.activityStatusKey, "通知栏展示");
            // The reported hour is the local hour, 0 to 23, at display time.
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            EventReporter3.reportKeyValue(ProgressConstants.notificationBar, ProgressConstants.showTime, String.valueOf(hour));
        }
    }

    public final void showNoticeContent(Activity activity) {
        if (getNoticeView() == null){
            return;
        }
        // The config is loaded again for each check and read. A missing key, a JSONException or an
        // empty value skips the notification but still advances the rotation.
        if (XmManager.getInstance().loadCachedGameConfig() != null && XmManager.getInstance().loadCachedGameConfig().has("notice_content")){
            String noticeContent = null;
            try {
                noticeContent = XmManager.getInstance().loadCachedGameConfig().getString("notice_content");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(noticeContent)){
                getNoticeView().createChannel(activity, AppConfigDef.gameName, noticeContent);
            }
        }
        // 更新轮播位
        rotationIndex = rotationIndex + 1;
        // With rotationCount 5 the index runs 0 to 4, and 4 then wraps to 0.
        if (rotationIndex >= rotationCount) {
            rotationIndex = 0;
        }
    }
}
