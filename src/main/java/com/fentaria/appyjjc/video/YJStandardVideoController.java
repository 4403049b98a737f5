/*
 * Subclass with no overrides: all control behaviour is StandardVideoController's, under a type of
 * the app's own.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;

import androidx.annotation.NonNull;

import xyz.doikki.videocontroller.StandardVideoController;

/**
 * The detail screen's controller: dkplayer's standard controller (lock button, loading, gestures)
 * carrying the YJ* components the activity adds.
 */
public class YJStandardVideoController extends StandardVideoController {

    public YJStandardVideoController(@NonNull Context context) {
        super(context);
    }
}
