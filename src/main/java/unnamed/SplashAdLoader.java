/*
 * An AdLoaderBase for splash ads: the constructor hands every argument to the superclass
 * unchanged, and getAdSourceType always answers AdSourceType.SPLASH.
 */
package unnamed;

import android.content.Context;

import com.yao.guang.adcore.ad.data.PositionConfigBean;
import com.yao.guang.adcore.global.AdSourceType;

public class SplashAdLoader extends AdLoaderBase {
    public SplashAdLoader(Context context, AdSource adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdListener adListener, AdContainer adContainer, String str) {
        super(context, adSource, positionConfigItem, adListener, adContainer, str);
    }

    @Override
    public AdSourceType getAdSourceType() {
        return AdSourceType.SPLASH;
    }
}
