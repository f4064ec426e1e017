package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import unnamed.AppEnvironment;
import unnamed.GameEngine;
import unnamed.IntentExtras;
import unnamed.JsBridge;
import unnamed.PrefsUtil;

/**
 * The start command (see README): starts the app in Robolectric as Android does, with the
 * stand-in platform server answering from src/test/resources/server; agrees to the privacy
 * dialog, lets the game engine report ready, runs the loading flow until the game has its
 * xm_jsbridge_clientreadyback, takes the game activity through a pause and a resume, and prints
 * what the game engine received, the requests the server got and the app's log.
 * <p>
 * It is also the job test of the loading flow on a non-nature channel: the game gets the user,
 * device and channel from the server's answers; the version file's older version opens no update.
 */
public class StartAppTest extends AppTestBase {
    @Test
    public void start() throws Exception {
        // Waits until the readyback, platform config, version config and stored A/B test cache are
        // all in place.
        ActivityController<AppActivity> game = loadGame(() -> hasReadyback() && JsBridge.getInstance().isPlatformConfigReady()
                && IntentExtras.getInstance().versionConfig != null && !PrefsUtil.get("ABTEST_CONFIG_CACHE", "").isEmpty());
        // Stop and start again, so the engine gets an onpause and then a second onresume.
        game.pause().stop();
        runLooper(1000);
        game.start().resume();

        List<String> requests = server.requests();
        System.out.println("== game engine received:");
        GameEngine.scripts.forEach(System.out::println);
        System.out.println("== platform server got:");
        requests.forEach(System.out::println);
        System.out.println("== app log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Log priorities run from VERBOSE (2) to ASSERT (7). For example, type 4 (INFO) gives
            // index 2, 'I'.
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }

        JSONObject config = readyback();
        // The first onresume comes before the readyback. The readyback must carry the same JSON
        // text that readyback() parses.
        assertEquals(Arrays.asList("xm_jsbridge_onresume()", "xm_jsbridge_clientreadyback('" + config + "')",
                "xm_jsbridge_onpause()", "xm_jsbridge_onresume()"), GameEngine.scripts);
        assertEquals("u-20001", config.getString("userId"));
        assertEquals(DEVICE_ID, config.getString("deviceId"));
        assertEquals("ch-77", config.getString("channelCode"));
        assertEquals(false, config.getBoolean("isNatureChannel"));
        assertEquals("toutiao", config.getString("marketingPlatform"));
        assertEquals("u-20001", AppEnvironment.getUserId());
        assertTrue(requests.contains("GET /10001/ABTest_Config.json"));
        assertTrue(requests.contains("GET /10001/XmVersion10001.json"));
        // Each entry is a path plus the start of its body, matched as a prefix of "POST <path>
        // <body>".
        for (String post : new String[]{"/commerce_common_service/api/account/register {\"phead\":",
                "/commerce_attribution_service/api/attribution/activate {\"phead\":",
                "/commerce_developer_service/api/audience/getAudienceJsonInfo {\"data\":{\"ak\":\"ak-placeholder\"",
                "/commerce_developer_service/api/indicator/queryIndicator {\"data\":{\"ak\":\"ak-placeholder\""}) {
            assertTrue(post, requests.stream().anyMatch(r -> r.startsWith("POST " + post)));
        }
        // The version file's older version starts no update activity.
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
