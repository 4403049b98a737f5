/*
 * AdUtils.getAdId returns the adId of the first item whose type and pageId both match.
 */
package com.library.net.bean;

import java.util.List;

/**
 * Ad code ids per slot (type + pageId, see AdUtils).
 */
public class TaskIdsBack {
    public List<Item> ids;

    public static class Item {
        public String type;
        public String pageId;
        public String adId;
    }
}
