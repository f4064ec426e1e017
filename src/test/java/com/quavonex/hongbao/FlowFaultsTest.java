/*
 * Covers fault paths of the loading flow. Each test sets server answers with serve before
 * loadGame, then checks started activities, notifications, the risk state or the activity
 * instance. The tests reuse LoadingFlowTest's request paths and configAnswer, and
 * RestartNoticeJumpTest's notices and configReady helpers, so changing those helpers changes what
 * these tests check.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;

import com.quavonex.hongbao.view.PassCheckActivity;
import com.quavonex.hongbao.view.UpdateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.JsBridge;
import unnamed.PrefsUtil;
import unnamed.RiskControlManager;

/**
 * Faults a user hits from the app's start: the nature channel's pass-check screen, a config answer
 * with an error code, the notification notice, and a rotation of the game screen.
 */
public class FlowFaultsTest extends AppTestBase {

    @Test
    public void natureUserWhoPassedTheCheckGetsTheNoticeOnLeaving() throws Exception {
        serve(LoadingFlowTest.ACTIVATE, "{\"code\":0,\"data\":{\"isNatureChannel\":true}}");
        serve(LoadingFlowTest.CONFIG, LoadingFlowTest.configAnswer("{\"notice_content\":\"今日红包已到账\"}"));
        // The wait needs both the first readback and the platform config. The notice text comes
        // from the config, so stopping the game before it arrived would post nothing.
        ActivityController<AppActivity> game = loadGame(() -> JsBridge.getInstance().readbackCount > 0
                && JsBridge.getInstance().isPlatformConfigReady());
        // The pass-check screen is built from the intent the game started, so its enter button
        // runs with that intent's extras.
        Robolectric.buildActivity(PassCheckActivity.class, nextStartedActivity()).setup().get()
                .findViewById(R.id.pass_check_enter).performClick();
        // Pausing and stopping the game is what posts the notice, and exactly one notification is
        // expected.
        game.pause().stop();
        assertEquals(1, RestartNoticeJumpTest.notices(game).size());
    }

    @Test
    public void backOnThePassCheckScreenDoesNotLeaveTheGameUnloaded() throws Exception {
        serve(LoadingFlowTest.ACTIVATE, "{\"code\":0,\"data\":{\"isNatureChannel\":true}}");
        loadGame(() -> JsBridge.getInstance().readbackCount > 0);
        PassCheckActivity check = Robolectric.buildActivity(PassCheckActivity.class, nextStartedActivity()).setup().get();
        // Back is expected to be swallowed: the screen stays open, so the player can still press
        // enter and the game still gets its readyback.
        check.onBackPressed();
        assertFalse(check.isFinishing());
        check.findViewById(R.id.pass_check_enter).performClick();
        assertTrue(hasReadyback());
    }

    @Test
    public void configErrorCodeFallsBackToTheCachedConfigAndRunsTheRiskCheck() throws Exception {
        // The flow falls back to this cached USER_CONFIG_DATA when the config request answers code
        // 500. Its shumeng_switch "1" and its out-game entry then decide the update screen.
        PrefsUtil.put("USER_CONFIG_DATA", new JSONObject().put("shumeng_switch", "1").put("out_game_config",
                "{\"versionCode\":3,\"name\":\"out game\",\"gameid\":\"20002\"}").toString());
        serve(LoadingFlowTest.CONFIG, "{\"code\":500,\"msg\":\"busy\"}");
        // Indicator 11001 with value 1 marks the user as risky. Together with shumeng_switch "1",
        // that sends the user to UpdateActivity.
        serve(LoadingFlowTest.INDICATOR, "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11001\",\"indicatorValue\":\"1\"}]}");
        loadGame(() -> RiskControlManager.getInstance().isRiskUser());
        assertEquals(UpdateActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anIndicatorWithNoValueDoesNotHideTheRiskAfterIt() throws Exception {
        // The first indicator has an empty value. The second one, 11001 = 1, is still expected to
        // be read and to mark the user risky.
        serve(LoadingFlowTest.INDICATOR, "{\"code\":0,\"success\":true,\"data\":[{\"indicatorCode\":\"11003\",\"indicatorValue\":\"\"},"
                + "{\"indicatorCode\":\"11001\",\"indicatorValue\":\"1\"}]}");
        serve(LoadingFlowTest.CONFIG, LoadingFlowTest.configAnswer(new JSONObject().put("shumeng_switch", "1").toString()));
        loadGame(AppTestBase::hasReadyback);
        // The risk check is awaited separately after loadGame returns on the readyback.
        runLooperUntil(() -> RiskControlManager.getInstance().isRiskUser());
        assertTrue(RiskControlManager.getInstance().isRiskUser());
    }

    @Test
    public void tappingTheNoticeBringsTheGameBack() throws Exception {
        serve(LoadingFlowTest.CONFIG, LoadingFlowTest.configAnswer("{\"notice_content\":\"今日红包已到账\"}"));
        ActivityController<AppActivity> game = loadGame(RestartNoticeJumpTest::configReady);
        game.pause().stop();
        // contentIntent.send() fires the notice's PendingIntent the way a tap would.
        RestartNoticeJumpTest.notices(game).get(0).contentIntent.send();
        assertEquals(AppActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatingTheGameKeepsItAndDoesNotLoadAgain() throws Exception {
        ActivityController<AppActivity> game = loadGame(AppTestBase::hasReadyback);
        AppActivity before = game.get();
        // Switching the qualifiers to landscape gives configurationChange a real orientation
        // difference. assertSame then shows the same activity instance was kept.
        RuntimeEnvironment.setQualifiers("+land");
        game.configurationChange(new Configuration(before.getResources().getConfiguration()));
        assertSame(before, game.get());
        assertTrue(JsBridge.getInstance().isPlatformChannelReady());
    }
}
