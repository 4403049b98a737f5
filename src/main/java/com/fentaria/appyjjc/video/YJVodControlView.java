/*
 * Extends dkplayer's VodControlView with the app's layout, which must contain tv_next and
 * tv_episode; their taps ask VideoDetailActivity to play the next episode or open the episode
 * list, passing the full-screen flag. setProgress keeps the parent's seek bar update and then
 * relays each tick to the optional listener.
 */
package com.fentaria.appyjjc.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fentaria.appyjjc.R;
import com.fentaria.appyjjc.activity.VideoDetailActivity;

import xyz.doikki.videocontroller.component.VodControlView;

/**
 * dkplayer's bottom bar (play, time, seek bar, full screen) plus next episode and episode list,
 * passing every progress tick to a listener.
 */
public class YJVodControlView extends VodControlView {
    /**
     * Optional; while null, ticks only update the bar.
     */
    private OnProgressChangeListener mProgressChangeListener;

    public interface OnProgressChangeListener {
        void onProgressChange(int duration, int position);
    }

    public YJVodControlView(@NonNull Context context) {
        super(context);
        // The layout ids are looked up after super returns, once the parent has built its views.
        findViewById(R.id.tv_next).setOnClickListener(v -> activity().playNext(mControlWrapper.isFullScreen()));
        findViewById(R.id.tv_episode).setOnClickListener(v -> activity().openSource(mControlWrapper.isFullScreen()));
    }

    private VideoDetailActivity activity() {
        return (VideoDetailActivity) getContext();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_vod_control_view;
    }

    public void setProgressChangeListener(OnProgressChangeListener listener) {
        mProgressChangeListener = listener;
    }

    @Override
    public void setProgress(int duration, int position) {
        // Parent first, so the bar is updated before the listener sees the same values.
        super.setProgress(duration, position);
        if (mProgressChangeListener != null) {
            mProgressChangeListener.onProgressChange(duration, position);
        }
    }
}
