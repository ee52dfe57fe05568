/*
 * Maps one award element whose name, date, picture, url and share all arrive as attributes of that
 * element, not as children; each getter returns the raw string, or null when the attribute is
 * absent.
 */
package com.welsalor.Limkokwing.model.awards;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "award", strict = false)
public class AwardBodyModel {

    @Attribute(name = "name", required = false)
    private String name;

    /**
     * Kept as the unparsed attribute text; no date format is applied here.
     */
    @Attribute(name = "date", required = false)
    private String date;

    @Attribute(name = "picture", required = false)
    private String picture;

    @Attribute(name = "url", required = false)
    private String url;

    @Attribute(name = "share", required = false)
    private String share;

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public String getPicture() {
        return picture;
    }

    public String getUrl() {
        return url;
    }

    public String getShare() {
        return share;
    }
}
