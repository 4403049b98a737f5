/*
 * Body of watchAd: the slot's config id, the ad code id and userAction. toString prints all three.
 */
package com.library.net.bean;

public class WatchAdRequestBean {
    public String adConfigId;
    public String adId;
    public int userAction;

    @Override
    public String toString() {
        return "WatchAdRequestBean{adConfigId='" + adConfigId + "', adId='" + adId + "', userAction=" + userAction + "}";
    }
}
