package unnamed;

import android.content.Context;

import com.baidu.mobads.sdk.api.RequestParameters;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.HashMap;

/**
 * Base of the Baidu loaders: the request parameters, whether the slot is priced by bidding, the
 * price the SDK reports (its ECPM level, in cents) and what a lost bid is reported with.
 */
public abstract class AbstractAdLoader extends BaseAdLoader {
    // Baidu's reason code for a bid lost to a higher price
    public static final String LOSE_TO_HIGHER_PRICE = "203";

    public AbstractAdLoader(Context context, AdSource source, PositionConfigBean.PositionConfigItem config,
                            AdListener listener, AdContainer container, String sceneAdId) {
        super(context, source, config, listener, container, sceneAdId);
    }

    public RequestParameters.Builder createRequestParametersBuilder() {
        return new RequestParameters.Builder();
    }

    public boolean isBiddingMode() {
        // Either server or client bidding counts as bidding.
        return isServerBidding() || isClientBidding();
    }

    /**
     * The eCPM in yuan for the SDK's ECPM level in cents; 0 when it is not a number.
     */
    public double parseEcpm(String ecpmLevel) {
        try {
            // An ECPM level of "1550" cents gives 15.5 yuan.
            return Double.parseDouble(ecpmLevel) / 100d;
        } catch (NumberFormatException | NullPointerException e) {
            AdLog.error(logTag, "ecpm解析失败：" + ecpmLevel);
            return 0d;
        }
    }

    public String getBiddingFailReason() {
        // This base always reports a loss to a higher price, whatever the real reason.
        return LOSE_TO_HIGHER_PRICE;
    }

    /**
     * The winner's price (in cents) and network, as the SDK takes them with a lost bid.
     */
    public HashMap<String, Object> buildBiddingFailInfo(BaseAdLoader winner) {
        HashMap<String, Object> info = new HashMap<>();
        // Without a winner the map is empty.
        if (winner != null) {
            // Back to cents, rounded: 15.504 yuan gives 1550; Math.round on a double stores a
            // Long.
            info.put("ecpm", Math.round(winner.getRealEcpm() * 100));
            info.put("adn", winner.getAdSource().getSourceName());
        }
        return info;
    }
}
