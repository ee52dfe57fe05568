/*
 * Maps one campus element of the admission list: name and url are attributes of campus itself,
 * share is a text child, and picture and location are child elements whose own attributes carry
 * the picture address and the location name.
 */
package com.welsalor.Limkokwing.model.admission;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One campus of the admission list.
 */
@Root(name = "campus", strict = false)
public class AdmissionBodyModel {

    @Attribute(name = "name", required = false)
    private String name;

    @Attribute(name = "url", required = false)
    private String url;

    /**
     * Read as a nested element, so the image address sits at getPicture().getUrl(); either level
     * can be null when absent.
     */
    @Element(name = "picture", required = false)
    private Picture picture;

    @Element(name = "location", required = false)
    private Location location;

    @Element(name = "share", required = false)
    private String share;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public Picture getPicture() {
        return picture;
    }

    public Location getLocation() {
        return location;
    }

    public String getShare() {
        return share;
    }

    @Root(strict = false)
    public static class Picture {
        @Attribute(name = "url", required = false)
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Only the location's name attribute is kept; any other content of that element is ignored.
     */
    @Root(strict = false)
    public static class Location {
        @Attribute(name = "name", required = false)
        private String name;

        public String getName() {
            return name;
        }
    }
}
