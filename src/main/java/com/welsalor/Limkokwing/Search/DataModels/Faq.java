/*
 * Search result model for FAQ entries whose item type defaults to "FAQ" and is read from the JSON
 * field item_type. The Parcel support writes and reads only itemType, in the same order. A Parcel
 * round trip therefore restores just that value, and CREATOR rebuilds the object through the
 * protected Parcel constructor.
 */
package com.welsalor.Limkokwing.Search.DataModels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Faq extends SearchItemBase implements Parcelable {

    @SerializedName("item_type")
    @Expose
    private String itemType = "FAQ";

    public Faq() {
    }

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }




    protected Faq(Parcel in) {
        itemType = (String) in.readValue(String.class.getClassLoader());
    }

    public static final Creator<Faq> CREATOR = new Creator<Faq>() {
        @Override
        public Faq createFromParcel(Parcel in) {
            return new Faq(in);
        }

        @Override
        public Faq[] newArray(int size) {
            return new Faq[size];
        }
    };



    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(itemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
