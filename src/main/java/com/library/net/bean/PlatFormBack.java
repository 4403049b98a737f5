/*
 * Platform settings answered by getPlatform: feature switches, the filing text, images, share link
 * and the bullet-comment prefix. SpManager.savePlatFormBack stores the whole object as JSON and
 * also stores danMuApi under its own key.
 */
package com.library.net.bean;

/**
 * The *Enabled switches mean "on" when 0.
 */
public class PlatFormBack {
    public int accountEnabled;
    public int smsEnabled;
    public int oneKeyEnabled;
    public int welfareEnabled;
    public int vipEnabled;
    public String filing;
    public String logo;
    public String shareImg;
    public String shareUrl;
    public String startUpImg;
    public String welfareImg;
    public String vipImg;
    // 弹幕接口前缀, the episode page URL is appended
    public String danMuApi;
}
