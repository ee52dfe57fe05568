/*
 * Holds one news list entry read from the attributes of an article element: name, url, date,
 * thumbnail and description. NewsModel collects these from its inline article entries, and unknown
 * attributes are ignored while missing ones stay null.
 */
package com.welsalor.Limkokwing.model.news;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

//This is Helper model for news list
@Root(name = "article",strict = false)
public class ArticlesModel {

    @Attribute(name = "name",required = false)
    private String name;

    @Attribute(name = "url",required = false)
    private String url;

    /**
     * Stored as the raw attribute string with no date parsing.
     */
    @Attribute(name = "date",required = false)
    private String date;

    @Attribute(name = "thumbnail",required = false)
    private String thumbnail;

    @Attribute(name = "description",required = false)
    private String description;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDate() {
        return date;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDescription() {
        return description;
    }
}
