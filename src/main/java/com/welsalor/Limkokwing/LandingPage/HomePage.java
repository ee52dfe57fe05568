/*
 * Parses a DOM document into a list of home-page cards, one Item per item element, each holding a
 * nested Picture and Body. buildObj_Xml is the only code that fills the private fields of these
 * nested classes, and removeItem edits such a list in place afterwards.
 */
package com.welsalor.Limkokwing.LandingPage;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The tablet home's cards, read from xml/homepage: each item has a name, a link, a picture and
 * a body with a description and a date.
 */
public class HomePage {

    private final List<Item> items = new ArrayList<>();

    public List<Item> getItems() {
        return items;
    }

    public static HomePage buildObj_Xml(Document doc) {
        HomePage page = new HomePage();
        // getElementsByTagName matches item elements at any depth, in document order, so nested
        // items would also become cards.
        NodeList nodes = doc.getElementsByTagName("item");
        for (int i = 0; i < nodes.getLength(); i++) {
            Element e = (Element) nodes.item(i);
            Item item = new Item();
            item.name = e.getAttribute("name");
            item.link = e.getAttribute("link");
            // A missing picture or body element leaves its fields as empty strings, not null.
            // Under the DOM rules missing attributes also come back as "", so no field of a parsed
            // item is null.
            Element picture = (Element) e.getElementsByTagName("picture").item(0);
            item.picture.url = picture == null ? "" : picture.getAttribute("url");
            Element body = (Element) e.getElementsByTagName("body").item(0);
            item.body.description = body == null ? "" : body.getAttribute("description");
            item.body.date = body == null ? "" : body.getAttribute("date");
            page.items.add(item);
        }
        return page;
    }

    /** Drops every item called name. */
    public static void removeItem(List<Item> items, String name) {
        // Removing through the iterator lets several matches be dropped in one pass without a
        // ConcurrentModificationException. Items built by buildObj_Xml never have a null name, so
        // getName().equals cannot throw for them.
        for (Iterator<Item> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getName().equals(name)) {
                it.remove();
            }
        }
    }

    public static class Item {
        private String name;
        private String link;
        private final Picture picture = new Picture();
        private final Body body = new Body();

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }

        public Picture getPicture() {
            return picture;
        }

        public Body getBody() {
            return body;
        }
    }

    public static class Picture {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    public static class Body {
        private String description;
        private String date;

        public String getDescription() {
            return description;
        }

        public String getDate() {
            return date;
        }
    }
}
