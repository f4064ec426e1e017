/*
 * An ad loader whose show does nothing and whose failure log tells the maintainer to add the
 * matching ad module dependency or check its appId. The constructor copies the source name and the
 * configured platform, and the failure message uses the platform when the source name is unusable.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Locale;

public class EmptyComponentLoader extends BaseAdLoader {
    // 广告源名与配置中的广告平台，用于失败日志
    public final String adSourceName;
    public final String adPlatform;

    public EmptyComponentLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adListener, AdContainer adContainer, String adSourceName) {
        super(context, adSource, positionConfigItem, adListener, adContainer, adSourceName);
        // Taken from the AdSource, not from the adSourceName argument, which only goes to the
        // superclass.
        this.adSourceName = adSource.getSourceName();
        this.adPlatform = positionConfigItem.getAdPlatform();
    }

    @Override
    public void logThirdPartyFailure(String runErrorMessage) {
        String tmpAdSourceName = adSourceName;
        // Example: a source name of "EMPTY" or an empty string makes the message name the
        // configured platform instead.
        if (TextUtils.isEmpty(adSourceName) || "EMPTY".equals(adSourceName)) {
            // 使用广告平台信息
            tmpAdSourceName = adPlatform;
        }
        String message = String.format(Locale.CHINA,
                "%s sceneAdId: %s, positionId: %s, 调用第三方接口失败：请检查是否添加相应广告模块的依赖 : %s, 或检查是否正确配置该模块的appId",
                EmptyComponentLoader.class.getSimpleName(), sceneAdId, positionId, tmpAdSourceName);
        AdLog.error(logTag, message);

    }

    @Override
    public void onLoadStart() {
        // Starts no load and only logs the source name.
        AdLog.i("dbg", " EmptyComponentLoader loadAfterInit " + adSourceName);
        StringBuilder sb = new StringBuilder();
        sb.append("adSource : ").append(adSourceName)
                .append(", adPlatform : ").append(adPlatform)
                .append(", EmptyComponentLoader");

    }

    /**
     * Left empty, so showing through this loader does nothing.
     */
    @Override
    public void doShow(Activity activity) {
    }
}
