/*
 * Singleton that obtains, caches and hands out an attribution result for the app through three
 * network paths: a pre-attribution request, a first attribution request and a device activation
 * request. Each response goes through an optional id fetch, then either the app's channel router
 * or this class's own handlers, which call saveSource to update the in-memory fields and
 * SharedPrefs and then notify waiting listeners. The listeners are the pendingCallbacks queue or
 * the single pendingCallback. Requests run only once their gates are open (privacy accepted,
 * phone-state permission, foreground), and a request that arrives earlier sets pendingAttribution
 * so it is replayed when the gates open. Device activation runs at most once per calendar day, and
 * each network path retries once before reporting 500.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.yao.guang.base.beans.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AttributionManager {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile AttributionManager instance;
    /**
     * Retry counters for the three request paths. Nothing in this class resets them, so each path
     * retries once per instance lifetime, not once per call.
     */
    public int preRetryCount = 0;
    public int firstRetryCount = 0;
    public int deviceRetryCount = 0;
    public SharedPrefs sharedPrefs;
    /**
     * Set only when privacy is declined; from then on requestAttribution and the non-pre path of
     * requestSource answer at once with field l set to -2.
     */
    public boolean requestBlocked;
    /**
     * Guard that keeps activateDevice from starting a second request while one is running; cleared
     * on success and before a retry.
     */
    public boolean deviceActivating;
    public boolean preInFlight;
    public boolean firstInFlight;
    /**
     * In-memory copy of the source values; saveSource updates it and loadSourceCache restores it
     * from SharedPrefs.
     */
    public String activityChannel;
    public boolean natureChannel;
    public int attributionType;
    public boolean attributionSuccess;
    /**
     * Null means no value has been stored; when set, isNatureChannel uses it in place of
     * natureChannel.
     */
    public Boolean logicNature;
    public boolean sourceLoaded = false;
    /**
     * Set when a successful result arrives in debug mode, so that the config reload skipped there
     * is done by the next successful save.
     */
    public boolean permissionChecked = false;
    /**
     * Together with lastAttributionTime, this flag limits device activation to one success per
     * local calendar day.
     */
    public boolean attributionWindowOpen;
    public long lastAttributionTime;
    /**
     * The one requestAttribution caller waiting for a device activation outcome; it is answered
     * once and then set to null.
     */
    public AttributionCallback pendingCallback;
    public ActivateInfo sourceBean;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * CopyOnWriteArrayList, so dispatchCallbacks iterates over a snapshot while other threads may
     * add listeners.
     */
    public List<ResultListener> pendingCallbacks;
    /**
     * Set when a request arrived before its gates were open; onStateChanged and onPrivacyResult
     * check it and replay the request.
     */
    public boolean pendingAttribution;
    public boolean delayActivated = false;
    public boolean phoneStatePermitted = false;
    public boolean foregroundReady = false;
    /**
     * Zero means not yet computed; scheduleDelayedActivate derives a value from 0 to 9 from the
     * device id.
     */
    public int delayMinute;
    public boolean delayScheduled;

    public static AttributionManager getInstance() {
        if (instance == null) {
            synchronized (AttributionManager.class) {
                if (instance == null) {
                    instance = new AttributionManager();
                }
            }
        }
        return instance;
    }

    /**
     * From Android Q (API 29) on, the phone-state permission is treated as granted without a
     * check; below that the runtime grant decides. The cached source is loaded here, so the
     * getters return stored values before any request completes.
     */
    public AttributionManager() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                ContextCompat.checkSelfPermission(AppEnvironment.getApp(), Manifest.permission.READ_PHONE_STATE)
                        == PackageManager.PERMISSION_GRANTED) {
            phoneStatePermitted = true;
        }
        sharedPrefs = new SharedPrefs(AppEnvironment.getApp(), "scenesdkother");
        pendingCallbacks = new CopyOnWriteArrayList<>();
        loadSourceCache();
    }

    /**
     * Called off the caller thread through postStateChange. States 1 and 2 open the phone-state
     * gate, and states 3 and 4 open the foreground gate. Each gate acts only the first time
     * because its flag is checked first, and any other value does nothing.
     */
    private void onStateChanged(int lifeState) {
        switch (lifeState) {
            case 1:
            case 2: {
                if (!phoneStatePermitted) {
                    phoneStatePermitted = true;
                    activateDevice();
                }
                break;
            }
            case 3:
            case 4: {
                if (!foregroundReady) {
                    foregroundReady = true;
                    // Replays a deferred request: in pre-attribution mode it starts the pre
                    // request; otherwise it starts the first request only if privacy was already
                    // accepted.
                    if (pendingAttribution) {
                        if (RemoteConfig.getInstance().isPreAttributionMode()) {
                            requestPreAttribution();
                        } else if (delayActivated) {
                            requestFirstAttribution();
                        }
                    }
                    activateDevice();
                }
                break;
            }
        }
    }

    /**
     * Runs on the main thread when the midnight delay ends; clearing the flag first lets
     * activateDevice proceed and lets a later delay be scheduled.
     */
    private void clearDelayScheduled() {
        delayScheduled = false;
        activateDevice();
    }

    /**
     * The int argument is passed on as a lifecycle state to onStateChanged, so only values 1 to 4
     * open a gate. The checks run in order: already activated today, offline, blocked. Only when
     * all three fail is the callback stored, replacing any earlier one, to wait for
     * activateDevice.
     */
    public void requestAttribution(int autoOpenSender, AttributionCallback callback) {
        if (attributionWindowOpen) {
            callback.onResult(sourceBean);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(AppEnvironment.getApp().getApplicationContext())) {
            // When offline, the JSON-cached bean from an earlier success is returned; field l is
            // -1 only when nothing is cached.
            ActivateInfo cached = loadCachedSourceBean();
            if (cached == null) {
                cached = new ActivateInfo();
                cached.l = -1;
            }
            callback.onResult(cached);
            return;
        }
        if (requestBlocked) {
            ActivateInfo info = new ActivateInfo();
            info.l = -2;
            callback.onResult(info);
            return;
        }
        this.pendingCallback = callback;
        postStateChange(autoOpenSender);
    }

    /**
     * Returns early if activation already succeeded today; otherwise it activates at once or, in
     * the first ten minutes after midnight, once only with a delay.
     */
    public void scheduleDelayedActivate() {
        if (attributionWindowOpen && isSameDay(System.currentTimeMillis(), lastAttributionTime)) return;

        // shortly after midnight the activation is postponed by a per-device offset of minutes
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 0) {
            int m = Calendar.getInstance().get(Calendar.MINUTE);
            if (m <= 10) {
                if (delayScheduled) {
                    AdLog.log(AdLog.DEFAULT_TAG, "已经有延迟激活事件");
                    return;
                }
                if (delayMinute == 0) {
                    String key = NetworkUtils.getDeviceId(AppEnvironment.getApp());
                    // Math.abs of the remainder gives 0 to 9. A hash of -23 gives -3, then 3.
                    delayMinute = Math.abs(key.hashCode() % 10);
                }
                int s = Calendar.getInstance().get(Calendar.SECOND);
                // Worked example: delayMinute 7 at 00:03 gives 60 * 4 * 1000 = 240000 ms;
                // delayMinute 2 at 00:05 gives 0, so activation is posted at once. Seconds are
                // logged but not used.
                long delay = delayMinute < m ? 0 : (60L * (delayMinute - m) * 1000);
                delay = delay >= 0 ? delay : 0;
                AdLog.log(AdLog.DEFAULT_TAG, "minute：" + m + "，second：" + s);
                AdLog.log(AdLog.DEFAULT_TAG, "开始延迟激活，延迟时间：" + delay);
                mainHandler.postDelayed(this::clearDelayScheduled, delay);
                delayScheduled = true;
                return;
            }
        }
        activateDevice();
    }

    /**
     * Success path of device activation. It opens today's window first, so calls made during the
     * rest of this method are already limited to one per day. It saves the source with storage
     * enabled, answers and clears pendingCallback, then clears deviceActivating and writes the
     * bean as JSON in the background.
     */
    public final void onAttributionSuccess(ActivateInfo info, Boolean nature) {
        AttributionManager.getInstance().startAttributionWindow();
        SourceStore.getInstance().setDeviceActivateBean(info);
        saveSource(info.a, info.b, info.c, info.f, true, nature);
        markAttributionRequested();
        AnalyticsService tracker = ServiceLocator.get(AnalyticsService.class);
        if (tracker != null && info.e != null) {
            tracker.updateExtraData(info.e.b);
        }
        if (pendingCallback != null) {
            pendingCallback.onResult(info);
            pendingCallback = null;
        }
        deviceActivating = false;
        refreshNatureStatus();
        persistSourceBean(info);
    }

    /**
     * Values are written to storage only when field b of the result is false; queued listeners are
     * notified before preInFlight is cleared.
     */
    public final void onPreAttributionResult(AttributionResult result, Boolean nature) {
        saveSource(result.a, result.b, result.c, result.f, !result.b, nature);
        ReportTracker.report(result.j);
        dispatchCallbacks(result);
        preInFlight = false;
    }

    /**
     * Unlike onAttributionSuccess, this neither opens the daily window nor answers
     * pendingCallback; only the queued listeners receive the bean.
     */
    public final void onFirstAttributionResult(ActivateInfo info, Boolean nature) {
        SourceStore.getInstance().setDeviceActivateBean(info);
        markAttributionRequested();
        saveSource(info.a, info.b, info.c, info.f, !info.b, nature);
        AnalyticsService tracker = ServiceLocator.get(AnalyticsService.class);
        if (tracker != null && info.e != null) {
            tracker.updateExtraData(info.e.b);
        }
        dispatchCallbacks(info);
        firstInFlight = false;
    }

    public String getActivityChannel() {
        return activityChannel;
    }

    public ActivateInfo getSourceBean() {
        return sourceBean;
    }

    /**
     * Returns null when nothing is stored or the stored text fails to parse, because parse
     * exceptions are swallowed.
     */
    public final ActivateInfo loadCachedSourceBean() {
        try {
            String cached = sharedPrefs.getString("key_source_attribution_bean");
            if (!TextUtils.isEmpty(cached)) {
                return JSON.parseObject(cached, ActivateInfo.class);
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    public void startAttributionWindow() {
        attributionWindowOpen = true;
        lastAttributionTime = System.currentTimeMillis();
    }

    /**
     * Accepting opens the privacy gate and replays a deferred first request if the app is already
     * in the foreground. Declining sets requestBlocked permanently and answers every queued
     * listener and pendingCallback with field l set to -2.
     */
    public void onPrivacyResult(boolean accepted) {
        if (accepted) {
            delayActivated = true;
            if (pendingAttribution && foregroundReady) {
                requestFirstAttribution();
            }
            activateDevice();
        } else {
            requestBlocked = true;
            AttributionResult result = new AttributionResult();
            result.l = -2;
            dispatchCallbacks(result);
            ActivateInfo info = new ActivateInfo();
            info.l = -2;
            if (pendingCallback != null) {
                pendingCallback.onResult(info);
                pendingCallback = null;
            }
        }
    }

    public boolean hasRequestedAttribution() {
        return sharedPrefs.getBoolean("key_has_request_attribution", false);
    }

    /**
     * Reads SharedPrefs only once per instance; a missing nature key defaults to true, and
     * logicNature stays null unless its key exists. A non-empty channel is pushed to the params on
     * every call.
     */
    public void loadSourceCache() {
        if (!sourceLoaded) {
            String savedChannel = sharedPrefs.getString("key_source_activity_channel");
            boolean nature = sharedPrefs.getBoolean("key_source_is_nature_channel", true);
            activityChannel = savedChannel;
            natureChannel = nature;
            attributionType = sharedPrefs.getInt("key_source_attributionType");
            attributionSuccess = sharedPrefs.getBoolean("key_source_isAttributionSuccess");
            if (sharedPrefs.contains("key_source_isLogicNature")) {
                logicNature = sharedPrefs.getBoolean("key_source_isLogicNature");
            }
            sourceLoaded = true;
        }
        if (!TextUtils.isEmpty(activityChannel) && AppEnvironment.getParams() != null) {
            AppEnvironment.getParams().setActivityChannel(activityChannel);
        }
    }

    /**
     * Compares local-calendar dates as text, so 23:59 and 00:01 of the next day count as different
     * days.
     */
    public final boolean isSameDay(long a, long b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(a).equals(format.format(b));
    }

    public boolean isNatureChannel() {
        if (logicNature != null) return logicNature;
        return natureChannel;
    }

    /**
     * Clears pendingAttribution, updates RemoteConfig state when it is awaiting a result and a 200
     * result has no valid channel, then notifies every queued listener and empties the queue.
     */
    public final void dispatchCallbacks(AttributionResult result) {
        pendingAttribution = false;
        if (RemoteConfig.getInstance().isAwaitingResult() && result.l == 200 && !result.hasValidChannel()) {
            RemoteConfig.getInstance().updateState(false, true);
        }
        if (pendingCallbacks != null) {
            for (ResultListener listener : pendingCallbacks) {
                listener.onResult(result);
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * Only a non-nature result makes the ad source registry refresh, and only when params exist.
     */
    public final void refreshNatureStatus() {
        if (isNatureChannel()) return;
        if(AppEnvironment.getParams() != null){
            AdSourceRegistry.getInstance().refresh();
        }
    }

    /**
     * Single-flight guard: a second call while a request is running returns without queuing
     * anything.
     */
    public final void requestPreAttribution() {
        if (preInFlight) return;
        preInFlight = true;
        AttributionApi api = new AttributionApi(AppEnvironment.getApp().getApplicationContext());
        api.requestPreAttribution(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AdLog.d("ygsdk_USER", "纯预判归因接口(oaid+ip+ua)成功 " + response);
                AttributionResult result = AttributionParser.parseResult(response);
                result.l = 200;
                reportRequestOkLog("纯预判", result.a, result.b, result.c, result.f);
                // Unless the feature flag skips it, an id fetch runs first; a non-empty id sets
                // field b to true before the result is dispatched.
                if (FeatureFlags.INSTANCE.skipDuplicateCheck()) {
                    dispatchPendingResult(result);
                } else {
                    IdProvider.getInstance().fetchId(AppEnvironment.getApp().getApplicationContext(),
                            id -> completeResult(result, id));
                }
            }

            private void completeResult(AttributionResult result, String dupStatus) {
                if (!TextUtils.isEmpty(dupStatus)) {
                    result.b = true;
                }
                dispatchPendingResult(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLog.log("ygsdk_USER", "纯预判归因接口(oaid+ip+ua)报错 " + error.getMessage());
                reportRequestErrorLog("纯预判", error.getMessage());
                if (preRetryCount == 0) {
                    preRetryCount++;
                    AdLog.log("ygsdk_USER", "纯预判接口(oaid+ip+ua)报错重试一次");
                    // The in-flight flag is cleared before the retry; otherwise the guard at the
                    // top would reject the recursive call.
                    preInFlight = false;
                    requestPreAttribution();
                } else {
                    // After the one retry, the queued listeners receive a result with field l set
                    // to 500.
                    AttributionResult result = new AttributionResult();
                    result.l = 500;
                    dispatchCallbacks(result);
                    preInFlight = false;
                }
            }
        });
    }

    /**
     * Same flow as requestPreAttribution, except the id fetch always runs and a successful result
     * goes to onFirstAttributionResult unless a channel router takes it.
     */
    public final void requestFirstAttribution() {
        if (firstInFlight) return;
        firstInFlight = true;
        SourceApi api = new SourceApi(AppEnvironment.getApp().getApplicationContext());
        api.requestAttribution(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                AdLog.d("ygsdk_USER", "首次归因接口成功 " + response);
                ActivateInfo info = AttributionParser.parseActivateInfo(response);
                info.l = 200;
                reportRequestOkLog("首次归因", info.a, info.b, info.c, info.f);
                IdProvider.getInstance().fetchId(AppEnvironment.getApp().getApplicationContext(),
                        id -> completeResult(info, id));
            }

            private void completeResult(ActivateInfo info, String dupStatus) {
                if (!TextUtils.isEmpty(dupStatus)) {
                    info.b = true;
                }
                if (AppEnvironment.getParams().getChannelRouter() != null) {
                    AppEnvironment.getParams().getChannelRouter().route(info, new ChannelRouter.Callback() {});
                } else {
                    onFirstAttributionResult(info, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLog.log("ygsdk_USER", "首次归因接口报错 " + error.getMessage());
                reportRequestErrorLog("首次归因", error.getMessage());
                if (firstRetryCount == 0) {
                    firstRetryCount++;
                    AdLog.log("ygsdk_USER", "预判归因接口报错重试一次");
                    firstInFlight = false;
                    requestFirstAttribution();
                } else {
                    AttributionResult result = new AttributionResult();
                    result.l = 500;
                    dispatchCallbacks(result);
                    firstInFlight = false;
                }
            }
        });
    }

    /**
     * Answers from memory with field l set to 200 when a channel is cached and force is false;
     * otherwise it queues the listener and starts or defers a network request.
     */
    public void requestSource(ResultListener listener, boolean force) {
        if (!force && !TextUtils.isEmpty(activityChannel)) {
            AttributionResult response = new AttributionResult();
            response.l = 200;
            response.a = activityChannel;
            response.b = natureChannel;
            response.c = attributionType;
            response.f = attributionSuccess;
            listener.onResult(response);
            return;
        }
        if (!NetworkUtils.isNetworkConnected(AppEnvironment.getApp().getApplicationContext())) {
            AttributionResult response = new AttributionResult();
            response.l = -1;
            listener.onResult(response);
            return;
        }
        if (RemoteConfig.getInstance().isPreAttributionMode()) {
            addCallback(listener);
            // When params disable pre-attribution, no request starts here and the listener stays
            // queued until some other path dispatches a result.
            if (!AppEnvironment.getParams().isPreAttributionDisabled()) {
                if (foregroundReady || FeatureFlags.INSTANCE.allowEarlyRequest()) {
                    requestPreAttribution();
                } else {
                    pendingAttribution = true;
                }
            }
        } else {
            if (requestBlocked) {
                AttributionResult response = new AttributionResult();
                response.l = -2;
                listener.onResult(response);
            } else {
                addCallback(listener);
                if (delayActivated && foregroundReady) {
                    requestFirstAttribution();
                } else {
                    pendingAttribution = true;
                    // While privacy is not yet accepted, a user info request is started; its
                    // responses are ignored here.
                    if (!delayActivated) {
                        AnalyticsService emitter = ServiceLocator.get(AnalyticsService.class);
                        emitter.requestUserInfo(new Response.Listener<UserInfo>() {
                            @Override
                            public void onResponse(UserInfo response) {
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs only when all three gates are open; otherwise it does nothing, and a later gate change
     * calls it again. On the first call of a new day it closes the previous day's window before
     * requesting.
     */
    public void activateDevice() {
        AdLog.log(AdLog.DEFAULT_TAG, "触发 deviceActivate 调用");
        if (deviceActivating) return;
        if (attributionWindowOpen) {
            if (isSameDay(System.currentTimeMillis(), lastAttributionTime)) return;
            attributionWindowOpen = false;
        }
        if (delayActivated && phoneStatePermitted && foregroundReady) {
            deviceActivating = true;
            SourceApi api = new SourceApi(AppEnvironment.getApp().getApplicationContext());
            api.requestAttribution(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    AdLog.d("ygsdk_USER", "再次归因接口成功 " + response);
                    // The response replaces sourceBean, and the id fetch callback then completes
                    // that same object.
                    sourceBean = AttributionParser.parseActivateInfo(response);
                    sourceBean.l = 200;
                    reportRequestOkLog("再次归因", sourceBean.a, sourceBean.b, sourceBean.c, sourceBean.f);
                    IdProvider.getInstance().fetchId(AppEnvironment.getApp().getApplicationContext(),
                            id -> completeResult(id));
                }

                private void completeResult(String dupStatus) {
                    if (!TextUtils.isEmpty(dupStatus)) {
                        sourceBean.b = true;
                    }
                    if (AppEnvironment.getParams().getChannelRouter() != null) {
                        AppEnvironment.getParams().getChannelRouter().route(sourceBean, new ChannelRouter.Callback() {});
                    } else {
                        onAttributionSuccess(sourceBean, null);
                    }
                    BehaviorReporter.reportActivation(sourceBean, dupStatus);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    AdLog.log("ygsdk_USER", "再次归因接口失败 " + error.getMessage());
                    reportRequestErrorLog("再次归因", error.getMessage());
                    // Cleared before the retry so the recursive call passes the guard. After the
                    // second failure the stored bean is cleared and pendingCallback receives field
                    // l set to 500.
                    deviceActivating = false;
                    if (deviceRetryCount == 0) {
                        deviceRetryCount++;
                        AdLog.log("ygsdk_USER", "设备激活归因失败重试一次");
                        activateDevice();
                    } else {
                        SourceStore.getInstance().setDeviceActivateBean(null);
                        if (pendingCallback != null) {
                            ActivateInfo info = new ActivateInfo();
                            info.l = 500;
                            pendingCallback.onResult(info);
                            pendingCallback = null;
                        }
                    }
                }
            });
        }
    }

    public void reportBehavior(int bizCode, String extraData) {
        Application app = AppEnvironment.getApp();
        if (app == null) return;
        // only business codes listed in the attribution result are reported back
        if (sourceBean != null && sourceBean.z != null && !sourceBean.z.isEmpty()) {
            if (!sourceBean.z.contains(String.valueOf(bizCode))) {
                AdLog.log("ygsdk_BEHAVIOR", "业务类型code " + bizCode + " 不匹配，不触发回传");
                BehaviorReporter.reportBehavior(bizCode, extraData, true, false);
                return;
            }
        }
        AttributionApi api = new AttributionApi(app);
        api.reportBehavior(bizCode, extraData);
    }

    /**
     * Always updates memory and the params channel. When success is true and either the previous
     * result was not a success or a reload was deferred, the ad config is reloaded, except in
     * debug mode, where only the deferral flag is set.
     */
    public final void saveSource(String channel, boolean isNature, int type, boolean success, boolean isNatureChannel, Boolean isNature2) {
        activityChannel = channel;
        natureChannel = isNature;
        attributionType = type;
        if (success) {
            if (!attributionSuccess || permissionChecked) {
                if (!AppEnvironment.isDebugFlag()) {
                    AdConfigManager.getInstance().reload();
                    permissionChecked = false;
                } else {
                    permissionChecked = true;
                }
            }
        }
        attributionSuccess = success;
        logicNature = isNature2;
        if (!TextUtils.isEmpty(channel) && AppEnvironment.getParams() != null) {
            AppEnvironment.getParams().setActivityChannel(channel);
        }
        // the fifth flag decides whether the values are also written to storage
        if (isNatureChannel) {
            // An empty channel leaves the previously stored channel in place; logicNature is
            // stored only when it is not null.
            if (!TextUtils.isEmpty(channel)) {
                sharedPrefs.putString("key_source_activity_channel", channel);
            }
            sharedPrefs.putBoolean("key_source_is_nature_channel", isNature);
            sharedPrefs.putInt("key_source_attributionType", type);
            sharedPrefs.putBoolean("key_source_isAttributionSuccess", success);
            if (isNature2 != null) {
                sharedPrefs.putBoolean("key_source_isLogicNature", isNature2);
            }
        }
    }

    /**
     * The write runs on a ThreadUtil thread, so a read right after this call may still see the
     * older JSON.
     */
    public final void persistSourceBean(ActivateInfo info) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                sharedPrefs.putString("key_source_attribution_bean", JSON.toJSONString(info));
            }
        });
    }

    public final void markAttributionRequested() {
        sharedPrefs.putBoolean("key_has_request_attribution", true);
    }

    /**
     * A null error message is replaced by a fixed text; a JSONException is only printed, and the
     * event is still sent with whatever fields were added.
     */
    public final void reportRequestErrorLog(String requestType, String errorMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put("attribution_request_interface", requestType);
            json.put("attribution_request_msg", errorMsg == null ? "未知错误" : errorMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLog.i("ygsdk_USER", "attribution_request_process " + json.toString());
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent("attribution_request_process", json);
    }

    public final void reportRequestOkLog(String requestType, String channel, boolean isNature, int type, boolean isAttrSuccess) {
        JSONObject json = new JSONObject();
        try {
            json.put("attribution_request_interface", requestType);
            json.put("attribution_request_msg", "接口正常");
            json.put("attribution_request_activityChannel", channel);
            json.put("attribution_request_isNatureChannel", isNature);
            json.put("attribution_request_attributionType", type);
            json.put("attribution_request_isAttributionSuccess", isAttrSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdLog.i("ygsdk_USER", "attribution_request_process " + json.toString());
        EventReporter.getInstance(AppEnvironment.getApp()).trackEvent("attribution_request_process", json);
    }

    /**
     * Null listeners are ignored; the list is recreated only if something set it to null, because
     * the constructor always creates it.
     */
    public final void addCallback(ResultListener listener) {
        if (listener == null) return;
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        pendingCallbacks.add(listener);
    }

    /**
     * A configured channel router takes the result instead of onPreAttributionResult, so the
     * callbacks and the preInFlight reset then depend on the router.
     */
    public final void dispatchPendingResult(AttributionResult result) {
        if (AppEnvironment.getParams().getChannelRouter() != null) {
            AppEnvironment.getParams().getChannelRouter().route(result, new ChannelRouter.Callback() {});
        } else {
            onPreAttributionResult(result, null);
        }
    }

    /**
     * Runs onStateChanged on a ThreadUtil thread, so any request it triggers starts off the caller
     * thread.
     */
    public void postStateChange(int lifeState) {
        ThreadUtil.execute(() -> onStateChanged(lifeState));
    }
}
