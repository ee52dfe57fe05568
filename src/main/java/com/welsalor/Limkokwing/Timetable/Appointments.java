/*
 * Mutable row model for the timetable list. Its kind is fixed at construction: the no-argument
 * constructor makes a class row, and the String constructor makes a day header. Every other field
 * is filled through setters and stays null or 0 until set.
 */
package com.welsalor.Limkokwing.Timetable;

/**
 * One class of the student's week (or the header of a day): times for display, and start_time24/end_time24 as HH:mm; isFromPortal is 1 for classes downloaded from the portal.
 */
public class Appointments {

    /** 0 for a class, 1 for the header of a day. */
    private final int itemType;

    public Appointments() {
        itemType = 0;
    }

    /** The header of day's classes. */
    public Appointments(String day) {
        itemType = 1;
        this.day = day;
    }

    public int getItemType() {
        return itemType;
    }

    /**
     * These fields are declared after the constructors, but they have no initializers, so nothing
     * overwrites the day written by the header constructor.
     */
    private int id;
    private String module;
    private String venue;
    private String lecturer;
    private String day;
    private String startTime;
    private String endTime;
    private int isFromPortal;
    /**
     * Kept apart from startTime, so the HH:mm value and the display text must both be set to stay
     * in step.
     */
    private String start_time24;
    private String end_time24;
    private String adobeURL;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public String getLecturer() {
        return lecturer;
    }

    public void setLecturer(String lecturer) {
        this.lecturer = lecturer;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getIsFromPortal() {
        return isFromPortal;
    }

    public void setIsFromPortal(int isFromPortal) {
        this.isFromPortal = isFromPortal;
    }

    public String getStart_time24() {
        return start_time24;
    }

    public void setStart_time24(String start_time24) {
        this.start_time24 = start_time24;
    }

    public String getEnd_time24() {
        return end_time24;
    }

    public void setEnd_time24(String end_time24) {
        this.end_time24 = end_time24;
    }

    public String getAdobeURL() {
        return adobeURL;
    }

    public void setAdobeURL(String adobeURL) {
        this.adobeURL = adobeURL;
    }
}
