/*
 * Session answer of the visitor, account and phone logins: a user id and a token.
 */
package com.library.net.bean;

public class VisitorBack {
    public int id;
    public String token;
}
