/*
 * Drives the bridge's toast and login calls once the game has its readyback, and checks what
 * Robolectric's toast shadow and GameEngine.scripts record. Each toast call is followed by
 * runLooper(0) before the latest toast is read.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import unnamed.GameEngine;

/**
 * The engine's toasts and its Alipay login through NativeBridge, once the game has loaded.
 */
public class BridgeUiLoginTest extends AppTestBase {

    @Test
    public void toastsShowTheGameText() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        NativeBridge.xm_jsbridge_showtoast("level up");
        runLooper(0);
        assertEquals("level up", ShadowToast.getTextOfLatestToast());

        NativeBridge.xm_jsbridge_showCustomtoast("get <b>5</b> coins", "reward");
        runLooper(0);
        View view = ShadowToast.getLatestToast().getView();
        assertEquals("reward", ((TextView) view.findViewById(R.id.title)).getText().toString());
        // The bold tags in the message are expected to be dropped, leaving only the plain text
        // "get 5 coins".
        assertEquals("get 5 coins", ((TextView) view.findViewById(R.id.message)).getText().toString());
        // The count taken here lets the next three calls be checked as showing no toast at all.
        // Each of them has an empty title, message or text.
        int shown = ShadowToast.shownToastCount();
        NativeBridge.xm_jsbridge_showCustomtoast("get coins", "");
        NativeBridge.xm_jsbridge_showCustomtoast("", "reward");
        NativeBridge.xm_jsbridge_showVideoToast("");
        runLooper(0);
        assertEquals(shown, ShadowToast.shownToastCount());

        NativeBridge.xm_jsbridge_showVideoToast("watch to the end");
        runLooper(0);
        assertEquals("watch to the end", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayLoginEndsInTheSignInError() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        // Only the scripts sent after this point are compared, so loading scripts sent earlier,
        // such as the readyback, do not affect the assert.
        int before = GameEngine.scripts.size();
        NativeBridge.xm_jsbridge_loginplatform("alipay");
        runLooper(0);
        assertEquals(java.util.List.of("xm_jsbridge_loginerror('10002')"), GameEngine.scripts.subList(before, GameEngine.scripts.size()));
    }
}
