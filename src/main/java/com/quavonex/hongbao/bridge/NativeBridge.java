/*
 * Exposes static entry points that the game's script side calls by name to reach native Android
 * features, and answers through JsBridge.invokeScript by calling named script functions. Methods
 * that return a value compute it at once on the caller's thread, mostly from RiskControlManager,
 * AppGlobalData, the package manager or the ad objects from ServiceLocator2. Methods that change
 * UI, start flows or load ads post their work to mHandler, so it runs later on the main looper and
 * the call returns first. Inputs usually arrive as JSON strings parsed with org.json, Gson or
 * fastjson, and JSONException is logged rather than rethrown. Many calls rely on
 * AppActivity.instance being set.
 */
package com.quavonex.hongbao.bridge;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.quavonex.hongbao.AppActivity;
import com.quavonex.hongbao.data.ABTestConfigBean;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.data.GameUserData;
import com.quavonex.hongbao.data.OutGameBean;
import com.quavonex.hongbao.data.ShareInfoBean;
import com.quavonex.hongbao.view.WebActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AdDownloaderUtils;
import unnamed.ApkInstaller;
import unnamed.AppEnvironment;
import unnamed.ClipboardShareManager;
import unnamed.ToastHelper;
import unnamed.EventNames;
import unnamed.EventReporter2;
import unnamed.EventReporter3;
import unnamed.HomeStateManager;
import unnamed.JsBridge;
import unnamed.Logger;
import unnamed.AgreementLinks;
import unnamed.RiskControlManager;
import unnamed.ServiceLocator2;
import unnamed.SingleToast;
import unnamed.XmManager;

