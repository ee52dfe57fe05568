package com.welsalor.Limkokwing.Search.DataModels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The hits of one search, by kind; a kind with no hit may be missing.
 */
public class Data {

    @SerializedName("courses")
    @Expose
    private List<Course> courses;

    @SerializedName("faqs")
    @Expose
    private List<Faq> faqs;

    @SerializedName("news")
    @Expose
    private List<News> news;

    public List<Course> getCourses() {
        return courses;
    }

    public List<Faq> getFaqs() {
        return faqs;
    }

    public List<News> getNews() {
        return news;
    }
}
