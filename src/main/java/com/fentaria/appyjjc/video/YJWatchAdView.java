/*
 * Hidden until setWatchAdState shows it; each call sets visibility, the minutes in the tip and the
 * ad button's listener together.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;


/**
 * Covers the player while a reward ad is due: tells how many minutes an ad unlocks and offers
 * the button that starts it.
 */
public class YJWatchAdView extends BaseControlComponent {
    private final TextView mTip;
    private final TextView mWatch;

    public YJWatchAdView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.video_watch_ad_view, this, true);
        mTip = findViewById(R.id.tv_watch_ad_tip);
        mWatch = findViewById(R.id.tv_watch_ad);
    }

    public void setWatchAdState(boolean show, int minutes, View.OnClickListener listener) {
        setVisibility(show ? VISIBLE : GONE);
        // The tip is formatted from video_watch_ad_tip with minutes as its argument, even when the
        // view is being hidden.
        mTip.setText(getContext().getString(R.string.video_watch_ad_tip, minutes));
        // A null listener clears the button's click handler.
        mWatch.setOnClickListener(listener);
    }
}
