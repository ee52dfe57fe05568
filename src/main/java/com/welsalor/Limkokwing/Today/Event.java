/*
 * Plain data holder for an event's title, date, all-day flag and description, with a getter and
 * setter for each field. All four values are kept as strings.
 */
package com.welsalor.Limkokwing.Today;

public class Event {
    private String Title;
    private String Date;
    private String ALLDAY;
    private String Description;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setALLDAY(String ALLDAY) {
        this.ALLDAY = ALLDAY;
    }

    public String getALLDAY() {
        return ALLDAY;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }
}
