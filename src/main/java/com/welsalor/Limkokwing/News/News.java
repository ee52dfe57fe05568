/*
 * Plain mutable bean: every field is filled through its setter, and a field never set stays null,
 * or 0 for the colour.
 */
package com.welsalor.Limkokwing.News;

/**
 * One news article as the lists show it; backgroundColor is 0 until its picture's colour is known.
 */
public class News {

    private String news_url;
    private String news_title;
    private String description;
    private String date;
    private String picture_url;
    /**
     * The only field with a primitive type, so it defaults to 0 rather than null; any test for an
     * unknown colour has to compare with 0.
     */
    private int backgroundColor;

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
