// Stand-in for the ad SDK's feed ad: an express view reading "广告" with a "×" that dislikes it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationExpressRenderListener;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;

public class TTFeedAd {
    private final Context context;
    private MediationExpressRenderListener renderListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private View adView;
    private final MediationNativeManager manager = new MediationNativeManager(true, () -> {
        renderListener = null;
        dislikeCallback = null;
    });

    TTFeedAd(Context context) {
        this.context = context;
    }

    /**
     * The activity is ignored and no dislike dialog opens, unlike the ad SDK; the × in getAdView
     * calls onShow, then onSelected with position 0.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public MediationNativeManager getMediationManager() {
        return manager;
    }

    public void setExpressRenderListener(MediationExpressRenderListener listener) {
        renderListener = listener;
    }

    public View getAdView() {
        if (adView == null) {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setBackgroundColor(Color.parseColor("#FFE0B2"));
            TextView label = label("广告", pad);
            label.setOnClickListener(v -> {
                if (renderListener != null) {
                    renderListener.onAdClick();
                }
            });
            TextView close = label("×", pad);
            close.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onShow();
                    dislikeCallback.onSelected(0, "不感兴趣", false);
                }
            });
            layout.addView(label, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            layout.addView(close);
            adView = layout;
        }
        return adView;
    }

    /**
     * Posted before any layout, so the sizes passed are 0 the first time, unlike the ad SDK, which
     * passes the rendered size.
     */
    public void render() {
        View view = getAdView();
        TTAdSdk.post(() -> {
            if (renderListener != null) {
                renderListener.onRenderSuccess(view, view.getWidth(), view.getHeight(), true);
                renderListener.onAdShow();
            }
        });
    }

    private TextView label(String text, int pad) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(16);
        tv.setTextColor(Color.parseColor("#5D4037"));
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
