/*
 * Maps a body element to its description and image children, both read as plain text; a missing
 * child leaves its getter returning null, and other children are ignored.
 */
package com.welsalor.Limkokwing.model.about;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "body", strict = false)
public class AboutBodyModel {

    @Element(name = "description", required = false)
    private String description;

    @Element(name = "image", required = false)
    private String image;

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }
}
