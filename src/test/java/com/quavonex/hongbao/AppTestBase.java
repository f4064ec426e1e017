package com.quavonex.hongbao;

import android.content.pm.ProviderInfo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.quavonex.hongbao.data.AppGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import unnamed.*;

/**
 * Starts the app as Android does: Robolectric creates QuavonexApplication from the manifest; here
 * the manifest's ProcessLifecycleOwner provider is installed (Robolectric installs no providers).
 * After each test the process-wide state is cleared, since Robolectric keeps static fields
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void installProviders() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.quavonex.hongbao.lifecycle-process";
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(info);
    }

    /**
     * Runs the main looper for the given time, with the HTTP and worker threads' replies.
     */
    public static void runLooper(long millis) {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @After
    public void clearProcessState() throws Exception {
        AppEnvironment.initialized = false;
        AppEnvironment.debugMode = false;
        AppEnvironment.config = null;
        AppEnvironment.app = null;
        AppEnvironment.processName = null;
        AppEnvironment.userCallback = null;
        XmManager.instance = null;
        JsBridge.instance = null;
        AttributionManager.instance = null;
        SourceStore.instance = null;
        EventReporter.instance = null;
        AdConfigManager.instance = null;
        ApiClient.instance = null;
        AdStatsManager.instance = null;
        ChannelStore.instance = null;
        AccountStatusManager.instance = null;
        IntentExtras.instance = null;
        RiskControlManager.instance = null;
        RemoteConfig.instance = null;
        LifecycleHelper.instance = null;
        AppLifecycleHelper.instance = null;
        ActivityStateTracker.instance = null;
        ServiceLocator2.instance = null;
        AntiAddictionManager.instance = null;
        ForegroundTracker.instance = null;
        SensorsDataManager.instance = null;
        OaidHelper.instance = null;
        ServiceLocator.services.clear();
        NetworkUtils.androidId = null;
        NetworkUtils.deviceIdCache = null;
        AppGlobalData.xmDeviceId = null;
        AppGlobalData.xmUserId = null;
        GameEngine.scripts.clear();
        com.yao.guang.adcore.core.managers.ProcessLifecycleObserver.registered = false;
        org.greenrobot.eventbus.EventBus.clearCaches();
        resetProcessLifecycleOwner();
    }

    /**
     * ProcessLifecycleOwner is a process singleton; it is put back to its state before the start.
     */
    private static void resetProcessLifecycleOwner() throws Exception {
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "mRegistry", new LifecycleRegistry(owner));
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
