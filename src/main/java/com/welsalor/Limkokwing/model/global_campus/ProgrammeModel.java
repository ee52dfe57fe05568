/*
 * Holds the url and picture attributes of the programme element nested in GeneralModel, and either
 * attribute stays null when absent.
 */
package com.welsalor.Limkokwing.model.global_campus;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class ProgrammeModel {

    @Attribute(name = "url",required = false)
    public String url;

    @Attribute(name = "picture",required = false)
    public String picture;

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }
}
