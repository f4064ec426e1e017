/*
 * Picks an ad loader from the ad source's type and the position config's ad type. It returns an
 * interactive loader only for type "HuDong" with ad type 1, and null otherwise.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

public class InteractiveAdFactory {
    public static BaseAdLoader createInteractiveAd(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem config, AdListener adListener, AdContainer adContainer,String space) {
        // The defaults "" and -1 make a null source or config fall through to the null result.
        String type = "";
        int adType = -1;

        if (adSource != null) {
            type = adSource.getType();
        }
        if (config != null) {
            adType = config.getAdType();
        }

        switch (type){
            case "HuDong":
                //互动广告
                if (adType == 1) {
                    return new InteractiveAdLoader(context,adSource,config,adListener,adContainer,space);
                }

            default:
                return null;
        }
    }
}
