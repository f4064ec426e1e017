/*
 * Runs the loading flow with every request failing; answerNothing sets serverFiles to null once,
 * before any test. The test checks the retried requests, that the network yields no AB-test list
 * or user id, and that the readyback is still built from the cache and local values.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import unnamed.AppEnvironment;
import unnamed.JsBridge;
import unnamed.PrefsUtil;
import unnamed.XmManager;

/**
 * The loading flow when every request the app sends fails (the stand-in server has no answer
 * files): the game config comes from the cache an earlier launch kept, and the game still gets
 * its readyback.
 */
public class ServerErrorTest extends AppTestBase {
    @BeforeClass
    public static void answerNothing() throws Exception {
        // With null answer files every request fails, and resetServer applies that for the whole
        // class.
        serverFiles = null;
        resetServer();
    }

    @Test
    public void everyRequestFailingStillLoadsTheGameWithTheCachedConfig() throws Exception {
        String cached = "{\"shumeng_switch\":\"0\",\"notice_content\":\"cached\"}";
        PrefsUtil.put("USER_CONFIG_DATA", cached);
        // The wait also covers three indicator queries and the version request, so every retry is
        // logged before the counts are read.
        loadGame(() -> hasReadyback() && server.requests().stream().filter(r -> r.contains("queryIndicator")).count() == 3
                && server.requests().contains("GET /10001/XmVersion10001.json"));
        runLooper(100);

        assertNull(XmManager.getInstance().abTestConfigs);
        assertNull(AppEnvironment.getUserId());
        assertTrue(JsBridge.getInstance().isPlatformConfigReady());
        // The config is ready and equal to the cached string, so the cache took the place of the
        // failed config request.
        assertEquals(cached, XmManager.getInstance().gameConfig.toString());
        // The failing activation is sent exactly twice.
        assertEquals(2, server.requests().stream().filter(r -> r.contains("attribution/activate")).count());
        JSONObject config = readyback();
        // The readyback still carries a non-empty userId although AppEnvironment has none. It also
        // carries channel "-1" and a non-nature flag.
        assertNotEquals("", config.getString("userId"));
        assertEquals("-1", config.getString("channelCode"));
        assertFalse(config.getBoolean("isNatureChannel"));
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
