/*
 * News search hit for Gson: inherited fields plus itemType, "NEWS" unless the JSON's item_type
 * replaces it.
 */
package com.welsalor.Limkokwing.Search.DataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search result of type NEWS.
 */
public class News extends SearchItemBase {

    @SerializedName("item_type")
    @Expose
    private String itemType = "NEWS";

    public String getItemType() {
        return itemType;
    }
}
