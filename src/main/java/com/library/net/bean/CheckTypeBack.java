/*
 * Holds one entry of the movie type list that checkTypeList answers, as id and name.
 */
package com.library.net.bean;

public class CheckTypeBack {
    public String id;
    public String name;
}
