package unnamed;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The debug build's ad source filter: the platforms a tester switched off are not loaded.
 */
public class AdFilterPolicy implements AdFilter {
    /**
     * One static concurrent set, so a tester's switch affects every loader at once, even mid-load.
     */
    public static final Set<String> filteredPlatforms = ConcurrentHashMap.newKeySet();

    @Override
    public boolean isFiltered(PositionConfigBean.PositionConfigItem item) {
        // An item without a platform is never filtered.
        return item.getAdPlatform() != null && filteredPlatforms.contains(item.getAdPlatform());
    }
}
