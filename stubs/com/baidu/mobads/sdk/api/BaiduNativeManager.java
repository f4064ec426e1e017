package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Baidu ad SDK's native (feed) ad manager; the network is not served or rebuilt
 * here. An ad place id the run or test gave an ECPM level with setFill answers, on the main thread,
 * one feed ad at that level; any other place id answers no ad (error 3).
 */
public class BaiduNativeManager {
    public static final int NO_AD = 3;
    public static final Map<String, String> fills = new ConcurrentHashMap<>();

    public final Context context;
    public final String adPlaceId;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String appSid;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    /**
     * Makes the ad place fill at the ECPM level (in cents); null makes it answer no ad.
     */
    public static void setFill(String adPlaceId, String ecpmLevel) {
        if (ecpmLevel == null) {
            fills.remove(adPlaceId);
        } else {
            fills.put(adPlaceId, ecpmLevel);
        }
    }

    public void setAppSid(String appSid) {
        this.appSid = appSid;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        String ecpmLevel = fills.get(adPlaceId);
        handler.post(() -> {
            if (ecpmLevel == null) {
                listener.onNoAd(NO_AD, "no ad");
            } else {
                listener.onNativeLoad(Collections.singletonList(new NativeResponse(adPlaceId, ecpmLevel)));
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(java.util.List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
