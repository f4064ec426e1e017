/*
 * Builds the waterfall of ad loaders for one ad position. load hands the work to a background
 * thread, which turns each entry of the position config into an AdLoadItem, sorts the items by
 * ecpm from highest to lowest, gives adjacent equal-ecpm items a shared priority number, and asks
 * AdLoadUtils for a loader per item. Each built loader is bound to its item, tracked and added to
 * the AdLoaderGroup. The read-only list of items that got a loader then reaches the callback on
 * the main thread. setLogInfo supplies the tag and prefix used in every log line, so it belongs
 * before load.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 瀑布流广告加载链路
 */
public class AdLoaderChain implements AdLoadStep {
    /**
     * Read on the background thread when the chain is built; setPositionConfig replaces it, and
     * the value in place when that thread runs is the one used.
     */
    public PositionConfigBean positionConfig;
    public AdLoaderGroup loaderGroup;
    /**
     * Passed on as LoadParams.preLoad by createLoaderParams.
     */
    public boolean isFirstLoad;
    public AdGroupConfig groupParams;

    public String logTag;
    public String logPrefix;

    public AdLoaderChain(AdLoaderGroup loaderGroup, PositionConfigBean positionConfig, AdGroupConfig groupParams,
                         boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
        this.positionConfig = positionConfig;
        this.loaderGroup = loaderGroup;
        this.groupParams = groupParams;
    }

    // ------------ 以下为瀑布流建造AdLoader流程 --------------

    public static void deliverList(Callback callback, List result) {
        // Invoked on the main thread by preprocessAndLoad.
        callback.onResult(result);
    }

    /**
     * Order matters: assignPriorityGroups only compares neighbours, so it must follow the sort, or
     * equal ecpm values scattered through the list would get separate numbers.
     */
    private void preprocessAndLoad(Callback<List<AdLoadItem>> callback) {
        AdLog.debug(logTag, logPrefix + "开始预处理瀑布流数据");
        // ecpm倒序
        List<AdLoadItem> adConfigs = sortByComparator(createLoadItems(), new EcpmComparator());
        // 分配 调度值
        adConfigs = assignPriorityGroups(adConfigs);

        AdLog.debug(logTag, logPrefix + "预处理瀑布流数据完成，当前可加载列表项：" + adConfigs.size());

        // Loader creation and group registration also happen on this background thread; only the
        // delivery moves to the main thread.
        final List<AdLoadItem> result = buildAdLoaders(adConfigs);
        ThreadUtil.runOnMainThread(() -> deliverList(callback, result));
    }

    @Override
    public void setPositionConfig(PositionConfigBean positionConfig) {
        this.positionConfig = positionConfig;
    }

    @Override
    public void load(@MainThread final Callback<List<AdLoadItem>> callback) {
        // Returns at once; the callback fires later on the main thread, never within this call.
        ThreadUtil.runInBackground(() -> preprocessAndLoad(callback));
    }

    /**
     * 根据代码位配置构建AdLoader
     *
     * @param configItem 即将加载的代码位配置
     * @param config     全局配置项
     * @param item       加载参数
     * @param filter     广告源过滤，可为null
     * @return 构建结果，未构建成功时带有原因
     */
    public AdLoadUtils.LoadResult buildAdLoaderResult(PositionConfigBean.PositionConfigItem configItem,
                                                      GlobalConfig.GlobalConfigItem config,
                                                      AdLoadUtils.LoadParams item, @Nullable AdFilter filter) {
        AdLoadUtils.LoadResult result = AdLoadUtils.loadAdForPosition(item, configItem, config, filter);
        // A reason is logged only when no loader was built and a message was given; the result is
        // returned either way.
        if (result.ad == null && !TextUtils.isEmpty(result.message)) {
            AdLog.debug(logTag, logPrefix + result.message);
        }
        return result;
    }

    public List<AdLoadItem> createLoadItems() {
        List<AdLoadItem> adConfigs = new ArrayList<>();
        // A null or empty config list gives an empty item list, and no loaders are built.
        final ArrayList<PositionConfigBean.PositionConfigItem> configItems = positionConfig.getAdConfig();
        if (configItems != null && configItems.size() > 0) {
            for (PositionConfigBean.PositionConfigItem configItem : configItems
            ) {
                // The item's index is set later by assignPriorityGroups, after sorting.
                AdLoadItem adConfig = new AdLoadItem();
                adConfig.config = configItem;
                adConfigs.add(adConfig);
            }
        }
        return adConfigs;
    }

