/*
 * Runs once at process start. It first fills the static AppConfigDef fields from
 * assets/AppConfig.json and records package and version data in AppGlobalData. It then installs
 * one shared OkHttp client, initialises the XmManager SDK only in the main process, and sets up
 * anti-addiction. Finally it registers a process-wide lifecycle observer that forwards app start
 * and stop to the JS bridge. Config is loaded first because AppActivity later reads those fields,
 * for example debug, gameId and buglyid.
 */
package com.quavonex.hongbao;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.ProcessUtils;

import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.def.AppConfigDef;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AntiAddictionManager;
import unnamed.HttpClient;
import unnamed.JsBridge;
import unnamed.Logger;
import unnamed.PrefsUtil;
import unnamed.XmManager;

public class QuavonexApplication extends Application {
    public static QuavonexApplication instance;
    public long startTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        loadAppConfig();
        loadAppInfo();
        initHttpClient();
        initOnMainProcess();
        initModules();
        initLifecycleObserver();
    }

    public final void initModules() {
        AntiAddictionManager.getInstance().init(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install must run in attachBaseContext so that secondary dex files are loaded
        // before onCreate runs code from them.
        MultiDex.install(this);
    }

    /**
     * If opening or parsing the asset fails, jsonObject stays null, and only a log line records
     * that config was not loaded. The keys are read in three independent try blocks.
     */
    public final void loadAppConfig() {
        AssetManager assetManager = getAssets();
        InputStream is = null;
        JSONObject jsonObject = null;
        try {
            is = assetManager.open("AppConfig.json");
            jsonObject = new JSONObject(PrefsUtil.readStream(is));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (jsonObject != null) {
            // Every key in this block is required. The first missing or mistyped key throws and
            // skips the assignments after it in this block. For example, without "buglyid" the
            // checkUrl field is also left unset, but the next two blocks still run.
            try {
                AppConfigDef.gameId = jsonObject.getString("gameId");//游戏id
                AppConfigDef.gameName = jsonObject.getString("gameName");//游戏名称
                AppConfigDef.wxAppId = jsonObject.getString("wxAppId");//微信appid
                AppConfigDef.wxAppSecret = jsonObject.getString("wxSecret");//微信Secret
                AppConfigDef.forceConfigUrl = jsonObject.getString("forceConfigUrl");
                AppConfigDef.hotUpdateUrl = jsonObject.getString("hotUpdateUrl");
                AppConfigDef.gameServerUrl = jsonObject.getString("gameServerUrl");
                AppConfigDef.peopleId = jsonObject.getString("peopleConfigId");
                AppConfigDef.ak = jsonObject.getString("ak");
                AppConfigDef.sk = jsonObject.getString("sk");
                AppConfigDef.isGroupPackages = jsonObject.getBoolean("isGroupPackages");
                AppConfigDef.buglyid = jsonObject.getString("buglyid");
                AppConfigDef.checkUrl = jsonObject.getString("checkUrl");
            } catch (JSONException e) {
                Logger.log("QuavonexApplication::initConfig-1>" + e.getMessage());
            }
            try {
                // Ad-network and related IDs are read in their own block, so a failure here does
                // not undo the fields set in the block above.
                AppConfigDef.gdtAppId = jsonObject.getString("gdtAppId");//优量汇AppId
                AppConfigDef.csjAppId = jsonObject.getString("csjAppId");//穿山甲AppId
                AppConfigDef.ksAppId = jsonObject.getString("ksAppId");//快手AppId
                AppConfigDef.sigmobAppId = jsonObject.getString("sigmobAppId");//sigmobAppId
                AppConfigDef.sigmobAppKey = jsonObject.getString("sigmobAppKey");//sigmobAppKey
                AppConfigDef.shumeiid = jsonObject.getString("shumeiid");//数美
                AppConfigDef.baiduAppId = jsonObject.getString("baiduAppId");//百度融合广告ID
            } catch (JSONException e) {
                Logger.log("QuavonexApplication::initConfig-2>" + e.getMessage());
            }
            try {
                // These keys are optional: an absent key gives false, 0, 0 or "", so debug is off
                // by default. A key that is present but has the wrong type throws and skips the
                // rest of this block.
                AppConfigDef.debug = jsonObject.has("debug") ? jsonObject.getBoolean("debug") : false;
                AppConfigDef.naturedebug = jsonObject.has("naturedebug") ? jsonObject.getInt("naturedebug") : 0;
                AppConfigDef.channeldebug = jsonObject.has("channeldebug") ? jsonObject.getString("channeldebug") : "";
                AppConfigDef.realnamedebug = jsonObject.has("realnamedebug") ? jsonObject.getInt("realnamedebug") : 0;
                // Logging is enabled only if the file parsed and none of the four reads above
                // threw.
                Logger.enabled = true;
            } catch (JSONException e) {
                Logger.log("QuavonexApplication::initConfig-3>" + e.getMessage());
            }
        } else {
            Logger.log("QuavonexApplication::initConfig->本地全局配置未加载");
        }
    }

    /**
     * Both lookups run before any field is assigned. A NameNotFoundException therefore leaves all
     * four AppGlobalData fields unset, appName included.
     */
    public final void loadAppInfo() {
        String package_name = "";
        String version_name = "";
        int version_code = 0;
        try {
            package_name = getPackageName();
            version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            AppGlobalData.packageName = package_name;
            AppGlobalData.versionName = version_name;
            AppGlobalData.versionCode = version_code;
            AppGlobalData.appName = getResources().getString(R.string.app_name);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The one OkHttpClient is handed to HttpClient for shared use. It logs at BASIC level through
     * Logger.httpLogger, and its connect and read timeouts are each 10000 ms, which is 10 s.
     */
    public final void initHttpClient() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new HttpLoggingInterceptor(Logger.httpLogger).setLevel(HttpLoggingInterceptor.Level.BASIC))
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .build();
        HttpClient.setClient(client);
    }

    public final void initLifecycleObserver() {
        // ProcessLifecycleOwner sends ON_START when the first activity starts and ON_STOP, after a
        // short delay, when the last one stops. All other events fall through unhandled.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                // A resume is requested on ON_START and withdrawn on ON_STOP.
                if (event.equals(Lifecycle.Event.ON_STOP)) {
                    JsBridge.getInstance().setResumeRequested(false);
                    JsBridge.getInstance().onPause();
                    Logger.debug("run step: ON_STOP");
                } else if (event.equals(Lifecycle.Event.ON_START)) {
                    JsBridge.getInstance().setResumeRequested(true);
                    JsBridge.getInstance().onResume();
                    Logger.debug("run step: ON_START");
                }
            }
        });
        Logger.debug("run step: initLiftCycleListener");
    }

    public final void initOnMainProcess() {
        // Application.onCreate runs once in every process the app starts. The SDK is initialised
        // only where the process name equals the package name, which is the main process.
        String processName = ProcessUtils.getCurrentProcessName();
        String packageName = getPackageName();
        if (processName.equals(packageName)) {
            XmManager.getInstance().initSdk();
        }
    }

}
