/*
 * LitePal model: LitePalSupport gives it save and query methods, and its two private fields are
 * stored as columns through the getters and setters.
 */
package com.fentaria.appyjjc.database;

import org.litepal.crud.LitePalSupport;

/**
 * Stored play record of one episode: its id and the watched duration.
 */
public class VideoRecord extends LitePalSupport {
    private int videoId;
    private long duration;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
