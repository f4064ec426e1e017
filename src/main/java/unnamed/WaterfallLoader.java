/*
 * Drives a waterfall of ad slots ordered by ascending index. fill hands results to fillSlot, which
 * drops repeats by request session id, records the result with the slot's channel and posts a
 * message to a main-looper Handler. Unless stopped is set, that message becomes a probe.
 * startProbe runs one probe round at a time on a ThreadUtil worker, using running as the lock and
 * pendingRetry to replay a request that was turned away. Each round derives an index range and
 * marks eligible slots in it as requested, arming a timeout. Timeouts and finished loads call
 * tryEarlyWin, which may set stopped and drop loaders that never started.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 瀑布流广告加载器
 * <p>
 * 负责按优先级顺序依次请求广告位，实现以下策略：
 * </p>
 * <ul>
 *     <li>提前竞胜：胜出者可触发停止后续请求</li>
 *     <li>探测机制：根据填充情况扩展下一层级的探测区间</li>
 *     <li>超时保护：单个通道加载超时后移出通道并检查下探</li>
 * </ul>
 * <p>
 * 该类核心逻辑就是维护loading中的广告位，代码位有结果时，检查是否可提前竞胜，或继续扫描下一层（广告位）处理
 * </p>
 */
public class WaterfallLoader implements WaterfallCallback {

    /**
     * 填充结果消息类型标识
     */
    private static final int MSG_FILL_RESULT = 2;

    /**
     * 超时消息类型标识
     */
    private static final int MSG_TIMEOUT = 4;

    /**
     * 触发探测消息类型标识
     */
    private static final int MSG_PROBE = 3;

    // ========== 瀑布流 成员变量 ========== //
    public final AdWaterfallGroup host;
    // ========== /瀑布流 成员变量 ========== //


    /**
     * 日志/调试用相关变量
     */
    public String streamName;
    /**
     * These three are only set by setLogInfo; info and warn lines use logTag, while several debug
     * lines in probeRange and tryEarlyWin use debugTag.
     */
    public String logTag;
    public String debugTag;
    public String logPrefix;

    // ========= 标志 =========

    /**
     * 瀑布流停止标志，一旦触发提前终止即设为true，之后不再进行上/下探
     */
    public final AtomicBoolean stopped;
    /**
     * 瀑布流补新探测检测线程执行标志
     */
    public final AtomicBoolean running;
    /**
     * 等待一轮检测，防止正在执行时无法发起多通道请求
     * <p>
     * pendingRetry用于记录是否有待重试的加载任务，等待下一次检测机会执行
     * </p>
     * <p>
     * 通俗理解：就是避免上一次检测，或者在检测中，有新的满足条件的，又无法去检测
     * </p>
     */
    public final AtomicBoolean pendingRetry = new AtomicBoolean(false);

    // ========= 数据对象 =========
    /**
     * 当前管理的加载任务列表（含通道与下标信息）
     */
    public List<AdLoadItem> slots;
    /**
     * 已处理过填充结果的会话ID集合（reqSessionId）
     */
    public final Set<String> filledKeys;

    /**
     * 渠道选择器，负责为广告位选取通道
     */
    public final ChannelSelector channelPicker;

    /**
     * 消息处理：处理填充回调、探测触发、超时处理
     */
    public final Handler handler;


