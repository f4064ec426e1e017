/*
 * Checks NativeBridge's downloads and installs of other games, the QR share to WeChat and the
 * game's analytics. Downloads are served by the platform server and written to the cache's apk
 * directory, and the installer intent is checked with assertInstallerFor. The share is read back
 * by decoding the started intent into a WeChat request, and analytics are read from
 * SensorsDataManager's tracked list and from the behaviour POSTs the server received.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quavonex.hongbao.bridge.NativeBridge;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import unnamed.GameEngine;
import unnamed.SensorsDataManager;

/**
 * NativeBridge's jobs for other games' downloads and installs, the QR share to WeChat and
 * the game's analytics.
 */
public class BridgeDownloadShareTest extends AppTestBase {

    @Test
    public void downloadedGameGoesToTheInstallerAndAMissingOneFails() throws Exception {
        AppActivity game = loadGame(AppTestBase::hasReadyback).get();
        // As with the config paths, the file for a requested path carries .json on the end, so
        // games/20002.apk is answered with this body.
        serve("games/20002.apk.json", "PK-apk");
        int before = GameEngine.scripts.size();
        // An empty argument starts no download: the script list asserted next holds only the 20002
        // progress entry.
        NativeBridge.xm_jsbridge_downloadgame("");
        NativeBridge.xm_jsbridge_downloadgame("{\"appid\":\"20002\",\"title\":\"Out\",\"download_url\":\"" + server.url() + "games/20002.apk\"}");
        runLooperUntil(() -> GameEngine.scripts.size() > before);
        // The download reports progress once, at 100 percent, before the installer opens.
        assertEquals(List.of("xm_jsbridge_downloadprogress('{\"appid\":\"20002\",\"percent\":100}')"),
                GameEngine.scripts.subList(before, GameEngine.scripts.size()));
        runLooperUntil(() -> Shadows.shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        // The download is saved under the cache directory as apk/<appid>.apk.
        File apk = new File(game.getCacheDir(), "apk/20002.apk");
        assertEquals("PK-apk", Files.readString(apk.toPath()));
        assertInstallerFor(apk);

        NativeBridge.xm_jsbridge_downloadgame("{\"appid\":\"20003\",\"title\":\"Gone\",\"download_url\":\"" + server.url() + "games/20003.apk\"}");
        runLooperUntil(() -> GameEngine.scripts.size() > before + 1);
        // 20003 has no server file, so the engine gets downloadfail with that appid, right after
        // the earlier progress script.
        assertEquals("xm_jsbridge_downloadfail('20003')", GameEngine.scripts.get(before + 1));

        // A null path, or a package name that is not a file, starts no activity; a real apk path
        // opens the installer again.
        NativeBridge.xm_jsbridge_installapkbypath(null);
        NativeBridge.xm_jsbridge_installapkbypath(game.getPackageName());
        assertNull(nextStartedActivity());
        NativeBridge.xm_jsbridge_installapkbypath(apk.getAbsolutePath());
        assertInstallerFor(apk);
    }

    /**
     * The installer is a VIEW intent on the app's file provider URI under apk/, with the Android
     * package-archive type.
     */
    private static void assertInstallerFor(File apk) {
        Intent intent = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("content://com.quavonex.hongbao.fileprovider/apk/" + apk.getName(), String.valueOf(intent.getData()));
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void qrShareReachesWeChatOnlyForWx() throws Exception {
        WeChatApp.install();
        loadGame(AppTestBase::hasReadyback);
        // A platform other than wx starts nothing.
        NativeBridge.xm_jsbridge_sharewithqr("{\"platform\":\"qq\",\"qrcodeUrl\":\"https://game.example/invite?c=42\"}");
        runLooper(0);
        assertNull(nextStartedActivity());
        NativeBridge.xm_jsbridge_sharewithqr("{\"platform\":\"wx\",\"qrcodeUrl\":\"https://game.example/invite?c=42\"}");
        runLooper(0);
        Intent intent = nextStartedActivity();
        assertEquals(MMessageActV2.MM_ENTRY_PACKAGE_NAME, intent.getComponent().getPackageName());
        // The request is decoded from the intent extras: sent to a chat session, with a non-empty
        // image holding the QR code.
        SendMessageToWX.Req req = new SendMessageToWX.Req(intent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(((WXImageObject) req.message.mediaObject).imageData.length > 0);
    }

    @Test
    public void analyticsReachSensorsAndTheBehaviourReport() throws Exception {
        AppActivity game = loadGame(AppTestBase::hasReadyback).get();
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("game_level", "{\"level\":3}");
        NativeBridge.xm_jsbridge_reportEvent_ShenCe("game_level", "not json");
        runLooper(0);
        // Other events (the risk indicators' answer) may land in between.
        List<String> tracked = SensorsDataManager.getInstance(game).tracked.stream().filter(e -> e.startsWith("game_level")).toList();
        // Properties that are not valid JSON are still tracked, with null in their place.
        assertEquals(List.of("game_level {\"level\":3}", "game_level null"), tracked);

        // diyKeyPoint reports bizCode 10466 with the same number as its extra; anchor point 5
        // sends no report while 20001 does, so exactly two reports arrive.
        NativeBridge.xm_jsbridge_diyKeyPoint();
        NativeBridge.xm_jsbridge_reportDiyAnchorPoint(5, "dropped");
        NativeBridge.xm_jsbridge_reportDiyAnchorPoint(20001, "lvl5");
        runLooperUntil(() -> behaviourReports().size() == 2);
        String reports = behaviourReports().toString();
        assertEquals(reports, 2, behaviourReports().size());
        assertTrue(reports, reports.contains("{\"bizCode\":10466,\"extra\":\"10466\"") && reports.contains("{\"bizCode\":20001,\"extra\":\"lvl5\""));
    }

    /**
     * Behaviour reports are the POSTs to the attribution behavior path; the space after the path
     * keeps longer paths from matching.
     */
    private static List<String> behaviourReports() {
        return server.requests().stream().filter(r -> r.startsWith("POST /commerce_attribution_service/api/attribution/behavior ")).toList();
    }
}
