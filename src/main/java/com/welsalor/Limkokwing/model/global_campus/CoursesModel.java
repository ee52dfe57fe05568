/*
 * Binds a courses element to its list of course entries.
 */
package com.welsalor.Limkokwing.model.global_campus;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class CoursesModel {

    /**
     * Inline means each course element sits directly under this one with no wrapper, and with no
     * course children the list stays null.
     */
    @ElementList(entry = "course",inline = true,required = false)
    public List<GlobalCampusCourseModel> course;

    public List<GlobalCampusCourseModel> getCourse() {
        return course;
    }
}