    /**
     * 构造函数：初始化瀑布流控制器
     * <p>
     * 完成 waterfall成员变量的初始化，如 状态标志、消息处理器、广告源选择器
     * </p>
     *
     * @param waterfall 包含广告配置、监听器与统计信息的瀑布分组
     */
    public WaterfallLoader(AdWaterfallGroup waterfall) {
        // Flags start cleared and no session has been processed yet; slots stays null until
        // setSlots supplies the list.
        this.host = waterfall;
        this.running = new AtomicBoolean(false);
        this.stopped = new AtomicBoolean(false);
        this.filledKeys = new HashSet<>();

        // 消息处理，用于探测后处理
        handler = new Handler(Looper.getMainLooper()) {
            // Bound to the main looper, so fill results, probe triggers and delayed timeouts are
            // all handled on the main thread, while the probe round itself is handed to a worker
            // in startProbe.
            @Override
            public void handleMessage(@NonNull Message msg) {

                switch (msg.what) {
                    // 填充结果
                    case MSG_FILL_RESULT: {
                        // fillSlot encodes success as arg1 2 and failure as 1, with the loader's
                        // index in arg2; a failure is forwarded to the probe as index -1.
                        boolean filled = msg.arg1 == 2; // 2，成功、其它，失败
                        // 瀑布流下标，成功时填充，失败时为-1
                        int filledIndex = filled ? msg.arg2 : -1;
                        // 填充的代码位positionId
                        String positionId = (String) msg.obj;
                        // 瀑布流已经提前胜出，不进行下一轮探测
                        if (stopped.get()) {
                            String explainText = "代码位[" + positionId + "]" + (filled ? "填充成功" : "填充失败");
                            AdLog.info(logTag, logPrefix + explainText + "，但瀑布流已产生组内竞胜结果，不需要再上/下探");
                            // Even after an early win, a late result still lets notifyFinalLayer
                            // report if the host already has an ad.
                            notifyFinalLayer();
                            break;
                        }
                        // 发起探测
                        obtainMessage(MSG_PROBE, filledIndex, 0, positionId).sendToTarget();
                        break;
                    }
                    // Posted by the fill result case and by runProbe's replay; the replay carries
                    // a null position id and index -1.
                    case MSG_PROBE: {
                        // 触发探测，filledIndex：填充成功的下标，-1时为填充失败
                        Object positionIdObj = msg.obj;
                        String positionId = positionIdObj == null ? null : (String) positionIdObj;
                        int filledIndex = msg.arg1;
                        // 未填充成功，发起探测
                        if (!host.loaded) {
                            // Probing is skipped once the host reports loaded, so no further slots
                            // are requested after the group has an ad.
                            startProbe(positionId, filledIndex);
                        }
                        break;
                    }
                    // 超时异常
                    case MSG_TIMEOUT: {
                        // The object is the loader passed to scheduleTimeout, which is also the
                        // key cancelTimeout uses to remove this message.
                        handleTimeout((BaseAdLoader) msg.obj);
                        break;
                    }

                }
            }
        };

        channelPicker = new ChannelSelector();
    }

    /**
     * 探测启动方法
     * <p>
     * 根据计算出的区间依次尝试请求可用广告位。
     * </p>
     *
     * @param positionId 触发检测的广告代码位positionId
     * @param filledIndex 触发检测代码位的下标，用于计算上下探区间
     */
    private void runProbe(String positionId, int filledIndex) {
        // The finally block releases running on every path, including the stopped and null-range
        // returns, so the next startProbe can claim it.
        try {
            // 如果已经有提前胜出的代码位（不再进行下一轮的请求）
            if (stopped.get()) {
                // 日志
                if (AdLog.isEnabled()) {
                    String explainText = "代码位[" + positionId + "]" + (filledIndex > 0 ? "填充成功" : "填充失败");
                    AdLog.info(logTag, logPrefix + explainText + "，瀑布流已产生组内竞胜结果，不需要再上/下探");
                }
                return;
            }

            // 计算上下探区间
            int[] probeRange = computeProbeRange();
            // A null range means every slot that matters already has a result, so nothing is
            // requested.
            if (probeRange == null) {
                return;
            }
            // Only slots whose index lies inside the range and that were never requested go on to
            // the channel check.
            probeRange(probeRange[0], probeRange[1]);

            AdLog.info(logTag, logPrefix + "代码位[" + positionId + "]触发的检查完成");
        } finally {
            running.compareAndSet(true, false);
        }

        // 是否有待重试检测的事件
        if (!pendingRetry.compareAndSet(true, false)) {
            // No startProbe call was turned away while this round ran.
            return;
        }

        // Reached only when the try block ran to completion and a startProbe call was rejected
        // meanwhile; the compare-and-set clears the flag, so several rejected calls collapse into
        // one replay, and the early returns above leave the flag set.
        if (stopped.get()) {
            return;
        }

        AdLog.info(logTag, logPrefix + "补发一次下探事件，防止事件丢失");
        // The replay goes back through the main-thread handler, which checks host.loaded and then
        // calls startProbe, so the running guard still applies.
        handler.obtainMessage(MSG_PROBE, -1, 0, null).sendToTarget();

    }

