// Stand-in for the TT ad SDK's ad loader; the SDK, an ad service, is not rebuilt here. Each load
// answers on the main thread: onError for an empty code id, else new placeholder ads.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    private static final int ERROR_NO_CODE_ID = 40004;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadInteractionExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
        loadExpressAds(adSlot, listener);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        mainHandler.post(() -> {
            if (!hasCodeId(adSlot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
            } else {
                // Only onRewardVideoAdLoad fires here, so neither onRewardVideoCached is ever
                // called, unlike the real SDK, which reports caching once the video downloads.
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }

    private void loadExpressAds(final AdSlot adSlot, final NativeExpressAdListener listener) {
        mainHandler.post(() -> {
            if (!hasCodeId(adSlot)) {
                listener.onError(ERROR_NO_CODE_ID, "code id is empty");
                return;
            }
            List<TTNativeExpressAd> ads = new ArrayList<>();
            // Builds exactly adCount placeholders locally, where the real SDK requests ads over
            // the network.
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeExpressAd(context, adSlot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    private static boolean hasCodeId(AdSlot adSlot) {
        return adSlot.codeId != null && !adSlot.codeId.isEmpty();
    }
}
