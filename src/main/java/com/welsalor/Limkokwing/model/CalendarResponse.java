/*
 * Maps the calendar XML for the Simple XML framework. A DOCUMENT root holds one Calendar, which
 * holds Month elements, each holding Day elements, each holding Event elements. Every class is
 * non-strict, so unknown elements and attributes are skipped, and every field is optional. Months,
 * days and events sit directly inside their parent, with no wrapping list element. Callers walk
 * getCalendar().getMonths(), then getDay() and getEvent().
 */
package com.welsalor.Limkokwing.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Reply of calendar.php: the academic calendar as months of days of events.
 */
@Root(name = "DOCUMENT", strict = false)
public class CalendarResponse {

    /**
     * Stays null when the reply has no Calendar element, so callers must check it before use.
     */
    @Element(name = "Calendar", required = false)
    private Calendar calendar;

    public Calendar getCalendar() {
        return calendar;
    }

    @Root(name = "Calendar", strict = false)
    public static class Calendar {

        /**
         * Unlike the day and event lists, this list has no initial value, so it can be null when
         * the Calendar has no Month elements.
         */
        @ElementList(entry = "Month", inline = true, required = false)
        private List<Month> months;

        public List<Month> getMonths() {
            return months;
        }

        @Root(name = "Month", strict = false)
        public static class Month {

            @Attribute(name = "year", required = false)
            private String year;

            /**
             * Kept as the text the server sent; it is not turned into a number.
             */
            @Attribute(name = "month_num", required = false)
            private String month_num;

            /**
             * Starts as an empty list, so a Month with no Day elements can give an empty list
             * rather than null.
             */
            @ElementList(entry = "Day", inline = true, required = false)
            private List<Day> day = new ArrayList<>();

            public String getYear() {
                return year;
            }

            public String getMonth_num() {
                return month_num;
            }

            public List<Day> getDay() {
                return day;
            }

            @Root(name = "Day", strict = false)
            public static class Day {

                @Attribute(name = "date", required = false)
                private String date;

                /**
                 * Starts empty for the same reason, so a day without events can be looped over
                 * without a null check.
                 */
                @ElementList(entry = "Event", inline = true, required = false)
                private List<Event> event = new ArrayList<>();

                public String getDate() {
                    return date;
                }

                public List<Event> getEvent() {
                    return event;
                }

                @Root(name = "Event", strict = false)
                public static class Event {

                    /**
                     * One annotation covers all nine fields. With no name given, each attribute is
                     * read under its field's name, such as start_time. All values stay as text,
                     * and dates and times are not parsed.
                     */
                    @Attribute(required = false)
                    private String title, description, category, date, day, month, year, start_time, end_time;

                    public String getTitle() {
                        return title;
                    }

                    public String getDescription() {
                        return description;
                    }

                    public String getCategory() {
                        return category;
                    }

                    public String getDate() {
                        return date;
                    }

                    public String getDay() {
                        return day;
                    }

                    public String getMonth() {
                        return month;
                    }

                    public String getYear() {
                        return year;
                    }

                    public String getStart_time() {
                        return start_time;
                    }

                    public String getEnd_time() {
                        return end_time;
                    }
                }
            }
        }
    }
}
