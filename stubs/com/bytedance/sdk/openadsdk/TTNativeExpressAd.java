// Stand-in for the TT ad SDK's express ad (banner and interstitial); the SDK, an ad service, is not
// rebuilt here. render() makes a placeholder view, one solid colour with the word "Ad".
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TTNativeExpressAd {
    private static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context context;
    private final AdSlot adSlot;
    private ExpressAdInteractionListener listener;
    private TextView adView;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    TTNativeExpressAd(Context context, AdSlot adSlot) {
        this.context = context;
        this.adSlot = adSlot;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    /** The ad has one view: each render renders that view again. */
    public void render() {
        if (adView == null) {
            adView = makeView();
        }
        final TextView view = adView;
        // Rendering always succeeds in this stub, while the SDK's render can report onRenderFail
        // instead.
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onRenderSuccess(view, adSlot.expressWidth, adSlot.expressHeight));
    }

    private TextView makeView() {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(21, 101, 192));
        view.setGravity(Gravity.CENTER);
        view.setMinimumHeight((int) adSlot.expressHeight);
        view.setOnClickListener(v -> listener.onAdClicked(v, INTERACTION_TYPE_BROWSER));
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                listener.onAdShow(v, INTERACTION_TYPE_BROWSER);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public void showInteractionExpressAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        destroy(); // the view leaves a dialog that showed it before
        dialog.setContentView(adView);
        dialog.setOnDismissListener(d -> {
            if (listener instanceof AdInteractionListener) {
                ((AdInteractionListener) listener).onAdDismiss();
            }
        });
        dialog.show();
    }

    public void destroy() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
    }
}
