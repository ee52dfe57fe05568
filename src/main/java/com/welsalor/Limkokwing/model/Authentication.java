/*
 * Maps an authentication reply read with Simple XML. It has an optional Result element with
 * success, Date and Time attributes, and an optional Outstanding element with access and amount
 * attributes. Every value is kept as a raw string. A missing element or attribute leaves its field
 * null, so callers must check each getter before using the value.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the reader skip elements and attributes this class does not declare,
 * instead of failing on them.
 */
@Root(strict = false)
public class Authentication{
    @Element(name = "Result",required = false)
    private Result results;

    @Element(name = "Outstanding",required = false)
    private Outstanding outstanding;

    public Result getResults(){
        return results;
    }

    public Outstanding getOutstanding(){
        return outstanding;
    }

    @Root(name = "Result",strict = false)
    public static class Result{
        @Attribute(name = "success",required = false)
        private String success;

        @Attribute(name = "Date",required = false)
        private String Date;

        @Attribute(name = "Time",required = false)
        private String Time;

        public String getSuccess(){return success;}
        public String getDate(){return Date;}
        public String getTime(){return Time;}
    }

    @Root(name = "Outstanding",strict = false)
    public static class Outstanding{
        @Attribute(name = "access",required = false)
        private String access;

        @Attribute(name = "amount",required = false)
        private String amount;

        public String getAmount(){
            return amount;
        }

        public String getAccess(){
            return access;
        }
    }
}
