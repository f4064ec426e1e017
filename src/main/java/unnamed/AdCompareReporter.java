/*
 * Reports first and second prices before an ad is shown by calling onBidWin on the shown or best
 * loader, passing a rival loader for comparison. Only loaders flagged as server or client bidding
 * report; for all others the methods just log.
 */
package unnamed;

/**
 * tag: 广告竞价组
 */
public class AdCompareReporter {

    /**
     * 展示前回传一二价
     * @param bestRivalAdLoader 需要回传的广告
     * @param currentRivalAdLoader 回传时作为对比的广告，为空时使用bestRivalAdLoader
     */
    public static void reportTwoPriceBeforeShow(BaseAdLoader bestRivalAdLoader, BaseAdLoader currentRivalAdLoader) {
        AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示前回传一二阶");

        if (bestRivalAdLoader == null) {
            return;
        }
        // With no rival given, the best loader is passed to onBidWin as its own rival.
        if (currentRivalAdLoader == null) {
            currentRivalAdLoader = bestRivalAdLoader;
        }

        if (bestRivalAdLoader.isServerBidding() || bestRivalAdLoader.isClientBidding()) {
            bestRivalAdLoader.onBidWin(currentRivalAdLoader);
            AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示前回传一二阶结束");
        } else {
            AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：非Bidding类型，不需要回传一二阶");
        }
    }

    /**
     * 展示广告前回传一二价
     * @param adLoader 展示的广告
     * @param rivalAdLoader 回传时作为对比的广告
     * @param currentLoser 不为空时代替rivalAdLoader作为对比的广告
     */
    public static void reportTwoPriceForAd(BaseAdLoader adLoader, BaseAdLoader rivalAdLoader, BaseAdLoader currentLoser) {
        AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示广告前回传一二阶");

        if (adLoader == null) {
            AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示广告为空[successAdLoader == null]，不需要回传");
            return;
        }
        // currentLoser takes precedence over rivalAdLoader; if both are null, onBidWin receives
        // null.
        if (currentLoser != null) {
            rivalAdLoader = currentLoser;
        }

        if (adLoader.isServerBidding() || adLoader.isClientBidding()) {
            adLoader.onBidWin(rivalAdLoader);
            AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示的广告[" + adLoader.getAdSource().getName() + ", " + adLoader.resolveAdSourceType() + ", " + adLoader.getPositionId() + "]" + "回传一二阶结束");
        } else {
            AdLog.info("ygsdk_AD_LOAD", "[竟价组]一二价回传控制：展示的广告[" + adLoader.getAdSource().getName() + ", " + adLoader.resolveAdSourceType() + ", " + adLoader.getPositionId() + "]" + "非Bidding类型，不需要回传一二阶");
        }
    }

}
