/*
 * Carries the fields of a join request as strings that are set only through the constructor, since
 * the class has no setters. Gson takes each JSON key from @SerializedName, which here matches the
 * field name. Jackson derives the same keys from the getter names, leaves null fields out when
 * writing, and ignores unknown keys when reading.
 */
package com.welsalor.Limkokwing.model.global_campus;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.gson.annotations.SerializedName;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class JoinForm {

    @SerializedName("fullname")
    private String fullname;

    @SerializedName("email")
    private String email;

    @SerializedName("country")
    private String country;

    @SerializedName("typeofstudent")
    private String typeofstudent;

    @SerializedName("faculty")
    private String faculty;

    @SerializedName("course")
    private String course;

    @SerializedName("programme")
    private String programme;

    @SerializedName("comments")
    private String comments;

    /**
     * All eight parameters are Strings, so an argument passed in the wrong position still
     * compiles; for example, swapping faculty and course sends the faculty value under the course
     * key.
     */
    public JoinForm(String fullname, String email, String country, String typeofstudent, String faculty, String course, String programme, String comments) {
        this.fullname = fullname;
        this.email = email;
        this.country = country;
        this.typeofstudent = typeofstudent;
        this.faculty = faculty;
        this.course = course;
        this.programme = programme;
        this.comments = comments;
    }

    public String getFullname() {
        return fullname;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry() {
        return country;
    }

    public String getTypeofstudent() {
        return typeofstudent;
    }

    public String getFaculty() {
        return faculty;
    }

    public String getCourse() {
        return course;
    }

    public String getProgramme() {
        return programme;
    }

    public String getComments() {
        return comments;
    }
}
