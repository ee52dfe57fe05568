/*
 * Parses a global_university_campus_course element and keeps only its body text; other children
 * are ignored because strict is off, and a missing body leaves getBody null.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One global-campus course page; body is HTML.
 */
@Root(name = "global_university_campus_course", strict = false)
public class GlobalUniversityCourseDetailsResponse {

    @Element(name = "body", required = false)
    private String body;

    public String getBody() {
        return body;
    }
}
