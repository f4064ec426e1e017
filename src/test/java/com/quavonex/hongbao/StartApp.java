package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import server.PlatformServer;
import unnamed.AppEnvironment;
import unnamed.GameEngine;
import unnamed.HttpClient;
import unnamed.PrefsUtil;

/**
 * The start command (see README): starts the app in Robolectric as Android does, with the
 * stand-in platform server answering from src/test/resources/server, lets the main looper run,
 * takes the game activity through a pause and a resume, and prints what the game engine received,
 * the requests the server got and the app's log.
 */
public class StartApp extends AppTestBase {
    static PlatformServer server;
    static String defaultServer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new PlatformServer(new File(StartApp.class.getResource("/server").toURI()));
        defaultServer = System.getProperty(HttpClient.SERVER_PROPERTY);
        System.setProperty(HttpClient.SERVER_PROPERTY, server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (defaultServer != null) {
            System.setProperty(HttpClient.SERVER_PROPERTY, defaultServer);
        }
    }

    @Test
    public void start() {
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        runLooper(500);
        game.pause().stop();
        runLooper(1000);
        game.start().resume();
        runLooper(100);

        List<String> requests = server.requests();
        System.out.println("== game engine received:");
        GameEngine.scripts.forEach(System.out::println);
        System.out.println("== platform server got:");
        requests.forEach(System.out::println);
        System.out.println("== app log:");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println("VDIWEA".charAt(item.type - 2) + "/" + item.tag + ": " + item.msg);
        }

        assertEquals(Arrays.asList("xm_jsbridge_onresume()", "xm_jsbridge_onpause()", "xm_jsbridge_onresume()"), GameEngine.scripts);
        assertTrue(requests.contains("GET /10001/ABTest_Config.json"));
        assertTrue(requests.stream().anyMatch(r -> r.startsWith("POST /commerce_common_service/api/account/register {\"phead\":")));
        assertTrue(PrefsUtil.get("ABTEST_CONFIG_CACHE", "").contains("new_player_reward"));
        assertEquals("u-20001", AppEnvironment.getUserId());
    }
}
