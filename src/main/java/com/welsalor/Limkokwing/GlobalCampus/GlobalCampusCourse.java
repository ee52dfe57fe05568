package com.welsalor.Limkokwing.GlobalCampus;

/**
 * A programme of the global campus as its list shows it: title, picture and the url of its page.
 */
public class GlobalCampusCourse {

    private String title;
    private String imageURL;
    private String courseURL;

    public GlobalCampusCourse() {
    }

    public GlobalCampusCourse(String title, String imageURL, String courseURL) {
        this.title = title;
        this.imageURL = imageURL;
        this.courseURL = courseURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getCourseURL() {
        return courseURL;
    }
}
