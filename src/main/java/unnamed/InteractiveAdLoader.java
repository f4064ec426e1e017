package unnamed;

import android.app.Activity;
import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The maker's interactive ad ("HuDong", adType 1), shown in the native interaction dialog. Its
 * material comes from the interactive ad service, which this build has no client for, so a load
 * ends as a load failure.
 */
public class InteractiveAdLoader extends BaseAdLoader {
    public InteractiveAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem config,
                               AdListener listener, AdContainer container, String sceneAdId) {
        super(context, source, config, listener, container, sceneAdId);
    }

    @Override
    public void onLoadStart() {
        // The load fails at once, with no request made, and the error is then reported with code
        // -1.
        notifyLoadFailed();
        reportLoadError("-1-互动广告服务未接入");
    }

    @Override
    public void doShow(Activity activity) {
        // Shows always go through the native interaction dialog.
        showInteractionView(activity);
    }
}
