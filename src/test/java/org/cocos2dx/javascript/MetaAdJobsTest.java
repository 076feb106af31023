/*
 * Tests the MetaAd path, from CocosToAndroid's static calls through the T33AdManager singleton to
 * the MetaAd stub, whose dialog buttons stand for the viewer. Each test first clears the singleton
 * so that no earlier activity stays registered. It then launches AppActivity, which registers
 * itself. The scripts sent back are read from the bridge stub's log lines.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MetaAdJobsTest {
    /**
     * This is the exact script expected on a full view. It has the form getAdCallString gives:
     * "onSuccessVideo" becomes "twothreethree.onSuccessVideo();".
     */
    private static final String SUCCESS = "twothreethree.onSuccessVideo();";

    @Before
    public void forgetTheManager() throws Exception {
        // The singleton outlives a test: each test starts as a new process would.
        Field manager = T33AdManager.class.getDeclaredField("_t33");
        manager.setAccessible(true);
        // A null receiver sets the static field, so the next T33AdManager.i() call starts from no
        // manager.
        manager.set(null, null);
    }

    private static void launch() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // Drains the looper so the MetaAd init callback, which the stub posts, has run before the
        // test acts.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    private static AlertDialog shownVideo(int placement) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The MetaAd stub writes the placement into the message, as in "Video ad 999000000", so
        // this checks which placement was shown.
        assertTrue(shadowOf(dialog).getMessage().toString().contains(String.valueOf(placement)));
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Drains the looper so that whatever the button's callbacks posted has reached the bridge
        // before the scripts are read.
        idle();
    }

    @Test
    public void launchInitsMetaAdOnceAndTheScriptsInitDoesNotRepeatIt() {
        launch();
        // "1" means the call was accepted; this init comes after the launch has already started
        // one.
        assertEquals("1", CocosToAndroid.init("appid", "rewardId"));
        idle();
        // Counts the log lines under the "stalk" tag that report a successful init. Exactly one
        // means the script's init did not start a second one.
        long inits = ShadowLog.getLogsForTag("stalk").stream()
                .filter(item -> item.msg.equals("------初始化result :success")).count();
        assertEquals(1, inits);
    }

    @Test
    public void rewardVideoWatchedToTheEndSendsSuccess() {
        launch();
        assertEquals("1", CocosToAndroid.showRewardAd("pos"));
        // The positive button calls onVideoReward and then onVideoClose(true). Exactly one success
        // script must follow.
        press(shownVideo(999000000), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(SUCCESS), scripts());
    }

    @Test
    public void rewardVideoClosedWithoutRewardSendsNothingEvenAfterARewardedOne() {
        launch();
        CocosToAndroid.showRewardAd("pos");
        // The negative button calls only onVideoClose(false), so no script may be sent.
        press(shownVideo(999000000), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(), scripts());

        CocosToAndroid.showRewardAd("pos");
        press(shownVideo(999000000), AlertDialog.BUTTON_POSITIVE);
        // A reward granted on the previous video must not carry over: this closed video adds
        // nothing, so the single SUCCESS remains the only script.
        CocosToAndroid.showRewardAd("pos");
        press(shownVideo(999000000), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(SUCCESS), scripts());
    }

    @Test
    public void interstitialVideoShowsItsOwnPlacementAndSendsSuccessOnlyWhenWatchedToTheEnd() {
        launch();
        assertEquals("1", CocosToAndroid.showInterstitialAd("pos"));
        // An interstitial uses placement 999000001 rather than the reward's 999000000, but it
        // sends the same success script.
        press(shownVideo(999000001), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList(), scripts());

        CocosToAndroid.showInterstitialAd("pos");
        press(shownVideo(999000001), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(SUCCESS), scripts());
    }

    @Test
    public void bannerAndRequestCallsGiveTheirWrittenAnswers() {
        launch();
        // The expected answers are "1" for showBanner and an empty string for hideBanner and
        // requestRewardVideo.
        assertEquals("1", CocosToAndroid.showBanner("pos"));
        assertEquals("", CocosToAndroid.hideBanner());
        assertEquals("", CocosToAndroid.requestRewardVideo("pos"));
    }

    @Test
    public void adCallStringWrapsTheActionForTheScript() {
        assertEquals("twothreethree.x();", CocosToAndroid.getAdCallString("x"));
    }

    @Test
    public void managerRefusesEveryShowBeforeAnActivityIsAdded() {
        // With no launch, no activity was ever added, so every call must answer "0" and no dialog
        // may appear.
        T33AdManager manager = T33AdManager.i();
        assertEquals("0", manager.showRewardAd("pos"));
        assertEquals("0", manager.showInterstitialAd("pos"));
        assertEquals("0", manager.showBanner("pos"));
        assertEquals("0", manager.hideBanner());
        assertEquals("0", manager.requestRewardVideo("pos"));
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