    /**
     * 将瀑布流中的广告分组设置到当前控制器。
     */
    @Override
    public void setSlots(List<AdLoadItem> slots) {
        // The list is kept by reference; the scans here read the last element's index as the
        // maximum, so the list is expected in ascending index order.
        this.slots = slots;
    }

    /**
     * 触发某个广告源的结果处理流程。
     */
    @Override
    public void fill(BaseAdLoader adLoader, boolean isFilled) {
        fillSlot(adLoader, isFilled);
    }

    /**
     * 标记为“已提前胜利”，停止后续上/下探。
     */
    @Override
    public void markStopped() {
        // 标记已提前胜出
        this.stopped.set(true);
    }

    /**
     * 触发补充检测。
     */
    @Override
    public void retryProbe() {
        // Same path as the probe message, with no trigger id and -1 as the index, so only the
        // no-fill logging applies.
        startProbe(null, -1);
    }

    /**
     * 检查瀑布流是否被设置为停止状态，不再进行补充检测。
     * @return boolean true表示停止，false表示正常继续，
     */
    @Override
    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * 判断当前 loader 的排名是否高于指定 loader。
     *
     * @param current 当前需要判断的 BaseAdLoader
     * @param target  目标 BaseAdLoader
     *
     * @return boolean true表示当前Loader排在指定Loader之后（下标更大），否则为false
     */
    @Override
    public boolean ranksAfter(BaseAdLoader current, BaseAdLoader target) {
        // 不在同一层级时，直接比较层级
        if (current.index != target.index) {
            // In different layers, the larger index ranks later.
            return current.index > target.index;
        }

        // 当前讨论的对象，在同一层级时，使用列表中的位置来区分
        int currentIndex = 0, targetIndex = 0;
        // Positions are counted from 1, so 0 means not found; with equal indexes, current third in
        // the list and target first, 3 > 1 gives true.
        int playmentIndex = 0;
        for (AdLoadItem slot : slots) {
            playmentIndex++;
            if (slot.loader == current) {
                currentIndex = playmentIndex;
            } else if (slot.loader == target) {
                targetIndex = playmentIndex;
            }
            // Stop scanning as soon as both loaders are located.
            if (currentIndex > 0 && targetIndex > 0) {
                break;
            }
        }

        return currentIndex > targetIndex;
    }

    /**
     * 寻找下一个需要发起加载的广告项。
     * <p>
     * 返回第一个未发起请求或尚无结果的广告位；越过已填充的最高下标后停止查找
     * </p>
     * @param maxSucceedIndex 已填充的最高下标，小于等于0时不限制
     *
     * @return AdLoadItem 返回满足上下探条件的下一个广告位，已全部有结果则返回null
     */
    public AdLoadItem findNextSlot(int maxSucceedIndex) {
        // Slots are visited in list order; a slot is returned if it was never requested or its
        // loader has no result yet.
        for (AdLoadItem slot : slots) {
            // 未发起请求，返回
            if (!slot.filled.get()) {
                return slot;
            }
            // 已发起请求，但是没有返回结果，返回
            if (!slot.loader.loaded) {
                return slot;
            }

            // 已越过已填充的最高下标，检查结束
            if (maxSucceedIndex > 0 && slot.index > maxSucceedIndex) {
                // The bound is only checked for slots that were requested and already have a
                // result; with maxSucceedIndex 3, such a slot at index 4 ends the search.
                AdLog.info(logTag,logPrefix + "上/下探，检查结束");
                return null;
            }
        }

        // Also null when every slot was requested and has a result.
        return null;
    }

