/*
 * Builds the game activity with Robolectric and checks what its start leaves behind: the bridge,
 * lifecycle helper, state tracker and service locator are wired, the new-user mark is written and
 * the privacy dialog is shown. A second test refuses the privacy terms and checks the shutdown. A
 * third turns the debug flag on, so a server-address dialog comes first, and the mark and the
 * privacy dialog appear only after it is confirmed.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.quavonex.hongbao.def.AppConfigDef;
import com.quavonex.hongbao.view.WebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.ActivityStateTracker;
import unnamed.AttributionManager;
import unnamed.AppLifecycleHelper;
import unnamed.JsBridge;
import unnamed.PrefsUtil;
import unnamed.ServiceLocator2;

/**
 * AppActivity.onCreate wires the bridge, trackers and services, then starts loading
 * (XmManager.init: the new-user mark, then the privacy page), directly or after the debug server
 * choice.
 */
public class ActivityStartTest extends AppTestBase {
    @Test
    public void releaseStartWiresEverythingAndStartsLoading() {
        // setup() runs create, start and resume, which is why the state tracker reads RESUMED.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertNotNull(JsBridge.getInstance().platformSdkState);
        assertSame(activity, AppLifecycleHelper.getInstance().getCurrentActivity());
        assertEquals(ActivityStateTracker.RESUMED, ActivityStateTracker.getInstance().state);
        assertTrue(ServiceLocator2.getInstance().started);
        assertEquals("1", PrefsUtil.get("NEW_USER_LAUNCH_GAME", ""));
        assertEquals("用户协议与隐私政策", latestDialogTitle());
        // The agreement link opens WebActivity, and its title extra names the page.
        clickLink(ShadowAlertDialog.getLatestAlertDialog(), "《用户协议》");
        assertEquals("用户协议", nextStartedActivity().getStringExtra(WebActivity.EXTRA_TITLE));
    }

    @Test
    public void refusingThePrivacyPolicyClosesTheGameAndBlocksAttribution() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the work queued by the refusal run before the activity's state is checked.
        runLooper(0);
        assertTrue(activity.isFinishing());
        assertTrue(AttributionManager.getInstance().requestBlocked);
        assertFalse(JsBridge.getInstance().isPlatformSdkReady());
    }

    @Test
    public void debugStartLoadsWithTheServerPicked() {
        // Set before the build so that onCreate takes the debug branch.
        AppConfigDef.debug = true;
        Robolectric.buildActivity(AppActivity.class).setup();
        // Nothing is marked yet, because the server dialog holds the load back.
        assertEquals("", PrefsUtil.get("NEW_USER_LAUNCH_GAME", ""));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view is the address field, prefilled with the default server address.
        EditText input = (EditText) org.robolectric.Shadows.shadowOf(dialog).getView();
        assertEquals("http://127.0.0.1/game/", input.getText().toString());
        input.setText("http://10.0.0.2:8000/game/");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://10.0.0.2:8000/game/", AppConfigDef.gameServerUrl);
        assertEquals("1", PrefsUtil.get("NEW_USER_LAUNCH_GAME", ""));
        assertFalse(dialog.isShowing());
        assertEquals("用户协议与隐私政策", latestDialogTitle());
    }

    /**
     * String.valueOf turns a missing title into "null" rather than throwing.
     */
    private static String latestDialogTitle() {
        return String.valueOf(org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
