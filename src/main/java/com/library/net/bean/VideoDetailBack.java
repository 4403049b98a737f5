/*
 * Answer of videoDetail: one movie with its selected source and episode, plus the lists of all
 * episodes and sources. Gson leaves the isSelect and isDownload flags false when the JSON lacks
 * them.
 */
package com.library.net.bean;

import java.util.List;

/**
 * One movie with the chosen source (playerId) and episode (currentEpisode, episodeIndex 0-based).
 * url is the episode page URL, resolved to a media URL by analysisMovieUrl.
 */
public class VideoDetailBack {
    public int id;
    public String typeId;
    public String name;
    public int totalEpisode;
    public int playerId;
    public String url;
    public int episodeIndex;
    public EpisodeListDTO currentEpisode;
    public List<EpisodeListDTO> episodeList;
    public List<PlayerListDTO> moviePlayerList;

    /**
     * One playback source in moviePlayerList, with its own episode count.
     */
    public static class PlayerListDTO {
        public int id;
        public String moviePlayerName;
        public int episodeTotal;
        // client side
        public boolean isSelect;
    }

    /**
     * One episode entry; currentEpisode uses the same shape as the episodeList items.
     */
    public static class EpisodeListDTO {
        public int id;
        public String episode;
        // client side
        public boolean isSelect;
        public boolean isDownload;
    }
}
