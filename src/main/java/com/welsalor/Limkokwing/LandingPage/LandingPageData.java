/*
 * Holds the titles, descriptions, pictures and links for the landing page's admission, FAQs,
 * contact, course and news sections, plus a news date, all as plain strings. No constructor is
 * declared, so every field starts as null and stays null until its setter runs. Setters store
 * whatever they are given, null included, with no checks or copying. Accessors without a modifier
 * are package-private, so only classes in the same package can call them.
 */
package com.welsalor.Limkokwing.LandingPage;

public class LandingPageData {

    private String admission_title;
    private String admission_description;
    private String admission_picture ;
    private String admission_url;

    private String faqs_description;
    private String faqs_picture ;
    private String faqs_url;

    private String contact_title;
    private String contact_description;
    private String contact_picture ;
    private String contact_url;

    private String course_title;
    private String course_description;
    private String course_picture ;
    private String course_url;

    private String news_title;
    private String news_description;
    private String news_picture ;
    private String news_url;

    /**
     * The date is free text rather than a parsed date type, so its format is whatever the caller
     * supplied.
     */
    private String news_date;

    /**
     * Only the news date, title and picture accessors are public. Code outside
     * com.welsalor.Limkokwing.LandingPage can therefore reach just these three fields.
     */
    public String getNews_date() {
        // Returns null when setNews_date has not been called on this instance.
        return news_date;
    }

    public void setNews_date(String news_date) {
        this.news_date = news_date;
    }

    public String getNews_title() {
        return news_title;
    }

    public void setNews_title(String news_title) {
        this.news_title = news_title;
    }

    public String getNews_picture() {
        return news_picture;
    }

    public void setNews_picture(String news_picture) {
        this.news_picture = news_picture;
    }

    /**
     * From this accessor on, every accessor has no access modifier, so calling it from another
     * package is a compile error.
     */
    String getAdmission_title() {
        return admission_title;
    }

    void setAdmission_title(String admission_title) {
        this.admission_title = admission_title;
    }

    String getAdmission_description() {
        return admission_description;
    }

    void setAdmission_description(String admission_description) {
        this.admission_description = admission_description;
    }

    String getAdmission_picture() {
        return admission_picture;
    }

    void setAdmission_picture(String admission_picture) {
        this.admission_picture = admission_picture;
    }

    /**
     * URLs are stored as given; a malformed or empty link is not rejected here and passes through
     * unchanged.
     */
    void setAdmission_url(String admission_url) {
        this.admission_url = admission_url;
    }

    void setFaqs_description(String faqs_description) {
        this.faqs_description = faqs_description;
    }

    void setFaqs_picture(String faqs_picture) {
        this.faqs_picture = faqs_picture;
    }

    void setFaqs_url(String faqs_url) {
        this.faqs_url = faqs_url;
    }

    void setContact_title(String contact_title) {
        this.contact_title = contact_title;
    }

    void setContact_description(String contact_description) {
        this.contact_description = contact_description;
    }

    void setContact_picture(String contact_picture) {
        this.contact_picture = contact_picture;
    }

    void setContact_url(String contact_url) {
        this.contact_url = contact_url;
    }

    /**
     * Course is the only section with a public-or-package getter for all four of its fields.
     */
    String getCourse_description() {
        return course_description;
    }

    void setCourse_description(String course_description) {
        this.course_description = course_description;
    }

    String getCourse_title() {
        return course_title;
    }

    void setCourse_title(String course_title) {
        this.course_title = course_title;
    }

    String getCourse_picture() {
        return course_picture;
    }

    void setCourse_picture(String course_picture) {
        this.course_picture = course_picture;
    }

    String getCourse_url() {
        return course_url;
    }

    void setCourse_url(String course_url) {
        this.course_url = course_url;
    }


    void setNews_description(String news_description) {
        this.news_description = news_description;
    }

    /**
     * Returns null until setNews_url stores a value, so callers building links should handle the
     * unset case.
     */
    String getNews_url() {
        return news_url;
    }

    void setNews_url(String news_url) {
        this.news_url = news_url;
    }
}
