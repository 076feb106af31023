// Stand-in for the TT ad SDK's reward video; the SDK, an ad service, is not rebuilt here. The video
// is a placeholder dialog whose buttons play the viewer's part.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.AlertDialog;

public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes scenes, String sceneName) {
        new AlertDialog.Builder(activity)
                .setTitle("Ad")
                .setMessage("Reward video (" + sceneName + ")")
                .setCancelable(false)
                .setPositiveButton("Watch to end", (dialog, which) -> {
                    listener.onVideoComplete();
                    listener.onRewardVerify(true, 1, "reward", 0, "");
                    listener.onAdClose();
                })
                .setNegativeButton("Skip", (dialog, which) -> {
                    listener.onSkippedVideo();
                    listener.onAdClose();
                })
                .show();
        listener.onAdShow();
    }
}
