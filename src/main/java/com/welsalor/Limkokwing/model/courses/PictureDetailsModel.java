package com.welsalor.Limkokwing.model.courses;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One img of a course's gallery.
 */
@Root(name = "img", strict = false)
public class PictureDetailsModel {

    @Attribute(name = "url", required = false)
    private String url;

    public String getUrl() {
        return url;
    }
}
