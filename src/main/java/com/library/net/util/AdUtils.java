/*
 * Finds the ad code id for a slot in the stored TaskIdsBack and returns "" whenever none can be
 * had.
 */
package com.library.net.util;

import com.library.net.bean.TaskIdsBack;

/**
 * Ad code ids by slot: an ad type and the page it shows on.
 */
public class AdUtils {
    // types
    public static final String BANNER = "banner";
    public static final String MOVIE_EXCITATION = "movie_excitation";
    public static final String APP_INSERT = "app_insert";
    public static final String SHORT_INSERT = "short_insert";
    // pages
    public static final String MOVIE_PLAYER_BANNER_AD_ID = "movie_player_banner";
    public static final String PLAYER_BEFTER_ID = "player_before";
    public static final String PLATER_STOP_INSERT_ID = "player_stop_insert";
    public static final String START_UP_INSERT_ID = "start_up_insert";
    public static final String EVERY_EPISODE_PAGE_ID = "every_episode";

    /**
     * Scans ids in order, and the first item matching both type and pageId wins even when its adId
     * is null. In AdsTest, app_insert on start_up_insert has no adId, so the method answers ""
     * without searching further.
     */
    public static String getAdId(String type, String pageId, TaskIdsBack idsBack) {
        if (idsBack == null || idsBack.ids == null) {
            return "";
        }
        for (TaskIdsBack.Item item : idsBack.ids) {
            // type and pageId must be non-null; the item fields may be null.
            if (type.equals(item.type) && pageId.equals(item.pageId)) {
                return item.adId == null ? "" : item.adId;
            }
        }
        return "";
    }
}
