/*
 * Static entry points for the Cocos script side. Most of them forward ad requests to the
 * T33AdManager singleton and return a status string; init, showInterstitialAd and showRewardAd
 * always return "1", whatever the manager reports. Results flow back the other way through
 * rewardAdSuccessCallback. It builds a script call and queues it on the GL thread of the activity
 * held by T33AdManager, so addActive must have stored an activity before any callback fires.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class CocosToAndroid {
    private static String _appid = "";
    private static String _rewardId = "";


    /**
     * The two ids are only stored here. Calling init triggers T33AdManager.initAd, which runs its
     * SDK setup at most once.
     */
    public static String init(String appid, String rewardId){
        Log.d("stalk", "------初始化");
        _appid = appid;
        _rewardId = rewardId;

        T33AdManager.i().initAd();
        return "1";
    }

    public static String showBanner(String posId){
        Log.d("stalk", "------显示插页");
        return "1";
    }

    public static String hideBanner(){
        Log.d("stalk", "------隐藏横幅");
        return "";
    }


    public static String showInterstitialAd(String posId){
        Log.d("stalk", "------显示插页视频");

        T33AdManager.i().showInterstitialAd(posId);
        return "1";
    }

    public static String showRewardAd(String posId){

        T33AdManager.i().showRewardAd(posId);
        return "1";
    }

    public static String requestRewardVideo(String posId){
        Log.d("stalk", "------请求奖励广告");
        return "";
    }

    /**
     * Reached from the manager's video-close handlers, and evaluates
     * twothreethree.onSuccessVideo() in the script engine.
     */
    public static void rewardAdSuccessCallback(){

        Log.d("stalk", "------ CocosToAndroid成功回调");
        sendData(getAdCallString("onSuccessVideo"));
    }

    public static void rewardAdFailCallback(){

    }



    /**
     * The evaluation is posted to the GL thread rather than run on the caller's thread. A thrown
     * Error is caught and logged with the script text, so a failed call does not propagate.
     */
    private static void sendData(final String dataStr)
    {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                try {
                    Cocos2dxJavascriptJavaBridge.evalString(dataStr);
                }
                catch (Error e) {
                    Log.d("stalk", "------ sendData:"+dataStr+"失败");
                }
            }
        };
        T33AdManager.mainActivity().runOnGLThread(r);
    }


    /**
     * For example, action "onSuccessVideo" yields "twothreethree.onSuccessVideo();".
     */
    public static String getAdCallString(String action)
    {
        return "twothreethree." + action + "();";
    }


}