    /**
     * 按区间探测并处理广告位。
     * <p>
     * 每次调用 {@link ChannelSelector#getChannel(BaseAdLoader)} 获取当前所选通道，
     * </p>
     * @param startIndex 上下探的开始层级
     * @param endIndex 上下探的结束层级
     */
    public void probeRange(int startIndex, int endIndex) {
        // For a range [2, 4], slots with index 1 or 5 are skipped, and within the range only slots
        // whose requested flag is still false go to the channel check.
        for (AdLoadItem slot : slots) {
            int index = slot.index;

            // 跳过不在探测区间内的广告位
            if (index < startIndex || index > endIndex) {
                continue;
            }

            // 已发起请求，忽略
            if (slot.filled.get()) {

                if (AdLog.isEnabled()) {
                    String explainText = describeState(slot.loader);
                    AdLog.debug(debugTag, logPrefix + "代码位[" + slot.loader.getPositionId() + "]，下标[" + slot.index + "] " + explainText + "，忽略");
                }
                continue;
            }

            // The channel decides whether this loader may start under its parallel limit; a
            // refused slot stays unrequested and can be picked up in a later round.
            ChannelCheck channelCheck = pickChannel(slot.loader);
            boolean canRequest = channelCheck.canRequest(slot.loader);

            // On acceptance the request is counted for the host's slot, the slot is flagged as
            // requested so later rounds and findNextSlot treat it as started, and a timeout is
            // armed with host.timeoutMillis.
            if (canRequest) {
                // 广告快照统计：记录请求次数
                host.getConfig().countRequest(host.slotId);
                // 未加载代码位，发起标志
                slot.filled.set(true);
                // 通道超时保护
                scheduleTimeout(slot.loader);
                // 日志
                AdLog.info(logTag, logPrefix + "代码位[" + slot.loader.getPositionId() + "]，下标[" + slot.index + "]，通道[" + channelCheck.getChannelName() + "] " + "开始请求广告");
            } else {
                AdLog.debug(logTag, logPrefix + "代码位[" + slot.loader.getPositionId() + "]，下标[" + slot.index + "]，通道["
                        + channelCheck.getChannelName() + "] 不满足并行策略限制，跳过请求");
            }
        }
    }

    /**
     * 触发指定代码位的瀑布流加载。
     * <p>
     * 调用时机：有广告加载结果，需要触发下一层探测时。
     * </p>
     * @param triggerPositionId 触发分层检测的代码位
     * @param fillIndex 填充的下标，用于探测上下探检测，未填充成功时为-1
     */
    public void startProbe(String triggerPositionId, int fillIndex) {
        // 一个时刻，只允许一个检测线程启动
        if (!running.compareAndSet(false, true)) {
            // Only one round may run at a time; a caller that loses the compare-and-set only logs
            // and sets pendingRetry, so runProbe replays the probe when it finishes.
            if (AdLog.isEnabled()) {
                if (!TextUtils.isEmpty(triggerPositionId)) {
                    // 描述加载结果
                    String explainText = fillIndex > 0 ? "下标[" + fillIndex + "]填充成功，但不重复检查下探" : "填充失败或通道超时，但不重复检查下探";
                    AdLog.info(logTag, logPrefix + "上一轮下探正在检查中，代码位[" + triggerPositionId + "]" + explainText);
                }
            }
            // 检测线程忙碌，标记待重试，本轮检测结束后补发一次下探事件
            pendingRetry.set(true);
            return;
        }

        // Success is judged by fillIndex > 0, so a failure, passed as -1, gets the downward-probe
        // message.
        if (AdLog.isEnabled()) {
            if (!TextUtils.isEmpty(triggerPositionId)) {
                // 描述加载结果
                String explainText = fillIndex > 0 ? "下标[" + fillIndex + "]填充成功，检查是否有更高Ecpm代码位需要填充" : "填充失败，并触发新一轮[下探]检查";
                AdLog.info(logTag, logPrefix + "代码位[" + triggerPositionId + "]" + explainText);
            }
        }

        // 后台处理填充进展与广告加载任务
        ThreadUtil.execute(() -> runProbe(triggerPositionId, fillIndex));
    }

