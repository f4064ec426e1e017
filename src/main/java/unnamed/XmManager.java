/*
 * Singleton that runs the app's platform SDK lifecycle and holds the resulting session state in
 * its own fields and in AppGlobalData. initSdk builds sdkConfig and starts fetching A/B config;
 * init then checks first launch and shows the privacy page. On agreement, doAfterAgreed
 * reinitializes with sdkConfig and runs the unusable-account check, and doAfterInit then requests
 * WX login, activates the device and reports progress through a shared InitCallback. Device id,
 * game config, A/B config and experiment marks are fetched over HTTP or the SDK and memoized. Most
 * results are also cached in PrefsUtil so a later launch can answer before the network does.
 */
package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.QuavonexApplication;
import com.quavonex.hongbao.data.ABTestConfigBean;
import com.quavonex.hongbao.data.ABTestGroupBean;
import com.quavonex.hongbao.data.ABTestParamBean;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.data.ConfigParamBean;
import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.def.ChannelCodeDef;
import com.yao.guang.base.beans.UserInfo;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * xm 管理器 - 单例模式,管理 xm 的 sdk 初始化, 登录, 配置等操作
 */
public class XmManager {

    /**
     * Lazily created by getInstance on first call; all callers share this one object and its
     * cached state.
     */
    public static XmManager instance;
    /**
     * Set only by checkNewUser, so it reads false until init has run.
     */
    public boolean newUser;
    public final String prefix = "";
    public final String suffix = "";

    public XmManager() {
    }

    public static XmManager getInstance() {
        if (instance == null) {
            instance = new XmManager();
        }
        return instance;
    }

    /**
     * 判断用户是否是新用户.
     */
    public boolean isNewUser() {
        return newUser;
    }

    /**
     * Maps the last character of a non-empty device id to a bucket from 0 to 7; an empty id would
     * make charAt(-1) throw, so getDeviceId calls this only with a non-empty id. Digits keep their
     * value, and letters count from 10 in either case, so '7' gives 7, 'c' gives (2+10)%8=4 and
     * 'Z' gives (25+10)%8=3. Any other character falls through to 0.
     */
    public final int computeUmsGroup(String deviceId) {
        char lastChar = deviceId.charAt(deviceId.length() - 1);
        if (lastChar >= '0' && lastChar <= '9') {
            return (lastChar - '0') % 8;
        }
        if (lastChar >= 'a' && lastChar <= 'z') {
            return (lastChar - 'a' + 10) % 8;
        }
        if (lastChar >= 'A' && lastChar <= 'Z') {
            return (lastChar - 'A' + 10) % 8;
        }
        return 0;
    }

    // --------------------------------------------------------------------------------
    // Step 0: init
    // --------------------------------------------------------------------------------

    public SdkConfig sdkConfig;

    /**
     * Must run before init, because doAfterAgreed passes the sdkConfig built here to
     * initWithConfig.
     */
    public void initSdk() {
        String channelCode;
        // A non-empty channeldebug other than "0" overrides the channel that AppEnvironment reads
        // for the application.
        if (!TextUtils.isEmpty(AppConfigDef.channeldebug) && !"0".equals(AppConfigDef.channeldebug)) {
            channelCode = AppConfigDef.channeldebug;
        } else {
            channelCode = AppEnvironment.getChannel(QuavonexApplication.instance);
        }
        sdkConfig = SdkConfig.newBuilder()
                .setChannel(channelCode)
                .setDebug(AppConfigDef.debug)
                .setNetMode(AppConfigDef.debug ? 0 : 1)
                .setPrdid(AppConfigDef.gameId)
                .setAppVersion(AppGlobalData.versionName)
                .setAppVersionCode(AppGlobalData.versionCode)
                .setAppName(AppGlobalData.appName)
                .setWxAppId(AppConfigDef.wxAppId)
                .setWxSecret(AppConfigDef.wxAppSecret)
                .setGdtAppId(AppConfigDef.gdtAppId)
                .setCsjAppId(AppConfigDef.csjAppId)
                .setKuaiShouAppId(AppConfigDef.ksAppId)
                .setSigmobAppId(AppConfigDef.sigmobAppId)
                .setSigmobAppKey(AppConfigDef.sigmobAppKey)
                .setBaiduAppId(AppConfigDef.baiduAppId)
                .setNeedRequestIMEIFlag(false)
                .setNeedInitOaid(true)
                .setExistsLoginModule(true)
                .setNeedRequestIMEI(true)
                .setEnableMTrack(false)
                .setShuMengAppKey("")
                .setSupportGroupPackages(AppConfigDef.isGroupPackages)
                .setPrivacyMode(1)
                .setShumengInitListener(new ShumengCallback() {
                    @Override
                    public void onResult(boolean isSuccess, String shumengId) {
                        if (isSuccess && !TextUtils.isEmpty(shumengId)) {
                            AppGlobalData.ShumengId = shumengId;
                        }
                    }
                })
                .build();

        // Initialized once with flag true here, then again with false in doAfterAgreed once the
        // privacy policy is agreed.
        AppEnvironment.initWithFlag(QuavonexApplication.instance, true);
        AppEnvironment.initWithOther(QuavonexApplication.instance, sdkConfig);

        EventReporter2.report(EventNames.INIT_CATEGORY, EventNames.INIT_ACTION, "100");

        // A null listener is queued only so the A/B config download starts early; the callback
        // loops skip null entries.
        fetchAbTestConfig(null);
    }

