/*
 * Maps a videos reply into a list of Item entries, where each item's fields come from the text of
 * child elements rather than from attributes. Items appear directly under the root without a
 * wrapping element, and strict is off, so unknown children are ignored.
 */
package com.welsalor.Limkokwing.model.videos;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "videos", strict = false)
public class VideosModel {

    // Item
    @ElementList(entry = "Item", inline = true, required = false)
    public List<Item> item;

    /**
     * Hands back the parsed list itself. It stays null when the reply holds no Item elements.
     */
    public List<Item> getItem() {
        return item;
    }

    public static class Item {

        // VideoId
        @Element(name = "VideoId", required = false)
        public String VideoId;

        // Title
        @Element(name = "Title", required = false)
        public String Title;

        // Description
        @Element(name = "Description", required = false)
        public String Description;

        // Picture
        @Element(name = "Picture", required = false)
        public String Picture;

        // Published
        @Element(name = "Published", required = false)
        public String Published;


        public String getTitle() {
            return Title;
        }

        public String getDescription() {
            return Description;
        }

        public String getVideoId() {
            return VideoId;
        }

        public String getPicture() {
            return Picture;
        }

        /**
         * Published is kept as the raw element text; no date parsing happens here.
         */
        public String getPublished() {
            return Published;
        }
    }
}