    /**
     * 使用渠道选择器为当前 loader 选取可用通道。
     * @param adLoader 当前需要选择通道的 BaseAdLoader
     * @return ChannelCheck 渠道状态检查器
     */
    public ChannelCheck pickChannel(BaseAdLoader adLoader) {
        // Each call asks the selector again; the returned check gates requests in probeRange and
        // records results in fillSlot.
        return channelPicker.getChannel(adLoader);
    }

    /**
     * 按通道与填充结果统一处理广告位的状态。
     *
     * @param adLoader 已有结果的 BaseAdLoader
     * @param isFilled true表示代码位填充成功，false表示代码位未填充成功
     */
    public void fillSlot(BaseAdLoader adLoader, boolean isFilled) {
        // Each request session is handled once: a second result for the same session id, such as a
        // timeout after the real result, returns here without touching the channel or posting.
        if (isFilled(adLoader)) {
            return;
        }

        // The id is recorded before the channel update and the message, so any later call for this
        // session stops at the check above.
        filledKeys.add(adLoader.getReqSessionId());
        // 记录该代码位在其通道的并行状态
        pickChannel(adLoader).recordFill(adLoader, isFilled);
        // 向主线程发送填充结果（2，成功、1，失败）
        handler.obtainMessage(MSG_FILL_RESULT, isFilled ? 2 : 1, adLoader.index,
                adLoader.getPositionId()).sendToTarget();
    }

    /**
     * 判断代码位的结果是否已被处理。
     *
     * @param adLoader 需要判断的 BaseAdLoader
     *
     * @return boolean 是否已处理
     */
    public boolean isFilled(BaseAdLoader adLoader) {
        // Reports whether a result for the loader's current request session was already processed,
        // successful or not.
        return filledKeys.contains(adLoader.getReqSessionId());
    }

    /**
     * 发送延迟的超时消息。
     *
     * @param adLoader adLoader
     */
    public final void scheduleTimeout(BaseAdLoader adLoader) {
        // The loader is the message's obj, which lets cancelTimeout remove only this loader's
        // pending timeout.
        Handler loaderHandler = getHandler();

        Message timeoutMsg = loaderHandler.obtainMessage(MSG_TIMEOUT, adLoader);
        loaderHandler.sendMessageDelayed(timeoutMsg, host.timeoutMillis);
    }

    /**
     * 瀑布流已产生竞胜结果时，若广告有结果，补充触发上报。
     */
    public void notifyFinalLayer() {
        // Only acts if the host already has an ad.
        if (host.loaded) {
            AdLog.debug(logTag, logPrefix + "最后一层，广告有结果，补充触发上报Unit");
            host.reportTimeoutUnit();
        }
    }

