/*
 * Maps the global_university_campus_programme document to its image and body text and a courses
 * element. CoursesModel then binds the course entries inside that element, and strict=false skips
 * any other children.
 */
package com.welsalor.Limkokwing.model.global_campus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "global_university_campus_programme",strict = false)
public class GlobalCampusProgrammesModel {

    @Element(name = "image",required = false)
    public String image;

    @Element(name = "body",required = false)
    public String body;

    /**
     * Null when no courses element appears, so guard before calling getCourse on it.
     */
    @Element(name = "courses",required = false)
    public CoursesModel courses;

    public String getImage() {
        return image;
    }

    public String getBody() {
        return body;
    }

    public CoursesModel getCourses() {
        return courses;
    }
}
