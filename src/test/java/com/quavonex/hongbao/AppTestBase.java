package com.quavonex.hongbao;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.data.AppGlobalData;

import org.junit.After;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import server.PlatformServer;

import unnamed.*;

/**
 * Starts the app as Android does: Robolectric creates QuavonexApplication from the manifest; here
 * the manifest's ProcessLifecycleOwner provider is installed (Robolectric installs no providers),
 * the device gets an android id, and Bugly is kept off the network by its own BUGLY_DISABLE
 * meta-data (set on the installed package only, not in the app's manifest).
 * After each test the process-wide state is cleared, since Robolectric keeps static fields
 * between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Put into Settings.Secure as the device's android id before every test.
     */
    public static final String DEVICE_ID = "a1b2c3d4e5f60789";

    public static PlatformServer server;
    public static File serverRoot;
    public static String defaultServer;
    public static String serverFiles = "/server";

    @Before
    public void installProviders() {
        ProviderInfo info = new ProviderInfo();
        info.authority = "com.quavonex.hongbao.lifecycle-process";
        Robolectric.buildContentProvider(ProcessLifecycleOwnerInitializer.class).create(info);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        // The meta-data goes on the package info the package manager hands out, which Bugly reads,
        // and not on the app's manifest.
        ApplicationInfo installed = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        installed.metaData = new Bundle();
        installed.metaData.putString("BUGLY_DISABLE", "bugly");
    }

    /**
     * Runs the main looper's work due within the given time.
     */
    public static void runLooper(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the main looper, with the replies the HTTP threads post to it, until done (at most
     * 10 s).
     */
    public static void runLooperUntil(BooleanSupplier done) throws InterruptedException {
        // A wall-clock limit, since the replies come from real HTTP threads. On timeout the loop
        // just returns, so callers have to assert afterwards.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // Gives the HTTP threads time to post their replies between idles.
            Thread.sleep(20);
        }
    }

    /**
     * The stand-in platform server runs for each test class, before the app starts, on a copy of
     * the serverFiles resource directory (none: every request fails) that each test starts from
     * (see serve), and the app points at it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        serverRoot = Files.createTempDirectory("server").toFile();
        server = new PlatformServer(serverRoot);
        // The previous value is kept so that stopServer can put it back.
        defaultServer = System.getProperty(HttpClient.SERVER_PROPERTY);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
        resetServer();
    }

    @After
    public void resetServerAfterTest() throws Exception {
        resetServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.setProperty(HttpClient.SERVER_PROPERTY, defaultServer);
        deleteServerFiles();
        serverRoot.delete();
        // Restored so that a test class which changes serverFiles affects only its own run.
        serverFiles = "/server";
    }

    /**
     * Puts the server's answer files back and clears its requests, before the next app starts.
     */
    public static void resetServer() throws Exception {
        deleteServerFiles();
        // A null serverFiles leaves the root empty, so every request fails.
        if (serverFiles != null) {
            Path from = Paths.get(AppTestBase.class.getResource(serverFiles).toURI());
            try (Stream<Path> paths = Files.walk(from)) {
                // The walk also yields the root and the subdirectories; only files are copied, and
                // their parent directories are created on the way.
                for (Path path : (Iterable<Path>) paths::iterator) {
                    Path to = serverRoot.toPath().resolve(from.relativize(path).toString());
                    if (!Files.isDirectory(path)) {
                        Files.createDirectories(to.getParent());
                        Files.copy(path, to);
                    }
                }
            }
        }
        // The server's threads add to the request list, so it is cleared under the same lock.
        synchronized (server) {
            server.requests.clear();
        }
    }

    public static void deleteServerFiles() {
        File[] files = serverRoot.listFiles();
        // listFiles gives null when the root is missing or cannot be read; that case is treated as
        // empty.
        for (File file : files == null ? new File[0] : files) {
            try (Stream<Path> paths = Files.walk(file.toPath())) {
                // Reverse order yields children before their directory, so each directory is empty
                // when it is deleted.
                paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Has the server answer the path with the given JSON file from now on (null: no file, so 404).
     */
    public static void serve(String path, String json) throws IOException {
        File file = new File(serverRoot, path);
        // Deleted first, so that a null json also removes an answer from earlier in the test.
        file.delete();
        if (json != null) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Starts the game activity, has the engine report ready through NativeBridge.xm_nativebridge_clientready
     * (a post to the main thread), agrees to the privacy dialog and runs the main looper until
     * done.
     */
    public static ActivityController<AppActivity> loadGame(BooleanSupplier done) throws InterruptedException {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        NativeBridge.xm_nativebridge_clientready();
        // The privacy dialog is the latest alert dialog; its positive button agrees to it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runLooperUntil(done);
        return game;
    }

    /**
     * The config the game received with xm_jsbridge_clientreadyback, or null before it did.
     */
    public static JSONObject readyback() throws JSONException {
        for (String script : GameEngine.scripts) {
            if (script.startsWith("xm_jsbridge_clientreadyback('")) {
                // 29 is the length of "xm_jsbridge_clientreadyback('", and length - 2 drops the
                // closing "')", leaving the JSON argument.
                return new JSONObject(script.substring(29, script.length() - 2));
            }
        }
        return null;
    }

    public static Intent nextStartedActivity() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Clicks the link with the given text in a dialog's message.
     */
    public static void clickLink(AlertDialog dialog, String link) {
        TextView message = dialog.findViewById(android.R.id.message);
        Spanned text = (Spanned) message.getText();
        int start = text.toString().indexOf(link);
        // Takes the span at the link's first character. A link missing from the text gives index
        // -1.
        text.getSpans(start, start + 1, ClickableSpan.class)[0].onClick(message);
    }

    public static boolean hasReadyback() {
        return GameEngine.scripts.stream().anyMatch(s -> s.startsWith("xm_jsbridge_clientreadyback("));
    }

    @After
    public void clearProcessState() throws Exception {
        // Replies still in flight would otherwise land in the next test's fresh state.
        runLooperUntil(() -> HttpClient.client == null || HttpClient.client.dispatcher().runningCallsCount() == 0);
        // One more idle runs what the last replies posted to the main looper.
        ShadowLooper.idleMainLooper();
        AppEnvironment.initialized = false;
        AppEnvironment.debugMode = false;
        AppEnvironment.config = null;
        AppEnvironment.app = null;
        AppEnvironment.processName = null;
        AppEnvironment.userCallback = null;
        // Singletons are nulled so that the next test's app builds them anew instead of keeping
        // this test's state.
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
        AppContext.instance = null;
        HomeStateManager.instance = null;
        AntiAddictionManager.instance = null;
        ForegroundTracker.instance = null;
        NoticeManager.instance = null;
        SensorsDataManager.instance = null;
        ImpressionTracker.instance = null;
        AdConfigRequester.instance = null;
        OaidHelper.instance = null;
        ServiceLocator.services.clear();
        NetworkUtils.androidId = null;
        NetworkUtils.deviceIdCache = null;
        AppGlobalData.xmDeviceId = null;
        AppGlobalData.xmUserId = null;
        AppGlobalData.isNewPlayer = false;
        AppGlobalData.loginDayCount = 0;
        AppGlobalData.userTag = null;
        SingleToast.instance = null;
        GameEngine.scripts.clear();
        com.quavonex.hongbao.view.PassCheckActivity.instance = null;
        com.yao.guang.adcore.core.managers.ProcessLifecycleObserver.registered = false;
        org.greenrobot.eventbus.EventBus.clearCaches();
        resetProcessLifecycleOwner();
    }

    /**
     * ProcessLifecycleOwner is a process singleton; it is put back to its state before the start.
     */
    private static void resetProcessLifecycleOwner() throws Exception {
        // The fields are put back to the values a new owner has: no observers, no started or
        // resumed activities, and pause and stop already sent.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        set(owner, "mRegistry", new LifecycleRegistry(owner));
        set(owner, "mStartedCounter", 0);
        set(owner, "mResumedCounter", 0);
        set(owner, "mPauseSent", true);
        set(owner, "mStopSent", true);
    }

    private static void set(Object target, String name, Object value) throws Exception {
        // getDeclaredField looks only at the runtime class, so each name must be declared there
        // and not in a superclass.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
