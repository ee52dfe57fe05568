/*
 * Maps the global_university_campus_join document to its image and contact text. Both elements are
 * optional and read as null when missing, and any other children are skipped.
 */
package com.welsalor.Limkokwing.model.global_campus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "global_university_campus_join",strict = false)
public class JoinModel {

    @Element(name = "image",required = false)
    public String image;

    @Element(name = "contact",required = false)
    public String contact;

    public String getImage() {
        return image;
    }

    public String getContact() {
        return contact;
    }
}
