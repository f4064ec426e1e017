/*
 * Coordinates startup of a script game engine with several platform services and hands the engine
 * its launch configuration once. Readiness of the engine, account, channel, SDK and config is kept
 * in ReadyState objects. Each setter marks its state once, reports a load step and, except for
 * config, posts runClientReadyback to the main thread. When SDK, account and channel are ready,
 * that method adjusts channel settings, builds a JSON config, and either opens PassCheckActivity
 * with the callback script or evaluates the script directly. init must run before the platform
 * setters and checks, which dereference the states it creates.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.data.BlackPassConfigBean;
import com.quavonex.hongbao.data.RealNameConfigBean;
import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.view.PassCheckActivity;
import com.yao.guang.base.beans.UserInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {

    /**
     * Created lazily by getInstance on its first call and then shared for the whole process.
     */
    public static JsBridge instance ;
    /**
     * Main-looper handler used by postReadyCheck, so readiness checks run on the main thread
     * whichever thread calls a setter.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public Object engineHost;
    public boolean pageVisible = false;
    public boolean resumeRequested = false;
    public boolean clientReady = false;
    public ReadyState gameState;
    public ReadyState platformAccountState;
    public ReadyState platformChannelState;
    public ReadyState platformSdkState;
    public ReadyState platformConfigState;

    /**
     * Serves as the tick interval of both countdown timers and as the time each failed poll adds
     * to a state's elapsedMs.
     */
    public final int pollIntervalMs = 200;
    /**
     * Length of each countdown: 60000 ms at 200 ms per tick allows at most 300 ticks.
     */
    public final int timeoutMs = 60000;
    /**
     * Counts started readybacks; once it is above zero, runClientReadyback returns early, so the
     * launch callback runs at most once.
     */
    public int readbackCount;

    public static JsBridge getInstance() {
        if (instance == null) {
            instance = new JsBridge();
        }
        return instance;
    }

    public boolean isGameReady() {
        // Returns true unconditionally, so the engine counts as ready whatever gameState holds.
        return true;
    }

    public boolean isPlatformSdkReady() {
        ReadyState sdkState = platformSdkState;
        if (sdkState == null) {
            return false;
        }
        return sdkState.ready;
    }

    public boolean isPlatformAccountReady() {
        ReadyState accountState = platformAccountState;
        if (accountState == null) {
            return false;
        }
        return accountState.ready;
    }


    public boolean isPlatformChannelReady() {
        ReadyState channelState = platformChannelState;
        if (channelState == null) {
            return false;
        }
        return channelState.ready;
    }

    public final boolean isAccountAndConfigReady() {
        // Because && short-circuits, the config check and its elapsed counter only advance once
        // the account is ready.
        return checkPlatformAccountReady() && checkPlatformConfigReady();
    }

    public final boolean checkPlatformAccountReady() {
        if (isPlatformAccountReady()) {
            return true;
        }
        ReadyState accountState = platformAccountState;
        // Each failed poll adds 200 ms. If limitMs is 3000, the 15th failed poll reaches it,
        // resets the counter and asks for the user id again, so a re-request happens every 15
        // polls.
        accountState.elapsedMs += pollIntervalMs;
        if (accountState.elapsedMs >= accountState.limitMs) {
            accountState.elapsedMs = 0;
            Logger.info("GameEngineMgr::checkXMUserIdReady->重新获取云帆账号");
            XmManager.getInstance().updateUserId();
        }
        return false;
    }

    public final boolean checkPlatformConfigReady() {
        if (isPlatformConfigReady()) {
            return true;
        }
        ReadyState configState = platformConfigState;
        configState.elapsedMs += pollIntervalMs;
        // Follows the same retry rule as the account check, but re-fetches the game config
        // instead.
        if (configState.elapsedMs >= configState.limitMs) {
            configState.elapsedMs = 0;
            Logger.info("GameEngineMgr::checkXMUserIdReady->重新获取云帆配置");
            XmManager.getInstance().fetchGameConfig(null);
        }
        return false;
    }


    public boolean isPlatformConfigReady() {
        ReadyState configState = platformConfigState;
        if (configState == null) {
            return false;
        }
        return configState.ready;
    }

    public boolean isClientReadyFlag() {
        return clientReady;
    }

    public void setGameReady() {
        // Created lazily because this can be called before init; init keeps an existing gameState,
        // so the ready flag survives it.
        if (gameState == null) {
            gameState = new ReadyState();
        }
        if (!gameState.ready) {
            Logger.info("GameEngineMgr::setGameReady->游戏引擎准备完毕");
            gameState.ready = true;
            EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "900");
            postReadyCheck();
        }
    }

    public void setPlatformConfigReady() {
        // Unlike the other setters, this posts no readiness check; config is not among the
        // conditions runClientReadyback tests.
        if (!platformConfigState.ready) {
            Logger.info("GameEngineMgr::setXmConfigReady->云帆配置准备完毕");
            platformConfigState.ready = true;
            EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "901");
        }
    }

    public void setPlatformAccountReady() {
        if (!platformAccountState.ready) {
            Logger.info("GameEngineMgr::setXmAccountReady->云帆账号准备完毕");
            platformAccountState.ready = true;
            EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "902");
            postReadyCheck();
        }
    }

    public void setPlatformChannelReady() {
        if (!platformChannelState.ready) {
            Logger.info("GameEngineMgr::setXmChannelReady->云帆渠道准备完毕");
            platformChannelState.ready = true;
            EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "903");
            postReadyCheck();
        }
    }

    public void setPlatformSdkReady() {
        if (!platformSdkState.ready) {
            Logger.info("GameEngineMgr::setXmSDKReady->云帆sdk初始化完毕");
            platformSdkState.ready = true;
            EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "904");
            postReadyCheck();
        }
    }

    private void runClientReadyback() {
        // isGameReady always passes, so the SDK, account and channel states decide. Each of their
        // setters posts this check, so it gets past here only once the last of them is ready.
        if (!isPlatformSdkReady() || !isGameReady() || !isPlatformAccountReady() || !isPlatformChannelReady()) {
            Logger.info("GameEngineMgr::runClientReadyback->some data not ready!  isXmSDKReady:" + isPlatformSdkReady() + " isGameReady:" + isGameReady() + " isXmAccountReady:" + isPlatformAccountReady() + " isXmChannelReady:" + isPlatformChannelReady());
            return;
        }
        int i = readbackCount;

        // Several posted checks can find everything ready; only the first increments the counter,
        // and the rest return here.
        if (i > 0) {
            return;
        }

        readbackCount = i + 1;

        Logger.info("GameEngineMgr::runClientReadyback->all ready! ");

        // An empty user id is replaced by the current time in milliseconds as a string, so the
        // config always carries some id.
        if (TextUtils.isEmpty(AppGlobalData.xmUserId)) {
            AppGlobalData.xmUserId = System.currentTimeMillis() + "";
            Logger.info("GameEngineMgr::runClientReadyback->xmUserId 未获取到,自动生成: " + AppGlobalData.xmUserId);
        }
        // Must run before buildReadyConfigJson, because it can change channelCode and
        // isNatureChannel, which the JSON carries.
        modifyChannelInfo();
        try {
            // The config JSON is embedded as a single-quoted string argument to the engine's
            // readyback function.
            final String runbackStr = "xm_jsbridge_clientreadyback('" + buildReadyConfigJson().toString() + "')";

            if (AppGlobalData.isNatureChannel){
                // For the nature channel the script is not run here; it is handed to
                // PassCheckActivity as the backString extra, and clientReady stays false.
                clientReady = false;
                startPassCheckActivity(runbackStr);
                // Relaunches PassCheckActivity every 200 ms for up to 60 s until its instance
                // field is set, then cancels.
                new CountDownTimer(timeoutMs, pollIntervalMs) {

                    public void onTick(long millisUntilFinished) {
                        if (PassCheckActivity.instance !=null){
                            cancel();
                            return;
                        }
                        startPassCheckActivity(runbackStr);

                    }

                    public void onFinish() {
                        cancel();
                    }
                }.start();
            }else {

                Logger.info("GameEngineMgr::runClientReadyback->run back:" + runbackStr);
                // Otherwise the client is marked ready, the real-name check runs before the script
                // is evaluated, and risk control and load step 1004 are reported.
                clientReady =true;
                checkRealNameBan();
                invokeScript(runbackStr);
                RiskControlManager.getInstance().reportWithLogin();
                EventReporter2.report(EventNames.LOAD_PROGRESS, EventNames.LOAD_STEP, "1004");

            }

            // The client-ready event is reported on both branches, carrying the channel values
            // left by modifyChannelInfo.
            JSONObject jBbLoadJson = new JSONObject();
            jBbLoadJson.put("game_version", AppGlobalData.versionName);
            jBbLoadJson.put("native", AppGlobalData.isNatureChannel);
            jBbLoadJson.put("channel_code", AppGlobalData.channelCode);
            EventReporter2.report(EventNames.CLIENT_READY, jBbLoadJson);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when building the JSON threw, since the catch falls through to here.
        LaunchStatus.update(false);
    }

    public final void startPassCheckActivity(String str) {
        Logger.info("GameEngineMgr::startPassCheckActivity->");
        Intent intent = new Intent(AppActivity.instance, PassCheckActivity.class);
        // NEW_TASK is set on the intent; overriding the transition with 0, 0 suppresses the enter
        // and exit animations.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("backString", str);
        AppActivity.instance.startActivity(intent);
        AppActivity.instance.overridePendingTransition(0, 0);
    }

    public final void checkRealNameBan() {
        try {
            PackageManager packageManager = AppActivity.instance.getPackageManager();
            String packageName = AppActivity.instance.getPackageName();
            PackageInfo pakageinfo = packageManager.getPackageInfo(packageName, 0);
            boolean isBan = false;
            // realnamedebug 1 forces the ban, 0 reads it from the remote config, and any other
            // value leaves isBan false.
            if (AppConfigDef.realnamedebug == 1) {
                isBan = true;
            }else if (AppConfigDef.realnamedebug == 0) {
                JSONObject gconfig = XmManager.getInstance().fetchGameConfig(null);
                if (gconfig != null && gconfig.has("Real_Name") ) {
                    Logger.debug("GameEngineMgr"+"Real_Name: " + gconfig.getString("Real_Name"));
                    Type json = new TypeToken<ArrayList<RealNameConfigBean>>() {
                    }.getType();
                    List<RealNameConfigBean> list = new Gson().fromJson(gconfig.getString("Real_Name"), json);
                    if (list != null && list.size() > 0) {
                        // The first entry with version "0" decides for every version and ends the
                        // loop. Otherwise an entry bans only when its version equals the installed
                        // versionName, its onoff is 1 and its channel equals channelCode. For
                        // example, with version 1.2 on channel A, [{1.2, onoff 1, A}, {0, onoff
                        // 0}] bans at the first entry; on channel B the loop reaches the "0" entry
                        // and does not ban.
                        for (RealNameConfigBean bean : list) {
                            if (bean.getVersion().equals("0")){
                                if (bean.getOnoff() == 1) {
                                    isBan = true;
                                }
                                break;
                            }
                            if (bean.getVersion().equals(pakageinfo.versionName) && bean.getOnoff() == 1&& bean.getChannel().equals(AppGlobalData.channelCode)) {
                                isBan = true;
                                break;
                            }
                        }
                    }
                }
            }

            Logger.debug("GameEngineMgr" +"Real_Name: isBan: " + isBan);
            if (isBan) {
                JSONObject reportJson = new JSONObject();
                reportJson.put("openTimes", 1);
                reportJson.put("real_name_qudao", AppGlobalData.channelCode);
                reportJson.put("real_name_ver", pakageinfo.versionName);
                EventReporter2.report(EventNames.REAL_NAME, reportJson);

                // Guest mode is set before login is called, and the callbacks only open the
                // privacy policy or the user agreement.
                AntiAddictionManager.getInstance().setGuestMode(true);
                AntiAddictionManager.getInstance().login(new AntiAddictionCallback() {
                    @Override
                    public void onPrivacyPolicyClick() {
                        AgreementLinks.openPrivacyPolicy(AppActivity.instance);
                    }

                    @Override
                    public void onUserAgreementClick() {
                        AgreementLinks.openUserAgreement(AppActivity.instance);
                    }
                });
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so real-name handling is skipped for that
            // launch.
            e.printStackTrace();
        }
    }

    public void setResumeRequested(boolean requested) {
        resumeRequested = requested;
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    public void init(Object engineHost) {
        this.engineHost = engineHost;
        if (gameState == null) {
            gameState = new ReadyState();
        }
        // Account and config, the states polled against limitMs, get the argument 3000; channel
        // and SDK use the default constructor.
        platformAccountState = new ReadyState(3000);
        platformChannelState = new ReadyState();
        platformSdkState = new ReadyState();
        platformConfigState = new ReadyState(3000);
    }

    public void startReadyPolling() {
        // Polls account and config every 200 ms for up to 60 s, stopping early once both are
        // ready; each poll may trigger a refetch.
        new CountDownTimer(timeoutMs, pollIntervalMs) {
            public void onFinish() {
                cancel();
            }

            public void onTick(long millisUntilFinished) {
                if (isAccountAndConfigReady()) {
                    cancel();
                }
            }
        }.start();
    }
    public void postReadyCheck() {
        // Posting defers the check to the main thread, where readbackCount is read and written.
        mainHandler.post(() ->    runClientReadyback());
    }

    public void invokeScript(String script) {
        if (!isGameReady()) {
            Logger.error("GameEngineMgr::invoke->游戏引擎还未启动");
            return;
        }
        GameEngine.evalString(script);
    }

    public void onPause() {
        if (isGameReady()) {
            invokeScript("xm_jsbridge_onpause()");
        }
    }

    public void onResume() {
        // The engine's resume script runs only when a resume was requested and the page is
        // visible.
        if (isGameReady() && resumeRequested && pageVisible) {
            invokeScript("xm_jsbridge_onresume()");
        }
    }

    public final void modifyChannelInfo(){
        boolean isInBlackPassList =false;
        // A debug channel that is neither empty nor "0" replaces channelCode first, so the
        // blackpass list below is matched against the override.
        if (!TextUtils.isEmpty(AppConfigDef.channeldebug)&&!"0".equals(AppConfigDef.channeldebug)){
            AppGlobalData.channelCode = AppConfigDef.channeldebug;
        }

        try {
            PackageManager packageManager = AppActivity.instance.getPackageManager();
            String packageName = AppActivity.instance.getPackageName();
            PackageInfo pakageinfo = packageManager.getPackageInfo(packageName, 0);
            JSONObject gconfig = XmManager.getInstance().fetchGameConfig(null);
            if (gconfig != null && gconfig.has("blackpass") ) {
                Logger.debug("GameEngineMgr"+"blackpass: " + gconfig.getString("blackpass"));
                Type json = new TypeToken<ArrayList<BlackPassConfigBean>>() {
                }.getType();
                List<BlackPassConfigBean> list = new Gson().fromJson(gconfig.getString("blackpass"), json);

                if (list != null && list.size() > 0) {
                    for (BlackPassConfigBean bean : list) {
                        // Applies the same matching rule as the Real_Name list in
                        // checkRealNameBan, but to the blackpass entries.
                        if (bean.getVersion().equals("0")){
                            if (bean.getOnoff() == 1) {
                                isInBlackPassList = true;
                            }
                            break;
                        }
                        if (bean.getVersion().equals(pakageinfo.versionName) && bean.getOnoff() == 1&& bean.getChannel().equals(AppGlobalData.channelCode)) {
                            isInBlackPassList = true;
                            break;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();

            Logger.error("modifyChannelInfo Exception:" + e.getMessage());
        }

        if (isInBlackPassList){
            // A match writes naturedebug 1 into the global config, which forces the non-nature
            // branch below for the rest of the process.
            AppConfigDef.naturedebug = 1;
        }


        int naturedebug = AppConfigDef.naturedebug;
        // naturedebug 1 forces a non-nature channel, 2 forces nature and clears channelCode, and
        // any other value keeps isNatureChannel as it was.
        if (naturedebug == 1){
            AppGlobalData.isNatureChannel = false;

        }else if (naturedebug ==2){
            AppGlobalData.isNatureChannel = true;
            AppGlobalData.channelCode = "";
        }
    }


    public final JSONObject buildReadyConfigJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("debug", AppConfigDef.debug);
            jSONObject.put("gameid", AppConfigDef.gameId);
            jSONObject.put("gameName", AppConfigDef.gameName);
            jSONObject.put("hotupdateurl", AppConfigDef.hotUpdateUrl);
            jSONObject.put("gameserverurl", AppConfigDef.gameServerUrl);
            jSONObject.put("versionCode", AppGlobalData.versionName);
            jSONObject.put("userId", AppGlobalData.xmUserId);
            jSONObject.put("deviceId", AppGlobalData.xmDeviceId);
            jSONObject.put("signatureD", XmManager.getInstance().getSignature());
            jSONObject.put("channelCode", AppGlobalData.channelCode);
            jSONObject.put("apkChannelCode", AppGlobalData.apkChannelCode);
            jSONObject.put("isNatureChannel", AppGlobalData.isNatureChannel);
            jSONObject.put("stationInOut", AppGlobalData.stationInOut);
            jSONObject.put("marketingPlatform", AppGlobalData.marketingPlatform);

            UserInfo userInfo = AppGlobalData.xmWXUserLoginResult;
            boolean isBindWx = false;

            // With no login result, isBindWx stays false.
            if (userInfo != null){
                isBindWx = userInfo.isBindWeixinFlag();
            }
            jSONObject.put("isBindWx", isBindWx);
            jSONObject.put("packageName", AppGlobalData.packageName);
            jSONObject.put("oaid", AppGlobalData.OAID);
            jSONObject.put("shumengId", AppGlobalData.ShumengId);
            jSONObject.put("umsGroup", AppGlobalData.umsGroup);

        } catch (JSONException e) {
            e.printStackTrace();
            Logger.error("JSONException:" + e.getMessage());
        } catch (Exception e2) {
            e2.printStackTrace();
            Logger.error("Exception:" + e2.getMessage());
        }
        return jSONObject;
    }
}