public class NativeBridge {
    /**
     * Fixed anchor id sent by xm_jsbridge_diyKeyPoint; the string constant holds the same number,
     * so both arguments of reportError carry one value.
     */
    private static final int DIY_KEY_POINT = 10466;
    private static final String DIY_KEY_POINT_VALUE = "10466";
    public static final String TAG = "NativeBridge";
    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whichever
     * thread called the bridge, in the order it was posted; posting methods return before that
     * work runs.
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Handles a one-way command envelope {"cmd": ..., "param": ...} on the main thread, storing
     * most params into static AppGlobalData fields. The cmd is matched exactly and an unknown cmd
     * is ignored. A missing cmd or param key, or a param of the wrong type, throws JSONException,
     * which is logged and stops that command. For example {"cmd":"loginDayCount","param":3} sets
     * AppGlobalData.loginDayCount to 3.
     */
    public static void xm_jsbridge_callbridge(String msg) {
        mHandler.post(() -> {
            try {
                // Empty or null input is dropped before parsing, so nothing is logged for it.
                if (TextUtils.isEmpty(msg)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(msg);
                String cmd = jsonObject.getString("cmd");
                if (!TextUtils.isEmpty(cmd) && cmd.equals("realName")) {
                    if (jsonObject.has("param")) {
                        jsonObject.getString("param");
                    }
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("ABTest")) {
                    // param must be a JSON string here; the cast fails with ClassCastException for
                    // a number or nested object, and that exception is not a JSONException.
                    AppGlobalData.aBTestConfig = (String) jsonObject.get("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("isNewPlayer")) {
                    // org.json getBoolean accepts a JSON boolean or the strings "true" and
                    // "false"; any other value throws JSONException.
                    AppGlobalData.isNewPlayer = jsonObject.getBoolean("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("loginDayCount")) {
                    AppGlobalData.loginDayCount = jsonObject.getInt("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("drawCountSum")) {
                    AppGlobalData.drawCountSum = jsonObject.getInt("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("userTag")) {
                    AppGlobalData.userTag = jsonObject.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("isGoldExperience")) {
                    AppGlobalData.isGoldExperience = jsonObject.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("AutoWin")) {
                    AppGlobalData.AutoWin = jsonObject.getString("param");
                } else if (!TextUtils.isEmpty(cmd) && cmd.equals("hideunitysplash")) {
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                        }

                        @Override
                        public void onFinish() {
                            cancel();
                        }
                    }.start();
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_callbridge message error  " + e);
            }

        });
    }

    /**
     * Synchronous variant for commands that need an immediate answer. For "cashverify" it returns
     * the cmd name and posts the script callback, so the caller has the return value before the
     * callback runs. Any other cmd, or unparsable input, returns an empty string and schedules
     * nothing.
     */
    public static String xm_jsbridge_callbridgedirect(String msg) {
        Logger.info("callbridgedirect: " + msg);
        try {
            JSONObject jsonObject = new JSONObject(msg);
            String cmd = jsonObject.getString("cmd");
            if (!TextUtils.isEmpty(cmd) && cmd.equals("cashverify")) {
                mHandler.post(() -> JsBridge.getInstance().invokeScript("xm_jsbridge_callbridgeback_cashverify()"));
                return cmd;
            }
        } catch (JSONException e) {
            Logger.error("xm_jsbridge_callbridge message error  " + e);
        }
        return "";
    }

    /**
     * True when any of the three risk checks is positive. The checks are evaluated once for the
     * log line and again for the result, so the logged values come from separate calls; the return
     * expression short-circuits at the first true.
     */
    public static boolean xm_jsbridge_checkIsDevelepMode() {
        Logger.info("xm_jsbridge_checkIsDevelep: " + RiskControlManager.getInstance().isDevelopMode() + ", " + RiskControlManager.getInstance().isRooted() + ", " + RiskControlManager.getInstance().isNoLimit());
        return RiskControlManager.getInstance().isDevelopMode() || RiskControlManager.getInstance().isRooted()
                || RiskControlManager.getInstance().isNoLimit();
    }

    /**
     * Returns RiskControlManager.isRiskUser() unchanged; it is queried once for the log and again
     * for the result.
     */
    public static boolean xm_jsbridge_checkIsShumengDangerUser() {
        Logger.info("xm_jsbridge_checkIsShumengDangerUser: " + RiskControlManager.getInstance().isRiskUser());
        return RiskControlManager.getInstance().isRiskUser();
    }

    /**
     * Returns RiskControlManager.isSimRisk() as it is, so the script receives that flag and no
     * separate SIM lookup is made here.
     */
    public static boolean xm_jsbridge_checkIsHaveSim() {
        Logger.info("xm_jsbridge_checkIsHaveSim: " + RiskControlManager.getInstance().isSimRisk());
        return RiskControlManager.getInstance().isSimRisk();
    }

    /**
     * Returns the stored AppGlobalData value as it is, including null if it was never set.
     */
    public static String xm_jsbridge_getUserCity() {
        Logger.info("xm_jsbridge_getUserCity: " + AppGlobalData.userCity);
        return AppGlobalData.userCity;
    }

    /**
     * Returns RiskControlManager.isNotNative() unchanged.
     */
    public static boolean xm_jsbridge_checkIsAdUser() {
        Logger.info("xm_jsbridge_checkIsAdUser: " + RiskControlManager.getInstance().isNotNative());
        return RiskControlManager.getInstance().isNotNative();
    }

    /**
     * Marks the home screen as entered in HomeStateManager and then reports the SuccessToHome
     * event with value "1"; nothing is sent back to the script.
     */
    public static void xm_jsbridge_enterGame() {
        Logger.warn("NativeBridge::进入游戏主界面：xm_jsbridge_enterGame");
        HomeStateManager.getInstance().setInHome(true);
        EventReporter2.report(EventNames.HOME, "SuccessToHome", "1");
    }

    /**
     * Starts another installed app by package name through its launcher intent, on the caller's
     * thread. The outcome is both returned and sent to the script as a success or failure callback
     * carrying the package name; a package that is absent or has no launcher entry gives a null
     * intent and false.
     */
    public static boolean xm_jsbridge_jumpotherapp(String appid) {
        Logger.info("jumpOtherApp: " + appid);
        boolean result = false;

        Intent intent = AppActivity.instance.getPackageManager().getLaunchIntentForPackage(appid);
        result = intent != null;

        if (result) {
            AppActivity.instance.startActivity(intent);
            // The package name is placed inside single quotes in the script text, so it must
            // contain no quote to stay a valid literal.
            JsBridge.getInstance().invokeScript("xm_jsbridge_jumpothersuc('" + appid + "')");
        } else {
            Logger.info("jumpOtherApp " + appid + " error:  intent == null");
            JsBridge.getInstance().invokeScript("xm_jsbridge_jumpotherfail('" + appid + "')");
        }
        return result;
    }

    /**
     * Toast creation is posted to the main thread; unlike the other toast calls there is no empty
     * or "null" check on the message.
     */
    public static void xm_jsbridge_showtoast(String message) {
        Logger.info("showToast message: " + message);
        mHandler.post(() -> Toast.makeText(AppActivity.instance, message, Toast.LENGTH_LONG).show());
    }

    public static void xm_jsbridge_showCustomtoast(String message, String message1) {
        Logger.info("showCustomtoast message: " + message);
        // Both strings must be non-empty and not the literal text "null"; otherwise nothing is
        // shown and only the log line above remains.
        if (!TextUtils.isEmpty(message) && !"null".equals(message) && !TextUtils.isEmpty(message1) && !"null".equals(message1)) {
            mHandler.post(() -> ToastHelper.showToast(AppActivity.instance, message, message1));
        }
    }

    /**
     * Fetches game configuration through XmManager and passes it to xm_jsbridge_userConfigBack as
     * a JSON object literal in the script text.
     */
    public static void xm_jsbridge_getUserConfig() {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_getUserConfig");
            XmManager.getInstance().fetchGameConfig(new XmManager.GameConfigListener() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    JsBridge.getInstance().invokeScript("xm_jsbridge_userConfigBack(" + jsonObject.toString() + ")");

                }

                @Override
                public void onFailure() {
                    // Appending an empty string produces the text xm_jsbridge_userConfigBack(), so
                    // on failure the script callback runs with no argument.
                    JsBridge.getInstance().invokeScript("xm_jsbridge_userConfigBack(" + "" + ")");
                }
            });
        });
    }

