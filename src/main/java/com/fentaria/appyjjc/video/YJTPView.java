package com.fentaria.appyjjc.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.VideoDetailActivity;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * Covers the player while casting; its button brings playback back to the phone.
 */
public class YJTPView extends FrameLayout implements IControlComponent {

    public YJTPView(@NonNull Context context) {
        super(context);
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.video_tp_view, this, true);
        findViewById(R.id.tv_leave_tp).setOnClickListener(v -> ((VideoDetailActivity) getContext()).leaveTp());
    }

    public void setInTP(boolean inTP) {
        setVisibility(inTP ? VISIBLE : GONE);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
