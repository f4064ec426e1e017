package unnamed;

import com.alibaba.fastjson.JSON;
import com.yao.guang.adsource.gdtsource.bidding.pb.GDTS2SBiddingBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks GDT's bid server for a price for one position (server-to-server bidding). The code names no
 * bid host: the path resolves against the server setting (see HttpClient).
 */
public class GdtBidder {
    /**
     * This is a relative path, resolved against the hongbao.server property; with no property set
     * the URL cannot be parsed, and the callback's onError is called.
     */
    public static final String BID_URL = "gdt/server_bidding";
    public static final GdtBidder instance = new GdtBidder();

    public static GdtBidder getInstance() {
        return instance;
    }

    public void requestBid(String appId, String posId, String buyerId, Object params,
                           BidCallback<GDTS2SBiddingBean.Resp> callback) {
        JSONObject body = new JSONObject();
        try {
            body.put("app_id", appId);
            body.put("pos_id", posId);
            body.put("buyer_id", buyerId);
            // params is sent as a JSON string inside the body, not as a nested object; a null
            // params leaves ext out, because JSONObject.put with null removes the key.
            body.put("ext", params != null ? JSON.toJSONString(params) : null);
        } catch (JSONException e) {
            // No request is sent, and the callback hears at once.
            callback.onError(e.getMessage());
            return;
        }
        // Success and failure arrive on the main thread; String.valueOf turns a null message into
        // the text "null".
        HttpRequestBuilder.create(AppEnvironment.getApp()).url(BID_URL).json(body)
                .success(json -> callback.onSuccess(JSON.parseObject(json.toString(), GDTS2SBiddingBean.Resp.class)))
                .fail(error -> callback.onError(String.valueOf(error.getMessage())))
                .build().request();
    }
}
