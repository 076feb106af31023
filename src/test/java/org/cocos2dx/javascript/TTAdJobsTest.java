/*
 * Tests the TT path, from AppActivity's static entry points through TTAdController to the TT
 * stubs. Each test checks the scripts sent to the bridge, the state of the banner container and
 * the declared permission. The controller keeps its ads, loader and banner count in static fields,
 * so setup clears them by reflection and launches a new activity before each test. scripts()
 * empties the log as it reads it, so each check sees only what was sent since the check before.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qf.jujixingdong.Manifest;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TTAdJobsTest {
    private AppActivity activity;

    @Before
    public void launchAsANewProcess() throws Exception {
        // The controller's ad state is static and outlives a test: each test starts with none.
        for (String name : new String[] {"mTTAdNative", "mttRewardVideoAd", "mttBannerAdList", "mttInteractionAdList"}) {
            // The loader, the loaded reward video and the banner and interstitial ad lists are all
            // reset to null.
            staticField(name).set(null, null);
        }
        staticField("isAdReady").setBoolean(null, false);
        staticField("bannerTimer").setInt(null, 0);
        // setup() runs the activity through onCreate, so the container and a new controller exist.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idle();
    }

    private static Field staticField(String name) throws Exception {
        Field field = TTAdController.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void initWithAppId() {
        AppActivity.init("app-id");
        idle();
    }

    /** The scripts sent since the last call. */
    private static List<String> scripts() {
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            // Strips the prefix and the empty parentheses, so a script such as
            // CsjSdk.onOpenVideo() reads as onOpenVideo.
            scripts.add(item.msg.replace("CsjSdk.", "").replace("()", ""));
        }
        ShadowLog.clear();
        return scripts;
    }

    private ViewGroup bannerContainer() {
        // This is the banner container, which AppActivity added first to the content view.
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static void press(int button) {
        // Presses a button of the newest alert dialog, which is the reward video placeholder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void initWithAnEmptyAppIdFailsAndALaterInitSucceeds() {
        // With no init yet, the test expects onNoVideo for a video and onInteractionLoadError for
        // an interstitial.
        AppActivity.openVideo("video");
        AppActivity.openPage("page");
        idle();
        // The TTAdSdk stub fails an init with an empty app id, so the video asked for next still
        // gets onNoVideo.
        AppActivity.init("");
        idle();
        AppActivity.openVideo("video");
        idle();
        assertEquals(Arrays.asList("onNoVideo", "onInteractionLoadError", "onNoVideo"), scripts());

        initWithAppId();
        AppActivity.openVideo("video");
        idle();
        assertEquals(Arrays.asList("onOpenVideo"), scripts());
    }

    @Test
    public void rewardVideoWatchedToTheEndSendsSuccess() {
        initWithAppId();
        AppActivity.openVideo("video");
        idle();
        press(AlertDialog.BUTTON_POSITIVE);
        // Watching to the end must send open, close and success, in that order.
        assertEquals(Arrays.asList("onOpenVideo", "onCloseVideo", "onSuccessVideo"), scripts());
    }

    /** Plays the SDK's part: the viewer watches the video, and the reward comes back as given. */
    private static List<String> watchWithVerification(boolean rewardVerify, int errorCode) throws Exception {
        // Preloading fills mttRewardVideoAd, so the ad, and through it the listener the controller
        // set, can be read before the video is shown.
        AppActivity.loadVideoAd("video", false);
        idle();
        // The stub keeps the listener in a private field. Calling it directly lets the test choose
        // the verification result that the dialog's buttons fix at true and 0.
        Field listenerField = TTRewardVideoAd.class.getDeclaredField("listener");
        listenerField.setAccessible(true);
        TTRewardVideoAd.RewardAdInteractionListener listener = (TTRewardVideoAd.RewardAdInteractionListener)
                listenerField.get(staticField("mttRewardVideoAd").get(null));
        AppActivity.openVideo("video");
        idle();
        listener.onVideoComplete();
        // These calls come in the same order as the stub's "Watch to end" button, but with the
        // given verification flag and error code.
        listener.onRewardVerify(rewardVerify, 1, "reward", errorCode, "");
        listener.onAdClose();
        idle();
        return scripts();
    }

    @Test
    public void rewardThatFailsVerificationOrHasAnErrorCodeCancels() throws Exception {
        initWithAppId();
        List<String> cancelled = Arrays.asList("onOpenVideo", "onCloseVideo", "onCancelVideo");
        assertEquals(cancelled, watchWithVerification(false, 0));
        // Even a verified reward cancels when it carries a nonzero error code such as 10001.
        assertEquals(cancelled, watchWithVerification(true, 10001));
    }

    @Test
    public void preloadedVideoShowsAtOnceAndASkipCancelsAndClosesTheBanner() {
        initWithAppId();
        AppActivity.openBanner("banner");
        AppActivity.loadVideoAd("video", false);
        idle();
        // Discards the banner and preload scripts so that the check below sees only the video's.
        scripts();

        AppActivity.openVideo("video");
        // The ad was preloaded, so the dialog is expected to show at once, before the looper runs.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        idle();
        press(AlertDialog.BUTTON_NEGATIVE);
        // The skip calls onSkippedVideo and then onAdClose. The test expects the video to close
        // the open banner as well, before the video's own close and cancel.
        assertEquals(Arrays.asList("onOpenVideo", "onCloseBanner", "onCloseVideo", "onCancelVideo"), scripts());
        assertEquals(View.GONE, bannerContainer().getVisibility());
    }

    @Test
    public void interstitialShowsIsClickedAndAfterDismissalANewOneLoads() {
        initWithAppId();
        AppActivity.openPage("page");
        idle();
        // One openPage is expected to load, render and show the interstitial, in that order.
        assertEquals(Arrays.asList("onInteractionLoad", "onInteractionRenderSuccess", "onInteractionShow"), scripts());

        Dialog dialog = ShadowDialog.getLatestDialog();
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
        dialog.dismiss();
        idle();
        assertEquals(Arrays.asList("onInteractionClicked", "onInteractionDismiss"), scripts());

        AppActivity.openPage("page");
        idle();
        // After the dismissal a new openPage must start a fresh load.
        assertEquals("onInteractionLoad", scripts().get(0));
    }

    @Test
    public void loadsOfAnEmptyCodeIdFailAndLoadBannerUsesTheIdItIsGiven() {
        initWithAppId();
        // The TTAdNative stub fails every load with an empty code id, so each of the three calls
        // is expected to send its error script.
        AppActivity.loadBanner("", false);
        AppActivity.openPage("");
        AppActivity.openVideo("");
        idle();
        assertEquals(Arrays.asList("onBannerError", "onInteractionLoadError", "onNoVideo"), scripts());
    }

    @Test
    public void bannerGoesIntoTheContainerAndCloseBannerHidesIt() {
        // Before any init the banner must not show, so the container stays hidden.
        AppActivity.openBanner("banner");
        idle();
        assertEquals(View.GONE, bannerContainer().getVisibility());

        initWithAppId();
        AppActivity.openBanner("banner");
        idle();
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        // Exactly one ad view is expected in the container. Being attached to the window is what
        // makes the stub report onBannerShow.
        assertEquals(1, bannerContainer().getChildCount());
        bannerContainer().getChildAt(0).performClick();
        idle();
        assertEquals(Arrays.asList("onBannerLoaded", "onBannerSuccess", "onBannerShow", "onBannerClicked"), scripts());

        AppActivity.openBanner("banner");
        idle();
        // Opening again while a banner is shown must still leave one child, not two.
        assertEquals(1, bannerContainer().getChildCount());
        scripts();

        AppActivity.closeBanner();
        idle();
        assertEquals(View.GONE, bannerContainer().getVisibility());
        // closeBanner must both hide the container and remove the ad view from it.
        assertEquals(0, bannerContainer().getChildCount());
        assertEquals(Arrays.asList("onCloseBanner"), scripts());
    }

    @Test
    public void bannerRendersOnlyWhileMoreOpensThanClosesStand() {
        initWithAppId();
        AppActivity.openBanner("banner");
        // A close arriving before the posted load answer must stop the render: only onBannerLoaded
        // is expected.
        AppActivity.closeBanner();
        idle();
        assertEquals(Arrays.asList("onBannerLoaded"), scripts());
        // A close with no banner open; whatever it sends is discarded.
        AppActivity.closeBanner();
        scripts();

        AppActivity.openBanner("banner");
        AppActivity.openBanner("banner");
        // With two opens against one close, one open still stands, so the banner must render.
        AppActivity.closeBanner();
        idle();
        assertTrue(scripts().contains("onBannerSuccess"));
    }

    @Test
    public void manifestDeclaresAndRequestsTheTTPermission() throws Exception {
        PackageInfo info = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
        assertTrue(Arrays.asList(info.requestedPermissions).contains(Manifest.permission.TT_PANGOLIN));
        // PackageManager throws NameNotFoundException for a permission the manifest does not
        // declare, so getting here already shows that it is declared.
        PermissionInfo declared = activity.getPackageManager().getPermissionInfo(Manifest.permission.TT_PANGOLIN, 0);
        assertFalse(declared.name.isEmpty());
    }
}
