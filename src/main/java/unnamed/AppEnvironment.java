/*
 * Static entry point that initializes the SDK and exposes its shared state to the rest of the
 * program. initWithConfig is the full start-up: it seeds RemoteConfig, stores the Application and
 * SdkConfig, builds the shared components, loads ad configuration, and on the main process
 * schedules login, OAID and IMEI work on a worker thread. initWithOther is a lighter path that
 * builds the shared components and sets debugMode, so a later initWithConfig does not build them
 * again. Most other methods read the stored config or resolve a service through ServiceLocator.
 * Several of them, and any channel set early, depend on initialized being true.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;
import com.yao.guang.adcore.core.managers.ProcessLifecycleObserver;
import com.yao.guang.base.beans.UserInfo;
import com.yao.guang.base.log.LogConfigE;
import com.yao.guang.base.services.function.FunctionInnerBuy;
import com.yao.guang.convert.Convert;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppEnvironment {
    public static Application app;
    /**
     * Set to true only at the end of a successful initWithConfig in an allowed process.
     * checkInitialized, setChannelId2 and the guarded public calls all read it.
     */
    public static boolean initialized;
    public static SdkConfig config;
    /**
     * Set to true by initWithOther after it has run initComponents, and reset to false by
     * initWithConfig. While it is true, initWithConfig skips initComponents, and the guarded calls
     * such as track and openDebugPage accept calls before initialized is set.
     */
    public static boolean debugMode;
    public static ParamsBuilder params = new ParamsBuilder();
    public static String channel;
    public static WxLoginCallback userCallback;
    public static ErrorHandler errorHandler;
    /**
     * Holds a channel id passed to setChannelId2 before initialization finished.
     * flushPendingChannel applies it once initialized is true.
     */
    public static String pendingChannel = null;
    /**
     * Cache for getProcessName: the process name is looked up only while this is empty, then
     * reused for the life of the process.
     */
    public static String processName;

    public static void bindActivity(Activity activity) {
        RemoteConfig.getInstance().bindActivity(activity);
    }

    public static void initWithFlag(Application app, boolean preInit) {
        initCore(app, preInit, true);
    }

    /**
     * Returns right after storing the Application when running in the filedownloader process, so
     * config stays unset there. If initComponents runs here, debugMode becomes true so that
     * initWithConfig will not repeat it. Login and OAID are requested only in the main process,
     * and OAID also needs the config flag set and no skip flag.
     */
    @MainThread
    public static void initWithOther(Application app, SdkConfig config) {
        AppEnvironment.app = app;
        if (!isMainProcessAllowed(app)) {
            return;
        }
        AppEnvironment.config = config;
        AdLog.setDebugEnabled(config.isDebug());

        ComponentInitializer.init(app);

        AttributionManager.getInstance().loadSourceCache();

        if (!FeatureFlags.flags.isDeviceInfoDisabled()) {
            NetworkUtils.initUserAgent(AppEnvironment.app);
        }

        if (!initialized) {
            debugMode = true;
            initComponents();
        }

        BehaviorReporter.updateLoginState(RemoteConfig.getInstance().isLoggedIn());

        if (isMainProcess(AppEnvironment.app)) {
            if (config.isNeedInitOaid() && !FeatureFlags.flags.isOaidSkipped()) {
                initOaid();
            }

            requestLogin();
        }
    }

    /**
     * The order matters. initWithFlag runs first and seeds RemoteConfig, and a second call returns
     * early because initialized is already true. initialized is set only after the ad config,
     * tracking and source registry are ready. flushPendingChannel runs after that, so
     * setChannelId2 writes the cached channel instead of caching it again.
     */
    @MainThread
    public static void initWithConfig(Application context, SdkConfig config) {
        initWithFlag(context, false);
        if (initialized) {
            return;
        }
        // 调试模式：该值必须为数字
        if (config.isDebug()) {
            String appIdRaw = config.getKuaiShouAppKeyRaw();
            if (!TextUtils.isEmpty(appIdRaw)) {
                // Only the parse is wanted: a non-numeric value in a debug build throws
                // NumberFormatException and stops initialization here.
                Integer.parseInt(appIdRaw);
            }
        }
        Utils.init(context);
        app = context;
        AdLog.setDebugEnabled(config.isDebug());
        AppEnvironment.config = config;

        // 初始化管理器
        ComponentInitializer.init(app);
        StartupHelper.initStartup(app);
        SystemClock.currentThreadTimeMillis();

        SdkCore.getInstance().init(app, config);

        // 在 filedownloader 进程中不继续初始化
        if (!isMainProcessAllowed(context)) {
            return;
        }

        // 关闭隐藏 API 的警告提示
        bypassHiddenApi();

        //加载sourceCache
        AttributionManager.getInstance().loadSourceCache();

        NetworkUtils.initUserAgent(app);

        // false unless initWithOther already ran initComponents, which keeps the component setup
        // from running twice.
        if (!debugMode) {
            initComponents();
        }

        BehaviorReporter.init(config);

        //加载广告配置数据
        AdConfigCache.loadCache();
        AdConfigManager.getInstance().initAdSdk();
        AdConfigManager.getInstance().loadConfig();
        AdConfigManager.getInstance().refreshConfig();

        //初始化广告事件上报点
        AdTrackInit.init(app);
        //初始化广告源注册
        AdSourceRegistry.register(config);

        // Both flags change together: once initialized is true, the guarded calls no longer need
        // debugMode, so it is cleared.
        initialized = true;
        debugMode = false;
        if (isMainProcess(app)) {
            EventReporter.getInstance(app).trackInitialize();

            ProcessLifecycleObserver.register();

            //初始化延时操作
            postInit(app);
            // 初始化埋点上报
            ReportTracker.init(AppEnvironment.app);
        }

        // A negative value leaves UsageTimer at its existing interval; zero or more is passed
        // through as minutes.
        if (config.getMaxAdCacheMinute() >= 0) {
            UsageTimer.getInstance().setInterval(config.getMaxAdCacheMinute());
        }

        // CSJ 小游戏初始化
        if (!TextUtils.isEmpty(config.getCompanyNameRaw())) {
            initCsjGame();
        } else {
            AdLog.warn(null, "未配置CSJ小游戏 AppId，跳过CSJ 小游戏初始化");
        }
        // 应用延迟设置的渠道号
        flushPendingChannel();

        ServiceStarter.getInstance().start();
        //调试包
        if (isDebug()) {
            DebugHelper.initCsjDebug(app);
            ExtraInitializer.init(app);
        }

        new ProcessInitializer().init(app);
    }

    /**
     * RemoteConfig is told whether this is a pre-init and whether to take the context, and app is
     * replaced in every case.
     */
    public static void initCore(Application context, boolean preInit, boolean setContext) {
        app = context;
        RemoteConfig.getInstance().init(preInit, setContext);
    }

    /**
     * Throws IllegalStateException if the config does not enable OAID, so callers check
     * isNeedInitOaid first, as logStart does. The completion Runnable does nothing, so the result
     * is used only inside OaidHelper.
     */
    public static void initOaid() {
        if (!config.isNeedInitOaid())
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needInitOaid(true)");
        OaidHelper.getInstance(app).loadOaid(app, new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * Runs on a worker thread through postInit. Each config-dependent step is skipped when config
     * is null, so the throwing checks in initOaid and checkImei are never reached with their flag
     * off.
     */
    public static void logStart(Application applicationContext) {
        if (config != null && config.isNeedInitOaid()) {
            initOaid();
        }

        if (config != null && config.isNeedRequestIMEI()) {
            checkImei();
        }

        if (config != null) {
            requestLogin();
        }

        ExternalSdkStarter.start();

        String channelName = getChannelName();
        String deviceId = getDeviceId(applicationContext);
        Log.i("MTS", "channel = " + channelName + " ; deviceId = " + deviceId);
    }

    /**
     * 获取设备唯一ID
     *
     * @param context 应用上下文
     * @return 设备唯一标识
     */
    public static String getDeviceId(Context context) {
        // The value from params takes priority, and NetworkUtils.getAppChannel is used only when
        // that is null or empty.
        String id = getParams().getDeviceIdValue();
        if (TextUtils.isEmpty(id)) {
            id = NetworkUtils.getAppChannel(context);
        }
        return id;
    }

    /**
     * 生成签名参数
     * <p>
     * 包含设备信息、时间戳和签名
     * </p>
     *
     * @param context 应用上下文
     * @return 签名后的参数 JSON 字符串
     */
    public static String buildSignedParams(Context context) {
        JSONObject deviceInfo = DeviceInfoUtil.buildDeviceInfo(context);
        try {
            long timestamp = System.currentTimeMillis();
            deviceInfo.put("timestamp", timestamp);
            String sign = Convert.e(deviceInfo);
            deviceInfo.put("signature", sign);
            SignatureReporter.report(deviceInfo);
        } catch (JSONException ignored) {
        }
        return deviceInfo.toString();
    }

    /**
     * 请求账号登录，回调用户登录结果
     */
    public static void requestLogin() {
        // Skips the request when RemoteConfig already reports a login. Otherwise the result goes
        // to whatever callback is stored when the response arrives: the UserInfo on success, or
        // null on a Volley error.
        RemoteConfig config = RemoteConfig.getInstance();
        if (config.isLoggedIn()) {
            return;
        }

        UserService userService = ServiceLocator.get(UserService.class);
        userService.register(new Response.Listener<UserInfo>() {

            @Override
            public void onResponse(UserInfo userInfo) {
                AdLog.info("ygsdk_USER", "login result : " + userInfo.toString());
                AdLog.info("ygsdk_USER", "账号创建成功 : " + userInfo.toString());


                if (getUserCallback() != null) {
                    getUserCallback().onUserInfo(userInfo);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AdLog.error("ygsdk_USER", "账号创建失败 : " + error.getMessage());
                if (getUserCallback() != null) {
                    getUserCallback().onUserInfo(null);
                }
            }
        });
    }

    public static void postInit(Application ctx) {
        ThreadUtil.runOnWorker(() -> logStart(ctx));
    }

    /**
     * 手动触发 IMEI 获取
     * <p>
     * 仅当 {@link SdkConfig#isNeedRequestImei()} 为 true 时有效
     * </p>
     *
     * @throws IllegalStateException 未在配置中启用 needRequestImei
     */
    public static void checkImei() {
        // Throws unless the config asks for IMEI, for the same reason initOaid does.
        if (!config.isNeedRequestIMEI())
            throw new IllegalStateException("请先设置 SceneAdParams.builder().needRequestIMEI(true)");
        ImeiLoader.getInstance().request(app);
    }

    public static boolean checkErrorHandler() {
        if (errorHandler != null) {
            return true;
        }
        return false;
    }

    public static void setChannelValue(String channelValue) {
        channel = channelValue;
    }

    public static String getChannelValue() {
        return channel;
    }

    public static ParamsBuilder setChannelId(String channelId) {
        params.setChannelId(channelId);
        return params;
    }

    public static ParamsBuilder setParam(String rawValue) {
        params.setParam(rawValue);
        return params;
    }

    /**
     * 若尚未登录，则请求账号登录
     */
    public static void ensureLogin() {
        UserService service = ServiceLocator.get(UserService.class);
        if (service == null) {
            return;
        }

        if (service.getUserInfo() != null) {
            return;
        }

        requestLogin();
    }

    /**
     * Used once initialized is true. It passes the cached channel to setChannelId2 and then clears
     * it, so the same channel is applied only once.
     */
    public static void flushPendingChannel() {
        if (TextUtils.isEmpty(pendingChannel)) {
            return;
        }
        setChannelId2(pendingChannel);
        pendingChannel = null;
    }

    /**
     * getChannelType returns 1 when there is no config, so this is false both before config is set
     * and when the net mode is 1.
     */
    public static boolean isChannelEnabled() {
        return getChannelType() != 1;
    }

    /**
     * Before initialization the id is only cached, and a later call overwrites an earlier cached
     * one. After initialization an empty id is ignored; otherwise the id goes into both the config
     * and ChannelStore.
     */
    public static void setChannelId2(String channelId) {
        // 未初始化，先缓存
        if (!initialized) {
            pendingChannel = channelId;
            return;
        }
        checkInitialized();
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        if (config != null) {
            config.setChannel(channelId);
        }
        ChannelStore.getInstance(app).setChannelId(channelId);
    }

    /**
     * Throws RuntimeException before initialization, and it expects the config to carry an init
     * listener.
     */
    public static void notifyInitListener() {
        checkInitialized();
        config.getInitListener().onInit();
    }

    public static void postEvent(String key, String value) {
        EventBus.getDefault().post(new SdkEvent(0, new EventData(key, value)));
    }

    /**
     * MMKV and ServiceLocator are set up before the services are resolved here and elsewhere. The
     * activity trackers and the usage-time callbacks are registered only in the main process, so
     * the other processes get storage, logging and event reporting but no activity tracking.
     */
    public static void initComponents() {
        Utils.init(app);
        MMKV.initialize(app);
        if (isDebug()) {
            MMKV.setLogLevel(MMKVLogLevel.LevelDebug);
        }
        ServiceLocator.init(app);
        LogConfigE[] logConfigs = config.getLogConfig();
        // When the config supplies no log configuration, the defaults from DebugHelper are used,
        // and both branches install the chosen array the same way.
        if (logConfigs == null) {
            // 没有配置时，使用默认配置
            logConfigs = DebugHelper.getLogConfigs();
            LogConfigManager.getInstance().setConfigs(logConfigs);
        } else {
            LogConfigManager.getInstance().setConfigs(logConfigs);
        }

        boolean mainProcess = isMainProcess(app);
        if (mainProcess) {
            ActivityTracker activityTracker = new ActivityTracker(config);
            app.registerActivityLifecycleCallbacks(activityTracker);
            app.registerActivityLifecycleCallbacks(LifecycleHelper.getInstance());
        }

        // 初始化埋点事件
        EventReporter.getInstance(app).initialize();

        if (mainProcess && config != null && config.isListenUsageTimeActivityFullName()) {
            app.registerActivityLifecycleCallbacks(new UsageTimeCallbacks());
            UsageTimeTracker.start();
            UsageTimeTracker.flush();
        }

        if (config != null) {
            DebugState.enabled = config.isDebug();
        }

        // 初始化日志管理器
        LogInitializer.init(app);

        // 初始化缓存事件订阅器
        new AdCacheEventSubscriber().register();


        // 启动定时器
        AdConfigManager.getInstance().startTimer();
        // 初始化产品ID存储
        ProductIdStore.setProductId(config.getEnableProductId());

    }

    public static void checkInitialized() {
        if (!initialized) {
            throw new RuntimeException("please call the init() method first!");
        }
    }

    /**
     * Set by a test build to make the next ad impression report throw once.
     */
    public static boolean testMode;

    public static boolean isTestMode() {
        return testMode;
    }

    public static void resetTestMode() {
        testMode = false;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static boolean isDebug() {
        if (config == null) {
            return false;
        } else {
            return config.isDebug();
        }
    }

    public static boolean isLoggedIn() {
        return RemoteConfig.getInstance().isLoggedIn();
    }

    /**
     * Compares the cached process name with the package name, so only the default process, with no
     * ":suffix", counts as main.
     */
    public static boolean isMainProcess(Context ctx) {
        return TextUtils.equals(getCurrentProcessName(), ctx.getPackageName());
    }

    public static String getCurrentProcessName() {
        return getProcessName(app);
    }

    public static String getProcessName(Context context) {
        if (TextUtils.isEmpty(processName)) {
            processName = ProcessUtils.getCurrentProcessName();
        }
        return processName;
    }

    public static boolean isDebugFlag() {
        return debugMode;
    }

    /**
     * The regex keeps the text after the last colon, for example "com.app:filedownloader" becomes
     * "filedownloader". A name without a colon is left whole. The method returns false when
     * "filedownloader" contains that text, and true otherwise, including when the lookup throws.
     */
    public static boolean isMainProcessAllowed(Application app) {
        try {


            String currentProcessName = getCurrentProcessName();
            String toBlock = "filedownloader";

            if (currentProcessName != null) {
                final String split = currentProcessName.replaceAll(".*:(.*)", "$1");
                if (toBlock.contains(split)) {
                    return false;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    public static void openDebugPage(Activity activity) {
        // Allowed after initWithOther (debugMode) or after initWithConfig. Otherwise it only logs
        // a warning.
        if (!isDebugFlag() && !isInitialized()) {
            AdLog.warn(null, "请先初始化再调用 SceneAdSdk.openDebugPage");
            return;
        }
        DebugHelper.openDebugPage(activity);
    }

    /**
     * Runs only in the main process or in processes whose name starts with package + ":miniapp".
     * The game SDK class is loaded by name, so when that dependency is absent the error is logged
     * and the step is skipped.
     */
    public static void initCsjGame() {

        String processName = app.getPackageName();
        String subProcessName = processName + ":miniapp";
        String currentProcessName = getCurrentProcessName();

        boolean isRightProcess = currentProcessName.equals(processName) || currentProcessName.startsWith(subProcessName);
        if (!isRightProcess) {
            AdLog.warn(null, "非指定进程 ，不初始化csj游戏 SDK : " + currentProcessName);
            return;
        }

        AdLog.info(null, "开始初始化CSJ 小游戏sdk " + currentProcessName);

        CsjGameSdk sdk = null;
        try {
            sdk = (CsjGameSdk) Class.forName("com.yao.guang.adsource.csjgame.CSJGameSDK").newInstance();
        } catch (Exception e) {
            AdLog.error(null, "请添加 csjgame 依赖");
        }
        if (sdk != null) {
            sdk.init(app);
        }
    }

    public static void setErrorHandler(ErrorHandler handler) {
        errorHandler = handler;
    }

    /**
     * Also hands the callback to ShareService, so share-based logins and requestLogin report to
     * the same callback.
     */
    public static void setUserCallback(WxLoginCallback callback) {
        userCallback = callback;
        ServiceLocator.get(ShareService.class).setCallback(callback);
    }

    /**
     * Hands the callback the platform account: the one the SDK already holds, or the one a login
     * request gets from the account server.
     */
    public static void requestWxLogin(WxLoginCallback callback) {
        setUserCallback(callback);
        UserInfo userInfo = ServiceLocator.get(UserService.class).getUserInfo();
        if (userInfo != null) {
            callback.onUserInfo(userInfo);
        } else {
            requestLogin();
        }
    }

    public static void login(Context context, WxLoginCallback callback) {
        ShareService shareService = ServiceLocator.get(ShareService.class);
        shareService.login(context, 1, callback);
    }

    public static WxLoginCallback getUserCallback() {
        return userCallback;
    }

    public static ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    public static ParamsBuilder getParams() {
        return params;
    }

    /**
     * Returns 0 when there is no UserService or no stored user.
     */
    public static int getMustangUserNum() {
        UserService userService = ServiceLocator.get(UserService.class);
        if (userService != null) {
            UserInfo userInfo = userService.getUserInfo();
            if (userInfo != null) {
                return userInfo.getMustangUserNum();
            }
        }
        return 0;
    }

    public static String getUserId() {
        UserService profileService = ServiceLocator.get(UserService.class);
        if (profileService != null) {
            UserInfo userInfo = profileService.getUserInfo();
            if (userInfo != null) {
                return userInfo.getUserId();
            }
        }
        return null;
    }

    public static void clearUserId() {
        UserService userService = ServiceLocator.get(UserService.class);
        if (userService != null) {
            userService.clearUserInfo();
        }
    }

    public static Activity getTopActivity() {
        return ActivityTracker.getTopActivity();
    }

    /**
     * With a privacy-policy listener, the header it builds is used, and only the two signature
     * keys it lacks are filled in. Without one, a new header gets prdid, platform and both
     * signatures. Each signature is empty when the app channel is empty, and a failure while
     * adding signatures still returns the header built so far.
     */
    public static JSONObject getRequestHeader() {
        SdkConfig sdkConfig = config;
        String empty = "";
        if (sdkConfig != null && sdkConfig.getPrivacyPolicyListener() != null) {
            JSONObject header = config.getPrivacyPolicyListener().build();
            String appChannel = NetworkUtils.getAppChannel(app);
            try {
                if (!header.has("signatureWebD")) {
                    header.put("signatureWebD", !TextUtils.isEmpty(appChannel) ? Convert.c(appChannel) : "");
                }
                if (!header.has("signatureD")) {
                    header.put("signatureD", !TextUtils.isEmpty(appChannel) ? DeviceSignature.encode(appChannel) : empty);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return header;
        }
        JSONObject header = new JSONObject();
        String appChannel;
        try {
            appChannel = NetworkUtils.getAppChannel(app);
            header.put("prdid", config.getPrdid());
            header.put("platform", "android");
        } catch (JSONException e) {
            e.printStackTrace();
            return header;
        }
        try {
            header.put("signatureD", !TextUtils.isEmpty(appChannel) ? DeviceSignature.encode(appChannel) : "");
            header.put("signatureWebD", !TextUtils.isEmpty(appChannel) ? Convert.c(appChannel) : empty);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return header;
    }

    public static String signBody(@NonNull String signBody) {
        return Convert.signRequestBody(signBody);
    }

    public static SdkConfig getConfig() {
        return config;
    }


    public static String getProductId() {
        SdkConfig sdkConfig = config;
        return sdkConfig != null ? sdkConfig.getPrdid() : "";
    }

    /**
     * Returns the channel stored in the config, or an empty string when no config is set.
     */
    public static String getVersion() {
        SdkConfig config = AppEnvironment.config;
        if (config != null) {
            return config.getChannel();
        }
        return "";
    }

    public static String getChannelName() {
        return getChannel(app);
    }

    public static String getInfoMode() {
        if (config != null && config.isInfoClearMode()) {
            return "InfoClear";
        }
        return "Default";
    }

    /**
     * Falls back to the Application held by Utils when initialization has not yet stored one here.
     */
    public static Application getApp() {
        if (app == null) {
            return Utils.getApp();
        }
        return app;
    }

    public static int getChannelType() {

        return config == null ? 1 : config.getNetMode();
    }

    /**
     * The lookup goes in this order: the config value, then a debug override in debug builds, then
     * ChannelUtil. The last two need a non-null context. If all of them are empty the result is
     * "0"; for example, a null config with a null context gives "0".
     */
    public static String getChannel(Context context) {
        String result = null;
        if (config != null) {
            result = config.getKuaiShouAppKeyRaw();
        }
        if (context != null) {
            if (isDebug()) {
                String channel = DebugHelper.getChannelOverride();
                if (channel != null) {
                    result = channel;
                }
            }
            if (TextUtils.isEmpty(result)) {
                result = ChannelUtil.getChannel(context);
            }
        }
        if (TextUtils.isEmpty(result)) {
            result = "0";
        }
        return result;
    }

    /**
     * Unlike the other guarded calls, this one only warns and still resets AdStatusManager and
     * runs the query.
     */
    public static void checkUnusable(Activity mainActivity, AgreeCallback ds) {
        if (!isDebugFlag() && !isInitialized()) {
            AdLog.warn(null, "请先初始化再调用 checkAppUnusable");
        }
        AdStatusManager.reset(0);
        SourceStore.getInstance().queryOperation(ds);
    }

    public static String encrypt(String s) {
        return Sha1Util.sha1Hex(s);
    }

    public static void registerListener(int adType, AttributionCallback listener) {
        AttributionManager.getInstance().requestAttribution(adType, listener);
    }

    /**
     * Builds a JSON object with "type" set to "webview" and "param" holding the agreement URL with
     * the app name as a query value, then routes it through PageRouter. Any JSON or routing
     * exception is printed and the page is not opened.
     */
    public static void openLogoutPage(Activity activity) {
        if (!isInitialized()) {
            AdLog.warn(null, "请先初始化再调用 openLogoutPage");
            return;
        }
        try {
            JSONObject logoutPageParam = new JSONObject();
            String param = "type";
            String page = "param";
            logoutPageParam.put(param, "webview");
            JSONObject innerParam = new JSONObject();
            innerParam.put("htmlUrl", DeviceInfoUtil.getBaseUrl() + "scenead-frontend/logout/agreement" + "?appname=" + AppUtils.getAppName());
            innerParam.put("withHead", true);
            logoutPageParam.put(page, innerParam);
            PageRouter.open(activity, logoutPageParam.toString());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void showPage(Activity mainActivity, PrivacyCallback callback) {
        RemoteConfig.getInstance().showPrivacyPage(mainActivity, callback);
    }

    public static void openPage(Context context, String rawParam) {
        PageRouter.open(context, rawParam);
    }

    /**
     * Keys 5, 6, 7, 10, 10029 and 10030 are dropped, and every other key is forwarded to
     * AttributionManager with the ad name.
     */
    public static void reportError(int reserveKey, String adName) {
        switch (reserveKey) {
            case 5:
                break;
            case 6:
                break;
            case 7:
                break;
            case 10:
                break;
            case 10029:
                break;
            case 10030:
                break;
            default: {
                AttributionManager.getInstance().reportBehavior(reserveKey, adName);
                break;
            }
        }
    }

    /**
     * Does nothing below Android P. Each reflective block fails on its own: an exception is
     * printed and start-up goes on.
     */
    public static void bypassHiddenApi() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return;
        try {
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            Constructor constructor = clazz.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            // 1.获取 currentActivityThread() 方法
            Method getRuntime = cls.getDeclaredMethod("currentActivityThread");
            getRuntime.setAccessible(true);

            // 2.将 mHiddenApiWarningShown 置为 true
            Object instance = getRuntime.invoke(null);
            Field field = cls.getDeclaredField("mHiddenApiWarningShown");
            field.setAccessible(true);
            field.setBoolean(instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showBuyPage(Activity activity, AliLoginCallback aliLoginCallback) {
        ServiceLocator.get(AliLoginService.class).show(activity, true, aliLoginCallback);
    }

    /**
     * Returns null before initialization or when no BuyService is registered.
     */
    @Nullable
    public static FunctionInnerBuy getBuyService() {
        if (isInitialized()) {
            BuyService buyService = ServiceLocator.get(BuyService.class);
            if (buyService != null) {
                return buyService;
            }
        }
        return null;
    }

    /**
     * Same guard as track: allowed once debugMode or initialized is true.
     */
    public static void profileSet(JSONObject properties) {
        if (!isDebugFlag() && !isInitialized()) {
            AdLog.warn(null, "请先初始化再调用 SceneAdSdk.profileSet");
            return;
        }
        TrackerService.getInstance().profileSet(properties);
    }

    public static void track(String eventName, JSONObject attrs) {
        if (!isDebugFlag() && !isInitialized()) {
            AdLog.warn(null, "请先初始化再调用 SceneAdSdk.track");
            return;
        }
        TrackerService.getInstance().track(eventName, attrs);
    }

    public interface Callback {
        void onCallback();
    }
}
