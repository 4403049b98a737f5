/*
 * One moreLike card. Unlike HistoryBack.id, movieId here is a string.
 */
package com.library.net.bean;

public class VideoDetailRecommendBack {
    public String movieId;
    public String typeId;
    public String name;
    public String cover;
    public int totalEpisode;
}