    /**
     * The first launch finds no marker, sets newUser to true and writes the marker, so every later
     * launch reads false. init runs this before the privacy flow so that getDeviceId can test
     * isNewUser.
     */
    public final void checkNewUser() {
        String configCache = PrefsUtil.get("NEW_USER_LAUNCH_GAME", "");
        if (!TextUtils.isEmpty(configCache)) {
            newUser = false;
        } else {
            newUser = true;
            PrefsUtil.put("NEW_USER_LAUNCH_GAME", "1");
        }

    }

    // --------------------------------------------------------------------------------
    // Step 1: SDK init
    // --------------------------------------------------------------------------------

    public void fetchOaid() {
        // Leaves AppGlobalData.OAID unchanged when the helper has no OAID info yet; doAfterAgreed
        // calls this twice to pick it up after the second SDK init.
        OaidInfo oaidInfo = OaidHelper.getInstance(QuavonexApplication.instance).getOaidInfo();
        if (oaidInfo != null) {
            AppGlobalData.OAID = oaidInfo.getOaid();
        }
    }

    // --------------------------------------------------------------------------------
    // Step 2: WX Login
    // --------------------------------------------------------------------------------

    /**
     * 支付宝登录
     */
    public void loginAliPay(LoginListener listener) {
        Logger.info("");
        EventReporter2.report(EventNames.ALI_LOGIN, "StartWxLogin", "1");

        // A stored result short-circuits the SDK: the listener gets the cached JSON at once and no
        // auth page is shown.
        String authResultJson = PrefsUtil.get("ALIPAYUSER_INFO_KEY", "");
        if (!TextUtils.isEmpty(authResultJson)) {
            Logger.debug("" + authResultJson);
            EventReporter2.report(EventNames.ALI_LOGIN, "wx_sign_reason", "2");
            listener.onSuccess(authResultJson);
            return;
        }
        AliLoginCallback aliLoginCallback = new AliLoginCallback() {
            @Override
            public void onFailure(String msg) {
                Logger.debug("XMMgr::LoginAliPay fail :" + msg);
                listener.onFailure(10002);
            }

            @Override
            public void onAuthResult(AliAuthResult aliAuthResult) {
                if (aliAuthResult != null && aliAuthResult.getAuthCode() != null) {
                    // The Ali auth code is wrapped in a WxAuthResult, so listeners and the cache
                    // receive the same JSON shape as WX login.
                    WxAuthResult wxAuthResult = new WxAuthResult();
                    wxAuthResult.setAuthCode(aliAuthResult.getAuthCode());
                    Gson gson = new Gson();
                    String str = gson.toJson(wxAuthResult);
                    Logger.info("XMMgr::LoginAliPay->onWxLoginAuthorizeResult:" + str);
                    PrefsUtil.put("ALIPAYUSER_INFO_KEY", str);
                    listener.onSuccess(str);
                    EventReporter2.report(EventNames.ALI_LOGIN, "wx_sign_reason", "1");
                } else {
                    Logger.error("XMMgr::LoginAliPay->onWxLoginAuthorizeResult: error");
                    // 10001 means the auth result or its code was null, while 10002 in onFailure
                    // means the SDK reported a failure.
                    listener.onFailure(10001);
                    EventReporter2.report(EventNames.ALI_LOGIN, "wx_sign_fail", "");
                }
            }
        };
        AppEnvironment.showBuyPage(AppActivity.instance, aliLoginCallback);
    }