    /**
     * Starts a login flow chosen by platform key; only "wx" and "alipay" are handled, and any
     * other value does nothing and fires no callback. Both flows answer through the same two
     * script callbacks, so the callback itself does not say which platform finished.
     */
    public static void xm_jsbridge_loginplatform(String platform) {
        Logger.warn("NativeBridge::xm_jsbridge_loginplatform->" + platform);
        mHandler.post(() -> {
            if ("wx".equals(platform)) {
                XmManager.getInstance().loginWx(new XmManager.LoginListener() {
                    @Override
                    public void onSuccess(String result) {
                        // The result is wrapped in single quotes inside the script text, so it
                        // must contain no single quote or line break to remain a valid string
                        // literal.
                        String js = String.format("xm_jsbridge_logincomplete('%s')", result);
                        JsBridge.getInstance().invokeScript(js);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        // errorCode is turned into text so the script receives it quoted, e.g. -2
                        // becomes xm_jsbridge_loginerror('-2').
                        String js = String.format("xm_jsbridge_loginerror('%s')", "" + errorCode);
                        JsBridge.getInstance().invokeScript(js);
                    }
                });
            } else if ("alipay".equals(platform)) {
                XmManager.getInstance().loginAliPay(new XmManager.LoginListener() {
                    @Override
                    public void onSuccess(String result) {
                        String js = String.format("xm_jsbridge_logincomplete('%s')", result);
                        JsBridge.getInstance().invokeScript(js);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        String js = String.format("xm_jsbridge_loginerror('%s')", "" + errorCode);
                        JsBridge.getInstance().invokeScript(js);
                    }
                });
            }
        });
    }

    public static void xm_jsbridge_showVideoToast(String message) {
        Logger.info("showVideoToast message: " + message);
        // Same filter as the custom toast: empty input or the literal "null" shows nothing.
        if (!TextUtils.isEmpty(message) && !"null".equals(message)) {
            mHandler.post(() -> SingleToast.getInstance().show(message));
        }
    }

    /**
     * Opens WebActivity with the URL as an extra, directly on the caller's thread and with no
     * check on url.
     */
    public static void xm_jsbridge_showWeb(String url) {
        Intent intent = new Intent(AppActivity.instance, WebActivity.class);
        intent.putExtra(WebActivity.EXTRA_URL, url);
        AppActivity.instance.startActivity(intent);
    }

    public static void xm_jsbridge_exitgame(String message) {
        Logger.info("exitGame message: " + message);
        // Ends the whole process at once with status 0; the message is only logged.
        System.exit(0);
    }

    public static boolean xm_jsbridge_checkAppIsInstall(String appid) {
        // appid is passed to ApkInstaller.isInstalled, which runs once for the log and once for
        // the result.
        Logger.info("xm_jsbridge_checkAppIsInstall: " + ApkInstaller.getInstance().isInstalled(AppActivity.instance, appid));
        return ApkInstaller.getInstance().isInstalled(AppActivity.instance, appid);
    }

