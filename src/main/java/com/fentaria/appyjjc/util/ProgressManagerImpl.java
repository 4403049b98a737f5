/*
 * Lets the dkplayer VideoView resume a URL where it was left: saveProgress records a position and
 * getSavedProgress returns it.
 */
package com.fentaria.appyjjc.util;

import java.util.HashMap;
import java.util.Map;

import xyz.doikki.videoplayer.player.ProgressManager;

/** Play positions per URL, kept in memory for the life of the process. */
public class ProgressManagerImpl extends ProgressManager {
    /**
     * Static, so every instance shares the same positions.
     */
    private static final Map<String, Long> progressMap = new HashMap<>();

    @Override
    public void saveProgress(String url, long progress) {
        // Locked on the map itself because HashMap is not thread-safe.
        synchronized (progressMap) {
            progressMap.put(url, progress);
        }
    }

    @Override
    public long getSavedProgress(String url) {
        synchronized (progressMap) {
            Long progress = progressMap.get(url);
            // An unseen url gives 0, so playback starts at the beginning.
            return progress == null ? 0 : progress;
        }
    }
}
