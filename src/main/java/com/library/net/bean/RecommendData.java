/*
 * Holds one recommended entry for Gson, with each field bound to the JSON key of the same name and
 * a nested list of HistoryBack items.
 */
package com.library.net.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendData {

    @SerializedName("typeId")
    public String typeId;
    @SerializedName("cover")
    public String cover;
    @SerializedName("title")
    public String title;
    @SerializedName("desc")
    public String desc;
    @SerializedName("sort")
    public int sort;
    @SerializedName("recommendSubList")
    public List<HistoryBack> recommendSubList;

}
