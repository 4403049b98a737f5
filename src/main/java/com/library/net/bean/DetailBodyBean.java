/*
 * Request body of videoDetail. id and typeId name the movie, and the optional fields pick a source
 * and an episode. toString prints all six fields and quotes the strings.
 */
package com.library.net.bean;

/**
 * videoDetail request. playerId, episodeId and episodeIndex (0-based) are optional.
 */
public class DetailBodyBean {
    public int id;
    public String typeId;
    public String userId;
    public String playerId;
    public String episodeId;
    public String episodeIndex;

    @Override
    public String toString() {
        return "DetailBodyBean{id=" + id + ", typeId='" + typeId + "', userId='" + userId + "', playerId='" + playerId
                + "', episodeId='" + episodeId + "', episodeIndex='" + episodeIndex + "'}";
    }
}
