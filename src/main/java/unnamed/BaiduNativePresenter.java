/*
 * Adapts a Baidu NativeResponse to the AdProvider getters, so a native view can read the title,
 * description, icon and image and then register itself. Exposure and click events reach the
 * listener only after registerViewForInteraction has been called. Each event is dropped while the
 * listener is null.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.NativeResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A Baidu feed ad as the SDK's views draw it: its material, and its exposure and clicks, which the
 * SDK reports once the view is registered, passed on to the listener.
 */
public class BaiduNativePresenter extends AdProvider<NativeResponse> {
    public final Context context;
    public Activity activity;

    public BaiduNativePresenter(Context context, NativeResponse ad, AdListener listener) {
        super(ad, listener);
        this.context = context;
    }

    public void bindActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews) {
        // The callbacks read listener when they fire, not when the views are registered, so a
        // listener set later still receives them.
        ad.registerViewForInteraction(container, clickViews, new ArrayList<>(), new NativeResponse.AdInteractionListener() {
            @Override
            public void onADExposed() {
                if (listener != null) {
                    listener.onAdShowed();
                }
            }

            @Override
            public void onAdClick() {
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        });
    }

    @Override
    public String getDescription() {
        return ad.getDesc();
    }

    @Override
    public String getIconUrl() {
        return ad.getIconUrl();
    }

    @Override
    public int getAdDownType() {
        return 0;
    }

    @Override
    public String getMaterialId() {
        return null;
    }

    @Override
    public String getMaterialName() {
        return ad.getTitle();
    }

    @Override
    public String getMaterialType() {
        // Only the presence of an image URL decides the type: null or an empty URL gives "text",
        // and any other URL gives "image".
        return TextUtils.isEmpty(ad.getImageUrl()) ? "text" : "image";
    }

    @Override
    public String getMaterialUrl() {
        return ad.getImageUrl();
    }

    @Override
    public List<String> getMaterialImages() {
        // The list holds at most the single image URL, and with no image it is empty rather than
        // null.
        List<String> images = new ArrayList<>();
        if (!TextUtils.isEmpty(ad.getImageUrl())) {
            images.add(ad.getImageUrl());
        }
        return images;
    }

    @Override
    public void onOverlayTriggered() {
    }
}
