package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.quavonex.hongbao.bridge.NativeBridge;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import unnamed.GameEngine;

/**
 * The jump to another installed game.
 */
public class RestartNoticeJumpTest extends AppTestBase {
    @Test
    public void jumpStartsTheOtherAppsLauncherOrTellsTheGameItFailed() throws Exception {
        loadGame(AppTestBase::hasReadyback);
        // The other game's launcher, as the package manager answers a launch-intent lookup.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.other.game";
        launcher.activityInfo.name = "com.other.game.Main";
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.other.game");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(main, launcher);

        assertTrue(NativeBridge.xm_jsbridge_jumpotherapp("com.other.game"));
        assertEquals("com.other.game.Main", nextStartedActivity().getComponent().getClassName());
        assertFalse(NativeBridge.xm_jsbridge_jumpotherapp("no.such.pkg"));
        List<String> scripts = GameEngine.scripts;
        assertEquals("xm_jsbridge_jumpothersuc('com.other.game')", scripts.get(scripts.size() - 2));
        assertEquals("xm_jsbridge_jumpotherfail('no.such.pkg')", scripts.get(scripts.size() - 1));
    }
}
