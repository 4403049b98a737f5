/*
 * Inflates its layout into itself and shows only while the player is idle or preparing, hiding
 * once playback moves on. Back goes to whichever activity setCurrentActivity supplied, and
 * isChange toggles the switching hint independently of play state.
 */
package com.fentaria.appyjjc.video;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;

import xyz.doikki.videoplayer.player.VideoView;

/**
 * Covers the player until playback starts: loading, a back button for the current activity and
 * the "switching" hint while another episode or source loads.
 */
public class YJPrepareView extends BaseControlComponent {
    /**
     * Null until setCurrentActivity is called, so back taps before that do nothing.
     */
    private Activity mActivity;
    private final TextView mTvChange;

    public YJPrepareView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_prepare_view, this, true);
        mTvChange = findViewById(R.id.tv_change);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            if (mActivity != null) {
                mActivity.onBackPressed();
            }
        });
    }

    public void setCurrentActivity(Activity activity) {
        mActivity = activity;
    }

    public void isChange(boolean isChange) {
        mTvChange.setVisibility(isChange ? VISIBLE : GONE);
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Every other state, such as playing, paused, buffering, error or completed, hides the
        // cover.
        if (playState == VideoView.STATE_IDLE || playState == VideoView.STATE_PREPARING) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }
}
