/*
 * Unlike the GDT SDK, which loads over the network and shows the video in its own screen as the
 * user watches, this stub ignores the context and volume. It loads from GDTAdSdk's price table
 * and, on showAD, fires every callback at once. The win and loss notifications are only recorded
 * in biddingResult.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a GDT reward video (see com.qq.e.comm.managers.GDTAdSdk): a load answers on the main
 * thread with the position's price, then cached, or with the no-ad error; a show plays it through
 * on the main thread: shown, exposed, video complete, reward, closed. It keeps the bid result the
 * app reports back.
 */
public class RewardVideoAD {
    public final String posId;
    public final RewardVideoADListener listener;
    public final String token;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public ServerSideVerificationOptions options;
    public int ecpm = -1;
    public String biddingResult;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this(context, posId, listener, true, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn) {
        this(context, posId, listener, volumeOn, null);
    }

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener, boolean volumeOn, String token) {
        this.posId = posId;
        this.listener = listener;
        this.token = token;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        Integer price = GDTAdSdk.prices.get(posId);
        handler.post(() -> {
            if (price == null) {
                listener.onError(new AdError(GDTAdSdk.NO_AD, "no ad"));
                return;
            }
            ecpm = price;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        handler.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            listener.onReward(reward);
            listener.onADClose();
        });
    }

    public int getECPM() {
        return ecpm;
    }

    public String getECPMLevel() {
        return ecpm < 0 ? null : String.valueOf(ecpm / 100d);
    }

    public Map<String, Object> getExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("request_id", posId + "-request");
        return info;
    }

    public void sendWinNotification(int price) {
        biddingResult = "win:" + price;
    }

    public void sendLossNotification(int price, int reason, String winnerId) {
        biddingResult = "lose:" + reason;
    }
}
