/*
 * Unlike the CSJ SDK, which requests ads over the network, this stub answers only from TTAdSdk's
 * price and latency tables on the main thread. A splash request whose latency exceeds its timeout
 * ends in onTimeout after the timeout.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CSJ ad SDK's loader (see TTAdSdk): answers a full-screen video request on the
 * main thread after the code id's latency, with the ad (then cached) or with the no-fill error; a
 * splash request the same way.
 */
public class TTAdNative {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Context context;

    public TTAdNative(Context context) {
        this.context = context;
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        Double price = TTAdSdk.prices.get(slot.getCodeId());
        Long latency = TTAdSdk.latencies.get(slot.getCodeId());
        handler.postDelayed(() -> {
            if (price == null) {
                listener.onError(TTAdSdk.NO_FILL, "no ad");
                return;
            }
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(price);
            listener.onFullScreenVideoAdLoad(ad);
            listener.onFullScreenVideoCached();
            listener.onFullScreenVideoCached(ad);
        }, latency != null ? latency : 0);
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        Double price = TTAdSdk.prices.get(slot.getCodeId());
        Long latency = TTAdSdk.latencies.get(slot.getCodeId());
        long delay = latency != null ? latency : 0;
        handler.postDelayed(() -> {
            if (delay > timeout) {
                listener.onTimeout();
            } else if (price == null) {
                listener.onError(TTAdSdk.NO_FILL, "no ad");
            } else {
                listener.onSplashAdLoad(new TTSplashAd(context, price));
            }
        }, Math.min(delay, timeout));
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }
}
