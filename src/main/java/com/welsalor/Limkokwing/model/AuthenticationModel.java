/*
 * Holds the same XML mapping as Authentication: a Result element with success, Date and Time
 * attributes, and an Outstanding element with access and amount attributes. Its fields are not
 * private, so code can read or assign them directly as well as through the getters.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class AuthenticationModel {
   /**
    * results has package access while outstanding is public, and neither has a setter, so direct
    * assignment is the only way to change them outside the XML reader.
    */
   @Element(name = "Result",required = false)
    Result results;

    @Element(name = "Outstanding",required = false)
    public Outstanding outstanding;

    public Result getResults(){
        return results;
    }

    public Outstanding getOutstanding(){
        return outstanding;
    }

    /**
     * All attributes are optional, so any that are absent stay null.
     */
    @Root(name = "Result",strict = false)
    public static class Result{
        @Attribute(name = "success",required = false)
        public String success;

        @Attribute(name = "Date",required = false)
        public String Date;

        @Attribute(name = "Time",required = false)
        public String Time;

        public String getSuccess(){return success;}
        public String getDate(){return Date;}
        public String getTime(){return Time;}
    }

    @Root(name = "Outstanding",strict = false)
    public static class Outstanding{
        @Attribute(name = "access",required = false)
        public String access;

        @Attribute(name = "amount",required = false)
        public String amount;

        public String getAmount(){
            return amount;
        }

        public String getAccess(){
            return access;
        }
    }
}
