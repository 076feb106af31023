// Stand-in for the MetaAd SDK, an ad service that is not rebuilt here. Init always succeeds; a video
// ad is a placeholder dialog whose buttons play the viewer's part.
package com.meta.android.mpg.cm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;

public class MetaAd {

    public static void init(Application application, String appId, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onInitialized("success"));
    }

    public static boolean isInSupportVersion() {
        return true;
    }

    public static void showVideoAd(final Activity activity, final int pos, final VideoAdCallback callback) {
        activity.runOnUiThread(() -> {
            new AlertDialog.Builder(activity)
                    .setTitle("Ad")
                    .setMessage("Video ad " + pos)
                    .setCancelable(false)
                    .setPositiveButton("Watch to end", (dialog, which) -> {
                        callback.onVideoReward();
                        callback.onVideoClose(true);
                    })
                    .setNegativeButton("Close", (dialog, which) -> callback.onVideoClose(false))
                    .show();
            callback.onVideoShow();
        });
    }
}
