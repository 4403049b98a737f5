/*
 * Answer of movieDesc: the cover, credits and synopsis of one movie, all held as strings, the year
 * included.
 */
package com.library.net.bean;

public class VideoIntroduceBack {
    public int id;
    public String typeId;
    public String name;
    public String cover;
    public String director;
    public String star;
    public String classify;
    public String area;
    public String year;
    public String introduce;
}
