/*
 * AdConfigUtils scans configs for the first item whose type and page both match and answers its
 * value or its id. A null list means every slot counts as missing.
 */
package com.library.net.bean;

import java.util.List;

/**
 * Ad slot switches (getTaskBaseConfig answers a list; the first entry is used).
 */
public class TaskConfigBean {
    public List<Item> configs;

    public static class Item {
        public String id;
        // slot, e.g. AdConfigUtils.BANNER + AdConfigUtils.MOVIE_PLAYER
        public String type;
        public String page;
        // "1" on, "-1" off, or minutes between pre-roll reward ads
        public String value;
    }
}
