/*
 * Loads a single feed ad through the Baidu native SDK and exposes it to the shared ad loader flow.
 * onLoadStart sets the app id and requests ads; on success it keeps the first response in
 * nativeResponse, records its eCPM in bidding mode, wraps it in a BaiduNativePresenter as
 * adProvider and tells adListener. Load failures go through reportLoadError then notifyLoadFailed.
 * doShow, onBidLose and getRawAd all read nativeResponse, so they only take effect after a
 * successful load. Bidding results go back to the SDK as failure from onBidLose, or as success
 * when the ad is shown.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.blankj.utilcode.util.ReflectUtils;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

import java.util.HashMap;
import java.util.List;

/**
 * 百度信息流加载器
 */
public class BaiduFeedLoader extends AbstractAdLoader {

    /**
     * Built in the constructor after super(...), so this.positionId is already set by the base
     * class when the manager is created.
     */
    public final BaiduNativeManager nativeManager;

    /**
     * Stays null until onNativeLoad gets a non-empty list; the null checks in onBidLose and
     * onAdShowed rely on this.
     */
    public NativeResponse nativeResponse;

    public BaiduFeedLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigBean,
                           AdListener loadListener, AdContainer adContainer, String positionId) {
        super(context, adSource, positionConfigBean, loadListener, adContainer, positionId);
        // One manager per loader instance, tied to this loader's position id.
        this.nativeManager = new BaiduNativeManager(context, this.positionId);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.FEED;
    }

    @Override
    public void onLoadStart() {
        // 构建请求参数
        RequestParameters requestParameters = createRequestParametersBuilder().build();
        // 在 listener 中处理广告相关回调
        this.nativeManager.setAppSid(AppEnvironment.getConfig().getBaiduAppIdOrDefault2());
        // The app id must be set before loadFeedAd, since the request is issued by this call.
        this.nativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {
            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                AdLog.i(logTag, "BaiduLoader3 onAdLoaded");
                // A null or empty list counts as a failure with a fixed message, so the caller
                // always sees either onAdLoaded or a failure.
                if (list == null || list.size() == 0) {
                    reportLoadError("百度信息流返回数据为空");
                    notifyLoadFailed();
                    return;
                }
                // Only the first response is kept; any extra ads in the list are ignored.
                nativeResponse = list.get(0);
                // The eCPM level from the SDK is stored only when bidding, so it can be compared
                // against other sources.
                if (isBiddingMode()) {
                    setEcpm(parseEcpm(nativeResponse.getECPMLevel()));
                }
                adProvider = new BaiduNativePresenter(context, nativeResponse, adListener);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onNativeFail(int code, String message) {
                // Error text is "code-message", for example code 3 and message "x" give "3-x".
                String adErrorMsg = String.format("%s-%s", code, message);
                AdLog.error(logTag, "BaiduLoader3 onNativeFail " + adErrorMsg);
                reportLoadError(adErrorMsg);
                notifyLoadFailed();
            }

            @Override
            public void onNoAd(int code, String message) {
                String adErrorMsg = String.format("%s-%s", code, message);
                AdLog.error(logTag, "BaiduLoader3 onNoAd " + adErrorMsg);
                reportLoadError(adErrorMsg);
                notifyLoadFailed();
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() {
                AdLog.i(logTag, "BaiduLoader3 onVideoDownloadSuccess ");

            }

            @Override
            public void onVideoDownloadFailed() {
                AdLog.error(logTag, "BaiduLoader3 onVideoDownloadFailed ");
            }
        });
    }

    @Override
    public Object getRawAd() throws Throwable {
        // Reads the SDK's private field mAdInstanceInfo by reflection; reflection errors propagate
        // to the caller as declared.
        return ReflectUtils.reflect(nativeResponse).field("mAdInstanceInfo").get();
    }

    @Override
    public void onBidLose(BaseAdLoader downAdLoader) {
        super.onBidLose(downAdLoader);
        // A bid loss is reported to the SDK only for a loaded ad; before load there is nothing to
        // report.
        if (nativeResponse != null) {
            String reason = getBiddingFailReason();
            HashMap info = buildBiddingFailInfo(downAdLoader);
            AdLog.d(logTag, "平台：" + getAdSource().getSourceName() + "，代码位：" + positionId + " 回传媒体竞价失败，" + reason + ", 回传信息：" + info.toString());
            nativeResponse.biddingFail(reason, info);
        }
    }

    @Override
    public void doShow(Activity activity) {
        if (adProvider != null) {
            if (adProvider instanceof BaiduNativePresenter) {
                ((BaiduNativePresenter) adProvider).bindActivity(activity);
            }
            // The wrapper keeps forwarding show events to adListener and adds the bidding-success
            // report when the ad is shown.
            adProvider.setListener(new AdShowCallback(adListener, null) {
                @Override
                public void onAdShowed() {
                    // The base callback runs first, so normal show handling happens before bidding
                    // is reported.
                    super.onAdShowed();
                    // 判断是否需要向平台回传竞价结果
                    if (isBiddingMode() && nativeResponse != null) {
                        AdLog.d(logTag, "平台：" + getAdSource().getSourceName() + "，代码位：" + positionId + " 回传媒体竞价成功，ecpm：" + nativeResponse.getECPMLevel());
                        // Success is reported with the ad's own eCPM level, the same value stored
                        // at load time.
                        nativeResponse.biddingSuccess(nativeResponse.getECPMLevel());
                    }
                }
            });
        }
        // Called even when adProvider is null, leaving that case to the base class's showAd.
        showAd();
    }
}
