/*
 * Checks the engine's data calls into NativeBridge once the game has received its readyback
 * config. Each test loads the game, makes bridge calls, and then reads what the engine was sent
 * back: fields in AppGlobalData, return values, and the scripts collected in GameEngine.scripts,
 * found by prefix through script. Calls answered over HTTP are awaited with runLooperUntil, since
 * their replies reach the main looper only after the request finishes. The AB group request is
 * checked both when the platform server answers it and when it returns a 404.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.data.AppGlobalData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import unnamed.GameEngine;

/**
 * The engine's data jobs through NativeBridge, once the game has loaded: the game's own data it
 * hands over (callbridge, callbridgedirect), the queries it makes of the device, and its config
 * and AB tests from the platform server.
 */
public class BridgeDataTest extends AppTestBase {
    /**
     * serve writes this file; the app requests the same path without .json, as the request check
     * further down shows.
     */
    static final String MARK = "commerce_grouping_service/api/ad/group/experiment_mark.json";

    @Test
    public void callbridgeKeepsTheGameDataAndCashverifyIsAnsweredDirectly() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"isNewPlayer\",\"param\":true}");
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"loginDayCount\",\"param\":3}");
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"userTag\",\"param\":\"vip\"}");
        // Broken JSON, and a loginDayCount that is not a number, must be ignored: the assertions
        // that follow still see the values 3 and "vip" set before them.
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"userTag\",\"param\":");
        NativeBridge.xm_jsbridge_callbridge("{\"cmd\":\"loginDayCount\",\"param\":\"many\"}");
        runLooper(0);
        assertTrue(AppGlobalData.isNewPlayer);
        assertEquals(3, AppGlobalData.loginDayCount);
        assertEquals("vip", AppGlobalData.userTag);

        // cashverify is answered by return value, and the same call also sends the engine
        // xm_jsbridge_callbridgeback_cashverify(); any other command returns an empty string.
        assertEquals("cashverify", NativeBridge.xm_jsbridge_callbridgedirect("{\"cmd\":\"cashverify\"}"));
        assertEquals("", NativeBridge.xm_jsbridge_callbridgedirect("{\"cmd\":\"other\"}"));
        runLooper(0);
        assertEquals("xm_jsbridge_callbridgeback_cashverify()", script("xm_jsbridge_callbridgeback"));
    }

    @Test
    public void queriesAnswerFromTheDeviceAndTheActivation() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        String own = RuntimeEnvironment.getApplication().getPackageName();
        // An empty package name means the game's own package; an unknown package gives an empty
        // string instead of JSON.
        JSONObject info = new JSONObject(NativeBridge.xm_jsbridge_getPackInfo(""));
        assertEquals(own, info.getString("packageName"));
        assertEquals("1.0", info.getString("versionName"));
        assertEquals("", NativeBridge.xm_jsbridge_getPackInfo("com.example.missing"));

        // The argument is a JSON array of package names, and the answer maps each name to whether
        // it is installed; input that is not an array gives null.
        JSONObject installed = new JSONObject(NativeBridge.xm_jsbridge_checkappinstall("[\"" + own + "\",\"com.example.missing\"]"));
        assertTrue(installed.getBoolean(own));
        assertFalse(installed.getBoolean("com.example.missing"));
        assertNull(NativeBridge.xm_jsbridge_checkappinstall("not a list"));
        assertTrue(NativeBridge.xm_jsbridge_checkAppIsInstall(own));
        assertFalse(NativeBridge.xm_jsbridge_checkAppIsInstall("com.example.missing"));

        File file = File.createTempFile("game", ".dat");
        assertTrue(NativeBridge.xm_jsbridge_checkFileIsExist(file.getPath()));
        file.delete();
        assertFalse(NativeBridge.xm_jsbridge_checkFileIsExist(file.getPath()));
        assertEquals("Hangzhou", NativeBridge.xm_jsbridge_getUserCity());
    }

    @Test
    public void gameConfigAndAbTestsReachTheEngine() throws Exception {
        // The mark service answers with markNum 2 for experiment 1001, and that number is passed
        // to the engine as the argument of xm_jsbridge_getabtestgroupback_1001.
        serve(MARK, "{\"code\":0,\"success\":true,\"data\":{\"experimentId\":\"1001\",\"status\":true,\"markNum\":2}}");
        loadGame(AppTestBase::hasReadyback);
        NativeBridge.xm_jsbridge_getUserConfig();
        NativeBridge.xm_jsbridge_getABTestConfig();
        NativeBridge.xm_jsbridge_getABTestGroup("1001");
        // Only the group request goes over the network here, so the test waits for its answer
        // before checking all three callbacks.
        runLooperUntil(() -> script("xm_jsbridge_getabtestgroupback_") != null);
        assertEquals("xm_jsbridge_userConfigBack({\"shumeng_switch\":\"0\",\"Real_Name\":[{\"version\":\"0\",\"onoff\":0,\"channel\":\"\"}],"
                + "\"blackpass\":[{\"version\":\"0\",\"onoff\":0,\"channel\":\"\"}]})", script("xm_jsbridge_userConfigBack("));
        assertEquals("xm_jsbridge_getabtestconfigback([{\"experimentId\":\"1001\",\"name\":\"new_player_reward\",\"groups\":[{\"markNum\":1},{\"markNum\":2}]}])",
                script("xm_jsbridge_getabtestconfigback("));
        assertEquals("xm_jsbridge_getabtestgroupback_1001(2)", script("xm_jsbridge_getabtestgroupback_"));
        assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("POST /" + MARK.replace(".json", "")) && r.contains("\"experimentId\":\"1001\"")));

        // Once the file is gone the request gets a 404, and the engine still gets a callback for
        // experiment 1002, with group 0.
        serve(MARK, null);
        NativeBridge.xm_jsbridge_getABTestGroup("1002");
        runLooperUntil(() -> script("xm_jsbridge_getabtestgroupback_1002") != null);
        assertEquals("xm_jsbridge_getabtestgroupback_1002(0)", script("xm_jsbridge_getabtestgroupback_1002"));
    }

    /**
     * The last script the engine got that starts with the prefix, or null.
     */
    static String script(String prefix) {
        // Scripts are read under the GameEngine class lock, and reduce keeps the last match, so a
        // repeated callback yields its most recent script.
        synchronized (GameEngine.class) {
            return GameEngine.scripts.stream().filter(s -> s.startsWith(prefix)).reduce((a, b) -> b).orElse(null);
        }
    }
}
