/*
 * Subclass of dkplayer's ErrorView with no behaviour of its own; layout and retry come from the
 * parent.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.component.ErrorView;

/**
 * dkplayer's error view: shown when playback fails, its button retries.
 */
public class YJErrorView extends ErrorView {

    public YJErrorView(@NonNull Context context) {
        super(context);
    }
}
