/*
 * Wraps the MetaAd SDK behind a lazily created singleton that holds the activity and application
 * set by addActive. Each call to show or request an ad first runs canView, and returns "0" if
 * either reference is missing. Rewarded videos use three flags to report success to the script
 * side through CocosToAndroid only after the SDK has granted the reward and the video has closed.
 * Interstitials report success when a video closes after being watched to the end. addActive must
 * run first, because it stores the references and starts SDK initialisation.
 */
package org.cocos2dx.javascript;

import android.app.Application;
import android.util.Log;

import com.meta.android.mpg.cm.MetaAd;
import com.meta.android.mpg.cm.api.InitCallback;
import com.meta.android.mpg.cm.api.VideoAdCallback;

public class T33AdManager {

    /**
     * Created on first call to i() and kept for the life of the process.
     */
    private static T33AdManager _t33 = null;
    private AppActivity _active = null;
    private Application _context = null;

    /**
     * Set by showRewardAd. onVideoReward turns it into viewAdover, so only the first reward event
     * of a show counts.
     */
    private boolean isViewAd = false;
    private boolean isLoading = false;
    /**
     * Cleared at the start of each rewarded show. onVideoClose sends success only when this is
     * true.
     */
    private boolean viewAdover = false;

    public static T33AdManager i() {
        if (_t33 == null)
        {
            _t33 = new T33AdManager();
            Log.d("stalk", "------单例初始化");
        }
        return _t33;
    }

    /**
     * Returns null until addActive has stored an activity. CocosToAndroid.sendData uses this
     * activity to reach the GL thread.
     */
    public static AppActivity mainActivity()
    {
        return T33AdManager.i()._active;
    }

    /**
     * Either argument may be null; the outcome is only logged here, and canView later refuses ads
     * while a reference is missing.
     */
    public void addActive(AppActivity active, Application context){
        _active = active;
        _context = context;
        if (_active != null)
            Log.d("stalk", "------添加必要参数_active成功");
        else
            Log.d("stalk", "------添加必要参数_active失败");

        if (_context != null)
            Log.d("stalk", "------添加必要参数_context成功");
        else
            Log.d("stalk", "------添加必要参数_context失败");


        //需要调用一次
        CocosToAndroid.init("", "");
    }

    /**
     * isLoading is set before the canView check, so only the first call gets past the guard, even
     * when that call stops at canView.
     */
    public void initAd() {
        if (isLoading)
            return;
        isLoading = true;
        Log.d("stalk", "------初始化initAd");
        if (canView() == false)
            return;

        MetaAd.init(_context, "YOUR_META_APP_ID", new InitCallback() {
            @Override
            public void onInitialized(String result) {
                Log.d("stalk", "------初始化result :" + result);

                // The init result is only logged; no state here depends on it.
                if ("success".equals(result)) {
                    Log.d("stalk", "------初始化success");
                } else if ("verification failed".equals(result)) {
                    Log.d("stalk", "------初始化verification failed");
                }
            }
        });
    }



    /**
     * Shows nothing; once canView passes it just logs and returns "1".
     */
    public String showBanner(String posId){
        if (canView() == false)
            return "0";
        Log.d("stalk", "------显示插页");
        return "1";
    }

    public String hideBanner(){
        if (canView() == false)
            return "0";
        Log.d("stalk", "------隐藏横幅");
        return "1";
    }

    public String showInterstitialAd(String posId){
        if (canView() == false)
            return "0";
        Log.d("stalk", "------显示插页视频");

        // The fixed id 999000001 is passed to the SDK, and posId is not used.
        MetaAd.showVideoAd(_active, 999000001, new VideoAdCallback() {
            @Override
            public void onVideoShow() {
                Log.d("stalk", "---233---显示插页视频onVideoShow");
            }

            @Override
            public void onVideoClick() {

            }

            @Override
            public void onVideoShowFail(String msg) {

            }

            @Override
            public void onVideoClose(boolean finish) {
                // Success is sent only once the video has been watched to the end.
                if (finish)
                    CocosToAndroid.rewardAdSuccessCallback();
            }

            @Override
            public void onVideoReward() {
            }

            @Override
            public void onVideoShowSkip() {
            }


        });

        return "1";
    }



    /**
     * Rewarded flow: this method sets isViewAd=true and viewAdover=false. onVideoReward then flips
     * them to false/true, and onVideoClose sends success only if that flip happened. A video
     * closed without a reward event reports nothing.
     */
    public String showRewardAd(String posId){
        Log.d("stalk", "------开始显示视频showRewardAd");

        if (canView() == false)
            return "0";
        isViewAd = true;
        viewAdover = false;

        Log.d("stalk", "---233---开始显示视频showRewardAd");
        // The fixed id 999000000 is passed to the SDK, and posId is not used.
        MetaAd.showVideoAd(_active, 999000000, new VideoAdCallback() {
            @Override
            public void onVideoShow() {
                Log.d("stalk", "---233---显示视频showRewardAd 成功onVideoShow");
            }

            @Override
            public void onVideoClick() {
                Log.d("stalk", "---233---显示视频showRewardAd onVideoClick");

            }

            @Override
            public void onVideoShowFail(String msg) {
                // A failed show leaves isViewAd true and sends nothing to the script side.
                Log.d("stalk", "---233---显示视频showRewardAd onVideoShowFail  "+msg);

            }

            @Override
            public void onVideoClose(boolean finish) {
                Log.d("stalk", "---233---显示视频showRewardAd onVideoClose");
                if (viewAdover){
                    CocosToAndroid.rewardAdSuccessCallback();
                }
            }

            @Override
            public void onVideoReward() {
                Log.d("stalk", "---233---显示视频showRewardAd onVideoReward");
                // The check makes a second reward event in the same show a no-op.
                if (isViewAd)
                {
                    isViewAd = false;
                    viewAdover = true;
                }
            }

            @Override
            public void onVideoShowSkip() {
                Log.d("stalk", "---233---显示视频showRewardAd onVideoShowSkip");
            }
        });

        // The "1" below only means the request was handed to the SDK; the show result arrives
        // later through the callbacks.
        Log.d("stalk", "------显示奖励视频" + MetaAd.isInSupportVersion());

        return "1";
    }

    /**
     * Once canView passes it returns an empty string, not "1", and loads nothing.
     */
    public String requestRewardVideo(String posId){
        if (canView() == false)
            return "0";
        Log.d("stalk", "------请求奖励广告");

        return "";
    }

    /**
     * The return value depends only on _active and _context being non-null; the SDK
     * support-version check is logged but does not affect the result.
     */
    private boolean canView() {
        boolean enable = MetaAd.isInSupportVersion();
        if (enable) {
            Log.d("stalk", "------插件同意播放广告");
        } else {
            Log.d("stalk", "------插件不同意播放广告");
        }

        if (_active == null) {
            Log.d("stalk", "------_active不存在");
            return false;
        }
        Log.d("stalk", "------_active通过验证");

        if (_context == null) {
            Log.d("stalk", "------_context不存在");
            return false;
        }
        Log.d("stalk", "------_context通过验证");


        return true;
    }


}
