/*
 * Holds a PROMOTION XML document as read by the Simple XML framework. The top-level element gives
 * a video id, a title, a body and an optional Authentication block, which in turn carries a Result
 * and an Outstanding element whose values sit in attributes. Because the root is not strict,
 * unknown elements and attributes are skipped, and because every mapping is optional, anything
 * absent stays null. There are no setters, so the values are filled only by the serializer through
 * reflection and then read through the getters.
 */
package com.welsalor.Limkokwing.Promotion.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PROMOTION", strict = false)
public class FGFEmailSendingModel {
    @Element(name = "Authentication", required = false)
    private Authentication authentication;

    @Element(name = "VideoId", required = false)
    private String videoId;

    @Element(name = "TITLE", required = false)
    private String title;

    @Element(name = "body", required = false)
    private String body;

    public Authentication getAuthentication() {
        return authentication;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public static class Authentication {

        /**
         * Both children are public fields, and each is null when its element is missing from the
         * XML.
         */
        @Element(name = "Result", required = false)
        public Result mResult;

        @Element(name = "Outstanding", required = false)
        public Outstanding mOutstanding;

    }

    public static class Result {

        @Attribute(name = "Date", required = false)
        private String date;

        @Attribute(name = "Time", required = false)
        private String time;

        @Attribute(name = "success", required = false)
        private String success;

        public String getSuccess() {
            return success;
        }

        public String getDate() {
            return date;
        }

        public String getTime() {
            return time;
        }
    }

    public static class Outstanding {

        @Attribute(name = "amount", required = false)
        private String amount;

        @Attribute(name = "access", required = false)
        private String access;

        public String getAmount() {
            return amount;
        }

        public String getAccess() {
            return access;
        }
    }
}
