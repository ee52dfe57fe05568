/*
 * Course search hit for Gson: inherited fields plus itemType, "COURSE" unless the JSON's item_type
 * replaces it.
 */
package com.welsalor.Limkokwing.Search.DataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Search result of type COURSE.
 */
public class Course extends SearchItemBase {

    @SerializedName("item_type")
    @Expose
    private String itemType = "COURSE";

    public String getItemType() {
        return itemType;
    }
}