    public static void xm_nativebridge_clientready() {
        // Posted so setGameReady runs on the main thread after any work already queued on
        // mHandler.
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_nativebridge_clientready");
            JsBridge.getInstance().setGameReady();
        });
    }

    /**
     * Maps a code to a vibration: "1" vibrates 300 ms, "2" 1000 ms, and anything else plays the
     * pattern {1000,1000,1000} once (index -1 means no repeat), that is 1 s wait, 1 s on, 1 s off.
     * A null message throws NullPointerException at the first equals.
     */
    public static void xm_jsbridge_vibrate(String message) {
        Logger.warn("vibrate:" + message);
        Vibrator vibrator = (Vibrator) AppActivity.instance.getSystemService(Context.VIBRATOR_SERVICE);
        if (message.equals("1")) {
            vibrator.vibrate(300);
        } else if (message.equals("2")) {
            vibrator.vibrate(1000);
        } else {
            vibrator.vibrate(new long[]{1000, 1000, 1000}, -1);
        }
    }

    /**
     * "1" opens the user agreement and "2" the privacy policy; other values do nothing.
     */
    public static void xm_jsbridge_openAgreement(String message) {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_openAgreement:" + message);
            if (message.equals("1")) {
                AgreementLinks.openUserAgreement(AppActivity.instance);
            } else if (message.equals("2")) {
                AgreementLinks.openPrivacyPolicy(AppActivity.instance);
            }
        });
    }

    /**
     * Parses an OutGameBean from JSON, downloads its APK through ApkInstaller and installs the
     * file when the download completes. Progress and failure go to the script keyed by the game's
     * appid; the listener captures game, so every callback refers to the same parsed bean.
     */
    public static void xm_jsbridge_downloadgame(String gameInfo) {

        mHandler.post(() -> {
            Logger.info("xm_jsbridge_downloadgame gameInfo: " + gameInfo);
            if (TextUtils.isEmpty(gameInfo)) {
                Logger.error("请传入游戏信息");
                return;
            }
            Gson gson = new Gson();
            // Gson maps JSON keys onto OutGameBean fields; malformed JSON makes Gson throw
            // JsonSyntaxException, which this block does not catch.
            OutGameBean game = gson.fromJson(gameInfo, OutGameBean.class);
            ApkInstaller.getInstance().download(AppActivity.instance, game.getDownload_url(), game.getAppid(), game.getTitle(), new ApkInstaller.DownloadListener() {

                @Override
                public void onComplete(File file) {
                    ApkInstaller.getInstance().install(AppActivity.instance, file.getAbsolutePath());
                }

                @Override
                public void onProgress(float progress) {
                    // Builds e.g. {"appid":"g1","percent":0.5} and passes it as a quoted string,
                    // so the script has to parse it; if building fails the script receives an
                    // empty string.
                    JSONObject jsonObject = new JSONObject();
                    String result = "";
                    try {
                        jsonObject.put("appid", game.getAppid());
                        jsonObject.put("percent", progress);
                        result = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    JsBridge.getInstance().invokeScript("xm_jsbridge_downloadprogress('" + result + "')");

                }

                @Override
                public void onFailure() {
                    JsBridge.getInstance().invokeScript("xm_jsbridge_downloadfail('" + game.getAppid() + "')");
                }
            });
        });

    }

    /**
     * Fetches the A/B test list and passes it to the script as a JSON array literal serialized by
     * Gson. Failure fires no callback at all.
     */
    public static void xm_jsbridge_getABTestConfig() {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_getABTestConfig: ");
            XmManager.getInstance().fetchAbTestConfig(new XmManager.AbTestConfigListener() {
                @Override
                public void onSuccess(List<ABTestConfigBean> abTestList) {
                    JsBridge.getInstance().invokeScript("xm_jsbridge_getabtestconfigback(" + new Gson().toJson(abTestList) + ")");
                }

                @Override
                public void onFailure() {

                }
            });
        });
    }

    /**
     * The experiment id becomes part of the callback function name: for id "12" and mark 1 the
     * script call is xm_jsbridge_getabtestgroupback_12(1). The script needs one such function per
     * id, and the id must be usable inside an identifier.
     */
    public static void xm_jsbridge_getABTestGroup(String abTestId) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_getABTestGroup: " + abTestId);
            XmManager.getInstance().queryExperimentMark(abTestId, new XmManager.MarkListener() {
                @Override
                public void onResult(int mark) {
                    JsBridge.getInstance().invokeScript("xm_jsbridge_getabtestgroupback_" + abTestId + "(" + mark + ")");
                }
            });
        });
    }

    /**
     * Reports a logout click event and then opens the logout page on the main thread; returns true
     * at once, before either has happened.
     */
    public static boolean xm_jsbridge_logout() {
        mHandler.post(() -> {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("click", 1);
                // A JSONException while building the event only prints a stack trace; the logout
                // page still opens.
                EventReporter2.report("logout", jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppEnvironment.openLogoutPage(AppActivity.instance);
        });
        return true;
    }

    /**
     * Copies text to the system clipboard on the caller's thread. The script first receives
     * success or fail, and complete is always sent last from finally.
     */
    public static void xm_jsbridge_setclipboarddata(String message) {
        try {
            ClipboardManager cm = (ClipboardManager) AppActivity.instance.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is fixed; only the text is meant for pasting.
            cm.setPrimaryClip(ClipData.newPlainText("Label", message));
            JsBridge.getInstance().invokeScript("xm_jsbridge_clipback('success')");
        } catch (Exception e) {
            JsBridge.getInstance().invokeScript("xm_jsbridge_clipback('fail')");
            e.printStackTrace();
        } finally {
            JsBridge.getInstance().invokeScript("xm_jsbridge_clipback('complete')");
        }

    }

    /**
     * Parses a ShareInfoBean on the main thread and hands it to ClipboardShareManager only when
     * its platform equals "wx"; other platforms are logged and dropped.
     */
    public static void xm_jsbridge_sharewithqr(String message) {
        mHandler.post(() -> {
            Logger.info("share message: " + message);
            Gson gson = new Gson();
            ShareInfoBean shareInfoBean = gson.fromJson(message, ShareInfoBean.class);

            Logger.info("share message: " + shareInfoBean.getQrcodeUrl());

            if (shareInfoBean.getPlatform().equals("wx")) {
                ClipboardShareManager.getInstance().shareWithQr(shareInfoBean);
            }

        });
    }

    /**
     * Reads the clipboard text through ClipboardShareManager synchronously on the caller's thread
     * and returns it unchanged.
     */
    public static String xm_jsbridge_getClipboardContent() {
        String msg = ClipboardShareManager.getInstance().getClipboardContent();
        Logger.info("xm_jsbridge_getClipboardContent：" + msg);
        return msg;
    }

    public static void xm_jsbridge_diyKeyPoint() {
        // Runs on the caller's thread, unlike xm_jsbridge_reportDiyAnchorPoint, which posts the
        // same reportError call to mHandler.
        AppEnvironment.reportError(DIY_KEY_POINT, DIY_KEY_POINT_VALUE);
        Logger.warn("NativeBridge::上报自定义锚点：" + DIY_KEY_POINT + ", value: " + DIY_KEY_POINT_VALUE);
    }

    /**
     * XM 游戏数据埋点
     *
     * @param eventName : 埋点名称
     * @param eventProp : 参数
     */
    public static void xm_jsbridge_reportEvent_ShenCe(String eventName, String eventProp) {
        // Reports on the main thread. Empty props are sent as null, and props that fail to parse
        // also fall back to null, so the event itself is still sent; e.g. eventProp "{bad" logs
        // the error and reports eventName without properties.
        mHandler.post(() -> {
            try {
                if (!TextUtils.isEmpty(eventProp)) {
                    EventReporter3.reportEvent(eventName, new JSONObject(eventProp));
                } else {
                    EventReporter3.reportEvent(eventName, null);
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_reportEvent: eventProp JSON解析失败" + e.getMessage());
                EventReporter3.reportEvent(eventName, null);
            }
        });
    }

    /**
     * 设置窗口的 FLAG_SECURE（禁止截屏/录屏）
     * @param enable : 是否添加 FLAG_SECURE
     */
    public static void xm_jsbridge_openScreenshot(boolean enable) {
        mHandler.post(() -> {
            // The window is changed on the main thread; the flag stays in effect until a later
            // call with the opposite value.
            Logger.warn("xm_jsbridge_openScreenshot: " + enable);
            if (enable) {
                // 禁止截屏
                AppActivity.instance.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                // 允许截屏
                AppActivity.instance.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        });
    }

    public static void xm_jsbridge_reportCashSafeData() {

    }

    /**
     * 上报自定义锚点
     * @param anchorPoint：锚点
     * @param value：锚点值
     */
    public static void xm_jsbridge_reportDiyAnchorPoint(int anchorPoint, String value) {
        mHandler.post(() -> {
            // Anchor and value are passed on unchanged; the posted order keeps reports in call
            // order.
            AppEnvironment.reportError(anchorPoint, value);
            Logger.warn("NativeBridge::上报自定义锚点：" + anchorPoint + ", value: " + value);
        });

    }

    //广告部分

    public static String xm_jsbridge_getrewardloadedinfo() {
        // Returns the reward-video ad state as JSON array text taken straight from the reward ad
        // object.
        JSONArray loaded = ServiceLocator2.getInstance().getRewardVideoAd().getLoadedInfo();
        Logger.info("xm_jsbridge_getrewardloadedinfo: " + loaded);
        return loaded.toString();
    }

    /**
     * Loads a reward video for the "id" field of the JSON on the main thread; a missing id or bad
     * JSON is logged and nothing loads.
     */
    public static void xm_jsbridge_loadrewardvideoad(String data) {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_loadrewardvideoad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getRewardVideoAd().loadRewardVideo(jsonObject.getString("id"));
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_loadrewardvideoad message error  " + e.getMessage());
            }
        });
    }

    public static void xm_jsbridge_showrewardvideo(String data) {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_showrewardvideo --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                // id is required, while title and message are optional and passed as null when
                // absent.
                ServiceLocator2.getInstance().getRewardVideoAd().showRewardVideo(
                        jsonObject.getString("id"),
                        jsonObject.has("title") ? jsonObject.getString("title") : null,
                        jsonObject.has("message") ? jsonObject.getString("message") : null
                );
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showrewardvideo message error  " + e.getMessage());
            }
        });
    }

    /**
     * Loads a banner for the required "id" field; parse errors are logged at warn level and
     * nothing loads.
     */
    public static void xm_jsbridge_loadbannerad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_loadbannerad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getBannerAd().loadBanner(jsonObject.getString("id"));
            } catch (JSONException e) {
                Logger.warn("NativeBridge::xm_jsbridge_loadbannerad error--> " + e.getMessage());
            }
        });
    }

    /**
     * Shows the banner for the required "id" field; parse errors are logged and nothing is shown.
     */
    public static void xm_jsbridge_showbannerad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_showbannerad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getBannerAd().showBanner(jsonObject.getString("id"));
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showbannerad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * id is optional here: when absent, closeBanner receives null.
     */
    public static void xm_jsbridge_closebannerad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_closebannerad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String id = null;
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                ServiceLocator2.getInstance().getBannerAd().closeBanner(id);
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showbannerad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * Returns the package name, versionCode and versionName as JSON text, e.g.
     * {"packageName":"a.b","versionCode":12,"versionName":"1.2"}. A null or empty pkgName means
     * this app's own package. An unknown package hits NameNotFoundException and returns an empty
     * string rather than null.
     */
    public static String xm_jsbridge_getPackInfo(String pkgName) {
        Logger.info("xm_jsbridge_getPackInfo->" + pkgName);
        PackageInfo packageInfo = null;
        JSONObject info = new JSONObject();
        String result = "";
        try {
            String packageName = "";
            if (pkgName == null || pkgName.equals("")) {
                packageName = AppActivity.instance.getPackageName();
            } else {
                packageName = pkgName;
            }
            packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            info.put("packageName", packageInfo.packageName);
            info.put("versionCode", packageInfo.versionCode);
            info.put("versionName", packageInfo.versionName);
            result = info.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Loads an express ad for the required "id" field; parse errors are logged at warn level.
     */
    public static void xm_jsbridge_loadexpressad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_loadexpressad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getExpressAd().loadExpressAd(jsonObject.getString("id"));
            } catch (JSONException e) {
                Logger.warn("NativeBridge::xm_jsbridge_loadexpressad error--> " + e.getMessage());
            }
        });
    }

    /**
     * All four fields are required: id, an integer top, and scaleX and scaleY read as doubles and
     * narrowed to float. Any missing field aborts the show and logs the error.
     */
    public static void xm_jsbridge_showexpressad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_showexpressad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getExpressAd().showExpressAd(
                        jsonObject.getString("id"),
                        jsonObject.getInt("top"),
                        (float) jsonObject.getDouble("scaleX"),
                        (float) jsonObject.getDouble("scaleY"));
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showexpressad --> error  " + e.getMessage());
            }
        });
    }

    /**
     * Calls refreshRules on the express ad object with the optional id, null when absent; no other
     * express ad method is called here.
     */
    public static void xm_jsbridge_closeexpressad(String data) {
        mHandler.post(() -> {
            Logger.warn("NativeBridge::xm_jsbridge_closeexpressad --> " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                String id = null;
                if (jsonObject.has("id")) {
                    id = jsonObject.getString("id");
                }
                ServiceLocator2.getInstance().getExpressAd().refreshRules(id);
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showexpressad --> error  " + e.getMessage());
            }
        });
    }

    public static String xm_jsbridge_expressloadedinfo() {
        // Returns the express ad rules as JSON array text.
        JSONArray loaded = ServiceLocator2.getInstance().getExpressAd().getRulesJson();
        Logger.info("xm_jsbridge_expressloadedinfo: " + loaded);
        return loaded.toString();
    }

    public static String xm_jsbridge_bannerloadedinfo() {
        // Returns the banner ad state as JSON array text.
        JSONArray loaded = ServiceLocator2.getInstance().getBannerAd().getLoadedInfo();
        Logger.info("xm_jsbridge_bannerloadedinfo: " + loaded);
        return loaded.toString();
    }

    public static void xm_jsbridge_loadinterstitialad(String data) {
        // Logs on the caller's thread before posting, then loads the interstitial for the required
        // "id" on the main thread.
        Logger.info("loadinterstitialad " + data);
        mHandler.post(() -> {
            try {
                JSONObject jsonObject = new JSONObject(data);
                ServiceLocator2.getInstance().getInterstitialAd().loadInterstitial(jsonObject.getString("id"));
            } catch (JSONException e) {
                Logger.error("loadExpressAd message error  " + e);
            }
        });
    }

    /**
     * Optional sixart, gamelevel and videoCount fields update the static GameUserData values
     * before the show call. forceShow true takes the forced path; when it is absent or false the
     * normal show is used. id is required in both paths.
     */
    public static void xm_jsbridge_showinterstitialad(String data) {
        mHandler.post(() -> {
            Logger.info("showinterstitialad: " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);

                if (jsonObject.has("sixart")) {
                    GameUserData.SixArt = jsonObject.getDouble("sixart");
                }
                if (jsonObject.has("gamelevel")) {
                    GameUserData.GameLevel = jsonObject.getInt("gamelevel");
                }
                if (jsonObject.has("videoCount")) {
                    GameUserData.VideoCNT = jsonObject.getInt("videoCount");
                }

                if (jsonObject.has("forceShow") && jsonObject.getBoolean("forceShow")) {
                    ServiceLocator2.getInstance().getInterstitialAd().forceShowInterstitial(jsonObject.getString("id"));
                } else {
                    ServiceLocator2.getInstance().getInterstitialAd().showInterstitial(jsonObject.getString("id"));
                }
            } catch (JSONException e) {
                Logger.error("showinterstitialad message error  " + e);
            }
        });
    }

    public static String xm_jsbridge_interstitialloadedinfo() {
        // Returns the interstitial ad state as JSON array text.
        JSONArray loaded = ServiceLocator2.getInstance().getInterstitialAd().getLoadedInfo();
        Logger.info("xm_jsbridge_interstitialloadedinfo: " + loaded);
        return loaded.toString();
    }

    public static String xm_jsbridge_splashloadedinfo() {
        // Returns the splash ad state as JSON array text.
        JSONArray loaded = ServiceLocator2.getInstance().getSplashAd().getLoadedInfo();
        Logger.info("xm_jsbridge_splashloadedinfo: " + loaded);
        return loaded.toString();
    }

    /**
     * Shows a splash ad only when enough time has passed since its last show. With delay 30 and
     * the last show 20000 ms ago, 20000 < 30000 and nothing is shown; at 31000 ms it proceeds.
     * minEcpm, when given, becomes the target price, otherwise -1.0. Without an id nothing is
     * shown.
     */
    public static void xm_jsbridge_showsplashad(String data) {
        mHandler.post(() -> {
            Logger.info("xm_jsbridge_showsplashad: " + data);
            try {
                JSONObject jsonObject = new JSONObject(data);
                long mLeaveTime = System.currentTimeMillis() - ServiceLocator2.getInstance().getSplashAd().lastShowTime();
                double targetPrice = -1.0;
                if (jsonObject.has("minEcpm")) {
                    targetPrice = jsonObject.getDouble("minEcpm");
                }
                Logger.info("showHotSplashAd 间隔时间：" + mLeaveTime + " minEcpm:" + targetPrice);
                if (jsonObject.has("delay")) {
                    // delay is given in seconds and multiplied by 1000 to compare with the
                    // millisecond gap; without a delay key the gap check is skipped.
                    if (mLeaveTime < (jsonObject.getInt("delay") * 1000)) {
                        return;
                    }
                }

                if (jsonObject.has("id")) {
                    ServiceLocator2.getInstance().getSplashAd().showSplash(jsonObject.getString("id"), false, targetPrice);
                }
            } catch (JSONException e) {
                Logger.error("xm_jsbridge_showsplashad message error  " + e);
            }
        });
    }

    /**
     * Opens the feedback page on the main thread only if the activity exists when the post runs;
     * returns true immediately either way.
     */
    public static boolean xm_jsbridge_feedback() {
        mHandler.post(() -> {
            if (AppActivity.instance != null) {
                AgreementLinks.openFeedback(AppActivity.instance);
            }
        });
        return true;
    }

    /**
     * Takes an APK path and installs it unless ApkInstaller.isInstalled reports true for that same
     * string; null input returns early after a log line.
     */
    public static void xm_jsbridge_installapkbypath(String message) {
        Logger.info("xm_jsbridge_installapkbypath: path: " + message);
        if (message == null) {
            Logger.info("xm_jsbridge_installapkbypath: path is null");
            return;
        }

        if (ApkInstaller.getInstance().isInstalled(AppActivity.instance, message)) {
            Logger.info("xm_jsbridge_installapkbypath: this apk already is installed");
            return;
        }
        ApkInstaller.getInstance().install(AppActivity.instance, message);
    }

    //!!!这里的参数 pkglist：["xxx.xxx.xxx","yyy.yyy.yyy"]
    public static String xm_jsbridge_checkappinstall(String messagelist) {
        // Parses a JSON array of package names with fastjson, checks each one with the package
        // manager and returns a JSON object of name to boolean. For ["a.b","c.d"] with only a.b
        // installed the result is {"a.b":true,"c.d":false}. Unparsable input or an empty list
        // returns null; duplicate names collapse into one key, and HashMap makes key order
        // unspecified.
        Logger.info("checkappinstall2->" + messagelist);
        List<String> list;
        try {
            list = JSON.parseArray(messagelist, String.class);
            if (list == null) {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Map<String, Boolean> map = new HashMap<>();
        for (String packageName : list) {
            PackageInfo packageInfo = null;
            try {
                // An absent package throws NameNotFoundException, leaving packageInfo null, which
                // records false.
                packageInfo = AppActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.warn("NativeBridge::xm_jsbridge_checkappinstall->未安装该包:" + packageName);
            }
            map.put(packageName, packageInfo != null);
        }
        if (map.size() != 0) {
            Logger.info(map.toString());
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, Boolean> entry : map.entrySet()) {
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return jsonObject.toString();
        }
        return null;

    }

    /**
     * True only for an existing regular file; a directory or missing path gives false. A null
     * message throws NullPointerException from the File constructor.
     */
    public static boolean xm_jsbridge_checkFileIsExist(String message) {
        File file = new File(message);
        Logger.info("xm_jsbridge_checkFileIsExist: " + file.isFile());
        return file.isFile();
    }

    /**
     * Passes the average eCPM to the reward ad object on the caller's thread.
     */
    public static void xm_jsbridge_syncEcpmAve(float price) {
        Logger.info("xm_jsbridge_syncEcpmAve: ecpmAve: " + price);
        ServiceLocator2.getInstance().getRewardVideoAd().syncEcpmAve(price);
    }

    /**
     * Returns the APK download records from AdDownloaderUtils as JSON array text, logged under a
     * separate tag before returning.
     */
    public static String xm_jsbridge_getdownloadapkinfo(String beginTime) {
        Logger.info("xm_jsbridge_getdownloadapkinfo: begintime: " + beginTime);
        JSONArray object = AdDownloaderUtils.queryDownloadApkInfo(AppActivity.instance, 0L);
        Log.d("ADDownloaderUtils", object.toString());
        return object.toString();
    }
}
