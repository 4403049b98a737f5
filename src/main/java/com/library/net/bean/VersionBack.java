/*
 * Unwrapped answer of checkVersion, holding a version number and a url.
 */
package com.library.net.bean;

public class VersionBack {
    public int version;
    public String url;
}
