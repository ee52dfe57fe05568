/*
 * Reads a DOCUMENT root whose Enquiry element is decoded into an InquiryModel; getInquiry returns
 * null when that element is missing.
 */
package com.welsalor.Limkokwing.model;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT",strict = false)
public class InquiryThreadsResponse {
   @Element(name = "Enquiry",required = false)
    private InquiryModel inquiry;

    public InquiryModel getInquiry(){
        return inquiry;
    }

    public void setInquiry(InquiryModel inquiry){
        this.inquiry = inquiry;
    }

}
