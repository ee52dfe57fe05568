/*
 * Gson maps each snake_case JSON key onto its camel-case field through @SerializedName; with no
 * setters, the values come only from parsing.
 */
package com.welsalor.Limkokwing.Search.DataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * What every search hit has, whatever its kind.
 */
public class SearchItemBase {

    @SerializedName("entry_id")
    @Expose
    private String entryId;

    @SerializedName("excerpt")
    @Expose
    private String excerpt;

    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("url")
    @Expose
    private String url;

    @SerializedName("url_title")
    @Expose
    private String urlTitle;

    public String getEntryId() {
        return entryId;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }
}
