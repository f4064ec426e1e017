/*
 * Keeps each high-eCPM pool type stocked up to its configured minimum cache count. A fill request
 * (checkAndFill, fillPool or refreshFillPool) gets the config items, either fetched from the
 * server or reused from AdConfigCache while under 12 hours old. It picks the item whose position
 * type string equals the key and calls preloadPool when the cache is short. preloadPool runs one
 * AdWorker load per type, and its callbacks clear the preloading mark, notify listeners on success
 * and call scheduleFillRetry. That method posts a delayed fillPoolTask, which calls fillPool again
 * while the cache stays short, sharing retry counts, sets and timestamps through the singleton.
 */
package unnamed;

import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean.ErrorPositionConfigItem;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean.HighEcpmPositionConfigItem;
import com.yao.guang.adcore.ad.data.HighEcpmPositionConfigBean.SuccessPositionConfigItem;
import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class HighEcpmPoolManager {

    /**
     * INSTANCE is built when InstanceHolder is first initialized, which the JVM does once and
     * thread-safely, so getInstance returns the same manager on every call.
     */
    public static class InstanceHolder {
        public static final HighEcpmPoolManager INSTANCE = new HighEcpmPoolManager();

        public static HighEcpmPoolManager get() {
            return InstanceHolder.INSTANCE;
        }
    }

    public static HighEcpmPoolManager getInstance() {
        return HighEcpmPoolManager.InstanceHolder.get();
    }

    /**
     * 缓存的高价值广告池配置项
     */
    public List<HighEcpmPositionConfigItem> cachedItems = new ArrayList<>();


    /**
     * 记录当前正在预加载缓存的广告位集合
     */
    public final Set<String> preloadingTypes = new HashSet<>();

    /**
     * 记录高价值池的填充重试次数
     */
    public final Map<String, Integer> retryCounts = new HashMap<>();

    /**
     * 记录在【延时重试】队列中的高价值池类型
     */
    public final Set<String> pendingRetryTypes = Collections.synchronizedSet(new HashSet<>());

    /**
     * 上次高价池配置请求结束（成功、失败或使用缓存）的时间
     */
    public long lastAttemptTime;

    /**
     * 上次高价池配置请求成功时间
     */
    public long lastSuccessTime;

    /**
     * 上次发起高价池配置请求的时间
     */
    public long lastRequestTime;

    /**
     * 正在预加载集合的读写锁
     */
    public final ReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * 预加载完成的监听者
     */
    public final List<ValueListener<HighEcpmPoolEvent>> listeners = new ArrayList<>();

    /**
     * 用来标记当前全局填充任务是否正在执行
     */
    public final AtomicBoolean filling = new AtomicBoolean(false);


    /**
     * 自动填充重试任务
     */
    private void fillPoolTask(final HighEcpmPositionConfigItem matchedItem, final String posTypeKey, final int currentRetryOrdinal) {
        // Runs from the delayed task posted by scheduleFillRetry, with the ordinal that
        // scheduleFillRetry computed. If the cache reached its minimum in the meantime, the count
        // is reset and the type leaves pendingRetryTypes, which ends the retry chain.
        AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池类型【" + matchedItem.getAdPositionType() + "】延时填充任务开始执行");
        if (hasEnoughCache(matchedItem)) {
            AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池类型【" + matchedItem.getAdPositionType() + "】缓存填充完成");
            resetRetryCount(posTypeKey);
            // 移除重试任务队列中的高价池类型
            this.pendingRetryTypes.remove(posTypeKey);
            return;
        }
        // The ordinal is stored so that the next scheduleFillRetry reads it and schedules ordinal
        // + 1. For example, after ordinal 2 still leaves the cache short, the following delay uses
        // ordinal 3.
        saveRetryCount(posTypeKey, currentRetryOrdinal);
        // 移除重试任务队列中的高价池类型
        this.pendingRetryTypes.remove(posTypeKey);
        // The type must leave pendingRetryTypes before fillPool, because scheduleFillRetry returns
        // early for types still in that set and would never schedule the next attempt. If fillPool
        // returns early because filling has not started, no further retry is posted from here.
        fillPool(posTypeKey);
    }

    /**
     * 强制刷新填充高价值广告池，跳过本地缓存，走服务端拉取
     */
    public void refreshFillPool(String adPositionType) {
        // Unlike fillPool, this always requests the config through fetchConfigFromServer, which
        // falls back to the last saved config on failure. It also skips the HighEcpmFillController
        // check; checkAndFill takes this path.
        AdLog.i("ygsdk_AD_HIGH_ECPM", "开始 《刷新》 并自动填充高价值广告池，高价值类型：" + adPositionType);

        fetchConfigFromServer(new DataCallback<List<HighEcpmPositionConfigItem>>() {
            @Override
            public void onFailure(String errorMessage) {
                AdLog.i("ygsdk_AD_HIGH_ECPM", "自动填充高价值广告池，发生异常：" + errorMessage);
            }

            @Override
            public void onSuccess(List<HighEcpmPositionConfigItem> list) {
                if (list == null || list.isEmpty()) {
                    AdLog.i("ygsdk_AD_HIGH_ECPM", "开始自动填充高价值广告池，高价值类型：" + adPositionType + " 下发数据为空");
                    return;
                }

                // 寻找匹配的高价值池配置项，然后开始填充
                for (HighEcpmPositionConfigItem configItem : list) {
                    // Types are compared as strings, so the int type 3 matches the key "3". Only
                    // the first matching item is handled, and the method returns after it whether
                    // or not a preload started.
                    String posType = String.valueOf(configItem.getAdPositionType());
                    if (adPositionType.equals(posType)) {
                        if (!hasEnoughCache(configItem)) {
                            preloadPool(configItem);
                        } else {
                            AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池[" + adPositionType + "]缓存数据充足，不需要填充");
                        }
                        return;
                    }
                }

                // Reached when the list has items but none has this type, so nothing is filled.
                AdLog.i("ygsdk_AD_HIGH_ECPM", "开始自动填充高价值广告池，高价值类型：" + adPositionType + " 下发数据为空");
            }
        });
    }

    public void fillPool(String adPositionType) {
        // Fills are refused until HighEcpmFillController reports that filling has started, and
        // retries that come through fillPoolTask stop here too.
        if (!HighEcpmFillController.getInstance().isFillStarted()) {
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "高价池还未开始填充，暂不单独填充该类型：" + adPositionType + ", 请检查是否使用了高价池填充时机分离的功能");
            return;
        }

        AdLog.i("ygsdk_AD_HIGH_ECPM", "开始自动填充高价值广告池，高价值类型：" + adPositionType);

        // A saved config less than 12 hours past the last successful request is reused without a
        // network call.
        refreshConfigIfStale(new DataCallback<List<HighEcpmPositionConfigItem>>() {
            @Override
            public void onFailure(String errorMessage) {
                AdLog.i("ygsdk_AD_HIGH_ECPM", "自动填充高价值广告池，发生异常：" + errorMessage);
            }

            @Override
            public void onSuccess(List<HighEcpmPositionConfigItem> list) {
                if (list == null || list.isEmpty()) {
                    AdLog.i("ygsdk_AD_HIGH_ECPM", "开始自动填充高价值广告池，高价值类型：" + adPositionType + " 下发数据为空");
                    return;
                }

                // 寻找匹配的高价值池配置项，然后开始填充
                for (HighEcpmPositionConfigItem configItem : list) {
                    String posType = String.valueOf(configItem.getAdPositionType());
                    // Same matching as refreshFillPool: the first item whose type string equals
                    // the key wins.
                    if (adPositionType.equals(posType)) {
                        if (!hasEnoughCache(configItem)) {
                            preloadPool(configItem);
                        } else {
                            AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池类型【" + configItem.getAdPositionType() + "】缓存个数充足，不需要填充");
                        }
                        return;
                    }
                }

                AdLog.i("ygsdk_AD_HIGH_ECPM", "开始自动填充高价值广告池，高价值类型：" + adPositionType + " 下发数据为空");
            }
        });

    }


    /**
     * 重置重试次数
     */
    public void resetRetryCount(String posType) {
        // Stores 0 rather than removing the entry, so getRetryCount later reads 0 and the next
        // delay uses ordinal 1, which is the minimum duration.
        retryCounts.put(posType, 0);
        AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池【" + posType + "】填充成功，重置重试次数为0");
    }

    /**
     * 在预加载缓存集合中添加当前正在填充的类型
     *
     * @param typeKey 广告类型
     */
    public void addLoadingType(String typeKey) {
        // The write lock guards preloadingTypes, a plain HashSet, against the concurrent reads
        // done in isPreloading.
        lock.writeLock().lock();
        try {
            preloadingTypes.add(typeKey);
        } finally {
            lock.writeLock().unlock();
        }
    }

    /**
     * 移除正在填充的类型
     *
     * @param typeKey 广告类型
     */
    public void removeLoadingType(String typeKey) {
        lock.writeLock().lock();
        try {
            preloadingTypes.remove(typeKey);
        } finally {
            lock.writeLock().unlock();
        }
    }

    public void checkAndFill(String actualKey, String adPositionId) {
        // Skipped while the shared filling flag is set. It is also skipped while a delayed retry
        // for this key is pending, since that retry checks the cache itself when it runs.
        if (filling.get()) {
            // 当前已有全局填充任务正在执行，跳过本次检查
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "高价池填充中，本次检查，不需要发起填充");
            return;
        }

        // 延迟重试队列中已存在当前类型的池时，本次不再发起
        if (pendingRetryTypes.contains(actualKey)) {
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "填充高价值广告池 " + actualKey + ", 已在延时重试中，不重复发起填充");
            return;
        }

        // A null item means the config is missing, expired by lastSuccessTime, or has no entry for
        // this key. In each of these cases a forced server refresh is started.
        HighEcpmPositionConfigItem configItem = findConfigItem(actualKey);

        if (configItem == null || !hasEnoughCache(configItem)) {
            AdLog.d("ygsdk_AD_HIGH_ECPM", "positionId：" + adPositionId
                    + "，[高价值广告位] 类型-[" + actualKey + "] 配置为空或缓存数量不足");
            // refreshFillPool repeats the cache check against the freshly fetched item, so a null
            // lookup here does not by itself force a preload.
            getInstance().refreshFillPool(actualKey);
        }

    }

    /**
     * 根据类型key查找对应的高价池配置项
     */
    public HighEcpmPositionConfigItem findConfigItem(String actualKey) {
        // Reads only the locally saved config and makes no request. lastSuccessTime starts at 0
        // and this class sets it only after a successful request, so the lookup returns null until
        // then, even when a saved config exists.
        HighEcpmPositionConfigBean config = AdConfigCache.getHighEcpmPoolConfig();
        if (isConfigExpired(config)) {
            return null;
        }

        List<HighEcpmPositionConfigItem> allItems = collectConfigItems(config);
        for (HighEcpmPositionConfigItem item : allItems) {
            // Success items come before error items in the merged list, so when both lists carry
            // the same type the success item is returned.
            if (String.valueOf(item.getAdPositionType()).equals(actualKey)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 将高价池配置中的成功/失败两组列表合并
     *
     * @param config 高价池配置
     * @return 合并后的列表（成功在前，失败在后）
     */
    public List<HighEcpmPositionConfigItem> collectConfigItems(HighEcpmPositionConfigBean config) {
        // config must not be null. Null or empty sublists are skipped, so a config with neither
        // list gives an empty result, which the fill callers log as empty data.
        List<HighEcpmPositionConfigItem> result = new ArrayList<>();
        List<SuccessPositionConfigItem> successList = config.poolConfigs;
        if (successList != null && !successList.isEmpty()) {
            result.addAll(successList);
        }
        List<ErrorPositionConfigItem> failList = config.errorPoolConfigs;
        if (failList != null && !failList.isEmpty()) {
            result.addAll(failList);
        }
        return result;
    }

    /**
     * 12 * 60 * 60 * 1000 = 43,200,000 ms. In this class lastSuccessTime moves only on a
     * successful request, never on fallback to a saved config. After failed requests the config
     * therefore stays expired, and the next refreshConfigIfStale requests again.
     */
    public boolean isConfigExpired(HighEcpmPositionConfigBean configBean) {
        // 距上次配置请求成功超过12小时或配置为空，即视为失效
        return System.currentTimeMillis() - this.lastSuccessTime > 12 * 60 * 60 * 1000L
                || configBean == null;
    }

    /**
     * 高价池预加载成功后把结果通知给相关监听者
     *
     * @param adInfo         广告信息
     * @param adPositionType 高价池广告位类型
     */
    public void notifyListenersOf(final AdExtraData adInfo, final int adPositionType) {
        // Each listener is called in order, synchronously, with its own new event built from the
        // loaded ad info and the pool type.
        for (ValueListener<HighEcpmPoolEvent> listener : listeners) {
            listener.onValue(new HighEcpmPoolEvent(adInfo, 2, adPositionType));
        }
    }

    /**
     * 从服务端获取高价格广告位配置
     *
     * @param callback 成功回调
     */
    public void fetchConfigFromServer(final DataCallback<List<HighEcpmPositionConfigItem>> callback) {
        // lastRequestTime is stamped before the request and is later passed to loadWithHighEcpm.
        // The saved config is captured first so that a failed request can still answer with it.
        this.lastRequestTime = System.currentTimeMillis();
        final HighEcpmPositionConfigBean lastCorrectConfig = AdConfigCache.getHighEcpmPoolConfig();
        AdConfigRequester.getInstance(AppEnvironment.getApp()).requestHighEcpmConfig(new DataCallback<HighEcpmPositionConfigBean>() {
            @Override
            public void onSuccess(HighEcpmPositionConfigBean resp) {
                // On success both timestamps move, BottomAdPoolManager receives the new config and
                // the caller gets the merged items. Only after that is the response saved to
                // AdConfigCache.
                lastSuccessTime = System.currentTimeMillis();
                lastAttemptTime = System.currentTimeMillis();
                BottomAdPoolManager.getInstance().onConfigLoaded(resp);
                callback.onSuccess(collectConfigItems(resp));
                AdConfigCache.saveHighEcpmPoolConfig(resp);
            }

            @Override
            public void onFailure(String errorMessage) {
                // 请求失败也要更新最后的尝试时间
                lastAttemptTime = System.currentTimeMillis();

                // 上报失败日志
                AdErrorInfo errorInfo = new AdErrorInfo();
                errorInfo.errorType = "获取高价值广告池配置";
                errorInfo.resultInfo = errorMessage;
                AdEventTracker.trackError(errorInfo);

                // With a previously saved config, the failure reaches the caller as success with
                // that older config. onFailure is called only when nothing was saved.
                if (lastCorrectConfig != null) {
                    AdLog.i("ygsdk_AD_HIGH_ECPM", " 《强制刷新》 高价值广告池，失败，使用上一次的缓存，回调成功");
                    BottomAdPoolManager.getInstance().onConfigLoaded(lastCorrectConfig);
                    callback.onSuccess(collectConfigItems(lastCorrectConfig));
                    return;
                }
                AdLog.i("ygsdk_AD_HIGH_ECPM", " 《强制刷新》 高价值广告池，失败，也没有可供使用的缓存，回调失败！");
                callback.onFailure(errorMessage);
            }
        });
    }

    public void refreshConfigIfStale(final DataCallback<List<HighEcpmPositionConfigItem>> callback) {
        this.lastRequestTime = System.currentTimeMillis();
        final HighEcpmPositionConfigBean lastCorrectConfig = AdConfigCache.getHighEcpmPoolConfig();

        // Same request and fallback as fetchConfigFromServer, but sent only when isConfigExpired
        // holds. A fresh saved config is returned directly.
        if (isConfigExpired(lastCorrectConfig)) {
            AdConfigRequester.getInstance(AppEnvironment.getApp()).requestHighEcpmConfig(new DataCallback<HighEcpmPositionConfigBean>() {
                @Override
                public void onSuccess(HighEcpmPositionConfigBean resp) {
                    lastSuccessTime = System.currentTimeMillis();
                    lastAttemptTime = System.currentTimeMillis();
                    BottomAdPoolManager.getInstance().onConfigLoaded(resp);
                    callback.onSuccess(collectConfigItems(resp));
                    AdConfigCache.saveHighEcpmPoolConfig(resp);
                }

                @Override
                public void onFailure(String errorMessage) {
                    // 请求失败也要更新最后的尝试时间
                    lastAttemptTime = System.currentTimeMillis();

                    // 上报失败日志
                    AdErrorInfo errorInfo = new AdErrorInfo();
                    errorInfo.errorType = "获取高价值广告池配置";
                    errorInfo.resultInfo = errorMessage;
                    AdEventTracker.trackError(errorInfo);

                    if (lastCorrectConfig != null) {
                        BottomAdPoolManager.getInstance().onConfigLoaded(lastCorrectConfig);
                        callback.onSuccess(collectConfigItems(lastCorrectConfig));
                        return;
                    }
                    callback.onFailure(errorMessage);
                }
            });
        } else {
            // The cached branch also updates lastAttemptTime and notifies BottomAdPoolManager, so
            // both paths leave the same state apart from lastSuccessTime and the save.
            lastAttemptTime = System.currentTimeMillis();
            BottomAdPoolManager.getInstance().onConfigLoaded(lastCorrectConfig);
            callback.onSuccess(collectConfigItems(lastCorrectConfig));
        }

    }


    /**
     * 计算当前高价值广告重试的延时时间
     */
    public static int computeRetryDelay(int currentRetryOrdinal, HighEcpmPositionConfigItem item) {

        // 计算结果：得到正确的间隔步长时间
        int totalIntervalCount = Math.max(1, item.stepCount - 1);

        // Spreads stepCount delays evenly from minDuration to maxDuration, in seconds. With min 5,
        // max 30 and stepCount 6 there are 5 intervals of 5, so ordinal 1 gives 5 s and ordinal 6
        // gives 30 s. With a stepCount of 1 or less the divisor is still 1, so ordinal 2 already
        // reaches the maximum.
        int step = (item.maxDuration - item.minDuration) / totalIntervalCount;
        int currentDelay = item.minDuration + (currentRetryOrdinal - 1) * step;
        // Integer division can leave the last step short of the maximum: min 5, max 12, stepCount
        // 4 gives step 2, and ordinal 4 gives 11 s. Ordinals past stepCount are capped; in the
        // first example, ordinal 9 gives 45, limited to 30 s.
        currentDelay = Math.min(currentDelay, item.maxDuration);
        AdLog.d("ygsdk_AD_HIGH_ECPM", "计算高价池重试时间，配置最小时间为：" + item.minDuration + "s, 最大时间为：" + item.maxDuration + "s，次数为："
                + item.stepCount + ", 步进为：" + step + "s，最终计算得时间为：" + currentDelay + "s");
        // Seconds are converted to milliseconds for ThreadUtil.postDelayed, so 30 becomes 30000.
        return currentDelay * 1000;
    }


    /**
     * 判断当前正在预加载的是否包含指定类型
     *
     * @param typeKey 广告类型
     * @return true，包含
     */
    public boolean isPreloading(String typeKey) {
        // The read lock allows concurrent checks, while addLoadingType and removeLoadingType hold
        // the write lock exclusively.
        try {
            lock.readLock().lock();
            return preloadingTypes.contains(typeKey);
        } finally {
            lock.readLock().unlock();
        }

    }


    /**
     * 检查该类型高价池当前缓存个数是否达到服务器配置的最低个数
     */
    public boolean hasEnoughCache(HighEcpmPositionConfigItem configItem) {

        String posTypeKey = String.valueOf(configItem.getAdPositionType());
        // The count comes from CachePool's high-eCPM policy, keyed by the type string. A
        // minCacheCount of 0 counts as enough for any non-negative count.
        int match = CachePool.getHighEcpmPoolPolicy().getCacheCount(posTypeKey, true);

        boolean enough = match >= configItem.minCacheCount;
        AdLog.d("ygsdk_AD_HIGH_ECPM", "检查高价池类型【" + posTypeKey + "】，当前缓存个数："
                + match + "，服务器配置最低个数：" + configItem.minCacheCount);
        return enough;

    }


    /**
     * 高价池填充
     *
     * @param item 高价池配置项
     */
    public void preloadPool(HighEcpmPositionConfigItem item) {
        // The int type as a string is the key shared by preloadingTypes, retryCounts and
        // pendingRetryTypes.
        final String adPositionType = String.valueOf(item.getAdPositionType());

        final String adPoolId = item.getAdPoolId();

        final AdReloadRequest request = new AdReloadRequest(adPoolId);

        // Only one load per type runs at a time. The type stays in preloadingTypes from when the
        // load is started until onAdLoaded or onAdFailed removes it.
        if (isPreloading(adPositionType)) {
            AdLog.i("ygsdk_AD_HIGH_ECPM", "当前高价值类型正在预加载缓存中，忽略重复调用，高价值类型：" + adPositionType
                    + "，ID：" + adPoolId);
            return;
        }

        final AdWorker worker = new AdWorker(AppEnvironment.getApp(), request, null);
        worker.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdLoaded() {
                AdLog.i("ygsdk_AD_HIGH_ECPM", "预加载结束，高价值广告池：" + adPoolId);
                // The mark is removed before notifying and scheduling, so a later fill for this
                // type is not rejected as already preloading.
                HighEcpmPoolManager.this.removeLoadingType(adPositionType);
                HighEcpmPoolManager.this.notifyListenersOf(worker.getAdInfo(),
                        item.getAdPositionType());
                // 如果一次就加载成功了，则会重置重试次数
                HighEcpmPoolManager.this.scheduleFillRetry(true, adPositionType, item);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                AdLog.i("ygsdk_AD_HIGH_ECPM", "预加载结束，高价值广告池：" + adPoolId);
                HighEcpmPoolManager.this.removeLoadingType(adPositionType);
                // 广告预缓存失败，根据缓存情况判断是否进行重试
                HighEcpmPoolManager.this.scheduleFillRetry(false, adPositionType, item);
            }
        });

        AdLog.i("ygsdk_AD_HIGH_ECPM", "开始预加载，高价值广告池：" + adPoolId);

        // The manager's request and attempt timestamps are passed along with the config item.
        worker.loadWithHighEcpm(item, this.lastRequestTime, this.lastAttemptTime);
        addLoadingType(adPositionType);

    }

    /**
     * 根据当前填充缓存动作的结果来决定下一步的行为
     *
     * @param fillSuccess 是否填充成功了
     * @param posTypeKey  填充的高价池类型
     * @param configItem  对应的高价池配置项
     */
    public void scheduleFillRetry(boolean fillSuccess, String posTypeKey, HighEcpmPositionConfigItem configItem) {

        // A success resets the count before the cache check, so a later shortfall restarts at
        // ordinal 1. A failure leaves the count to keep growing.
        if (fillSuccess) {
            // 填充成功了，就重置为0次
            resetRetryCount(posTypeKey);
        }

        // 判断是否需要填充更多高价广告
        if (hasEnoughCache(configItem)) {
            // 缓存充足，直接结束本次高价池的填充
            AdLog.d("ygsdk_AD_HIGH_ECPM", "高价池类型【" + configItem.getAdPositionType() + "】缓存填充完成");
            return;
        }

        if (pendingRetryTypes.contains(posTypeKey)) {
            //如果是已经在延时填充队列中的高价池，不再重复触发
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "填充高价值广告池 " + posTypeKey + ", 已在延时重试中，本次不需要触发重试");
            return;
        }

        // 根据当前是第几次重试，结合配置的最小、最大时间与总次数计算实际延迟时间
        final int retryCount = getRetryCount(posTypeKey);
        // For example, a stored count of 2 gives ordinal 3, which fillPoolTask saves if the cache
        // is still short when it runs.
        int nextRetryCount = retryCount + 1;

        int delay = computeRetryDelay(nextRetryCount, configItem);
        AdLog.i("ygsdk_AD_HIGH_ECPM", "开始准备延迟自动填充高价值广告池，高价值类型：" + posTypeKey + "，延迟时间："
                + delay + "ms，当前重试阶级：" + nextRetryCount);

        ThreadUtil.postDelayed(() -> fillPoolTask(configItem, posTypeKey, nextRetryCount), delay);
        // Adding the key marks the retry as pending. checkAndFill and further scheduleFillRetry
        // calls for this key return early until fillPoolTask removes it.
        pendingRetryTypes.add(posTypeKey);

    }

    public void saveRetryCount(String posTypeKey, int currentRetryOrdinal) {
        // Overwrites any earlier value; counts are kept per type key.
        retryCounts.put(posTypeKey, currentRetryOrdinal);
    }

    public int getRetryCount(String posTypeKey) {
        // ensureRetryEntry guarantees a non-null value, so unboxing the Integer in the return
        // cannot fail for keys not seen before.
        ensureRetryEntry(posTypeKey);
        return retryCounts.get(posTypeKey);
    }

    /**
     * A missing key and a key mapped to null both become 0.
     */
    public void ensureRetryEntry(String posTypeKey) {
        boolean hasKey = retryCounts.containsKey(posTypeKey);
        if (hasKey) {
            if (retryCounts.get(posTypeKey) == null) {
                retryCounts.put(posTypeKey, 0);
            }
        } else {
            retryCounts.put(posTypeKey, 0);
        }
    }

    /**
     * 根据当前广告类型，确定是否使用高价池
     *
     * @param positionId     广告位ID
     * @param posTypeBean    广告位配置
     */
    public boolean shouldUsePool(String positionId, PositionConfigBean posTypeBean) {
        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();

        // A missing position config, a missing global config and an empty filter list all default
        // to using the pool.
        if (posTypeBean == null || globalConfig == null) {
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "全局配置没有高价池过滤配置，默认开启高价池");
            return true;
        }
        List<GlobalConfig.PoolFilter> poolFilters = globalConfig.highEcpmFilters;

        if (poolFilters == null || poolFilters.size() == 0) {
            AdLog.warn("ygsdk_AD_HIGH_ECPM", "全局配置没有高价池过滤配置，默认开启高价池");
            return true;
        }

        // In debug builds only, logs every filter as its type followed by its position IDs.
        if (AppEnvironment.isDebug()) {
            StringBuilder tmpSb = new StringBuilder();
            tmpSb.append("当前高价池过滤配置为：");

            // 这个循环，遍历了所有广告类型
            for (GlobalConfig.PoolFilter itemConfig : poolFilters) {
                tmpSb.append("类型【");
                tmpSb.append(itemConfig.adPositionType);
                tmpSb.append("】:");

                if (itemConfig.positionIds != null) {
                    // 这个循环，遍历了当前广告类型下的所有广告位
                    for (String itemPosId : itemConfig.positionIds) {
                        tmpSb.append(itemPosId);
                        tmpSb.append(", ");
                    }
                }
                tmpSb.append("=======");
            }

            AdLog.d("ygsdk_AD_HIGH_ECPM", tmpSb.toString());
        }


        int positionType = posTypeBean.getAdPositionType();
        // 遍历过滤配置，如果匹配当前类别就按广告位过滤，否则默认使用高价池
        for (GlobalConfig.PoolFilter config : poolFilters) {
            // Only the first filter whose type equals the position's type decides. For example,
            // with a filter for type 3 listing "a" and "b", position "a" of type 3 gets false, "c"
            // gets true, and a type with no filter gets true.
            if (positionType == config.adPositionType) {
                if (config.positionIds == null || config.positionIds.isEmpty()) {
                    AdLog.d("ygsdk_AD_HIGH_ECPM", "当前广告类型：" + positionType + ", 没有配置广告位过滤规则，视为使用高价池");
                    return true;
                }
                // 过滤掉指定广告位，即 不属于 ids中时，才使用
                boolean should = !config.positionIds.contains(positionId);
                AdLog.d("ygsdk_AD_HIGH_ECPM", "检查当前广告位：" + positionId + ", 类型：" + positionType + ", 是否启用高价池: " + should);
                return should;
            }
        }
        AdLog.d("ygsdk_AD_HIGH_ECPM", "当前广告类型：" + positionType + ", 没有配置广告位过滤规则，视为使用高价池");
        return true;
    }

}
