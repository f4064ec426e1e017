package unnamed;

import org.json.JSONException;

/**
 * 广告请求处理器接口
 */
public interface AdRequestHandler {

    /**
     * 请求广告
     *
     * @param adRequest 广告请求 {@link AdRequest}
     * @return 广告返回 {@link AdResponse}
     * @throws InterruptedException 可能出现的异常
     */
    AdResponse requestAd(AdRequest adRequest) throws InterruptedException;

    /**
     * 是不是合法的JSON
     *
     * @param adResponse 待验证的数据
     * @return true - 是JSON/ false - 不是JSON
     */
    boolean isValidJson(final String adResponse) throws JSONException;
}
