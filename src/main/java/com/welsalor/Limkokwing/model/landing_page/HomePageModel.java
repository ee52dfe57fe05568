/*
 * Holds one landing-page tile read from the attributes of its element: title, description, picture
 * and link URLs, and date. LandingPageModel reuses it for each of its five sections.
 */
package com.welsalor.Limkokwing.model.landing_page;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
public class HomePageModel {

    @Attribute(name = "title",required = false)
    public String title;

    @Attribute(name = "description",required = false)
    public String description;

    @Attribute(name = "picture_url",required = false)
    public String picture_url;

    @Attribute(name = "link_url",required = false)
    public String link_url;

    /**
     * Kept as the raw attribute text, since no date parsing happens here.
     */
    @Attribute(name = "date",required = false)
    public String date;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getPicture_url() {
        return picture_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getDate() {
        return date;
    }
}
