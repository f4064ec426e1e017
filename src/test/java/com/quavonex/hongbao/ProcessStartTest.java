/*
 * Checks what QuavonexApplication sets up on process start: AppConfigDef fields from
 * assets/AppConfig.json, AppGlobalData from the package, the HTTP client, the SDK environment, the
 * service locator and the anti-addiction manager. Robolectric has already created the application
 * when each test starts, so the first test only reads results. The others reset a field and call
 * initOnMainProcess, loadAppConfig or fetchAbTestConfig again. A fake process list and a temporary
 * APK holding a chosen AppConfig.json let single steps run on chosen inputs.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Process;

import com.quavonex.hongbao.data.ABTestConfigBean;
import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.def.AppConfigDef;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.logging.HttpLoggingInterceptor;
import unnamed.AntiAddictionManager;
import unnamed.AppConfigAdapter;
import unnamed.AppEnvironment;
import unnamed.EnvironmentSettings;
import unnamed.HttpClient;
import unnamed.PrefsUtil;
import unnamed.ServiceLocator;
import unnamed.XmManager;

/**
 * What QuavonexApplication.onCreate sets up as the process starts.
 */
public class ProcessStartTest extends AppTestBase {
    /**
     * This holds the APK that appWithConfig writes; JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void processStartLoadsConfigAndAppInfoAndInitsTheSdk() {
        QuavonexApplication app = (QuavonexApplication) RuntimeEnvironment.getApplication();
        assertEquals("10001", AppConfigDef.gameId);
        assertEquals("wx-secret-placeholder", AppConfigDef.wxAppSecret);
        assertEquals("1", AppConfigDef.peopleId);
        assertEquals("baidu-placeholder", AppConfigDef.baiduAppId);
        assertEquals("com.quavonex.hongbao", AppGlobalData.packageName);
        assertEquals("1.0", AppGlobalData.versionName);
        assertEquals(1, AppGlobalData.versionCode);
        assertEquals(app.getString(R.string.app_name), AppGlobalData.appName);
        // The logging interceptor is expected first in the client's interceptor chain.
        assertTrue(HttpClient.client.interceptors().get(0) instanceof HttpLoggingInterceptor);
        assertEquals("10001", AppEnvironment.getConfig().getPrdid());
        assertTrue(ServiceLocator.get(EnvironmentSettings.class) instanceof AppConfigAdapter);
        assertSame(app, AntiAddictionManager.getInstance().app);
    }

    @Test
    public void sdkStartsOnlyInTheMainProcess() {
        QuavonexApplication app = (QuavonexApplication) RuntimeEnvironment.getApplication();
        // Clearing the config first means a null afterwards shows the push process skipped the SDK
        // start.
        AppEnvironment.config = null;
        // The ":push" suffix names a secondary process of the same package. Only the bare package
        // name counts as the main process.
        setProcessName("com.quavonex.hongbao:push");
        app.initOnMainProcess();
        assertNull(AppEnvironment.getConfig());
        setProcessName("com.quavonex.hongbao");
        app.initOnMainProcess();
        assertEquals("10001", AppEnvironment.getConfig().getPrdid());
    }

    @Test
    public void missingKeySkipsTheRestOfItsBlockAndDebugKeysDefault() throws Exception {
        // The starting values differ from anything the file holds, so each assert below tells
        // whether loadAppConfig wrote the field. The JSON lacks "ak", so ak, sk and checkUrl,
        // which share its block, keep "old" even though the file has "new" for sk and checkUrl.
        // gdtAppId and baiduAppId are still read. The absent debug keys reset to false, 0 and "".
        AppConfigDef.ak = AppConfigDef.sk = AppConfigDef.checkUrl = "old";
        AppConfigDef.debug = true;
        AppConfigDef.naturedebug = 2;
        AppConfigDef.channeldebug = "old";
        appWithConfig("{\"gameId\":\"7\",\"gameName\":\"g\",\"wxAppId\":\"w\",\"wxSecret\":\"s\","
                + "\"forceConfigUrl\":\"\",\"hotUpdateUrl\":\"h\",\"gameServerUrl\":\"u\",\"peopleConfigId\":\"p\","
                + "\"sk\":\"new\",\"isGroupPackages\":true,\"buglyid\":\"b\",\"checkUrl\":\"new\","
                + "\"gdtAppId\":\"gdt\",\"csjAppId\":\"c\",\"ksAppId\":\"k\",\"sigmobAppId\":\"si\","
                + "\"sigmobAppKey\":\"sk\",\"shumeiid\":\"sh\",\"baiduAppId\":\"bd\"}").loadAppConfig();
        assertEquals("7", AppConfigDef.gameId);
        assertEquals("p", AppConfigDef.peopleId);
        assertEquals("old", AppConfigDef.ak);
        assertEquals("old", AppConfigDef.sk);
        assertEquals("old", AppConfigDef.checkUrl);
        assertEquals("gdt", AppConfigDef.gdtAppId);
        assertEquals("bd", AppConfigDef.baiduAppId);
        assertFalse(AppConfigDef.debug);
        assertEquals(0, AppConfigDef.naturedebug);
        assertEquals("", AppConfigDef.channeldebug);
    }

    @Test
    public void abTestConfigWithNoServerSetFailsThroughTheCallback() throws Exception {
        // The start's own request settles first, and its cached answer is dropped.
        runLooperUntil(() -> XmManager.getInstance().abTestCallbacks.isEmpty());
        // Emptying ABTEST_CONFIG_CACHE drops the answer the start's request cached, so the fetch
        // below has to go to the network.
        PrefsUtil.put("ABTEST_CONFIG_CACHE", "");
        String server = System.getProperty(HttpClient.SERVER_PROPERTY);
        // The finally block puts the server property back, because later tests share the same
        // system properties.
        System.clearProperty(HttpClient.SERVER_PROPERTY);
        // A one-element array lets the anonymous listener record the failure, since a captured
        // local must be effectively final.
        boolean[] failed = {false};
        try {
            // This is cleared so no list loaded by the start's request is at hand for the fetch.
            XmManager.getInstance().abTestConfigs = null;
            XmManager.getInstance().fetchAbTestConfig(new XmManager.AbTestConfigListener() {
                @Override
                public void onSuccess(List<ABTestConfigBean> list) {
                }

                @Override
                public void onFailure() {
                    failed[0] = true;
                }
            });
            runLooper(0);
        } finally {
            System.setProperty(HttpClient.SERVER_PROPERTY, server);
        }
        assertTrue(failed[0]);
    }

    private static void setProcessName(String name) {
        // The entry uses the test's own pid, so it describes the current process.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(name, Process.myPid(), null);
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        Shadows.shadowOf(am).setProcesses(Collections.singletonList(info));
    }

    /**
     * An app whose assets hold the given AppConfig.json.
     */
    private QuavonexApplication appWithConfig(String json) throws Exception {
        // The APK is a plain zip with the single assets/AppConfig.json entry.
        File apk = tmp.newFile("config.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/AppConfig.json"));
            zip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // AssetManager's no-argument constructor and addAssetPath are not public API, so they are
        // reached by reflection to get an asset manager over that zip.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // The anonymous subclass overrides only getAssets, so loadAppConfig on it reads the zipped
        // file rather than the test app's own assets.
        return new QuavonexApplication() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
