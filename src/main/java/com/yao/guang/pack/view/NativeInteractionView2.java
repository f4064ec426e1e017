/*
 * render passes the renderer through wrapperRender and reports the ad shown. It then schedules, on
 * the main thread, one task that reports the video finished and the ad closed after
 * totalCountdownTime seconds. setTotalCountdownTime must be called before render, because the
 * delay is computed when render runs.
 */
package com.yao.guang.pack.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import unnamed.AdContainer;
import unnamed.AdProvider;
import unnamed.InteractionCallback;
import unnamed.RenderWrapper;

/**
 * A native interaction ad view: render shows the ad, counts down totalCountdownTime seconds, then
 * reports the video finished and the ad closed.
 */
public class NativeInteractionView2 extends FrameLayout {
    public final int adStyle;
    public final AdContainer adContainer;
    public final AdProvider<?> adProvider;
    public final InteractionCallback callback;
    /**
     * Bound to the main looper, so the delayed callbacks run on the UI thread whichever thread
     * called render.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public int errorClickRate;
    public int totalCountdownTime;
    public RenderWrapper renderer;

    public NativeInteractionView2(Context context, int adStyle, AdContainer adContainer, AdProvider<?> adProvider,
                                  InteractionCallback callback) {
        super(context);
        this.adStyle = adStyle;
        this.adContainer = adContainer;
        this.adProvider = adProvider;
        this.callback = callback;
    }

    /**
     * Returns the renderer unchanged. A subclass can override it to wrap the renderer, and render
     * stores whatever it returns.
     */
    public RenderWrapper wrapperRender(RenderWrapper render) {
        return render;
    }

    public void setErrorClickRate(int errorClickRate) {
        this.errorClickRate = errorClickRate;
    }

    public void setTotalCountdownTime(int totalCountdownTime) {
        this.totalCountdownTime = totalCountdownTime;
    }

    public void render() {
        renderer = wrapperRender(renderer);
        callback.onAdShowed();
        handler.postDelayed(() -> {
            callback.onVideoFinish();
            callback.onAdClosed();
        }, Math.max(totalCountdownTime, 0) * 1000L);
    }
}
