package com.welsalor.Limkokwing.Admissions;

/**
 * A campus of the admissions list: its name, where it is, its picture and the links to its page.
 */
public class Admission {

    private String admission_url;
    private String campus_name;
    private String location;
    private String picture_url;
    private String share_url;

    public String getAdmission_url() {
        return admission_url;
    }

    public void setAdmission_url(String admission_url) {
        this.admission_url = admission_url;
    }

    public String getCampus_name() {
        return campus_name;
    }

    public void setCampus_name(String campus_name) {
        this.campus_name = campus_name;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public void setPicture_url(String picture_url) {
        this.picture_url = picture_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
