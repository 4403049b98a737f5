/*
 * Decides for each ad slot whether to show an ad to a user, based on the stored TaskConfigBean.
 * Both public lookups share find, which returns the first item whose type and page both match, or
 * null.
 */
package com.library.net.util;

import com.library.net.bean.TaskConfigBean;
import com.library.net.bean.UserInfoBean;

/**
 * Ad slot switches: "1" on, "-1" off, or minutes for the pre-roll reward ad.
 */
public class AdConfigUtils {
    // types
    public static final String BANNER = "banner";
    public static final String MOVIE_EXCITATION = "movie_excitation";
    // pages
    public static final String MOVIE_PLAYER = "movie_player";
    public static final String PLAYER_B = "player_before";

    /**
     * "-1" when the slot is missing or the user is a VIP.
     */
    public static String getAdConfig(UserInfoBean user, String type, String page, TaskConfigBean config) {
        // The VIP check comes first, so a VIP gets "-1" even for a slot set to "1". A null user
        // counts as not VIP; in AdsTest, getAdConfig(null, ...) still answers "30".
        if (user != null && user.isVip == 1) {
            return "-1";
        }
        TaskConfigBean.Item item = find(type, page, config);
        // An item without a value counts as off. In AdsTest, the banner on player_before has no
        // value and yields "-1".
        return item == null || item.value == null ? "-1" : item.value;
    }

    /**
     * The slot's config id, "" when missing.
     */
    public static String getVideoUserPageId(UserInfoBean user, String type, String page, TaskConfigBean config) {
        // user is never read here, so a VIP still gets the id; AdsTest expects "r" for vip.
        TaskConfigBean.Item item = find(type, page, config);
        // A found item with no id returns null, not "".
        return item == null ? "" : item.id;
    }

    private static TaskConfigBean.Item find(String type, String page, TaskConfigBean config) {
        if (config == null || config.configs == null) {
            return null;
        }
        for (TaskConfigBean.Item item : config.configs) {
            // Calling equals on the constants means null item fields never throw. The type and
            // page arguments must be non-null.
            if (type.equals(item.type) && page.equals(item.page)) {
                return item;
            }
        }
        return null;
    }
}
