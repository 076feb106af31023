// Stand-in for the MetaAd SDK's video callback, which can't be had here.
package com.meta.android.mpg.cm.api;

public interface VideoAdCallback {
    void onVideoShow();

    void onVideoClick();

    void onVideoShowFail(String msg);

    void onVideoClose(boolean finish);

    void onVideoReward();

    void onVideoShowSkip();
}
