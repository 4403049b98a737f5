/*
 * Account answered by getUserInfo. AdConfigUtils.getAdConfig turns every slot off when isVip is 1.
 */
package com.library.net.bean;

public class UserInfoBean {
    public int id;
    public String avatar;
    public String nickName;
    public String userName;
    // 0 = 游客
    public int userType;
    // 1 = 会员
    public int isVip;
}
