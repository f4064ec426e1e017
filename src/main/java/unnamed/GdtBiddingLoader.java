/*
 * Abstract base for reward-video loaders built on GDTAdSdk that bid either on the client or
 * through a server-to-server request. The constructor reads serverBiddingFlag once. Server bidding
 * applies only when that flag is 1, and the win and loss notice URLs are sent only when property
 * is also 5. startBidding either goes straight to loadAd or requests a bid with the SDK buyer id,
 * then passes the parsed price and notice URLs to onServerBidResult. A failed request marks the
 * load failed and sends a loss notice. For client bidding, onBidWin and onBidLose hand the result
 * to the abstract notifyBidShown and reportAuctionResult. fillAppInfo copies app details from the
 * raw ad JSON into adInfo.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.blankj.utilcode.util.ActivityUtils;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.comm.managers.GDTAdSdk;
import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;
import com.yao.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class GdtBiddingLoader extends ExpressAdLoader {

    /**
     * A value of 1 selects server bidding. It is read only in the constructor, so a later change
     * to the config does not affect this loader.
     */
    public final int serverBiddingFlag;
    /**
     * Held weakly so the loader does not keep an Activity alive; getActivity fills it again when
     * it is empty.
     */
    public WeakReference<Activity> activityRef;


    public GdtBiddingLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem sceneAd, AdListener adListener, AdContainer adContainer, String sceneAdId) {
        super(context, adSource, sceneAd, adListener, adContainer, sceneAdId);
        this.serverBiddingFlag = AdConfigManager.getInstance().getGdtMode();
        // Looks up an activity once at construction so that activityRef is set early.
        getActivity();
    }

    @Override
    public BidRequest wrapBidRequest(BidRequest bidRequest) {
        return new BidRequestWrapper(bidRequest);
    }

    @Override
    public BidResponse wrapBidResponse(BidResponse bidResponse) {
        return new BidResponseWrapper(bidResponse);
    }

    /**
     * 竞价失败回传
     */
    @Override
    public void sendLossReport() {
        // Uses the winning loader's source name to get the seat id, this loader's auctionEcpm as
        // its price, and loss reason 1. It needs winningLoader to be set.
        sendLossNotice(BidIdGenerator.getSeatId(winningLoader.getAdSource().getSourceName()), auctionEcpm, 1);
    }
    @Override
    public boolean isServerBidding() {
        return serverBiddingFlag == 1;
    }
    @Override
    public void sendWinNotice() {
        if (winNoticeUrl == null || property != 5 || serverBiddingFlag != 1) {
            return;
        }
        String price;
        // A zero price becomes an empty string, e.g. winPrice 350 gives "350" and winPrice 0
        // clears the placeholder.
        if (winPrice == 0) {
            price = "";
        } else {
            price = String.valueOf(winPrice);
        }
        // The filled URL is written back to the field, so a later call sends the same URL with no
        // placeholder left.
        winNoticeUrl = winNoticeUrl.replace("${AUCTION_PRICE}", price);
        // The response and any failure are only logged.
        HttpRequest.builder(AppEnvironment.getApp())
                .url(winNoticeUrl)
                .success(response -> {
                    onWinReportSuccess(response);
                }).fail(error -> {
                    onBidSuccessReturnFailed(error);
                }).build()
                .send();
    }

    private void onWinReportSuccess(String response) {
        AdLog.debug(logTag, "竞价成功回传成功");
    }

    private void onBidSuccessReturnFailed(VolleyError error) {
        AdLog.debug(logTag, "竞价成功回传失败");
    }

    public RewardVideoAD createRewardVideoAd(Context context, String appId, RewardVideoADListener rewardVideoListener, String token) {
        RewardVideoAD rewardVideoAD;
        // The flag has three states: muted 0 leaves it null, muted 1 gives false, and any other
        // value gives true.
        Boolean videoOption = null;
        if (muted != 0) {
            videoOption = (muted != 1);
        }
        // Without a token, the constructors that take no token are used, and the flag is passed
        // only when it is set.
        if (TextUtils.isEmpty(token)) {
            if (videoOption == null) {
                rewardVideoAD = new RewardVideoAD(
                        context,
                        appId,
                        rewardVideoListener
                );
            } else {
                rewardVideoAD = new RewardVideoAD(
                        context,
                        appId,
                        rewardVideoListener,
                        videoOption
                );
            }
        } else {
            if (videoOption != null) {
                rewardVideoAD = new RewardVideoAD(
                        context,
                        appId,
                        rewardVideoListener,
                        videoOption,
                        token
                );
            } else {
                // The token constructor also takes the flag, so true is passed when muted left it
                // unset.
                rewardVideoAD = new RewardVideoAD(
                        context,
                        appId,
                        rewardVideoListener,
                        true,
                        token
                );
            }
        }
        // Every ad created here carries server-side verification options with the user identity
        // and the reward parameters.
        rewardVideoAD.setServerSideVerificationOptions(
                new ServerSideVerificationOptions.Builder()
                        .setUserId(getUserIdentity())
                        .setCustomData(getRewardParams())
                        .build()
        );
        return rewardVideoAD;
    }

    /**
     * An AdCallback receives an AdError with the code and message. Other listeners get only a
     * notice with no details, and a null listener gets nothing.
     */
    public void handleAdError(int code, String msg) {
        if (adListener != null) {
            if (adListener instanceof AdCallback) {
                (((AdCallback) adListener)).onAdShowFailed(new AdError(code, msg));
            } else {
                adListener.onAdShowFailNotice();
            }
        }
    }

    @Override
    public void onBidLose(BaseAdLoader bestLoader) {
        super.onBidLose(bestLoader);
        // Only client bidding reports the auction here; server bidding reports through
        // sendLossNotice.
        if (isBidding() && !isServerBidding()) {
            String adClientId = "";
            // A winner whose source name is "GDT" is reported as "1", and any other source as "2".
            if (bestLoader.getAdSource().getSourceName().equals("GDT")) {
                adClientId = "1";
            } else {
                adClientId = "2";
            }
            reportAuctionResult(adClientId, auctionEcpm);
        }
    }

    public abstract void reportAuctionResult(String auctionResultAdClientName, int auctionEcpm);

    @Override
    public void onBidWin(BaseAdLoader adLoader) {
        super.onBidWin(adLoader);
        // On a client-bidding win, the subclass is told through notifyBidShown.
        if (isBidding() && !isServerBidding()) {
            notifyBidShown();
        }
    }

    /**
     * 广点通通知赢得竞价
     */
    public abstract void notifyBidShown();

    /**
     * 竞价失败回传
     */
    public void sendLossNotice(String lossTradeId, int myBidPrice, int lossReason) {
        // Same guard as sendWinNotice: a URL must be set, property must be 5 and the flag must be
        // 1.
        if (lossNoticeUrl == null || property != 5 || serverBiddingFlag != 1) {
            return;
        }
        String price;
        // A bid of 0 becomes an empty price, e.g. 120 gives "120", while seat id and reason fill
        // their own placeholders.
        if (myBidPrice == 0) {
            price = "";
        } else {
            price = String.valueOf(myBidPrice);
        }
        // Written back to the field, like the win URL.
        lossNoticeUrl = lossNoticeUrl.replace("${AUCTION_PRICE}", price).replace("${AUCTION_SEAT_ID}", lossTradeId)
                .replace("${AUCTION_LOSS}", String.valueOf(lossReason));
        AdLog.debug(logTag + "_GDT", "竞价失败回传：" + lossNoticeUrl);
        HttpRequest.builder(AppEnvironment.getApp())
                .url(lossNoticeUrl)
                .success(response -> {
                    onLossReportSuccess(response);
                }).fail(error -> {
                    onBidFailureReturnFailed(error);
                }).build()
                .send();
    }

    private void onLossReportSuccess(String response) {
        AdLog.debug(logTag + "_GDT", "竞价失败回传成功");
    }

    private void onBidFailureReturnFailed(VolleyError error) {
        AdLog.debug(logTag + "_GDT", "竞价失败回传失败");
    }

    /**
     * Copies request_id only when it is a String, so a null map, a missing key or another type
     * leaves adInfo unchanged.
     */
    public void handleRequestId(Map<String, Object> bidLoss) {
        if (bidLoss != null) {
            Object request = bidLoss.get("request_id");
            if (request instanceof String) {
                adInfo.setRequestId((String) request);
            }
        }
    }

    /**
     * How the ecpm is chosen: with property 5 and server bidding, the stored serverBidPrice is
     * used; with property 5 and client bidding, price is divided by 100 unless it is -1 (1250
     * gives 12.5); with any other property, priceType is parsed, and text that is not a number
     * leaves the ecpm unchanged.
     */
    public void onBidPriceResult(int price, String priceType) {
        if (property == 5) {
            if (serverBiddingFlag == 1) {
                if (serverBidPrice != null) {
                    setEcpm(serverBidPrice);
                }
            } else {
                if (price != -1) {
                    setEcpm(price / 100D);
                }
            }
        } else {
            try {
                setEcpm(Double.valueOf(priceType));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void fillAppInfo() {
        JSONObject obj = null;
        try {
            JSONObject rawAd = (JSONObject) getRawAd();
            if (rawAd != null) {
                obj = new JSONObject();
                obj.put("developer_name", rawAd.optString("corporation_name", null));
                obj.put("desc", rawAd.optString("desc", null));
                obj.put("title", rawAd.optString("txt", null));
                // The ext field holds a nested JSON string. When it is absent, "{}" is parsed, so
                // package_name and app_name are looked up in an empty object.
                JSONObject ext = new JSONObject(rawAd.optString("ext", "{}"));
                obj.put("package_name", ext.optString("pkg_name", null));
                obj.put("app_name", ext.optString("appname", null));
            }
            if (AppEnvironment.isDebug()) {
                AdLog.info(logTag, "反射广点通：" + (obj != null ? obj.toString() : "null"));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            AdLog.error(null, "反射广点通，出现异常");
        } finally {
            if (obj != null) {
                adInfo.setAppName(obj.optString("app_name", null));
                adInfo.setDeveloperName(obj.optString("developer_name", null));
                adInfo.setPackageName(obj.optString("package_name", null));
                adInfo.setDesc(obj.optString("desc", null));
                adInfo.setTitle(obj.optString("title", null));
            }
        }
    }

    @Override
    public boolean supportsBidding() {
        return true;
    }

    public String getPlatformPosId() {
        // Requires the ad source to be a GdtAdSource, otherwise the cast throws.
        return ((GdtAdSource) getAdSource()).getPlatformPosId();
    }

    public Activity getActivity() {
        // Returns the cached activity while it is still alive.
        if (activityRef != null && activityRef.get() != null) {
            return activityRef.get();
        }
        // Falls back to the top activity. A null result is cached too, but since get() then
        // returns null, the next call searches again.
        Activity activity = ActivityUtils.getActivityByContext(context);
        if (activity == null) {
            activity = ActivityUtils.getTopActivity();
        }
        activityRef = new WeakReference<>(activity);
        return activityRef.get();
    }

    @Override
    public AdSourceType getAdSourceType() {
        return SourceTypeResolver.resolve(this);
    }

    @Override
    public boolean isActivityAvailable() {
        return getActivity() != null;
    }

    @Override
    public void startBidding() {
        // When property is not 5, or server bidding is off, stale server bid data is cleared and
        // the ad loads normally.
        if (property != 5) {
            serverBidPrice = null;
            serverBidToken = null;
            loadAd();
            return;
        }
        if (serverBiddingFlag != 1) {
            serverBidPrice = null;
            serverBidToken = null;
            loadAd();
            return;
        }
        // An empty buyer id ends bidding at once with a 504 load error, and no request is made.
        String buid = GDTAdSdk.getGDTAdManger().getBuyerId(new HashMap<>());
        if (TextUtils.isEmpty(buid)) {
            reportLoadError("504-token为空");
            this.notifyLoadFailed();
            return;
        }
        GdtBidder.getInstance().requestBid(getPlatformPosId(), this.positionId, buid, this.bidRequestParams, new BidCallback<GDTS2SBiddingBean.Resp>() {
            @Override
            public void onError(String msg) {
                // Here this is the anonymous callback, so reportFailure is its own method; request
                // errors use code 510.
                this.reportFailure(String.valueOf(510), msg);
            }

            @Override
            public void onSuccess(GDTS2SBiddingBean.Resp result) {
                // Parsing runs on ThreadUtil's executor rather than on the thread that delivers
                // the callback.
                ThreadUtil.execute(() -> this.handleResponse(result));
            }

            private void handleResponse(GDTS2SBiddingBean.Resp result) {
                String token = result.getToken();
                List<GDTS2SBiddingBean.SeatBid> seatbidList = result.getSeatbidList();
                // Only the first bid of the first seat is used. Empty lists fall through to the
                // failure path.
                if (!seatbidList.isEmpty()) {
                    List<GDTS2SBiddingBean.Bid> bidList = seatbidList.get(0).getBidList();
                    if (!bidList.isEmpty()) {
                        GDTS2SBiddingBean.Bid bid = bidList.get(0);
                        if (String.valueOf(bid.getPrice()) != null) {
                            try {
                                // The bid price is divided by 100, e.g. 1500 gives 15.0, and is
                                // passed with the token and the win and loss URLs.
                                double price = (double) bid.getPrice() / 100d;
                                GdtBiddingLoader.this.onServerBidResult(token, price, bid.getNurl(), bid.getLurl());
                                // Returning here skips the failure path below.
                                return;
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }
                // The default code is 512. A non-empty nbr replaces the code, and known values add
                // a description to the message; unknown values keep only the base message.
                String errCode = String.valueOf(512);
                String errMsg = "S2S解析价格失败";
                if (!TextUtils.isEmpty(result.getNbr())) {
                    errCode = result.getNbr();
                    if ("132000".equals(errCode)) {
                        errMsg = errMsg + ", 非server bidding请求,与广告位标签不匹配";
                    } else if ("132001".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，缺少Devic.eExt";
                    } else if ("132002".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，缺少ext";
                    } else if ("132003".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，BuyerId检查失败";
                    } else if ("132004".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，缺少BuyerId";
                    } else if ("132005".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，缺少token";
                    } else if ("132006".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding请求，缺少sbt字段";
                    } else if ("132007".equals(errCode)) {
                        errMsg = errMsg + ", bidding请求回包为空";
                    } else if ("132008".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding解析token失败";
                    } else if ("132010".equals(errCode)) {
                        errMsg = errMsg + ", Server bidding检查token失败";
                    } else if ("100133".equals(errCode)) {
                        errMsg = errMsg + ", 广告位填写错误，或广告位状态处于关闭状态；如是新建广告位并立刻请求了广告，则会由于系统索引不到而导致请求失败";
                    }
                }
                this.reportFailure(errCode, errMsg);
            }

            // Posts failure handling to ThreadUtil's executor.
            public final void reportFailure(String errCode, String errMsg) {
                ThreadUtil.execute(() -> this.handleFailure(errCode, errMsg));
            }

            private void handleFailure(String errCode, String errMsg) {
                // Order of steps: mark the load failed, report "code-message", then send a loss
                // notice with an empty seat id, price 0 and reason 4. That notice goes out only if
                // sendLossNotice's guard passes.
                GdtBiddingLoader.this.notifyLoadFailed();
                GdtBiddingLoader.this.reportLoadError(errCode + "-" + errMsg);
                GdtBiddingLoader.this.sendLossNotice("", 0, 4);
            }
        });
    }
}
