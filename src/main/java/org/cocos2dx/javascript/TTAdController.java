/*
 * Connects a Cocos2d-x JavaScript game to the TTAdSdk for rewarded video, banner and interstitial
 * ads, and reports each ad event back to script as a call to CsjSdk.<name>(). init must succeed
 * first: it sets the static isAdReady flag, which every public entry checks, and creates the
 * shared TTAdNative used for all requests. Loaded ads are cached in static fields; each open
 * method shows a cached ad if there is one, and otherwise loads with a flag that makes the load
 * callback call the open method again. State is static, so all instances share the cached ads, the
 * banner counter and the ready flag.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qf.jujixingdong.R;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class TTAdController {

    public AppActivity activity;
    private String TAG = "cocos日志";

    // TODO: 根据需要修改以下字段的值
    private String ttAppId = "YOUR_TT_APP_ID";
    /**
     * Each open or load call overwrites these ids, and load callbacks that reopen an ad read them
     * back, so the id used is always the most recent one passed in.
     */
    private String ttVideoId = "YOUR_VIDEO_CODE_ID";
    private String ttBannerId = "YOUR_BANNER_CODE_ID";
    private String ttPageId = "YOUR_PAGE_CODE_ID";

    /**
     * Set true only by the init success callback and false on failure; public methods do nothing
     * useful until it is true.
     */
    private static boolean isAdReady = false;
    /**
     * Created after init succeeds, or lazily by loadBannerExpressAd; loadVideoAd refuses to run
     * while it is null.
     */
    private static TTAdNative mTTAdNative;
    /**
     * Holds at most one loaded but unshown rewarded video; openVideo clears it as soon as it is
     * shown.
     */
    private static TTRewardVideoAd mttRewardVideoAd;
    /**
     * Only element 0 of either ad list is ever used; a list is replaced on each successful load
     * and set to null after close or dismiss.
     */
    private static List<TTNativeExpressAd> mttBannerAdList;
    private static List<TTNativeExpressAd> mttInteractionAdList;
    /**
     * Open calls minus close calls, floored at 0. For example, open, open, close leaves 1, so a
     * banner arriving later is still shown; showBanner renders only while it is above 0.
     */
    private static int bannerTimer = 0;
    /**
     * Must be set through setBannerLayout before openBanner or closeBanner, which change its
     * visibility, and before a banner renders into it.
     */
    private RelativeLayout ttAdExpressContainer;
    /**
     * Reset to 0 when a video starts showing and read in onAdClose to choose which result callback
     * script receives.
     */
    private int videoResult = 0; // 0:未操作, 1:成功, 2:失败

    /**
     * @brief 构造函数
     * @param activity 游戏的主Activity
     */
    public TTAdController(AppActivity activity) {
        this.activity = activity;
    }

    /**
     * @brief 设置Banner广告的布局容器
     * @param container 用于容纳Banner广告的RelativeLayout
     */
    public void setBannerLayout(RelativeLayout container) {
        ttAdExpressContainer = container;
    }

    /**
     * @brief 调用JavaScript方法
     * @param func JavaScript方法名
     */
    private void callJs(final String func) {
        // SDK callbacks arrive on other threads, and the Cocos2d-x script engine is called from
        // the GL thread, so every notification is posted there.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // For example, func "onBannerLoaded" becomes the script
                    // "CsjSdk.onBannerLoaded()".
                    String callFuncStr = "CsjSdk." + func + "()";
                    Log.i(TAG, "callJs:" + callFuncStr);
                    Cocos2dxJavascriptJavaBridge.evalString(callFuncStr);
                } catch (Error e) {
                    Log.w(TAG, "csjsdk: " + e);
                }
            }
        });
    }

    /**
     * @brief 初始化广告SDK
     * @param tt_appid 媒体ID
     */
    public void init(final String tt_appid) {
        // Stored before the runnable is posted, so buildConfig reads the new id when it runs on
        // the UI thread.
        ttAppId = tt_appid;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a successful init, repeated calls return here; after a failed init the
                // flag is still false, so a later call tries again.
                if (isAdReady) return; // 若已初始化则不用初始化
                try {
                    TTAdSdk.init(activity, buildConfig(), new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i(TAG, "广告初始化成功");
                            isAdReady = true;
                            onAdInitSuccess();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            Log.e(TAG, "fail: TTAdSdk init fail" + code + " : " + msg);
                            isAdReady = false;
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * @brief 构建广告配置
     * @return TTAdConfig 广告配置对象
     */
    private TTAdConfig buildConfig() {
        // Builds the SDK configuration from ttAppId and the app_name string resource, with
        // synchronous init and a single process.
        return new TTAdConfig.Builder()
                .appId(ttAppId)
                .useTextureView(true) // 设置TextureView为播放器优化项
                .appName(activity.getResources().getString(R.string.app_name))
                .titleBarTheme(1) //落地页主题
                .directDownloadNetworkType(4) //允许直接下载的网络状态集合
                .supportMultiProcess(false) //是否多进程
                .asyncInit(false)
                .build();
    }

    /**
     * @brief 广告初始化成功后的回调
     */
    private void onAdInitSuccess() {
        // Creates the shared TTAdNative from the application context. If this throws, the error is
        // logged and mTTAdNative stays null, so loadVideoAd returns early.
        try {
            Context context = activity.getApplicationContext();
            //创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context);
            Log.i(TAG, "广告初始化完成");
        } catch (Exception e) {
            Log.e(TAG, "onAdInitSuccess: " + e.getMessage());
        }
    }

    /**
     * @brief 打开插页广告
     * @param interactionId 插页广告ID
     */
    public void openPage(final String interactionId) {
        // Unlike openBanner, a call made before init reports failure to script straight away.
        if (!isAdReady) {
            Log.i(TAG, "openPage: 广告未初始化成功");
            callJs("onInteractionLoadError");
            return;
        }
        // Kept so that a load started here reopens with the same id from its callback.
        ttPageId = interactionId;
        // A cached ad is only bound and rendered here; it becomes visible in onRenderSuccess.
        // Without one, loadPageAd runs with isOpen true, its callback stores the new list and
        // calls openPage again, and that second call takes this branch.
        if (mttInteractionAdList != null && mttInteractionAdList.size() > 0) {
            TTNativeExpressAd mtInteractionAd = mttInteractionAdList.get(0);
            if (mtInteractionAd != null) {
                bindInteractionAd(mtInteractionAd);
                mtInteractionAd.render(); // 调用render开始渲染广告
            } else {
                loadPageAd(ttPageId, true); // 加载广告
            }
        } else {
            loadPageAd(ttPageId, true); // 加载广告
        }
    }

    /**
     * @brief 加载插页广告
     * @param interactionId 插页广告ID
     * @param isOpen 是否立即显示广告
     */
    private void loadPageAd(String interactionId, boolean isOpen) {
        // Requests a single interstitial with an expected express view size of 600 by 600.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interactionId)
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量
                .setExpressViewAcceptedSize(600, 600) //期望模板广告view的size
                .build();
        bindLoadInteraction(adSlot, isOpen);
    }

    /**
     * @brief 绑定插页广告加载回调
     * @param adSlot 广告参数
     * @param isOpen 是否立即显示广告
     */
    private void bindLoadInteraction(AdSlot adSlot, final boolean isOpen) {
        // Relies on mTTAdNative having been created by onAdInitSuccess; this path does not create
        // it.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "插页广告加载失败! code:" + code + ", msg:" + message);
                callJs("onInteractionLoadError");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "插页广告加载成功");
                mttInteractionAdList = ads;
                callJs("onInteractionLoad");
                // Reopens with ttPageId, which openPage set before this load began.
                if (isOpen) openPage(ttPageId);
            }
        });
    }

    /**
     * @brief 绑定插页广告交互监听
     * @param ad 插页广告对象
     */
    private void bindInteractionAd(final TTNativeExpressAd ad) {
        // The ad is shown only from onRenderSuccess, so a render failure leaves nothing on screen
        // and only sends onInteractionRenderFail.
        ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "广告点击回调");
                callJs("onInteractionClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "广告展示回调");
                callJs("onInteractionShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "广告渲染失败回调");
                callJs("onInteractionRenderFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "广告渲染成功回调");
                callJs("onInteractionRenderSuccess");
                //返回view的宽高 单位 dp
                ad.showInteractionExpressAd(activity);
            }

            @Override
            public void onAdDismiss() {
                Log.i(TAG, "插页广告关闭回调");
                callJs("onInteractionDismiss");
                // Dropping the list means the next openPage loads a fresh interstitial instead of
                // reusing the dismissed one.
                if (mttInteractionAdList != null && mttInteractionAdList.size() > 0) {
                    mttInteractionAdList = null; // 清空列表
                }
            }
        });
    }

    /**
     * @brief 打开横幅广告
     * @param bannerId 横幅广告ID
     */
    public void openBanner(String bannerId) {
        // Before init this returns without any script callback.
        if (!isAdReady) {
            Log.i(TAG, "openBanner: 广告未初始化成功");
            return;
        }
        ttBannerId = bannerId;
        Log.i(TAG, "打开横幅 id:" + ttBannerId);
        bannerTimer++;
        // View visibility must change on the UI thread, while this method may be called from
        // another thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ttAdExpressContainer.setVisibility(View.VISIBLE);
            }
        });

        // With a cached banner it renders now; otherwise it loads with isShow true so the load
        // callback renders it.
        if (mttBannerAdList != null && mttBannerAdList.size() > 0 && mttBannerAdList.get(0) != null) {
            showBanner();
        } else {
            loadBanner(ttBannerId, true);
        }
    }

    /**
     * @brief 显示横幅广告
     * @return 是否成功显示
     */
    private boolean showBanner() {
        // The counter is checked again because this also runs from the load callback. For example,
        // openBanner makes it 1 and starts a load, closeBanner drops it to 0, and when the load
        // arrives this returns false, so the banner stays cached but unrendered.
        boolean isShow = bannerTimer > 0 && mttBannerAdList != null && mttBannerAdList.size() > 0 && mttBannerAdList.get(0) != null;
        if (isShow) {
            TTNativeExpressAd mttAd = mttBannerAdList.get(0);
            bindBannerListener(mttAd);
            mttAd.render();
        }
        return isShow;
    }

    /**
     * @brief 加载横幅广告
     * @param bannerId 横幅广告ID
     * @param isShow 是否立即显示
     */
    public void loadBanner(String bannerId, boolean isShow) {
        // Public, so script can preload with isShow false; the ad is then kept until the next
        // openBanner renders it.
        if (!isAdReady) {
            Log.i(TAG, "loadBanner: 广告未初始化成功");
            return;
        }
        ttBannerId = bannerId;

        // Requests a single banner with an expected express view size of 600 by 150.
        AdSlot bannerAdSlot = new AdSlot.Builder()
                .setCodeId(ttBannerId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(600, 150)
                .build();
        loadBannerExpressAd(bannerAdSlot, isShow);
    }

    /**
     * @brief 关闭横幅广告
     */
    public void closeBanner() {
        if (!isAdReady) return;
        // The floor at 0 keeps extra close calls from making later opens unbalanced.
        if (bannerTimer > 0) {
            bannerTimer--;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ttAdExpressContainer.setVisibility(View.GONE);
            }
        });
        // Destroys the cached banner and drops the list, so the next openBanner loads a new one;
        // onCloseBanner is sent only when a banner was cached.
        if (mttBannerAdList != null && mttBannerAdList.size() > 0) {
            TTNativeExpressAd ad = mttBannerAdList.get(0);
            ad.destroy();
            mttBannerAdList = null;
            Log.i(TAG, "横幅广告主动关闭");
            callJs("onCloseBanner");
        }
        Log.i(TAG, "closeBanner");
    }

    /**
     * @brief 加载横幅广告资源
     * @param adSlot 广告参数
     * @param isShow 是否立即显示
     */
    private void loadBannerExpressAd(AdSlot adSlot, final boolean isShow) {
        // Covers requests made before onAdInitSuccess has created the shared object.
        if (mTTAdNative == null) {
            // 创建TTAdNative对象,用于调用广告请求接口
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }
        //请求广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "横幅广告请求失败");
                callJs("onBannerError");
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Log.i(TAG, "横幅广告请求成功");
                mttBannerAdList = ads;
                callJs("onBannerLoaded");
                // showBanner checks bannerTimer again, so a banner closed while loading is not
                // rendered.
                if (isShow) showBanner();
            }
        });
    }

    /**
     * @brief 绑定横幅广告监听事件
     * @param ad 横幅广告对象
     */
    private void bindBannerListener(final TTNativeExpressAd ad) {
        // Each render of the same ad replaces its listener, and a successful render places the
        // returned view into the container.
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.i(TAG, "横幅广告点击回调");
                callJs("onBannerClicked");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.i(TAG, "横幅广告展示回调");
                callJs("onBannerShow");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.i(TAG, "横幅广告渲染失败");
                callJs("onBannerFail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.i(TAG, "横幅广告渲染成功");
                callJs("onBannerSuccess");
                //返回view的宽高 单位 dp
                // A rendered banner replaces the one shown before, and the same ad may be rendered
                // again, so its view must leave the container before it is added.
                ttAdExpressContainer.removeAllViews();
                ttAdExpressContainer.addView(view);
            }
        });
    }

    /**
     * @brief 打开视频广告
     * @param rewardId 视频广告ID
     */
    public void openVideo(final String rewardId) {
        Log.i(TAG, "openVideo: " + rewardId);
        // Before init, script hears onNoVideo and nothing is loaded.
        if (!isAdReady) {
            Log.i(TAG, "openVideo: 广告未初始化成功");
            callJs("onNoVideo");
            return;
        }
        ttVideoId = rewardId;
        // Showing the ad and checking the cache both run on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A cached ad is shown and then cleared, and the next one is preloaded with
                // autoplay off so a later call can play it at once. With no cached ad, the load is
                // started with autoplay on, and its callback calls openVideo again.
                if (mttRewardVideoAd != null) {
                    // 展示广告
                    mttRewardVideoAd.showRewardVideoAd(activity, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "videoScene");
                    mttRewardVideoAd = null;
                    loadVideoAd(ttVideoId, false);
                } else {
                    // 加载广告
                    Log.e(TAG, "请先加载广告");
                    loadVideoAd(ttVideoId, true);
                }
            }
        });
    }

    /**
     * @brief 加载视频广告
     * @param rewardId 视频广告ID
     * @param isAutoPlay 是否自动播放
     */
    public void loadVideoAd(String rewardId, final boolean isAutoPlay) {
        // Returns without any script callback, so an openVideo that reaches this point with
        // mTTAdNative null sends nothing back.
        if (!isAdReady || mTTAdNative == null) {
            Log.i(TAG, "loadVideoAd: 广告未初始化成功或adNative == " + (mTTAdNative != null));
            return;
        }
        Log.i(TAG, "loadVideoAd: " + rewardId);
        ttVideoId = rewardId;
        //设置广告参数
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(ttVideoId) //广告位id
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(1) //期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                onLoadVideoError(); // 加载失败
                // openVideo is waiting for this ad only when it autoplays.
                if (isAutoPlay) callJs("onNoVideo");
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // Stored before the null check, so a null result leaves the cache empty and stops
                // here without notifying script.
                mttRewardVideoAd = ttRewardVideoAd;
                if (null == mttRewardVideoAd) {
                    return;
                }
                // The listener is bound before the ad can be shown, so onAdShow and the later
                // callbacks reach this controller.
                bindVideoAd(mttRewardVideoAd); // 设置广告的交互监听回调
                onLoadRewardVideoAd(); // 广告加载成功
                if (isAutoPlay) openVideo(ttVideoId); // 立即播放
            }

            // Both cache notifications are ignored; the ad is treated as ready once
            // onRewardVideoAdLoad has run.
            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }

            @Override
            public void onRewardVideoCached() {
            }
        });
    }

    /**
     * @brief 视频广告加载失败回调
     */
    private void onLoadVideoError() {
        // Only logs; script hears about the failure from the onError callback.
        Log.i(TAG, "视频预加载失败回调");
    }

    /**
     * @brief 视频广告加载成功回调
     */
    private void onLoadRewardVideoAd() {
        // Only logs; playback, if requested, is started by the load callback.
        Log.i(TAG, "视频缓存成功的回调");
    }

    /**
     * @brief 绑定视频广告监听
     * @param ad 视频广告对象
     */
    private void bindVideoAd(TTRewardVideoAd ad) {
        // videoResult moves from 0 to 1 on a verified reward or to 2 on a playback error, and
        // onAdClose maps it to one script callback.
        ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                videoResult = 0; // 初始化播放结果为未操作
                Log.i(TAG, "视频广告开始播放");
                callJs("onOpenVideo");
            }

            @Override
            public void onAdVideoBarClick() {
                Log.i(TAG, "广告的下载bar点击回调");
                callJs("onAdVideoBarClick");
            }

            @Override
            public void onAdClose() {
                // Closing a video also runs closeBanner, which lowers bannerTimer, hides the
                // container and destroys any cached banner.
                closeBanner(); // 关闭横幅广告
                Log.i(TAG, "视频广告关闭回调");
                callJs("onCloseVideo");
                // onCloseVideo is always sent first, then 1 gives onSuccessVideo, 0 gives
                // onCancelVideo and 2 gives onNoVideo. For example, after a playback error script
                // gets onNoVideo twice: once here and once from onVideoError.
                if (videoResult == 1) {
                    callJs("onSuccessVideo");
                } else if (videoResult == 0) {
                    callJs("onCancelVideo");
                } else {
                    callJs("onNoVideo");
                }
            }

            @Override
            public void onVideoComplete() {
                Log.i(TAG, "视频播放完成回调");
            }

            @Override
            public void onVideoError() {
                Log.i(TAG, "视频广告播放错误回调");
                callJs("onNoVideo");
                // Set after the immediate onNoVideo, so the close handler reports the same failure
                // again.
                videoResult = 2; // 失败
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String msg) {
                Log.i(TAG, "视频广告播放成功");
                // Only a verified reward with no error code counts as success.
                if (rewardVerify && errorCode == 0) videoResult = 1; // 成功
            }

            @Override
            public void onSkippedVideo() {
                // This resets the result to 0 even when a reward was verified earlier, so the
                // close then reports onCancelVideo.
                Log.i(TAG, "视频广告跳过回调");
                videoResult = 0; // 未操作
            }
        });
    }
}
