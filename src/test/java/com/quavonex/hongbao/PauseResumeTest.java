/*
 * Checks that the activity lifecycle and JsBridge's resume gate reach the game only as scripts
 * recorded in GameEngine.scripts, compared as whole lists.
 */
package com.quavonex.hongbao;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import unnamed.GameEngine;
import unnamed.JsBridge;

/**
 * The activity's pause and resume and the process's stop and start reach the game as
 * xm_jsbridge_onpause() and xm_jsbridge_onresume().
 */
public class PauseResumeTest extends AppTestBase {
    @Test
    public void pauseAndResumeReachTheGame() {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Setup alone is expected to send exactly one onresume and no other script.
        assertEquals(Collections.singletonList("xm_jsbridge_onresume()"), GameEngine.scripts);
        controller.pause().stop();
        // The looper is advanced 1000 ms between stop and start. The list then holds exactly one
        // pause between two resumes.
        runLooper(1000);
        controller.start().resume();
        assertEquals(Arrays.asList("xm_jsbridge_onresume()", "xm_jsbridge_onpause()", "xm_jsbridge_onresume()"), GameEngine.scripts);
    }

    @Test
    public void resumeIsSentOnlyWhenRequestedAndThePageIsVisible() {
        JsBridge bridge = JsBridge.getInstance();
        // onResume sends the script only when both flags are set. The first two calls each lack
        // one flag and send nothing.
        bridge.setResumeRequested(true);
        bridge.setPageVisible(false);
        bridge.onResume();
        bridge.setResumeRequested(false);
        bridge.setPageVisible(true);
        bridge.onResume();
        assertEquals(Collections.emptyList(), GameEngine.scripts);
        bridge.setResumeRequested(true);
        bridge.onResume();
        assertEquals(Collections.singletonList("xm_jsbridge_onresume()"), GameEngine.scripts);
    }
}
