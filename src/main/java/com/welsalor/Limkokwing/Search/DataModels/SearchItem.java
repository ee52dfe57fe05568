/*
 * Carries the same five fields as SearchItemBase plus itemType, but with setters and no Gson
 * annotations, so rows are built in code rather than parsed.
 */
package com.welsalor.Limkokwing.Search.DataModels;

/**
 * A row of the live search's list: a hit, or a LABEL heading a kind of hits.
 */
public class SearchItem {

    /**
     * The only field that tells a heading from a hit; nothing here ties it to the other fields,
     * which stay null until set.
     */
    private String itemType;
    private String entryId;
    private String excerpt;
    private String title;
    private String url;
    private String urlTitle;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getEntryId() {
        return entryId;
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }
}
