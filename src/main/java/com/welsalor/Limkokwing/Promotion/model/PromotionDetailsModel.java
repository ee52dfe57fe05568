/*
 * Maps a PROMOTION XML element through Simple XML annotations into a video id, a title, a body and
 * an optional Authentication block holding a Result and an Outstanding child. The root is not
 * strict, so extra elements or attributes in the input are ignored. Every mapping is optional, so
 * a missing element or attribute simply leaves its field null. Values are set only by the
 * serializer and exposed read-only through getters.
 */
package com.welsalor.Limkokwing.Promotion.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "PROMOTION", strict = false)
public class PromotionDetailsModel {
    @Element(name = "VideoId", required = false)
    private String videoId;

    @Element(name = "TITLE", required = false)
    private String title;

    @Element(name = "body", required = false)
    private String body;

    @Element(name = "Authentication", required = false)
    private Authentication authentication;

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

        /**
         * The amount and access attributes are kept as raw text and are not parsed into numbers
         * here.
         */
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
