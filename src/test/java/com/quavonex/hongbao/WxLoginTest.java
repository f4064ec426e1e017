package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.quavonex.hongbao.bridge.NativeBridge;
import com.quavonex.hongbao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import unnamed.GameEngine;

/**
 * WeChat login as the engine asks for it (xm_jsbridge_loginplatform("wx")): the app sends the
 * authorization through the real WeChat SDK, and the test plays the WeChat app: installed with the
 * signature the SDK checks, it answers with a SendAuth.Resp sent through the SDK's own message
 * channel to the app's WXEntryActivity.
 */
public class WxLoginTest extends AppTestBase {

    @Test
    public void weChatCodeCompletesTheLogin() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        resp.state = "login";
        // On success the engine gets the code and errCode 0.
        assertEquals(List.of("xm_jsbridge_logincomplete('{\"authCode\":\"wx-code-1\",\"errCode\":0}')"), loginAnswered(resp));
    }

    @Test
    public void refusedAuthorisationIsALoginError() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied authorization reaches the engine as loginerror with the SDK's ERR_AUTH_DENIED
        // code.
        assertEquals(List.of("xm_jsbridge_loginerror('-4')"), loginAnswered(resp));
    }

    @Test
    public void aShareAnsweredAfterTheLoginIsNoLoginError() throws Exception {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        // A completed login comes first, so a later answer can't be taken for this one.
        loginAnswered(resp);
        int before = GameEngine.scripts.size();
        NativeBridge.xm_jsbridge_sharewithqr("{\"platform\":\"wx\",\"qrcodeUrl\":\"https://game.example/invite?c=42\"}");
        runLooper(0);
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, nextStartedActivity().getComponent().getClassName());
        weChatAnswers(new SendMessageToWX.Resp());
        // A share answer sends the engine nothing, not even a login error.
        assertEquals(List.of(), GameEngine.scripts.subList(before, GameEngine.scripts.size()));
    }

    /**
     * Starts the game, has the engine ask for a WeChat login, checks that the request went to
     * WeChat, has WeChat answer, and returns the scripts the engine got after its call.
     */
    private List<String> loginAnswered(SendAuth.Resp resp) throws Exception {
        // Installed before loading, so the SDK finds WeChat when the login is asked for.
        WeChatApp.install();
        loadGame(AppTestBase::hasReadyback);
        // Only scripts after this point are returned.
        int before = GameEngine.scripts.size();
        NativeBridge.xm_jsbridge_loginplatform("wx");
        runLooper(0);
        assertEquals(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME, nextStartedActivity().getComponent().getClassName());

        weChatAnswers(resp);
        synchronized (GameEngine.class) {
            // Copied rather than returned as a subList view, so later scripts leave the result
            // unchanged.
            return new ArrayList<>(GameEngine.scripts.subList(before, GameEngine.scripts.size()));
        }
    }

    /**
     * WeChat answers through the SDK's message channel, which opens the app's WXEntryActivity.
     */
    private static void weChatAnswers(BaseResp resp) {
        // Reports WeChat's package name, so the message reads as sent by WeChat.
        Context weChat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return MMessageActV2.MM_ENTRY_PACKAGE_NAME;
            }
        };
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // This token marks the bundle as a WeChat message for the SDK on the app's side.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(weChat, args);
        // Robolectric only records a started activity, so the test builds WXEntryActivity from the
        // recorded intent itself.
        Intent answer = nextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        // Runs the work the entry activity posted.
        runLooper(0);
    }
}
