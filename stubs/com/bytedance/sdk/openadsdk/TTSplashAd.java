/*
 * Unlike the CSJ SDK, which shows the ad creative, this stub's splash view is a plain coloured
 * View. Its listener only ever gets shown and, after three seconds, time over; it never gets
 * clicked or skipped.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a CSJ splash ad (see TTAdSdk): it carries its price, and its splash view, once on
 * screen, plays the splash through on the main thread: shown, then the countdown ends.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MILLIS = 3000;

    public final double price;
    public final View splashView;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public AdInteractionListener interactionListener;

    public TTSplashAd(Context context, double price) {
        this.price = price;
        splashView = new View(context);
        splashView.setBackgroundColor(Color.rgb(255, 193, 7));
        splashView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                handler.post(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(v, 1);
                    }
                });
                handler.postDelayed(() -> {
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }, COUNTDOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getSplashView() {
        return splashView;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
