/*
 * Body of commitHistotyMovie. It names the movie, its source and the episode watched, plus
 * watchDuration, and toString prints every field.
 */
package com.library.net.bean;

public class HistoryRequestBean {
    public int id;
    public String typeId;
    public int playerId;
    public String episode;
    public long watchDuration;

    @Override
    public String toString() {
        return "HistoryRequestBean{id=" + id + ", typeId='" + typeId + "', playerId=" + playerId + ", episode='" + episode
                + "', watchDuration=" + watchDuration + "}";
    }
}
