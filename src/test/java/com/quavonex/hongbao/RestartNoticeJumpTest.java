/*
 * Covers jumping to another installed app through NativeBridge, the activation a fresh process of
 * the same install sends, and the notice the game posts on leaving. The static helpers notices and
 * configReady are also used by FlowFaultsTest. activations counts logged server requests that
 * begin with the activation request line.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import unnamed.GameEngine;
import unnamed.JsBridge;

/**
 * The jump to another installed game, the activation a later start of the same install sends
 * again, and the notification-bar notice posted when the player leaves the game.
 */
public class RestartNoticeJumpTest extends AppTestBase {
    /**
     * This is the start of the logged request line for an activation POST: method, path and a
     * trailing space.
     */
    static final String ACTIVATE = "POST /commerce_attribution_service/api/attribution/activate ";

    @Test
    public void jumpStartsTheOtherAppsLauncherOrTellsTheGameItFailed() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        // The other game's launcher, as the package manager answers a launch-intent lookup.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.game";
        launcher.activityInfo.name = "com.other.game.Main";
        // This intent matches the launch-intent lookup for com.other.game, so the shadow package
        // manager answers it with the launcher built above.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);

        // A known package starts its launcher activity and returns true, and an unknown one
        // returns false. Each call also sends the game one result script, read from the end of the
        // list.
        assertTrue(NativeBridge.xm_jsbridge_jumpotherapp("com.other.game"));
        assertEquals("com.other.game.Main", nextStartedActivity().getComponent().getClassName());
        assertFalse(NativeBridge.xm_jsbridge_jumpotherapp("no.such.pkg"));
        List<String> scripts = GameEngine.scripts;
        assertEquals("xm_jsbridge_jumpothersuc('com.other.game')", scripts.get(scripts.size() - 2));
        assertEquals("xm_jsbridge_jumpotherfail('no.such.pkg')", scripts.get(scripts.size() - 1));
    }

    @Test
    public void aLaterStartOfTheSameInstallActivatesTheDeviceAgain() throws Exception {
        loadGame(() -> hasReadyback() && activations() == 1);
        // A new process of the same install: the saved privacy agreement stays, so no dialog.
        clearProcessState();
        resetServer();
        RuntimeEnvironment.getApplication().onCreate();
        Robolectric.buildActivity(AppActivity.class).setup();
        // The game's clientready call starts loading again without loadGame.
        NativeBridge.xm_nativebridge_clientready();
        runLooperUntil(() -> hasReadyback() && activations() == 1);
        assertEquals(1, activations());
    }

    @Test
    public void leavingTheGamePostsTheConfigsNotice() throws Exception {
        serve(LoadingFlowTest.CONFIG, LoadingFlowTest.configAnswer("{\"notice_content\":\"今日红包已到账\"}"));
        ActivityController<AppActivity> game = loadGame(RestartNoticeJumpTest::configReady);
        // No notice exists while the game is in the foreground; one appears only after pause and
        // stop.
        assertTrue(notices(game).isEmpty());
        game.pause().stop();
        assertEquals("今日红包已到账", Shadows.shadowOf(notices(game).get(0)).getContentText());
    }

    @Test
    public void aConfigWithoutNoticePostsNothing() throws Exception {
        // No config answer is served here, so the config has no notice_content to post.
        ActivityController<AppActivity> game = loadGame(RestartNoticeJumpTest::configReady);
        game.pause().stop();
        assertTrue(notices(game).isEmpty());
    }

    static List<Notification> notices(ActivityController<AppActivity> game) {
        NotificationManager manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        return Shadows.shadowOf(manager).getAllNotifications();
    }

    /**
     * The readyback alone is not enough: the notice text is in the config, which can arrive after
     * the readyback.
     */
    static boolean configReady() {
        return hasReadyback() && JsBridge.getInstance().isPlatformConfigReady();
    }

    static long activations() {
        return server.requests().stream().filter(r -> r.startsWith(ACTIVATE)).count();
    }
}
