/*
 * Mutable announcement that can travel in an Intent or Bundle as a Parcelable. writeToParcel
 * writes its seven strings, and the Parcel constructor reads them back in the same order.
 */
package com.welsalor.Limkokwing.Today;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One announcement of Today.php; viewed is "N" until the student has opened it, then "Y".
 */
public class Announcement implements Parcelable {

    private String title;
    private String description;
    private String date;
    private String flagHtml;
    private String link;
    private String aid;
    private String viewed;

    public Announcement() {
    }

    /**
     * Reads must follow writeToParcel field for field, because Parcel strings carry no names;
     * swapping two lines here would put, say, the link into aid.
     */
    protected Announcement(Parcel in) {
        title = in.readString();
        description = in.readString();
        date = in.readString();
        flagHtml = in.readString();
        link = in.readString();
        aid = in.readString();
        viewed = in.readString();
    }

    /**
     * Android finds this through the static field named CREATOR when it unparcels an Announcement
     * or an array of them, so the name cannot change.
     */
    public static final Creator<Announcement> CREATOR = new Creator<Announcement>() {
        @Override
        public Announcement createFromParcel(Parcel in) {
            return new Announcement(in);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(date);
        dest.writeString(flagHtml);
        dest.writeString(link);
        dest.writeString(aid);
        dest.writeString(viewed);
    }

    /**
     * 0 says the parcel holds no file descriptors, which fits seven plain strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * date, flagHtml and link have setters but no getters, so once set they are read only by
     * writeToParcel.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public void setFlagHtml(String flagHtml) {
        this.flagHtml = flagHtml;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getViewed() {
        return viewed;
    }

    public void setViewed(String viewed) {
        this.viewed = viewed;
    }
}