    /**
     * 执行 wx 登录
     */
    public void loginWx(LoginListener listener) {
        Logger.info("");
        EventReporter2.report(EventNames.WX_LOGIN, "StartWxLogin", "1");
        EventReporter3.reportKeyValue(ProgressConstants.coreEvents, ProgressConstants.activityStatusKey, "");

        // As with Ali login, a cached WX auth JSON skips the SDK call and succeeds immediately;
        // the cache entry is written only on a successful auth.
        String wxAuthResultJson = PrefsUtil.get("WXUSER_INFO_KEY", "");
        if (!TextUtils.isEmpty(wxAuthResultJson)) {
            Logger.debug("" + wxAuthResultJson);
            EventReporter2.report(EventNames.WX_LOGIN, "wx_sign_reason", "2");
            listener.onSuccess(wxAuthResultJson);
            return;
        }


        EventReporter3.reportKeyValue(ProgressConstants.coreEvents, ProgressConstants.activityStatusKey, "发起微信授权");
        WxLoginCallback wxLoginCallback = new WxLoginCallback() {

            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.info("XMMgr::LoginWX->loginCallback:" + userInfo.toString());
            }

            @Override
            public void onAuthResult(WxAuthResult wxAuthResult) {
                if (wxAuthResult.isSuccess()) {
                    Gson gson = new Gson();
                    String str = gson.toJson(wxAuthResult);
                    Logger.info("XMMgr::LoginWX->onWxLoginAuthorizeResult:" + str);
                    PrefsUtil.put("WXUSER_INFO_KEY", str);
                    listener.onSuccess(str);
                    EventReporter2.report(EventNames.WX_LOGIN, "wx_sign_reason", "1");
                    EventReporter3.reportKeyValue(ProgressConstants.coreEvents, ProgressConstants.activityStatusKey, "微信授权成功");
                } else {
                    Logger.error("XMMgr::LoginWX->onWxLoginAuthorizeResult: error");
                    // The SDK's own error code is passed through, unlike Ali login, which uses
                    // fixed codes.
                    listener.onFailure(wxAuthResult.getErrCode());
                    EventReporter2.report(EventNames.WX_LOGIN, "wx_sign_fail", wxAuthResult.getErrMsg());
                }
            }

            @Override
            public void onResp(BaseResp baseResp) {
                // Raw WX SDK responses are handed back to WxRespHandler together with this
                // callback, which then gets its onAuthResult or onUserInfo.
                WxRespHandler.handle(this, baseResp);
            }
        };

