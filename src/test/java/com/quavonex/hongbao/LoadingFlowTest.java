/*
 * Tests the loading flow from AppActivity's start to xm_jsbridge_clientreadyback, with answers to
 * the activation, config, indicator and version requests set per test through the path constants
 * below. Most tests call loadGame with a condition on shared singletons (JsBridge,
 * RiskControlManager, IntentExtras, SourceStore), then read the next started activity and the
 * readyback JSON. The last two tests skip loading: they set AppGlobalData, AppConfigDef and
 * XmManager fields by hand and call JsBridge's checkRealNameBan and modifyChannelInfo directly.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quavonex.hongbao.data.AppGlobalData;
import com.quavonex.hongbao.data.VersionConfig;
import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.view.PassCheckActivity;
import com.quavonex.hongbao.view.UpdateActivity;
import com.quavonex.hongbao.view.WebActivity;
import com.yao.guang.pack.activity.AppUnusableNoticeActivity;
import com.yao.guang.pack.activity.LogoutTipActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.AntiAddictionManager;
import unnamed.GameEngine;
import unnamed.IntentExtras;
import unnamed.JsBridge;
import unnamed.PrefsUtil;
import unnamed.RiskControlManager;
import unnamed.SourceStore;
import unnamed.XmManager;

/**
 * The loading flow from the game activity's start to xm_jsbridge_clientreadyback, with the
 * stand-in platform server's answers changed per test (the non-nature run is StartAppTest), and
 * the rules of the readyback's channel and real-name checks.
 */
public class LoadingFlowTest extends AppTestBase {
    /**
     * These are request paths that serve maps to answers. FlowFaultsTest reuses CONFIG, ACTIVATE
     * and INDICATOR.
     */
    static final String CONFIG = "commerce_developer_service/api/audience/getAudienceJsonInfo.json";
    static final String ACTIVATE = "commerce_attribution_service/api/attribution/activate.json";
    static final String INDICATOR = "commerce_developer_service/api/indicator/queryIndicator.json";
    /**
     * The version file is named after game id 10001, the gameId ProcessStartTest expects the
     * process start to read.
     */
    static final String VERSION = "10001/XmVersion10001.json";

    @Test
    public void natureChannelGetsThePassCheckScreenWhichHandsTheScriptToTheGame() throws Exception {
        serve(ACTIVATE, "{\"code\":0,\"data\":{\"isNatureChannel\":true}}");
        // The condition waits only for the readback request. A nature-channel user gets no
        // readyback until the pass-check screen is passed, as the asserts below show.
        loadGame(() -> JsBridge.getInstance().readbackCount > 0);
        Intent intent = nextStartedActivity();
        assertEquals(PassCheckActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(hasReadyback());

        PassCheckActivity check = Robolectric.buildActivity(PassCheckActivity.class, intent).setup().get();
        check.findViewById(R.id.pass_check_enter).performClick();
        // The enter button hands the script carried in the backString extra to the game, making it
        // the last entry of GameEngine.scripts. After that the readyback reports a nature user
        // with channel "-1".
        assertEquals(intent.getStringExtra("backString"), GameEngine.scripts.get(GameEngine.scripts.size() - 1));
        assertTrue(readyback().getBoolean("isNatureChannel"));
        assertEquals("-1", readyback().getString("channelCode"));
        assertTrue(check.isFinishing());
    }

    @Test
    public void realNameBanPutsAntiAddictionInGuestModeAndStartsItsLogin() throws Exception {
        // A Real_Name entry with version "1.0", onoff 1 and channel ch-77. This is the channel the
        // readyback later reports, and the entry is expected to put anti-addiction into guest
        // mode.
        String config = "{\"Real_Name\":[{\"version\":\"1.0\",\"onoff\":1,\"channel\":\"ch-77\"}]}";
        // The config an earlier launch kept: on a first launch the channel is ready before the
        // config arrives.
        PrefsUtil.put("USER_CONFIG_DATA", config);
        serve(CONFIG, configAnswer(config));
        loadGame(() -> hasReadyback());
        assertTrue(AntiAddictionManager.getInstance().guestMode);
        AlertDialog login = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证", String.valueOf(Shadows.shadowOf(login).getTitle()));
        // The login dialog's privacy link is expected to open WebActivity titled with the link
        // text minus its enclosing 《》 marks.
        clickLink(login, "《隐私政策》");
        assertEquals("隐私政策", nextStartedActivity().getStringExtra(WebActivity.EXTRA_TITLE));
        assertEquals("ch-77", readyback().getString("channelCode"));
    }

    @Test
    public void riskyUserIsSentToTheUpdateScreenOfTheOutGame() throws Exception {
        // Indicator 11001 at 1 plus shumeng_switch "1" makes the user risky. The out_game_config
        // then supplies the update screen's name and notice.
        serve(INDICATOR, "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11001\",\"indicatorValue\":\"1\"}]}");
        serve(CONFIG, configAnswer(new JSONObject().put("shumeng_switch", "1").put("out_game_config",
                "{\"versionCode\":3,\"name\":\"out game\",\"url\":\"http://127.0.0.1/out.apk\",\"notice\":\"go there\",\"gameid\":\"20002\"}").toString()));
        loadGame(() -> RiskControlManager.getInstance().isRiskUser());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, nextStartedActivity()).setup().get();
        assertEquals("out game", ((TextView) update.findViewById(R.id.update_name)).getText().toString());
        assertEquals("go there", ((TextView) update.findViewById(R.id.update_notice)).getText().toString());
    }

