/*
 * Plain field holder for ad and screen configuration, with one static nested class per kind of ad
 * slot. Each has a contents list of AdContent entries plus flags or numbers for that slot. Of
 * these, HomeActivity reads only customTab.tabName.
 */
package com.library.net.bean;

import java.util.List;

public class AdConfigBean {

    //背景颜色
    public String bgColor;
    //开屏广告配置
    public SplashAdConfig splashAdConfig;
    //信息流 广告配置
    public FlowAdConfig flowAdConfig;
    //通用信息流 广告配置
    public FlowAdConfig commonAdConfig;

    //详情广告配置
    public DetailAdConfig detailAdConfig;

    //切换广告配置
    public CutAdConfig cutAdConfig;

    //个人信息 广告
    public FlowAdConfig mineAdConfig;

    /**
     * Ids for an ad app and for each kind of ad slot, held as strings.
     */
    public AdInfoConfig adInfoConfig;

    //首页轮播
    public List<RecommendBanner> banners;

    //自定义Tab配置
    public CustomTab customTab;

    public static class CustomAdConfig{
        public List<AdContent> contents;
        //自定义渠道信息流 广告 配置
        public boolean randomShow;
        public int gap;
    }

    public static class DetailAdConfig{
        public List<AdContent>  contents;
        public boolean showCustomAd;
        public boolean showCsjAd;
    }

    public static class AdContent{
        public String id;
        public String content;
        public boolean enabled;
    }

    /**
     * Shared by three fields: flowAdConfig, commonAdConfig and mineAdConfig.
     */
    public static class FlowAdConfig{
        public List<AdContent>  contents;
        public boolean showAd;
    }

    /**
     * Three int settings for the switch ad; no units are set here.
     */
    public static class CutAdConfig{
        public List<AdContent>  contents;
        public int showType;
        public int countdown;
        public int gapTime;
    }

    public static class SplashAdConfig{
        public List<AdContent>  contents;
        public int showType;
    }

    public static class AdInfoConfig{
        public String appId;
        public String appName;
        public String splashAdId;
        public String flowAdId;
        public String motivateAdId;
        public String tableScreenAdId;
    }

    public static class RecommendBanner{
        //是否启用
        public boolean enabled;
        public String img;
        public String jumpUrl;
    }


    /**
     * HomeActivity uses a non-empty tabName as the third tab's label; a null customTab there would
     * throw.
     */
    public static class CustomTab{
       public String tabName;
       public String content;
    }

}
