/*
 * Unlike the CSJ SDK, which shows the video in its own full-screen page, this stub ignores the
 * activity, scene and tag and fires shown, complete and closed at once. The download listener is
 * stored but never called.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a CSJ full-screen video ad (see TTAdSdk): it carries its price, and a show plays it
 * through on the main thread: shown, video complete, closed.
 */
public class TTFullScreenVideoAd {
    public final double price;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FullScreenVideoAdInteractionListener interactionListener;
    public TTAppDownloadListener downloadListener;

    public TTFullScreenVideoAd(double price) {
        this.price = price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void showFullScreenVideoAd(Activity activity, TTAdConstant.RitScenes scene, String sceneTag) {
        handler.post(() -> {
            FullScreenVideoAdInteractionListener listener = interactionListener;
            if (listener != null) {
                listener.onAdShow();
                listener.onVideoComplete();
                listener.onAdClose();
            }
        });
    }

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
