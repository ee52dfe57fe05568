/*
 * Maps the global_university_campus XML document to its image and body text and a nested programme
 * element, and strict=false makes the parser skip any other children.
 */
package com.welsalor.Limkokwing.model.global_campus;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "global_university_campus",strict = false)
public class GeneralModel {

    @Element(name = "image",required = false)
    public String image;

    @Element(name = "body",required = false)
    public String body;

    /**
     * Stays null when no programme element is present, so check it before reading its url or
     * picture.
     */
    @Element(name = "programme",required = false)
    public ProgrammeModel programme;

    public String getImage() {
        return image;
    }

    public String getBody() {
        return body;
    }

    public ProgrammeModel getProgramme() {
        return programme;
    }
}
