/*
 * Request body of movieDesc, naming the movie by id and typeId.
 */
package com.library.net.bean;

public class IntroduceBodyBean {
    public int id;
    public String typeId;
}
