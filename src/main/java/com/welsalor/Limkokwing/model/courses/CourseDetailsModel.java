/*
 * Maps a course_content document onto one course's details. The name, share, body, entry
 * requirements, jobs, structure, code, faculty and availability are held as strings, and a picture
 * element is parsed into an ImagesModel holding img entries. Fields are public and also have
 * paired setters and getters. Parsing ignores elements that are not mapped, and every element is
 * optional, so an absent part leaves its field null and callers must check before use.
 */
package com.welsalor.Limkokwing.model.courses;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "course_content", strict = false)
public class CourseDetailsModel {

    @Element(name = "name", required = false)
    public String name;

    /**
     * Unlike the other fields, this is a nested element with its own img children rather than
     * plain text.
     */
    @Element(name = "picture", required = false)
    public ImagesModel picture;

    @Element(name = "share", required = false)
    public String share;

    @Element(name = "body", required = false)
    public String body;

    @Element(name = "entry_requirements", required = false)
    public String entry_requirements;

    @Element(name = "jobs", required = false)
    public String jobs;

    @Element(name = "structure", required = false)
    public String structure;

    /**
     * Code and faculty are plain strings and are not linked to the FacultyModel entries of the
     * catalogue.
     */
    @Element(name = "code", required = false)
    public String code;

    @Element(name = "faculty", required = false)
    public String faculty;

    /**
     * Kept as free text, and no format is enforced here.
     */
    @Element(name = "availability", required = false)
    public String availability;


    public void setName(String name) {
        this.name = name;
    }

    public void setPicture(ImagesModel picture) {
        this.picture = picture;
    }

    public void setShare(String share) {
        this.share = share;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setEntry_requirements(String entry_requirements) {
        this.entry_requirements = entry_requirements;
    }

    public void setJobs(String jobs) {
        this.jobs = jobs;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFaculty(String faculty) {
        this.faculty = faculty;
    }

    public void setAvailability(String availability) {
        this.availability = availability;
    }

    public String getName() {
        return name;
    }

    public ImagesModel getPicture() {
        return picture;
    }

    public String getShare() {
        return share;
    }

    public String getBody() {
        return body;
    }

    public String getEntry_requirements() {
        return entry_requirements;
    }

    public String getJobs() {
        return jobs;
    }

    public String getStructure() {
        return structure;
    }

    public String getCode() {
        return code;
    }

    public String getFaculty() {
        return faculty;
    }

    public String getAvailability() {
        return availability;
    }
}
