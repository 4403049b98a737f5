/*
 * Plain record that Gson writes to and reads back from the download record file; path is an
 * absolute file path.
 */
package com.fentaria.appyjjc.bean;

/**
 * One downloaded (or downloading) episode. numId is the episode id, size the bytes written so far.
 */
public class MovieCountBean {
    public int numId;
    public String name;
    public String episode;
    public String cover;
    public String path;
    public long size;
}
