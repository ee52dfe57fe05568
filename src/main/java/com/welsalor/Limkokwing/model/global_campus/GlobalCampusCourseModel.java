/*
 * Holds one course's title, url and picture, each read from an attribute of a course element, and
 * any attribute missing from the XML stays null.
 */
package com.welsalor.Limkokwing.model.global_campus;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class GlobalCampusCourseModel {

    @Attribute(name = "title",required = false)
    public String title;

    @Attribute(name = "url",required = false)
    public String url;

    @Attribute(name = "picture",required = false)
    public String picture;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }
}
