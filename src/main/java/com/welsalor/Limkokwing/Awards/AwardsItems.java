/*
 * Serializable holder for one award's title, date, picture, detail URL, share link and card
 * colour, filled by AwardsFragment from the web response and read when binding cards and opening
 * details.
 */
package com.welsalor.Limkokwing.Awards;

import java.io.Serializable;

public class AwardsItems implements Serializable{

    private String award_title;
    private String award_date;
    private String award_picture;
    private String award_url;
    /**
     * 0 means no colour was recorded; AwardsFragment then passes card_color 0, and the detail
     * screen takes its colour from the picture.
     */
    private int backgroundColor = 0;
    private String award_share;

    String getAward_share() {
        return award_share;
    }

    void setAward_share(String award_share) {
        this.award_share = award_share;
    }

    public String getAward_title() {
        return award_title;
    }

    void setAward_title(String news_title) {
        this.award_title = news_title;
    }

    public String getAward_date() {
        return award_date;
    }

    void setAward_date(String news_date) {
        this.award_date = news_date;
    }

    public String getAward_picture() {
        return award_picture;
    }

    void setAward_picture(String news_picture) {
        this.award_picture = news_picture;
    }

    public String getAward_url() {
        return award_url;
    }

    void setAward_url(String news_url) {
        this.award_url = news_url;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
