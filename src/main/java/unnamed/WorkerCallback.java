package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

/**
 * The answer to a position config request.
 */
public interface WorkerCallback {
    /**
     * errorCode and message say why no position config came back.
     */
    void onError(int errorCode, String message);

    void onConfigLoaded(PositionConfigBean config);
}
