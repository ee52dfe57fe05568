/*
 * Maps the DOCUMENT reply of the results request into objects: an authentication block, course
 * info, academic standing and the semesters list, which in turn holds each semester's modules. The
 * parser fills the public fields directly and the getters only hand them back, so a missing
 * element or attribute leaves its field null. strict is off on the root, so elements or attributes
 * that no field names are skipped instead of failing the parse.
 */
package com.welsalor.Limkokwing.model.results;

import com.welsalor.Limkokwing.model.AuthenticationModel;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT", strict = false)
public class ResultsModel {

    // Authentication
    @Element(name = "Authentication", required = false)
    public AuthenticationModel Authentication;

    // info
    @Element(name = "info", required = false)
    public Info info;

    // Standing
    @Element(name = "Standing", required = false)
    public Standing standing;

    // semesters
    @Element(name = "semesters", required = false)
    public SemestersModel semesters;


    public AuthenticationModel getAuthentication() {
        return Authentication;
    }

    public Info getInfo() {
        return info;
    }

    public Standing getStanding() {
        return standing;
    }

    public SemestersModel getSemesters() {
        return semesters;
    }


    /**
     * Info and Standing hold their data as attributes of their own elements, so each value is read
     * from that element's opening tag, not from child text.
     */
    public static class Info {

        // showResults
        @Attribute(name = "showResults", required = false)
        public String showResults;

        // Course
        @Attribute(name = "Course", required = false)
        public String Course;

        // CourseLevel
        @Attribute(name = "CourseLevel", required = false)
        public String CourseLevel;


        // studentType
        @Attribute(name = "studentType", required = false)
        public String studentType;

        public String getStudentType() {
            return studentType;
        }

        public String getShowResults() {
            return showResults;
        }

        public String getCourse() {
            return Course;
        }

        public String getCourseLevel() {
            return CourseLevel;
        }


    }

    /**
     * GPA, CGPA, attendance and total arrive as text and no numeric parsing happens here. A value
     * such as 3.25 reaches callers as the string "3.25" and needs converting before any arithmetic
     * or comparison.
     */
    public static class Standing {

        // attendance
        @Attribute(name = "attendance", required = false)
        public String attendance;

        // student
        @Attribute(name = "student", required = false)
        public String student;

        // GPA
        @Attribute(name = "GPA", required = false)
        public String GPA;

        // CGPA
        @Attribute(name = "CGPA", required = false)
        public String CGPA;

        // total
        @Attribute(name = "total", required = false)
        public String total;

        // currentSemester
        @Attribute(name = "currentSemester", required = false)
        public String currentSemester;



        public String getStudent() {
            return student;
        }

        public String getTotal() {
            return total;
        }

        public String getCurrentSemester() {
            return currentSemester;
        }

        public String getGPA() {
            return GPA;
        }

        public String getCGPA() {
            return CGPA;
        }

        public String getAttendance() {
            return attendance;
        }
    }

}
