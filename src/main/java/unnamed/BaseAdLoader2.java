package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Map;

/**
 * Base of the CSJ loaders: the SDK's loader, the server bid data a slot may carry, and the price
 * the SDK reports with a loaded ad.
 */
public abstract class BaseAdLoader2 extends BaseAdLoader {
    // 服务端竞价下发的广告数据，有值时随请求带上
    public String bidData;

    public BaseAdLoader2(Context context, AdSource source, PositionConfigBean.PositionConfigItem config,
                         AdListener listener, AdContainer container, String sceneAdId) {
        super(context, source, config, listener, container, sceneAdId);
    }

    public TTAdNative getAdNative() {
        // With no context, the application is used to create the SDK loader.
        return TTAdSdk.getAdManager().createAdNative(context != null ? context : app);
    }

    /**
     * A bidding loader takes the price the SDK reports for the loaded ad as its eCPM.
     */
    public void setExtraInfo(Map<String, Object> extraInfo) {
        // A missing map or price leaves the eCPM unchanged, and a loader that is not bidding
        // ignores the price.
        Object price = extraInfo != null ? extraInfo.get("price") : null;
        if (price != null && (isServerBidding() || isClientBidding())) {
            // The price goes through its string form, so 12.5 and "12.5" both give 12.5; text that
            // is not a number throws NumberFormatException.
            setEcpm(Double.valueOf(String.valueOf(price)));
        }
    }

    /**
     * A loader may add its own settings to the slot.
     */
    public void configureSlot(AdSlot.Builder builder) {
    }

    /**
     * The SDK's bidding token for this loader's slot.
     */
    public abstract String getBiddingToken2();

    public class DownloadListener implements TTAppDownloadListener {
    }
}
