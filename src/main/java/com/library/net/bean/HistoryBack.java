/*
 * Card type shared by the search, collection, rank and type-list answers of ApiService.
 */
package com.library.net.bean;

/**
 * One movie card.
 */
public class HistoryBack {
    public int id;
    public String typeId;
    public String name;
    public String cover;
    public int totalEpisode;
}
