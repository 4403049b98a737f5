/*
 * Base for the player's custom overlays: dkplayer's controller adds components through
 * IControlComponent, getView hands it this FrameLayout, and events arrive through the callbacks,
 * which subclasses override selectively.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;

/**
 * A controller component on a FrameLayout: each player event does nothing unless a subclass
 * overrides it.
 */
public abstract class BaseControlComponent extends FrameLayout implements IControlComponent {

    public BaseControlComponent(@NonNull Context context) {
        super(context);
    }

    /**
     * The wrapper is not stored here; a subclass that must query the controller overrides attach
     * and keeps it, as YJTitleView does.
     */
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
