/*
 * Reads a DOCUMENT-rooted reply holding one Enquiry element whose qID, rID and success attributes
 * are exposed as strings. If the Enquiry element is absent, getInquiry returns null. Absent
 * attributes leave their getters returning null.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * name = "DOCUMENT" fixes the expected root element name; strict = false lets undeclared children
 * pass.
 */
@Root(name = "DOCUMENT",strict = false)
public class InquiryQuestionResponse{
    @Element(name = "Enquiry",required = false)
    private Inquiry inquiry;

    public Inquiry getInquiry(){
        return inquiry;
    }

    public void setInquiry(Inquiry inquiry){
        this.inquiry = inquiry;
    }

    /**
     * Declared static so it can be created without an enclosing response instance.
     */
    public static class Inquiry{
        @Attribute(name = "qID",required = false)
        private String qID;

        @Attribute(name = "rID",required = false)
        private String rID;

        @Attribute(name = "success",required = false)
        private String success;

        public String getSuccess(){
            return success;
        }

        public void setSuccess(String success){
            this.success = success;
        }

        public String getqID(){
            return qID;
        }

        public void setqID(String qID){
            this.qID = qID;
        }

        public String getrID(){
            return rID;
        }

        public void setrID(String rID){
            this.rID = rID;
        }
    }

}
