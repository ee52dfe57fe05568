/*
 * Maps an articles_content document to one article's title, date, share and body text, plus a
 * picture element. The nested picture class binds that element to a main image taken from its main
 * attribute and a gallery list taken from inline gallerypic children. Each gallery entry is an
 * Item carrying a url attribute.
 */
package com.welsalor.Limkokwing.model.news;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "articles_content",strict = false)
public class NewsDetailsModel {

    @Element(name = "title",required = false)
    public String title;

    @Element(name = "date",required = false)
    public String date;

    @Element(name = "picture",required = false)
    public picture mpicture;

    @Element(name = "share",required = false)
    public String share;

    @Element(name = "body",required = false)
    public String body;


    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getShare() {
        return share;
    }

    public String getBody() {
        return body;
    }

    public picture getMpicture() {
        return mpicture;
    }


    public static class picture{

        @Attribute(name = "main",required = false)
        public String mainPic;

        /**
         * For example, a picture element with main set to a.jpg and two gallerypic children yields
         * mainPic a.jpg and a two-item list; with no gallerypic children the list stays null.
         */
        @ElementList(entry = "gallerypic",inline = true,required = false)
        public List<Item> picture;

        public String getMainPic() {
            return mainPic;
        }

        public List<Item> getPicture() {
            return picture;
        }
    }


    public static class Item{

        @Attribute(name = "url",required = false)
        public String url;

        public String getUrl() {
            return url;
        }

    }
}
