/*
 * One bullet comment as a time, a colour and its text.
 */
package com.library.net.bean;

public class DanMuBean {
    public long time;
    public String color;
    public String content;
}
