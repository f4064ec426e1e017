/*
 * Drives the app's single screen. onCreate stores this activity in the static instance field,
 * wires up the JS bridge and the lifecycle trackers, and starts services. In debug configuration
 * it then waits for a server URL picked in a dialog; otherwise it starts loading at once. Loading
 * hands an XmManager init callback whose three hooks report load step codes. Those hooks also tag
 * and set up crash reporting, run risk checks and the bootstrap, and begin readiness polling. The
 * pause and resume hooks report page events and switch the bridge's visibility.
 */
package com.quavonex.hongbao;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.bugly.crashreport.CrashReport;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.def.AppConfigDef;

import unnamed.ActivityStateTracker;
import unnamed.AppForegroundState;
import unnamed.AppLifecycleHelper;
import unnamed.EventNames;
import unnamed.EventReporter2;
import unnamed.ForegroundTracker;
import unnamed.IntentExtras;
import unnamed.JsBridge;
import unnamed.Logger;
import unnamed.RiskControlManager;
import unnamed.ServerUrlDialog;
import unnamed.ServiceLocator2;
import unnamed.XmManager;

public class AppActivity extends AppCompatActivity {

    /**
     * Set in onCreate and read by the onConfigReady callback, so it points at the most recently
     * created AppActivity.
     */
    public static AppActivity instance;

    public boolean resumed;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the next line and the later load callbacks read
        // AppActivity.instance.
        instance = this;
        JsBridge.getInstance().init(null);
        AppLifecycleHelper.getInstance().setCurrentActivity(instance);
        ActivityStateTracker.getInstance().onCreated(this);
        ServiceLocator2.getInstance().startServices();
        // Runs last, after the bridge, trackers and services above are set up, because it may
        // begin loading straight away.
        checkDebugAndStart();
    }

    @Override
    public void onDestroy() {
        Logger.log("AppActivity::---------------onDestroy");
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.log("AppActivity::---------------onNewIntent");
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("AppActivity::---------------onPause");
        ActivityStateTracker.getInstance().onPaused();
        EventReporter2.report(EventNames.PAGE, "pause", "1");
        JsBridge.getInstance().setPageVisible(false);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log("AppActivity::---------------onResume");
        ActivityStateTracker.getInstance().onResumed();
        // Calls the superclass focus handler directly with true, which bypasses this class's
        // override, so no focus log line is written for this call.
        super.onWindowFocusChanged(true);
        EventReporter2.report(EventNames.PAGE, "start", "1");
        JsBridge.getInstance().setPageVisible(true);
        JsBridge.getInstance().onResume();
        // Within this class, only onResume sets the foreground flag; onStop reports to
        // ForegroundTracker instead.
        AppForegroundState.setForeground(true);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        Logger.log("AppActivity::---------------onStop");
        super.onStop();
        // Counterpart of the ForegroundTracker.onStarted call made in onInitDone.
        ForegroundTracker.getInstance().onStopped(this);
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.log("AppActivity::---------------onWindowFocusChanged: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * AppConfigDef.debug comes from AppConfig.json, read by the application at startup. When it is
     * true, loading waits for a URL chosen in the dialog. When it is false, loading uses the
     * gameServerUrl from that file.
     */
    public final void checkDebugAndStart() {
        if (AppConfigDef.debug) {
            ServerUrlDialog dialog = new ServerUrlDialog(this);
            // The chosen URL overwrites AppConfigDef.gameServerUrl before loading starts, so every
            // later read sees the selected server.
            dialog.setOnServerUrlSelected(this::applyGameServerUrl);
            dialog.show();
        } else {
            startGameLoading();
        }
    }

    private void applyGameServerUrl(String url) {
        AppConfigDef.gameServerUrl = url;
        startGameLoading();
    }

    /**
     * Reports step 1000, then passes a callback to XmManager.init. Each hook reports its own code:
     * 1002 on login, 1003 on config ready and 1001 on init done. This lets load progress be
     * followed by the event code.
     */
    public final void startGameLoading() {
        EventReporter2.report(EventNames.GAME_LOAD, EventNames.LOAD_STEP, "1000");
        XmManager.getInstance().init(new XmManager.InitCallback() {
            @Override
            public void onLoggedIn() {
                EventReporter2.report(EventNames.GAME_LOAD, EventNames.LOAD_STEP, "1002");
                // Tags crash reports with whatever device ID AppGlobalData holds at the moment the
                // login hook runs.
                CrashReport.setDeviceId(QuavonexApplication.instance, AppGlobalData.xmDeviceId);
            }

            @Override
            public void onConfigReady() {
                EventReporter2.report(EventNames.GAME_LOAD, EventNames.LOAD_STEP, "1003");
                // Passes the static instance rather than AppActivity.this; the two are the same
                // object unless another AppActivity has been created since.
                RiskControlManager.getInstance().checkRiskStatus(AppActivity.instance);
                RiskControlManager.getInstance().reportTongdun();
                ServiceLocator2.getInstance().getBootstrap().run();
            }

            @Override
            public void onInitDone() {
                // Crash reporting is configured here, inside the load flow, rather than in
                // onCreate.
                initCrashReportFor(AppActivity.this);
                EventReporter2.report(EventNames.GAME_LOAD, EventNames.LOAD_STEP, "1001");
                IntentExtras.getInstance().checkVersion();
                JsBridge.getInstance().startReadyPolling();
                ForegroundTracker.getInstance().onStarted(AppActivity.this);
            }
        });
    }

    /**
     * Sets the device model, the channel (taken from gameId), the version name and the package on
     * CrashReport, then initialises it with buglyid. If the package lookup throws, only the
     * version is left unset and initialisation still runs.
     */
    public final void initCrashReport() {
        CrashReport.setDeviceModel(this, android.os.Build.MODEL);
        CrashReport.setAppChannel(this, AppConfigDef.gameId);
        try {
            PackageInfo pkg = getPackageManager().getPackageInfo(getPackageName(), 0);
            CrashReport.setAppVersion(this, pkg.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        CrashReport.setAppPackage(this, getPackageName());
        CrashReport.initCrashReport(this, AppConfigDef.buglyid, false);
    }

    /**
     * Static entry point that forwards to the given activity; the onInitDone callback calls it
     * with AppActivity.this.
     */
    public static void initCrashReportFor(AppActivity activity) {
        activity.initCrashReport();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
