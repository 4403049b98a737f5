/*
 * Hidden until setInTP(true) is called; the leave button calls leaveTp on the hosting
 * VideoDetailActivity.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.VideoDetailActivity;


/**
 * Covers the player while casting; its button brings playback back to the phone.
 */
public class YJTPView extends BaseControlComponent {

    public YJTPView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.video_tp_view, this, true);
        // The view's context must be a VideoDetailActivity; any other context makes the tap throw
        // ClassCastException.
        findViewById(R.id.tv_leave_tp).setOnClickListener(v -> ((VideoDetailActivity) getContext()).leaveTp());
    }

    public void setInTP(boolean inTP) {
        setVisibility(inTP ? VISIBLE : GONE);
    }
}