    @Test
    public void versionCheckOpensTheUpdateScreenOnlyForANewerVersion() throws Exception {
        // versionCode 2 is above the installed versionCode 1 that ProcessStartTest asserts, so the
        // update screen opens. With isShowClose "1" and isForceUpdate "1", the close button is
        // expected to stay GONE.
        serve(VERSION, "{\"update\":{\"versionCode\":2,\"name\":\"hongbao 2.0\",\"url\":\"http://127.0.0.1/hongbao.apk\","
                + "\"notice\":\"new levels\",\"isShowClose\":\"1\",\"gameid\":\"10001\",\"isForceUpdate\":\"1\"}}");
        loadGame(() -> IntentExtras.getInstance().versionConfig != null);
        Intent intent = nextStartedActivity();
        assertEquals(2, ((VersionConfig) intent.getParcelableExtra(IntentExtras.VERSION_CONFIG_EXTRA)).getVersionCode());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, intent).setup().get();
        assertEquals("new levels", ((TextView) update.findViewById(R.id.update_notice)).getText().toString());
        assertEquals(View.GONE, update.findViewById(R.id.update_close).getVisibility());

        // After resetServer the version check is expected to come back with versionCode 0. That is
        // not newer than 1, so versionConfig is set but no activity is started.
        resetServer();
        // Clearing versionConfig first makes the wait below see only the new check's result.
        IntentExtras.getInstance().versionConfig = null;
        IntentExtras.getInstance().checkVersion();
        runLooperUntil(() -> IntentExtras.getInstance().versionConfig != null);
        assertEquals(0, IntentExtras.getInstance().versionConfig.getVersionCode());
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void stopServiceAnswerShowsTheNoticeAndTheFlowStops() throws Exception {
        // With stopOperation true the flow shows AppUnusableNoticeActivity and goes no further:
        // the SDK is never marked ready and no readyback is sent. The wait is on
        // isLogoutTipShowing.
        serve(ACTIVATE, "{\"code\":0,\"data\":{\"stopOperation\":true,\"stopTitle\":\"停服公告\",\"stopContent\":\"游戏已停服\"}}");
        loadGame(() -> SourceStore.getInstance().isLogoutTipShowing());
        assertEquals(AppUnusableNoticeActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(JsBridge.getInstance().isPlatformSdkReady());
        assertFalse(hasReadyback());
    }

    @Test
    public void cancelledLogoutGoesOnLoading() throws Exception {
        // This is a logout the user may cancel. The restoreAccount answer of code 0 lets the
        // negative button resume loading, and the readyback then carries the activityChannel
        // ch-77.
        serve(ACTIVATE, "{\"code\":0,\"data\":{\"logout\":true,\"canCancelLogout\":true,\"activityChannel\":\"ch-77\",\"isNatureChannel\":false}}");
        serve("commerce_common_service/api/account/restoreAccount.json", "{\"code\":0}");
        loadGame(() -> SourceStore.getInstance().isLogoutTipShowing());
        Intent intent = nextStartedActivity();
        assertEquals(LogoutTipActivity.class.getName(), intent.getComponent().getClassName());
        assertFalse(JsBridge.getInstance().isPlatformSdkReady());

        Robolectric.buildActivity(LogoutTipActivity.class, intent).setup();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runLooperUntil(() -> hasReadyback());
        assertEquals("ch-77", readyback().getString("channelCode"));
    }

    @Test
    public void realNameAndBlackpassListsFollowTheirFirstVersionZeroEntry() throws Exception {
        // Only the activity is set up; no loading is awaited, and the checks below are called
        // directly on the bridge.
        Robolectric.buildActivity(AppActivity.class).setup();
        AppGlobalData.channelCode = "ch-77";
        String match = "{\"version\":\"1.0\",\"onoff\":1,\"channel\":\"ch-77\"}";
        // Each case is one list used for both Real_Name and blackpass, paired with the expected
        // result. Case 1 gives false because the version "0" entry with onoff 0 comes before the
        // matching entry. Case 2 gives true because the match comes first. Case 3 gives true with
        // onoff 1 on both entries. Case 4 gives false because its only entry names channel ch-1.
        String[][] cases = {
                {"[{\"version\":\"0\",\"onoff\":0}," + match + "]", "false"},
                {"[" + match + ",{\"version\":\"0\",\"onoff\":0}]", "true"},
                {"[{\"version\":\"2.0\",\"onoff\":1,\"channel\":\"ch-77\"},{\"version\":\"0\",\"onoff\":1}]", "true"},
                {"[{\"version\":\"1.0\",\"onoff\":1,\"channel\":\"ch-1\"}]", "false"}};
        for (String[] c : cases) {
            XmManager.getInstance().gameConfig = new JSONObject("{\"Real_Name\":" + c[0] + ",\"blackpass\":" + c[0] + "}");
            // Guest mode and the nature flag are reset every pass, so each case is judged on its
            // own list alone.
            AntiAddictionManager.getInstance().guestMode = false;
            JsBridge.getInstance().checkRealNameBan();
            // naturedebug 0 leaves the nature flag to the blackpass list. Starting from nature
            // true, a matching list turns the user non-nature, which the second assert reads as
            // true.
            AppConfigDef.naturedebug = 0;
            AppGlobalData.isNatureChannel = true;
            JsBridge.getInstance().modifyChannelInfo();
            // The case's list is the assertion message, so a failure names its input.
            assertEquals(c[0], c[1], String.valueOf(AntiAddictionManager.getInstance().guestMode));
            assertEquals(c[0], c[1], String.valueOf(!AppGlobalData.isNatureChannel));
        }
    }

    @Test
    public void naturedebugOneForcesNonNatureAndTwoForcesNatureWithoutChannel() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // naturedebug 1 forces non-nature and keeps the channel code. naturedebug 2 forces nature
        // and clears the channel to "", even with channeldebug set.
        AppConfigDef.naturedebug = 1;
        AppGlobalData.isNatureChannel = true;
        AppGlobalData.channelCode = "ch-77";
        JsBridge.getInstance().modifyChannelInfo();
        assertFalse(AppGlobalData.isNatureChannel);
        assertEquals("ch-77", AppGlobalData.channelCode);
        AppConfigDef.naturedebug = 2;
        AppConfigDef.channeldebug = "ch-debug";
        AppGlobalData.isNatureChannel = false;
        JsBridge.getInstance().modifyChannelInfo();
        assertTrue(AppGlobalData.isNatureChannel);
        assertEquals("", AppGlobalData.channelCode);
    }

    /**
     * Wraps a game config as the config request's answer: code 0, with the config as a JSON string
     * under data.json. For example, {"a":1} becomes {"code":0,"data":{"json":"{\"a\":1}"}}.
     */
    static String configAnswer(String config) throws Exception {
        return new JSONObject().put("code", 0).put("data", new JSONObject().put("json", config)).toString();
    }

}
