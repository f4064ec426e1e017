package com.baidu.mobads.sdk.api;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * Stand-in for a Baidu feed ad (see BaiduNativeManager): its ECPM level and material; once its
 * view is registered and on screen it reports the exposure on the main thread, and a click on a
 * registered click view reports the click. It keeps the bid result the app reports back.
 */
public class NativeResponse {
    public final String adPlaceId;
    public final String ecpmLevel;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Object mAdInstanceInfo;
    public String biddingResult;

    public NativeResponse(String adPlaceId, String ecpmLevel) {
        this.adPlaceId = adPlaceId;
        this.ecpmLevel = ecpmLevel;
        this.mAdInstanceInfo = "baidu-" + adPlaceId;
    }

    public String getECPMLevel() {
        return ecpmLevel;
    }

    public String getTitle() {
        return "Baidu " + adPlaceId;
    }

    public String getDesc() {
        return "feed ad " + adPlaceId;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public void biddingSuccess(String price) {
        biddingResult = "win:" + price;
    }

    public void biddingFail(String reason, HashMap<String, Object> info) {
        biddingResult = "lose:" + reason;
    }

    public void registerViewForInteraction(View view, List<View> clickViews, List<View> creativeViews,
                                           AdInteractionListener listener) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> listener.onAdClick());
        }
        Runnable exposed = listener::onADExposed;
        if (view.isAttachedToWindow()) {
            handler.post(exposed);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    handler.post(exposed);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public interface AdInteractionListener {
        void onADExposed();

        void onAdClick();
    }
}
