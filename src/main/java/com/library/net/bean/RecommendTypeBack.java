/*
 * One recommendation category from recommendType, with its id and name.
 */
package com.library.net.bean;

public class RecommendTypeBack {
    public String id;
    public String name;
}
