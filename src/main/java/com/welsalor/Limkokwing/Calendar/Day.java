package com.welsalor.Limkokwing.Calendar;

import java.util.ArrayList;

/** A day of the academic calendar with its events; date is the day of the month, unpadded. */
public class Day {

    private String date;
    private final ArrayList<Event> events = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public ArrayList<Event> getEvents() {
        return events;
    }
}
