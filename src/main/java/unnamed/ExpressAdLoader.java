package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * A server-to-server bidding loader: it first gets a price, and loads the ad itself (the fill)
 * only once its price has won. A load starts with the bid (startBidding); the price the server
 * gives (onServerBidResult) becomes the loader's eCPM and its token goes with the fill. Without a
 * server bid, startBidding loads at once.
 */
public abstract class ExpressAdLoader extends BaseAdLoader {
    // the loader that won when this one lost, and this loader's price in cents for the notices
    public BaseAdLoader winningLoader;
    /**
     * A price in cents for the notices. A getRealEcpm of 1.23 gives 123.
     */
    public int auctionEcpm;
    public int winPrice;
    public String winNoticeUrl;
    public String lossNoticeUrl;
    public Double serverBidPrice;
    public String serverBidToken;
    public Object bidRequestParams;
    public final AppInfo adInfo = new AppInfo();

    public ExpressAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem config,
                           AdListener listener, AdContainer container, String sceneAdId) {
        super(context, source, config, listener, container, sceneAdId);
    }

    /**
     * Loads the ad for the won price.
     */
    public abstract void startFill();

    /**
     * Loads the ad from the network (with serverBidToken when a server bid gave one).
     */
    public abstract void loadAd();

    @Override
    public void onLoadStart() {
        // Every load goes through startBidding. A subclass can override it to get a server bid
        // before loadAd.
        startBidding();
    }

    public void startBidding() {
        loadAd();
    }

    public void onServerBidResult(String token, double price, String winUrl, String lossUrl) {
        serverBidToken = token;
        serverBidPrice = price;
        winNoticeUrl = winUrl;
        lossNoticeUrl = lossUrl;
        // The server's price becomes the eCPM before the fill loads, so comparisons see the bid
        // price.
        setEcpm(price);
        loadAd();
    }

    public boolean isBidding() {
        return isServerBidding() || isClientBidding();
    }

    public boolean supportsBidding() {
        // False here. A network that bids returns true.
        return false;
    }

    public boolean isActivityAvailable() {
        return true;
    }

    /**
     * Reads the app the loaded ad promotes into adInfo.
     */
    public void fillAppInfo() {
    }

    /**
     * Returns the request unchanged here. A network can add its own fields.
     */
    public BidRequest wrapBidRequest(BidRequest bidRequest) {
        return bidRequest;
    }

    public BidResponse wrapBidResponse(BidResponse bidResponse) {
        return bidResponse;
    }

    @Override
    public void onBidLose(BaseAdLoader bestLoader) {
        winningLoader = bestLoader;
        // Set before super.onBidLose and sendLossReport, so both can read it.
        auctionEcpm = (int) Math.round(getRealEcpm() * 100);
        super.onBidLose(bestLoader);
        sendLossReport();
    }

    @Override
    public void onBidWin(BaseAdLoader secondLoader) {
        // Set before super.onBidWin and sendWinNotice, so both can read the cents price.
        winPrice = (int) Math.round(getRealEcpm() * 100);
        super.onBidWin(secondLoader);
        sendWinNotice();
    }

    public void sendLossReport() {
    }

    public void sendWinNotice() {
    }

    /**
     * The app a loaded ad promotes, as the network describes it.
     */
    public static class AppInfo {
        public String requestId;
        public String appName;
        public String developerName;
        public String packageName;
        public String desc;
        public String title;

        public void setRequestId(String requestId) {
            this.requestId = requestId;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setDeveloperName(String developerName) {
            this.developerName = developerName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
