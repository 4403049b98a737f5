/*
 * One hot-search keyword from hotSearch, kept in value.
 */
package com.library.net.bean;

public class HotSearchBack {
    public String value;
}
