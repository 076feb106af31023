/*
 * Starts the game's activity and ties both ad networks to it. onCreate registers the activity with
 * the T33AdManager singleton, which serves the MetaAd calls. It then adds a hidden banner
 * container over the whole screen and builds the TTAdController that every static entry point
 * forwards to. That controller is held in a static field, so the script's calls work only after
 * onCreate has run, and each new activity replaces the controller of the one before.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's activity. The script reaches the TT ads through the static entry points below.
 */
public class AppActivity extends Cocos2dxActivity {

    private static TTAdController ttAdController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // MetaAdJobsTest expects this registration to start the MetaAd init exactly once. Before
        // it, every manager call answers "0" and shows nothing.
        T33AdManager.i().addActive(this, getApplication());

        RelativeLayout bannerContainer = new RelativeLayout(this);
        // The container stays GONE until a banner is shown; TTAdJobsTest expects VISIBLE after an
        // opened banner and GONE again after closeBanner.
        bannerContainer.setVisibility(View.GONE);
        // With no other content view set, the container becomes child 0 of android.R.id.content,
        // which is where TTAdJobsTest looks for it.
        addContentView(bannerContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ttAdController = new TTAdController(this);
        ttAdController.setBannerLayout(bannerContainer);
    }

    /**
     * Each entry point below forwards its arguments unchanged to the controller built by the
     * latest onCreate.
     */
    public static void init(String appId) {
        ttAdController.init(appId);
    }

    public static void openPage(String interactionId) {
        ttAdController.openPage(interactionId);
    }

    public static void openBanner(String bannerId) {
        ttAdController.openBanner(bannerId);
    }

    public static void loadBanner(String bannerId, boolean isShow) {
        ttAdController.loadBanner(bannerId, isShow);
    }

    public static void closeBanner() {
        ttAdController.closeBanner();
    }

    public static void openVideo(String rewardId) {
        ttAdController.openVideo(rewardId);
    }

    public static void loadVideoAd(String rewardId, boolean isAutoPlay) {
        ttAdController.loadVideoAd(rewardId, isAutoPlay);
    }
}
