/*
 * Plays one whole session under Robolectric. It shows a MetaAd reward video, then runs the TT
 * init, banner and video, and answers each video dialog with its positive button. Finally it
 * prints every script that the bridge stub logged.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the program: Robolectric, the Android host, launches AppActivity; in the game script's
 * place this calls the entry points of both networks, watches each video to the end as a viewer
 * would, and prints the script calls that reach the bridge. Run: mvn -B -q test -Dtest=GameScriptExample
 */
@RunWith(RobolectricTestRunner.class)
public class GameScriptExample {

    private static void watchToEnd() {
        // The TT stubs answer loads through posted callbacks, so the main looper must drain before
        // a video dialog exists to be pressed.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs what the click queued on the main looper, such as posted script calls, before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() {
        Robolectric.buildActivity(AppActivity.class).setup();

        CocosToAndroid.showRewardAd("reward");
        watchToEnd();

        AppActivity.init("example-app-id");
        // The TT init reports success through a posted callback, so the looper has to run before a
        // banner or video is asked for.
        shadowOf(Looper.getMainLooper()).idle();
        AppActivity.openBanner("example-banner-id");
        AppActivity.openVideo("example-video-id");
        watchToEnd();

        // Each script handed to the bridge stub is one log line under its tag, so these lines are
        // the script calls in the order they were sent.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            System.out.println("script call: " + item.msg);
        }
    }
}
