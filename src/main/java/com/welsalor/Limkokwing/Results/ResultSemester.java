/*
 * Groups one semester's summary (number, year, GPA, CGPA and attendance, all kept as text)
 * together with the ResultModule entries of that semester.
 */
package com.welsalor.Limkokwing.Results;

import java.util.ArrayList;

class ResultSemester {

    private String semNumber;
    private String year;
    private String GPA;
    private String CGPA;
    private String attendance;

    private ArrayList<ResultModule> modules;

    /**
     * Starts with an empty list, so getModules does not return null unless setModules is given
     * null.
     */
    ResultSemester(){
        modules = new ArrayList<>();
    }

    public String getSemNumber() {
        return semNumber;
    }

    public void setSemNumber(String semNumber) {
        this.semNumber = semNumber;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGPA() {
        return GPA;
    }

    public void setGPA(String GPA) {
        this.GPA = GPA;
    }

    public String getCGPA() {
        return CGPA;
    }

    public void setCGPA(String CGPA) {
        this.CGPA = CGPA;
    }

    public String getAttendance() {
        return attendance;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    /**
     * Returns the held list itself, so items a caller adds land in this semester.
     */
    public ArrayList<ResultModule> getModules() {
        return modules;
    }

    public void setModules(ArrayList<ResultModule> modules) {
        this.modules = modules;
    }


}
