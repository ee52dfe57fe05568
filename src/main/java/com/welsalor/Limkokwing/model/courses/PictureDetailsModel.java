/*
 * Holds one picture's url, read by Simple XML from an element's attribute.
 */
package com.welsalor.Limkokwing.model.courses;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class PictureDetailsModel {
    /**
     * Optional: an element without url still parses, leaving url null.
     */
    @Attribute(name = "url", required = false)
    public String url;

    public String getUrl() {
        return url;
    }
}
