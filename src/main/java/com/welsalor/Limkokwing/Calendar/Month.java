/*
 * Holds one calendar month as a year and a month number, both kept as strings, and the list of its
 * days, which callers fill in place through the live list that getDays returns.
 */
package com.welsalor.Limkokwing.Calendar;

import java.util.ArrayList;

/** A month of the academic calendar; monthNumber is "1".."12". */
public class Month {

    private String year;
    private String monthNumber;
    /**
     * Final and created empty, so getDays never returns null.
     */
    private final ArrayList<Day> days = new ArrayList<>();

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonthNumber() {
        return monthNumber;
    }

    public void setMonthNumber(String monthNumber) {
        this.monthNumber = monthNumber;
    }

    public ArrayList<Day> getDays() {
        return days;
    }
}
