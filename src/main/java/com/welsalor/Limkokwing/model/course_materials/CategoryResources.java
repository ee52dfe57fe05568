/*
 * Holds one resource's title, url and size attributes as optional strings. Size stays text rather
 * than a number, and markup that is not mapped is ignored.
 */
package com.welsalor.Limkokwing.model.course_materials;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class CategoryResources {

    @Attribute(name = "title", required = false)
    private String title;
    @Attribute(name = "url", required = false)
    private String url;
    @Attribute(name = "size", required = false)
    private String size;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getSize() {
        return size;
    }
}