    /**
     * 通道超时时按填充失败处理，并检查是否提前竞胜。
     *
     * @param adLoader adLoader
     */
    public final void handleTimeout(BaseAdLoader adLoader) {
        // The guard is activated first, so findTopFilled and describeState treat this loader as
        // timed out even if it fills later; fillSlot then records a failure unless the session
        // already has a result.
        AdLog.warn(logTag, logPrefix + "代码位[" + adLoader.getPositionId() + "], 通道加载超时，移出通道并检查下探");

        adLoader.activateGuard();
        fillSlot(adLoader, false);
        // tryEarlyWin runs before the host's failure fallback, so a ready slot found now can stop
        // the stream first.
        tryEarlyWin(adLoader);

        AdLog.debug(logTag, logPrefix + "检查是否提前竞胜");
        host.handleFailedFallbackOf(adLoader);
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void cancelTimeout(BaseAdLoader adLoader) {
        // Removes only MSG_TIMEOUT messages whose obj is this loader; onFillDone calls it when a
        // load finishes.
        getHandler().removeMessages(MSG_TIMEOUT, adLoader);
    }

    // ========= 层级问题 =========

    /**
     * 从前向后遍历瀑布流，查找第一个已填充成功且未超时的代码位。
     *
     * @return int 返回已填充的最高层级代码位下标，否则返回-1（无已填充层级）
     */
    public final int findTopFilled() {
        // With slots in ascending index order, the first slot that is loaded, ready and not
        // guarded has the lowest filled index; slot 1 failed and slot 2 ready gives 2.
        for (AdLoadItem slot : slots) {
            BaseAdLoader tempLoader = slot.loader;

            if (tempLoader.loaded && tempLoader.ready && !tempLoader.isGuardActive()) {
                AdLog.debug(logTag, logPrefix + "当前已填充的最高Ecpm代码位[" + slot.loader.getEcpmValue() + "]，下标[" + slot.index + "]");
                return slot.index;
            }
        }
        // -1 also results when every ready slot has timed out.
        return -1;
    }


    public final boolean isDebug() {
        return AdLog.isEnabled();
    }

    /**
     * 计算瀑布流上下探检测的层级区间
     * <p>
     * 这个有点像 从前往后找，在找没填充的位置（即在瀑布流上下探的范围是否有≥其已填充下标），若有，就从没填充的下标开始
     * </p>
     * @return int[] 上下探检测区间[MinIndex,MaxIndex]，无区间时返回null
     */
    @WorkerThread
    public int[] computeProbeRange() {
        int[] returnResult = new int[2];

        // 从前往后找，已填充成功的广告下标，没有则为-1
        int topFilledIndex = findTopFilled();

        // 正序查找到未发起请求或尚无结果的广告位
        AdLoadItem adLoadItem = findNextSlot(topFilledIndex);
        // 无需要探测的广告位， 则无需再检查
        if (adLoadItem == null) {
            if (AdLog.isEnabled()) {
                // With nothing filled, the last slot's index stands for the whole list in the log.
                int maxIndex = topFilledIndex == -1 ? slots.get(slots.size() - 1).index : topFilledIndex;
                String explainText = topFilledIndex > 0 ? "瀑布流区间[1," + maxIndex + "]" : "瀑布流列表";
                AdLog.warn(logTag, logPrefix + explainText + "已全部有结果，不需要再填充");
            }

            return null;
        }

        // 有已填充的广告位时，只检查到已填充的最高下标为止
        if (topFilledIndex > 0) {
            // With a fill at index T the range is [next slot's index, T]; next unresolved slot 2
            // and a fill at 5 gives [2, 5], re-checking only layers ahead of the fill.
            returnResult[0] = adLoadItem.index;
            returnResult[1] = topFilledIndex;
            return returnResult;
        }

        // 找到未填充下标，按配置的下探数确定最大下标
        int minIndex = adLoadItem.index;

        GlobalConfig globalConfig = AdConfigCache.getGlobalConfig();
        int probeCount;
        if (globalConfig != null) {
            probeCount = globalConfig.probeCount;
        } else {
            // Without a global config the probe depth defaults to 3.
            probeCount = 3;
        }
        // Next slot index 2 with depth 3 gives 5; if the last slot's index is 4, the min below
        // cuts the range to [2, 4].
        int maxIndex = minIndex + probeCount;

        // 不能超过最大的下标，以最大下标为准
        maxIndex = Math.min(slots.get(slots.size() - 1).index, maxIndex);

        if (AdLog.isEnabled()) {
            AdLog.debug(logTag, logPrefix  + "搜索到当前请求中的最高Ecpm代码位[" + adLoadItem.loader.getPositionId() + "]" +
                    ", ecpm[" + adLoadItem.loader.getEcpmValue() + "]" +
                    ", 下标[" + minIndex + "]" +
                    ", 下探数[" + probeCount + "]" +
                    "，下探区间[" + minIndex + "," + maxIndex + "]");
        }


        returnResult[0] = minIndex;
        returnResult[1] = maxIndex;

        return returnResult;
    }

    // ========== 瀑布流 功能方法 ========== //

    /**
     * 设置日志上下文信息，便于输出与调试。
     * @param logTag tag
     * @param logPrefix 日志前缀
     * @param debugTag 调试tag
     */
    @Override
    public void setLogInfo(String logTag, String logPrefix, String debugTag) {
        this.logPrefix = logPrefix;
        this.debugTag = debugTag;
        this.logTag = logTag;
    }

    /**
     * 重置瀑布流的状态：清除消息、已处理记录与广告位列表
     */
    @Override
    public void reset() {

        // Drops all pending fill, probe and timeout messages and the processed session ids, and
        // nulls slots; stopped, running and pendingRetry keep their values, and setSlots is needed
        // before the next probe.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        filledKeys.clear();
        slots = null;
    }

    /**
     * 尝试提前终止后续加载，触发提前竞胜
     * <p>
     * 本方法按顺序查找已填充成功的代码位，判断其前面是否有还在加载的代码位，
     * 竞胜时清除剩余未加载的代码位。
     * </p>
     * @param semitransparent 有结果的代码位
     *
     * @return boolean true表示已提前竞胜（或之前已竞胜），false 表示不能提前竞胜
     */
    @Override
    public boolean tryEarlyWin(BaseAdLoader semitransparent) {
        // A null loader only affects the logged id.
        String positionId = semitransparent != null ? semitransparent.getPositionId(): "";

        if (isDebug()) {
            AdLog.debug(debugTag, logPrefix + "代码位[" + positionId + "]有结果，开始检查是否提前竞胜");
        }

        // 无广告代码位或已提前竞胜，返回true，不需要再检查
        if (slots == null || slots.size() == 0 || stopped.get()) {
            if (isDebug()) {
                AdLog.debug(debugTag, logPrefix + "代码位[" + positionId + "]有结果，但前面代码位已提前竞胜，不需要再检查");
            }
            // A missing or empty list, or an earlier win, counts as already won.
            return true;
        }

        // 遍历广告列表，查找加载成功的广告源，并校验是否可提前终止加载流程
        AdLoadItem win = null;

        // last is set once a slot that is still loading or never requested is met, and type then
        // holds that slot's index; from then on only slots of the same index are checked, so a
        // ready slot wins only if no unfinished slot sits in an earlier layer.
        boolean last = false;
        int type = 0;
        for (AdLoadItem currentSlot : slots) {
            int tempIndex = currentSlot.index;
            if (last) {
                if (isDebug()) {
                    AdLog.debug(debugTag, logPrefix + "检查是否有同一层下标[" + type + "]的其它代码位");
                }
                // Indexes [1, 1, 2] with the first loading and the second ready win on the second;
                // with the first loading and only the index-2 slot ready, the walk stops here with
                // no win.
                if (type != tempIndex) {
                    if (isDebug()) {
                        AdLog.debug(debugTag, logPrefix + "无下标为[" + type + "]的其它代码位,检查完成，不能提前竞胜");
                    }
                    break;
                }
            }

            // 已发起请求，检查加载结果
            if (currentSlot.filled.get()) {
                BaseAdLoader currentLoader = currentSlot.loader;

                if (currentLoader.loaded) {
                    if (currentLoader.ready) {
                        if (isDebug()) {
                            String explainText = describeState(currentSlot.loader);
                            AdLog.debug(debugTag, logPrefix + "代码位[" + currentSlot.loader.getPositionId() + "]，下标[" + tempIndex + "]，" + explainText + "，提前竞胜");
                        }

                        win = currentSlot;
                        break;
                    }
                    if (isDebug()) {
                        String explainText = describeState(currentSlot.loader);
                        AdLog.debug(debugTag, logPrefix + "代码位[" + currentSlot.loader.getPositionId() + "]，下标[" + tempIndex + "]，" + explainText);
                    }
                    // 有结果但未成功，只记录下标，不开启同层检查
                    type = tempIndex;
                    // A failed slot does not set last, so the walk continues past it into later
                    // layers.
                    continue;
                }

                // 已发起请求，但是没有返回结果
                if (isDebug()) {
                    AdLog.debug(debugTag, logPrefix + "代码位[" + currentSlot.loader.getPositionId() + "]，下标[" + tempIndex + "]，加载中");
                }
            }
            else {

                if (isDebug()) {
                    AdLog.debug(debugTag, logPrefix + "代码位[" + currentSlot.loader.getPositionId() + "]，下标[" + tempIndex + "]，等待执行");
                }
            }

            // Loading and waiting slots both block deeper layers from winning.
            type = tempIndex;
            last = true;
        }

        // stopped is set before pruning, so any later probe round or fill message sees the win and
        // requests nothing more.
        if (win != null) {
            BaseAdLoader winLoader = win.loader;
            // 标记流已停止，防止继续填充
            stopped.set(true);

            AdLog.debug(logTag, logPrefix +  streamName + "-瀑布流 触发提前竞胜，代码位[" + winLoader.getPositionId() + "]," +
                    "下标[" + winLoader.index + "]" + ", ecpm：" + winLoader.getEcpmValue() +
                    ", 清除剩余未加载的代码位");

            // 移除队列中尚未加载的广告源
            BaseAdLoader tempLoader = host.firstLoader;
            while (tempLoader != null) {
                // The next pointer is read before deletion so removal does not break the walk.
                BaseAdLoader nextLoader = tempLoader.getNextLoader();
                // Loaders whose load was started, the winner too, are kept so their results still
                // arrive; those never requested are removed from the host.
                if (!tempLoader.isLoading()) {
                    host.deleteAdLoader(tempLoader, true);

                    if (isDebug()) {
                        AdLog.debug(debugTag, logPrefix + "清除未加载的代码位[" + tempLoader.getPositionId() + "],下标[" + tempLoader.index + "]");
                    }
                }
                tempLoader = nextLoader;
            }
        }

        // 返回true表示已提前竞胜
        return win != null;
    }


    // ========== 瀑布流 日志打印 ========== //

    /**
     * 输出多通道策略的提示日志
     *
     * @param adLoader 当前正在处理的广告实例
     * @param filledCount 已成功填充的广告位数量
     */
    @Override
    public void logMultiChannel(BaseAdLoader adLoader, int filledCount) {
        boolean success = adLoader.loaded;

        // Only logs a fixed verbose line; neither argument changes any state.
        AdLog.verbose(logTag, logPrefix  + "多通道策略，目前不兼容物理位填充多个的功能，待后续完善");
    }

    @Override
    public void onFillDone(BaseAdLoader adLoader, boolean success) {
        // 取消超时保护
        cancelTimeout(adLoader);

        // A finished load disarms its timeout first, then checks for an early win; this method
        // does not call fillSlot itself.
        tryEarlyWin(adLoader);
    }

    // ========== 瀑布流 功能方法 ========== //

    @Override
    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    @Override
    public void clearAll() {
        // Like reset, but keeps the slot list.
        this.filledKeys.clear();
        this.handler.removeCallbacksAndMessages(null);
    }


    /**
     * 返回广告实例状态的描述，适用于 debug 调试
     * @param adLoader 广告实例
     *
     * @return 描述
     */
    @Override
    public String describeState(BaseAdLoader adLoader) {
        // The timeout prefix is added to any state; a loaded but not ready loader reads as failed
        // only when isTransferred is true, otherwise as loading, and an unloaded loader that is
        // not loading reads as waiting.
        String timeoutText = adLoader.isGuardActive() ? "通道已超时," : "";

        String explainText;
        if (adLoader.loaded) {
            if (adLoader.ready) {
                explainText = "已填充成功";
            } else if (adLoader.isTransferred()) {
                explainText = "已填充失败";
            } else {
                explainText = "加载中";
            }
        } else if (!adLoader.isLoading()) {
            explainText = "等待执行";
        } else {
            explainText = "加载中";
        }
        return timeoutText + explainText;
    }
}