        AppEnvironment.login(AppActivity.instance, wxLoginCallback);

    }

    /**
     * onSuccess receives the auth result serialized as JSON, either fresh from the SDK or read
     * from the cache.
     */
    public interface LoginListener {
        void onSuccess(String authResult);

        void onFailure(int errorCode);
    }

    // --------------------------------------------------------------------------------
    // STEP 3: show privacy, and do stuff after agree privacy policy
    // --------------------------------------------------------------------------------

    public void init(InitCallback callback) {
        // checkNewUser must come first, because getDeviceId, which runs after privacy agreement,
        // reads newUser.
        checkNewUser();
        checkPrivacy(callback);
    }

    public final void checkPrivacy(InitCallback callback) {
        // One array is shared by every callback of this init run, so each InitCallback method
        // fires at most once even when doAfterInit or the login callback runs more than once.
        boolean[] flags = new boolean[]{false, false, false}; // configReady, loggedIn, initDone
        AppEnvironment.showPage(AppActivity.instance, new PrivacyCallback() {
            @Override
            public void onAgreed() {
                doAfterAgreed(callback, flags);
            }

            @Override
            public void onCallbackAction(int type) {
                Logger.info("XMMgr::afterInit::checkPrivacyAgreement::callbackAction:" + type);
                EventReporter2.report(EventNames.INIT_CATEGORY, EventNames.INIT_ACTION, "350", EventNames.PRIVACY_RESULT, "" + type);
            }
        });
    }

    /**
     * Device id and OAID are read both before and after initWithConfig. getDeviceId returns the
     * stored id once one is set, so the second read queries the SDK again only if the first got
     * nothing.
     */
    public final void doAfterAgreed(InitCallback callback, boolean[] flags) {
        Logger.info("XMMgr::afterInit::doAfterAgreed");

        EventReporter2.report(EventNames.INIT_CATEGORY, EventNames.INIT_ACTION, "300");
        EventReporter3.reportKeyValue(ProgressConstants.coreEvents, ProgressConstants.activityStatusKey, "");
        AppGlobalData.xmDeviceId = getDeviceId();

        AppEnvironment.initWithFlag(QuavonexApplication.instance, false);
        fetchOaid();

        // 更新配置
        AppEnvironment.initWithConfig(QuavonexApplication.instance, sdkConfig);
        EventReporter2.report(EventNames.INIT_CATEGORY, EventNames.INIT_ACTION, "500");
        AppGlobalData.xmDeviceId = getDeviceId();
        fetchOaid();
        // doAfterInit continues when the user cancels logout or when the check returns false; a
        // true result leaves the init chain stopped here.
        AppEnvironment.checkUnusable(AppActivity.instance, new AgreeCallback() {
            @Override
            public void onLogoutCancelled() {
                doAfterInit(callback, flags);
            }

            @Override
            public void onResult(boolean result) {
                if (!result) {
                    doAfterInit(callback, flags);
                }
            }
        });

    }

    /**
     * Marks the SDK ready for the JS side, starts the WX login request and device activation, and
     * then reports init done without waiting for either to finish.
     */
    public final void doAfterInit(InitCallback callback, boolean[] flags) {

        JsBridge.getInstance().setPlatformSdkReady();

        WxLoginCallback wxLoginCallback = new WxLoginCallback() {
            @Override
            public void onUserInfo(UserInfo userInfo) {
                Logger.info("XMMgr::afterInit::loginCallback:: wxUserLoginResult: " + (userInfo != null ? userInfo.toString() : "null"));
                // updateUserId and fetchGameConfig both read the login state, so the user info is
                // stored before they run.
                AppGlobalData.xmWXUserLoginResult = userInfo;
                updateUserId();
                fetchGameConfig(new GameConfigListener() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        // Config readiness is reported only from a successful config fetch, and
                        // that may come after onLoggedIn below.
                        if (callback != null && !flags[0]) {
                            callback.onConfigReady();
                            flags[0] = true;
                        }
                    }

                    @Override
                    public void onFailure() {
                        Logger.error("XMMgr::afterInit::getGameConfig::Error");
                    }
                });
                // onLoggedIn fires as soon as the config fetch has started, not when it finishes.
                if (callback != null && !flags[1]) {
                    callback.onLoggedIn();
                    flags[1] = true;
                }
            }

            @Override
            public void onAuthResult(WxAuthResult wxAuthResult) {
                Logger.info("XMMgr::afterInit::wxLoginResult:: " + wxAuthResult);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                WxRespHandler.handle(this, baseResp);
            }
        };
        AppEnvironment.requestWxLogin(wxLoginCallback);

        activateDevice();
        if (callback != null && !flags[2]) {
            callback.onInitDone();
            flags[2] = true;
        }

    }

    /**
     * Guards handleDeviceActivate so that activation data is applied only once per process.
     */
    public boolean deviceActivated = false;

    /**
     * Activation results from the SDK listener are always persisted, but if cached data has
     * already been applied at startup, handleDeviceActivate ignores them, so they take effect on
     * the next launch.
     */
    private void onDeviceActivated(ActivateInfo activateInfo) {
        PrefsUtil.put("DEVICEACTIVATE_DATA", JSON.toJSONString(activateInfo));
        handleDeviceActivate(activateInfo);
    }

    public final void handleDeviceActivate(ActivateInfo activateInfo) {
        if (deviceActivated) {
            return;
        }
        deviceActivated = true;
        Logger.info("XMMgr::deviceActivateComp::用户" +
                ": city: " + activateInfo.city +
                ", province: " + activateInfo.province +
                ", isNatureChannel: " + activateInfo.b +
                ", marketingPlatform: " + activateInfo.marketingPlatform +
                ", activityChannel: " + activateInfo.a +
                " s_channel: " + AppEnvironment.getChannelName()
        );
        AppGlobalData.userCity = activateInfo.city;
        AppGlobalData.userProvince = activateInfo.province;
        AppGlobalData.isNatureChannel = activateInfo.b;
        // An empty activation channel is stored as "-1", so channelCode is never empty after
        // activation.
        AppGlobalData.channelCode = TextUtils.isEmpty(activateInfo.a) ? "-1" : activateInfo.a;
        AppGlobalData.apkChannelCode = AppEnvironment.getChannelName();
        AppGlobalData.marketingPlatform = activateInfo.marketingPlatform;
        AppGlobalData.stationInOut = ChannelCodeDef.getUserStationInOut(activateInfo.marketingPlatform);

        // 屏蔽列表中的设备视为自然用户
        for(String blockDevice: ChannelCodeDef.BLOCK_DEVICEID){
            // A device whose id appears in the block list is forced to natural-channel status,
            // overriding the value from activation.
            if(blockDevice.equals(getDeviceId())){
                AppGlobalData.isNatureChannel = true;
            }
        }

        EventReporter2.report(EventNames.INIT_CATEGORY, EventNames.INIT_ACTION, "403");

        // Tells the JS side that the channel fields set above are available.
        JsBridge.getInstance().setPlatformChannelReady();
    }

    public void activateDevice() {
        // 1 means READ_PHONE_STATE is granted and 2 means it is not; the value goes to the SDK
        // listener registration.
        int hasReadState = AppActivity.instance.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED ? 1 : 2;
        // Cached activation data from an earlier launch is applied before the listener is
        // registered, so channel info is ready without waiting on the network.
        if (!TextUtils.isEmpty(PrefsUtil.get("DEVICEACTIVATE_DATA", ""))) {
            handleDeviceActivate(JSON.parseObject(PrefsUtil.get("DEVICEACTIVATE_DATA", ""), ActivateInfo.class));
        }
        AppEnvironment.registerListener(hasReadState, this::onDeviceActivated);
    }

    /**
     * Within one init run each method is called at most once, because of the shared flags array in
     * checkPrivacy.
     */
    public interface InitCallback {
        void onInitDone();

        void onLoggedIn();

        void onConfigReady();
    }

    /**
     * Stays null until the prefs cache or a network response fills it; once non-null it is served
     * to callers without refetching.
     */
    public List<ABTestConfigBean> abTestConfigs;
    public List<AbTestConfigListener> abTestCallbacks = new ArrayList<>();

    /**
     * Returns the list known at call time, which may be null or the prefs copy, and later delivers
     * the network result to queued listeners. After the prefs cache is loaded, later calls return
     * it at once without queueing, even while the download is still pending.
     */
    public List<ABTestConfigBean> fetchAbTestConfig(AbTestConfigListener listener) {
        if (abTestConfigs != null) {
            if (listener != null) {
                listener.onSuccess(abTestConfigs);
            }
            return abTestConfigs;
        }
        abTestCallbacks.add(listener);

        // Loading the prefs copy first gives the error path below something to deliver when the
        // network fails.
        if (!TextUtils.isEmpty(PrefsUtil.get("ABTEST_CONFIG_CACHE", ""))) {
            Type type = new TypeToken<ArrayList<ABTestConfigBean>>() {
            }.getType();
            abTestConfigs = new Gson().fromJson(PrefsUtil.get("ABTEST_CONFIG_CACHE", ""), type);
        }

        // Debug builds read the test config file instead of the release one; both paths are keyed
        // by gameId.
        String url = "" + AppConfigDef.gameId + "/ABTest_Config.json";
        if (AppConfigDef.debug) {
            url = "" + AppConfigDef.gameId + "/ABTest_TestConfig.json";
        }
        Logger.info("XMMgr::getABTestConfig::url：" + url);

        HttpClient.getInstance().url(url).get().enqueue(new HttpCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.info("XMMgr::getABTestConfig::onError: id: " + id + " message: " + e.getMessage());

                // Iterating from the end lets remove(i) drop each listener without shifting the
                // ones not yet visited. On error, listeners get the cached list if there is one
                // and onFailure otherwise.
                for (int i = abTestCallbacks.size() - 1; i >= 0; i--) {
                    AbTestConfigListener callback = abTestCallbacks.get(i);
                    if (abTestConfigs != null) {
                        if (callback != null) {
                            callback.onSuccess(abTestConfigs);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                    abTestCallbacks.remove(i);
                }
            }

            @Override
            public void onResponse(String response, int id) {
                // An empty body returns early without touching the queue, so queued listeners
                // remain until a later request completes.
                if (response == null || TextUtils.isEmpty(response)) {
                    return;
                }
                Logger.info("XMMgr::getABTestConfig::onResponse" + response);
                PrefsUtil.put("ABTEST_CONFIG_CACHE", response);

                Type type = new TypeToken<ArrayList<ABTestConfigBean>>() {
                }.getType();
                abTestConfigs = new Gson().fromJson(response, type);

                // Every queued listener is notified with the fresh list and removed from the
                // queue.
                for (int i = abTestCallbacks.size() - 1; i >= 0; i--) {
                    AbTestConfigListener callback = abTestCallbacks.get(i);
                    if (callback != null) {
                        callback.onSuccess(abTestConfigs);
                    }
                    abTestCallbacks.remove(i);
                }

            }
        });
        return abTestConfigs;
    }

    /**
     * Holds the mark number for each experiment id for the life of the process, including 0 for a
     * response that was rejected.
     */
    public Map<String, Integer> markCache = new HashMap<>();

    /**
     * Results come from markCache when present. Otherwise they come from a signed POST that is
     * answered asynchronously on the listener.
     */
    public void queryExperimentMark(final String experimentId, MarkListener listener) {
        if (markCache.containsKey(experimentId)) {
            listener.onResult(markCache.get(experimentId));
            return;
        }

        long time = System.currentTimeMillis();
        // The signed text joins user id, device id and millisecond timestamp. It is URL-encoded as
        // UTF-8 and then hashed, and an encoding failure leaves the raw text to be hashed.
        String signatureRough = "" + AppEnvironment.getUserId() + "&deviceId=" + getDeviceId() + "&timestamp=" + time + "";
        try {
            signatureRough =  URLEncoder.encode(signatureRough, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String signature = PrefsUtil.hash(signatureRough).toLowerCase();
        // The same user id, device id, timestamp and signature travel as JSON in the Authorization
        // header, and the body carries only the experiment data.
        final ABTestParamBean paramBean = new ABTestParamBean(AppEnvironment.getUserId(), getDeviceId(), signature, time);
        Gson gson = new Gson();
        String header = gson.toJson(paramBean);

        JSONObject bodyJson = new JSONObject();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("experimentId", experimentId);
            // appStart is 1 for a new player and 0 otherwise, taken from
            // AppGlobalData.isNewPlayer.
            jsonObject.put("appStart", AppGlobalData.isNewPlayer ? 1 : 0);
            bodyJson.put("data", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpClient.getPostInstance().url("https://commerce.adplatform.example/commerce_grouping_service/api/ad/group/experiment_mark")
                .header("Authorization", header)
                .content(bodyJson.toString())
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Logger.error("AB测 experimentId 失败: " + e.getMessage());
                        // A network error answers 0 without caching it, so a later query for the
                        // same experiment retries.
                        listener.onResult(0);
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.info("AB测 experimentId : " + response);

                        Gson gson = new Gson();
                        ABTestGroupBean abTestGroupBean = gson.fromJson(response, ABTestGroupBean.class);

                        // The mark is accepted only when code is 0, success is set, data is
                        // present, the returned experimentId matches the query and status is true.
                        // Any other response yields 0, and that 0 is cached for the session.
                        if (abTestGroupBean.getCode() == 0 && abTestGroupBean.getSuccess() && abTestGroupBean.getData() != null
                                && experimentId.equals(abTestGroupBean.getData().getExperimentId()) && abTestGroupBean.getData().getStatus()) {
                            listener.onResult(abTestGroupBean.getData().getMarkNum());
                            markCache.put(experimentId, abTestGroupBean.getData().getMarkNum());
                        } else {
                            listener.onResult(0);
                            markCache.put(experimentId, 0);
                        }
                    }
                });
    }

    /**
     * Returns the id stored in AppGlobalData once one exists. Otherwise it asks the SDK each time,
     * storing the result only when it is non-empty, so an empty answer leads to another query on
     * the next call.
     */
    public String getDeviceId() {
        if (!TextUtils.isEmpty(AppGlobalData.xmDeviceId)) {
            return AppGlobalData.xmDeviceId;
        }

        String deviceId = AppEnvironment.getDeviceId(QuavonexApplication.instance);

        if (!TextUtils.isEmpty(deviceId)) {

            AppGlobalData.xmDeviceId = deviceId;
            // umsGroup is computed only when the device id is first stored, so it stays in step
            // with xmDeviceId.
            AppGlobalData.umsGroup = computeUmsGroup(deviceId);

            // Only a first-launch user gets the eight_user_type bucket pushed to the SDK profile,
            // and a JSON failure there is only printed.
            if (isNewUser()) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("eight_user_type", AppGlobalData.umsGroup);
                    AppEnvironment.profileSet(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Logger.info("XMMgr::deviceid->deviceid：" + deviceId);
        return deviceId;
    }

    public JSONObject gameConfig;
    public List<GameConfigListener> gameConfigCallbacks = new ArrayList<>();

    /**
     * Prefers the in-memory config, then parses the prefs copy; if that text does not parse, the
     * exception is printed and null is returned.
     */
    public JSONObject loadCachedGameConfig() {
        if (gameConfig != null) {
            return gameConfig;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(PrefsUtil.get("USER_CONFIG_DATA", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * 获取游戏的配置
     */
    public JSONObject fetchGameConfig(GameConfigListener listener) {
        // Once gameConfig is set, every call returns it and notifies the listener synchronously
        // without any network request.
        if (gameConfig != null) {
            if (listener != null) {
                listener.onSuccess(gameConfig);
            }
            return gameConfig;
        }
        // Only non-null listeners are queued. One queued before the account check below stays
        // queued until a later fetch completes.
        if (listener != null) {
            gameConfigCallbacks.add(listener);
        }

        // All three values feed the signed request, so without them the method returns null and
        // sends nothing.
        if (AppGlobalData.xmDeviceId == null || AppConfigDef.peopleId == null || AppConfigDef.ak == null) {
            Logger.error("XMMgr::getGameConfig::账号尚未准备完毕,不能获取配置");
            return null;
        }

        try {
            // Loading the prefs copy before the request means that later callers get it at once,
            // and the error paths have a config to deliver.
            if (!TextUtils.isEmpty(PrefsUtil.get("USER_CONFIG_DATA", ""))) {
                gameConfig = new JSONObject(PrefsUtil.get("USER_CONFIG_DATA", ""));
            }

        } catch (Exception e) {
            Logger.error("XMMgr::getGameConfig::Exception" + e.getMessage());
        }

        ConfigParamBean configParamBean = new ConfigParamBean();

        String accountId = AppEnvironment.getUserId();
        String deviceId = AppGlobalData.xmDeviceId;
        Long timestamp = System.currentTimeMillis();
        List<String> strList = new ArrayList<>();
        strList.add(AppConfigDef.peopleId);
        // The sign input is accountId, deviceId and timestamp in the same layout as
        // queryExperimentMark, signed with AppConfigDef.sk, and the DataDTO carries the same
        // timestamp.
        ConfigParamBean.DataDTO dataDTO = new ConfigParamBean.DataDTO(AppConfigDef.ak,
                DeviceInfoUtil.getDeviceInfo(AppActivity.instance).toString(), strList, deviceId,
                accountId, PrefsUtil.sign(AppConfigDef.sk, "" + accountId + "&deviceId=" + deviceId + "&timestamp=" + timestamp), timestamp);

        configParamBean.setData(dataDTO);
        Gson gson = new Gson();
        String header = gson.toJson(configParamBean);
        Logger.info("XMMgr::getGameConfig::" + (prefix + "配置参数：" + suffix) + header);
        HttpClient.getPostInstance().url("https://developer.adplatform.example/commerce_developer_service/api/audience/getAudienceJsonInfo")
                .content(header)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .enqueue(new HttpCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                        Logger.info("XMMgr::getGameConfig::onError: id: " + id + " message: " + e.getMessage());

                        // With a cached config the JS side is still told the config is ready even
                        // though the request failed.
                        if (gameConfig != null) {
                            JsBridge.getInstance().setPlatformConfigReady();
                        }

                        // Listeners are removed only when a cached config exists and is delivered;
                        // with no config they stay queued and get no onFailure call on this path.
                        for (int i = gameConfigCallbacks.size() - 1; i >= 0; i--) {
                            final GameConfigListener callback = gameConfigCallbacks.get(i);
                            if (gameConfig != null) {
                                if (callback != null) {
                                    callback.onSuccess(gameConfig);
                                }
                                gameConfigCallbacks.remove(i);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Logger.info("XMMgr::getGameConfig::onResponse: " + response);
                        try {
                            JSONObject jsObj0 = new JSONObject(response);
                            // Only code 0 is accepted. data.json holds the config as a string,
                            // which is persisted and then parsed into gameConfig.
                            if (jsObj0.has("code") && jsObj0.getInt("code") == 0) {
                                String str = jsObj0.getJSONObject("data").getString("json");
                                PrefsUtil.put("USER_CONFIG_DATA", str);
                                gameConfig = new JSONObject(str);

                                JsBridge.getInstance().setPlatformConfigReady();

                                for (int i = gameConfigCallbacks.size() - 1; i >= 0; i--) {
                                    final GameConfigListener callback = gameConfigCallbacks.get(i);
                                    if (callback != null) {
                                        callback.onSuccess(gameConfig);
                                    }
                                    gameConfigCallbacks.remove(i);
                                }

                            } else {
                                // A non-zero code is routed through onError, so it gets the same
                                // cached-config fallback as a network failure.
                                onError(null, new Exception(response), id);
                            }

                        } catch (JSONException e) {
                            Logger.error("XMMgr::getGameConfig::onResponseJsonError: " + e.getMessage());
                            if (gameConfig != null) {
                                JsBridge.getInstance().setPlatformConfigReady();
                            }

                            // Unlike onError, a malformed response drains the whole queue:
                            // listeners get the cached config or onFailure.
                            for (int i = gameConfigCallbacks.size() - 1; i >= 0; i--) {
                                final GameConfigListener callback = gameConfigCallbacks.get(i);
                                if (gameConfig != null) {
                                    if (callback != null) {
                                        callback.onSuccess(gameConfig);
                                    }

                                } else {
                                    if (callback != null) {
                                        callback.onFailure();
                                    }
                                }
                                gameConfigCallbacks.remove(i);
                            }

                        }

                    }
                });

        // Returns the config as known at call time, either the prefs copy or null; the network
        // result reaches only the listeners.
        return gameConfig;
    }

    public interface GameConfigListener {
        void onSuccess(JSONObject json);

        void onFailure();
    }

    public interface AbTestConfigListener {
        void onSuccess(List<ABTestConfigBean> abTestConfigBeanList);

        void onFailure();
    }

    public interface MarkListener {
        void onResult(int markNum);
    }

    /**
     * Reads signatureD from the device info JSON and returns an empty string when that key is
     * absent.
     */
    public String getSignature() {
        try {
            return DeviceInfoUtil.getDeviceInfo(AppActivity.instance).getString("signatureD");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Keeps the user id per device under XMUSERKEY_ plus the device id, so a session where the SDK
     * has no user id can fall back to the stored one. For example, with device id abc and an empty
     * SDK user id, the value under XMUSERKEY_abc becomes xmUserId.
     */
    public void updateUserId() {
        String userId = AppEnvironment.getUserId();

        String deviceId = getDeviceId();
        String userIdKey = "";
        if (!TextUtils.isEmpty(deviceId)) {
            userIdKey = "XMUSERKEY_" + deviceId;
        }
        // A non-empty SDK user id, or a missing device id, takes this branch. In the latter case
        // the id is written under an empty key and then read back from the SDK.
        if (!TextUtils.isEmpty(userId) || TextUtils.isEmpty(userIdKey)) {
            PrefsUtil.put(userIdKey, userId);
            AppGlobalData.xmUserId = AppEnvironment.getUserId();
        } else {
            // A stored value replaces xmUserId; when nothing is stored, xmUserId keeps its
            // previous value.
            if (!TextUtils.isEmpty(PrefsUtil.get(userIdKey, ""))) {
                AppGlobalData.xmUserId = PrefsUtil.get(userIdKey, "");
            }
        }

        // The account is reported ready only when a device id exists; otherwise the SDK user id is
        // cleared.
        if (!TextUtils.isEmpty(deviceId)) {
            AppGlobalData.xmDeviceId = getDeviceId();
            JsBridge.getInstance().setPlatformAccountReady();
        } else {
            AppEnvironment.clearUserId();
        }
    }
}
