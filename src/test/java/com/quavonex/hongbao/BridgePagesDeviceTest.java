/*
 * Checks the web pages and device jobs the engine reaches through NativeBridge after the game has
 * loaded. Page calls are verified by the WebActivity intent they start and the URL it carries.
 * Device calls are read back from the shadow vibrator, the window's flags, the clipboard,
 * GameEngine.scripts, HomeStateManager and the Sensors tracked events.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.WindowManager;

import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.view.WebActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowVibrator;

import java.util.List;

import unnamed.DeviceInfoUtil;
import unnamed.GameEngine;
import unnamed.HomeStateManager;
import unnamed.SensorsDataManager;

/**
 * NativeBridge's web pages the engine opens, and the device jobs (vibration,
 * screenshots, clipboard, entering the home screen).
 */
public class BridgePagesDeviceTest extends AppTestBase {

    @Test
    public void pagesStartWebActivityWithTheirUrls() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        // The agreement, feedback and logout pages are all built on the base URL with
        // scenead-frontend/ added.
        String base = DeviceInfoUtil.getBaseUrl() + "scenead-frontend/";
        NativeBridge.xm_jsbridge_showWeb("https://game.example/rank");
        assertWebPage("https://game.example/rank");
        // Argument "1" opens agreement type 2 and "2" opens type 1; "3" opens no page at all.
        NativeBridge.xm_jsbridge_openAgreement("1");
        assertWebPage(base + "agreement?type=2&prdId=10001&channel=");
        NativeBridge.xm_jsbridge_openAgreement("2");
        assertWebPage(base + "agreement?type=1&prdId=10001&channel=");
        NativeBridge.xm_jsbridge_openAgreement("3");
        runLooper(0);
        assertNull(nextStartedActivity());
        NativeBridge.xm_jsbridge_feedback();
        assertWebPage(base + "user/feedback");
        NativeBridge.xm_jsbridge_logout();
        assertWebPage(base + "logout/agreement?appname=Hongbao");
    }

    /**
     * The page just started is WebActivity on a URL that starts with the given one.
     */
    private static void assertWebPage(String url) {
        // The looper runs first because a page start may be posted to the main thread and not made
        // inside the bridge call.
        runLooper(0);
        Intent intent = nextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Only the URL's start is compared, so the page may add further query parameters after it.
        assertTrue(intent.getStringExtra(WebActivity.EXTRA_URL), intent.getStringExtra(WebActivity.EXTRA_URL).startsWith(url));
    }

    @Test
    public void deviceJobsReachTheSystemAndTheGame() throws Exception {
        AppActivity game = loadGame(AppTestBase::hasReadyback).get();
        ShadowVibrator vibrator = Shadows.shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE));
        // "1" vibrates for 300 ms, "2" for 1000 ms, and "3" plays the pattern 1000, 1000, 1000.
        NativeBridge.xm_jsbridge_vibrate("1");
        assertEquals(300, vibrator.getMilliseconds());
        NativeBridge.xm_jsbridge_vibrate("2");
        assertEquals(1000, vibrator.getMilliseconds());
        NativeBridge.xm_jsbridge_vibrate("3");
        assertArrayEquals(new long[]{1000, 1000, 1000}, vibrator.getPattern());

        // true sets FLAG_SECURE on the game window and false clears it, each once the posted
        // change has run on the looper.
        NativeBridge.xm_jsbridge_openScreenshot(true);
        runLooper(0);
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        NativeBridge.xm_jsbridge_openScreenshot(false);
        runLooper(0);
        assertEquals(0, game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);

        int before = GameEngine.scripts.size();
        // Setting the clipboard sends the engine success and then complete, and the text can then
        // be read back through the bridge.
        NativeBridge.xm_jsbridge_setclipboarddata("invite-42");
        assertEquals(List.of("xm_jsbridge_clipback('success')", "xm_jsbridge_clipback('complete')"),
                GameEngine.scripts.subList(before, GameEngine.scripts.size()));
        assertEquals("invite-42", NativeBridge.xm_jsbridge_getClipboardContent());

        // Entering the game marks the home state as in game and tracks a home event with
        // SuccessToHome set to "1".
        NativeBridge.xm_jsbridge_enterGame();
        assertTrue(HomeStateManager.getInstance().isInGame());
        assertTrue(SensorsDataManager.getInstance(game).tracked.contains("home {\"SuccessToHome\":\"1\"}"));
    }
}