    public List<AdLoadItem> buildAdLoaders(List<AdLoadItem> adConfigs) {
        AdLog.debug(logTag, logPrefix + "开始构建瀑布流AdLoader");

        List<AdLoadItem> adConfigList = new ArrayList<>();

        // Global settings are chosen by the group's index.
        GlobalConfig.GlobalConfigItem globalConfig = AdConfigManager.getInstance().getGlobalConfigItem(loaderGroup.getGroupIndex());
        // The source filter exists only in debug builds; elsewhere the filter argument is null.
        AdFilterPolicy debugModeAdFilter = AppEnvironment.isDebug() ? new AdFilterPolicy() : null;
        boolean isAdExists = false;
        AdLoaderTracker tracker = new AdLoaderTracker(loaderGroup.getUnitId());
        // One LoadParams instance is shared by every item in the loop.
        AdLoadUtils.LoadParams loadParams = createLoaderParams();

        for (AdLoadItem item : adConfigs) {
            AdLoadUtils.LoadResult result = buildAdLoaderResult(item.config, globalConfig, loadParams, debugModeAdFilter);
            // ORed over all items, so any number of filtered sources leads to a single toast after
            // the loop.
            isAdExists |= result.filtered;
            BaseAdLoader adLoader = result.ad;

            // Items without a loader are left out of both the returned list and the group.
            if (adLoader == null) {
                continue;
            }

            // Binding copies the priority number into the loader before it is tracked and added to
            // the group.
            bindLoader(item, adLoader);
            adConfigList.add(item);
            tracker.track(adLoader);
            loaderGroup.addAdLoader(adLoader);
        }

        if (isAdExists) {
            ThreadUtil.runOnMainThread(() ->
                    Toast.makeText(AppEnvironment.getApp(), "注意！已过滤指定广告源", Toast.LENGTH_SHORT).show());
        }

        if (AdLog.isLogEnabled() && adConfigList.size() > 0) {

            for (AdLoadItem adConfig : adConfigList
            ) {
                AdLog.info(logTag, logPrefix
                        + "AdLoader 代码位[" + adConfig.config.getAdId() + "]，" + "ecpm["
                        + adConfig.loader.getEcpmValue() + "]，序号：" + adConfig.loader.index + "，构建成功");
            }
        }

        // Callers get a read-only view; adding or removing items throws
        // UnsupportedOperationException.
        List<AdLoadItem> list = Collections.unmodifiableList(adConfigList);
        logChainCompleted(list);
        return list;
    }

    // ------------ 以下为瀑布流建造需要的AdLoader流程 --------------

    /**
     * 按ECPM倒序排序，始终使用 {@link EcpmComparator}，传入的比较器不参与排序
     *
     * @param adConfigs  排序数据
     * @param comparator 比较器
     * @return 排序之后的数据，与参数为同一对象
     */
    public List<AdLoadItem> sortByComparator(List<AdLoadItem> adConfigs, Comparator<AdLoadItem> comparator) {
        // Collections.sort is stable and works in place, so items with equal ecpm keep their
        // config order.
        Collections.sort(adConfigs, new EcpmComparator());
        return adConfigs;
    }

    public void bindLoader(AdLoadItem adConfig, BaseAdLoader adLoader) {
        // The loader's index becomes the item's priority group, so loaders sharing an ecpm share
        // an index.
        adLoader.index = adConfig.index;
        adConfig.loader = adLoader;
    }

    /**
     * 按照ECPM倒序排列
     */
    public static final class EcpmComparator implements Comparator<AdLoadItem> {
        @Override
        public int compare(AdLoadItem object1, AdLoadItem object2) {
            // The arguments are swapped in Double.compare to get descending order: ecpm 5.0
            // against 3.0 gives Double.compare(3.0, 5.0) = -1, so the 5.0 item sorts first.
            double ecpm1 = object1.config.getEcpmPrice(), ecpm2 = object2.config.getEcpmPrice();
            if (object1 == object2) return 0; // 同一对象
            return Double.compare(ecpm2, ecpm1);
        }
    }

    public AdLoadUtils.LoadParams createLoaderParams() {
        AdLoadUtils.LoadParams params = new AdLoadUtils.LoadParams();
        // Every value comes from the loader group except config and preLoad, which come from this
        // chain.
        params.adTag = loaderGroup.slotId;
        params.preLoad = isFirstLoad;
        params.context = loaderGroup.context;
        params.config = positionConfig;
        params.adSession = loaderGroup.adConfig;
        params.callback = loaderGroup.callback.getCallback();
        params.requestTime = loaderGroup.callback.getRequestTime();
        return params;
    }

    /**
     * 根据ECPM为序列添加分组序号，ECPM相同的相邻项共用一个序号
     *
     * @param adConfigs 待比较对象
     * @return 添加序号之后的数据，与参数为同一对象
     */
    public List<AdLoadItem> assignPriorityGroups(List<AdLoadItem> adConfigs) {
        // Numbering starts at 1 because a first ecpm unequal to the sentinel -999 increments
        // priority; an ecpm of exactly -999 would stay at 0. Sorted ecpm 10, 10, 8, 5, 5 gives 1,
        // 1, 2, 3, 3, and since equality is exact on doubles, 8.0 and 8.0000001 get different
        // numbers.
        int priority = 0;
        // 初始的哨兵值
        double lastEcpm = -999;
        for (AdLoadItem config : adConfigs
        ) {
            double ecpm = config.config.getEcpmPrice();
            if (lastEcpm != ecpm) {
                priority++;
            }
            config.index = priority;
            lastEcpm = ecpm;

            if (AdLog.isLogEnabled()) {
                AdLog.debug(logTag, logPrefix + "代码位["
                        + config.config.getAdId() + "]，" + "ecpm["
                        + ecpm + "]，生成序号：" + priority);
            }
        }
        return adConfigs;
    }

    /**
     * 构建流程结束
     */
    public void logChainCompleted(List<AdLoadItem> adLoaderResultList) {
        // The list argument is not used; only a completion line is logged.
        AdLog.debug(logTag, logPrefix + "构建瀑布流链路 完成");
    }

    @Override
    public void setLogInfo(String logTag, String logPrefix) {
        // Both values are concatenated into every log line, so unset values print as "null".
        this.logPrefix = logPrefix;
        this.logTag = logTag;
    }
}
