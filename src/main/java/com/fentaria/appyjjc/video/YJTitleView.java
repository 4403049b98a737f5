/*
 * Title bar overlay tied to VideoDetailActivity: its buttons go back or open cast and settings,
 * passing whether the player is full screen. Visibility follows the controller's show and hide
 * calls, is forced off in non-playing states, and tracks lock changes, showing only while unlocked
 * and while the controller is showing.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.VideoDetailActivity;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Top bar shown with the controller, in normal and full screen: back, title, cast and settings.
 */
public class YJTitleView extends BaseControlComponent {
    /**
     * Set in attach; the cast, settings and lock handlers read it, so attach must come first.
     */
    private ControlWrapper mControlWrapper;
    private final TextView mTitle;

    public YJTitleView(@NonNull Context context) {
        super(context);
        // Starts hidden until the controller asks for it to be shown.
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.video_title_view, this, true);
        mTitle = findViewById(R.id.title);
        findViewById(R.id.iv_back).setOnClickListener(v -> activity().onBackPressed());
        findViewById(R.id.tv_tp).setOnClickListener(v -> activity().openTp(mControlWrapper.isFullScreen()));
        findViewById(R.id.tv_setting).setOnClickListener(v -> activity().openSetting(mControlWrapper.isFullScreen()));
    }

    /**
     * The view's context must be a VideoDetailActivity, or taps throw ClassCastException.
     */
    private VideoDetailActivity activity() {
        return (VideoDetailActivity) getContext();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Returns early when already in the requested state, so the animation does not replay.
        if (isVisible == (getVisibility() == VISIBLE)) {
            return;
        }
        setVisibility(isVisible ? VISIBLE : GONE);
        // A null animation, as passed from onLockStateChanged, switches visibility without
        // animating.
        if (anim != null) {
            startAnimation(anim);
        }
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // Playing, paused and buffering are not listed, so those states leave visibility
        // unchanged.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
            case VideoView.STATE_PREPARED:
            case VideoView.STATE_ERROR:
            case VideoView.STATE_PLAYBACK_COMPLETED:
                setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
        // Locking always hides the bar; unlocking shows it only if the controller is showing at
        // that moment.
        onVisibilityChanged(!isLocked && mControlWrapper.isShowing(), null);
    }
}
