package unnamed;

import com.yao.guang.adcore.global.AdSourceType;

/**
 * The format of a loader that does not name one, from its config item's adType.
 */
public class SourceTypeResolver {
    public static AdSourceType resolve(BaseAdLoader loader) {
        // Whatever AdSourceType.of returns for the adType, including for unknown values, is passed
        // back as is.
        return AdSourceType.of(loader.getAdType());
    }
}
