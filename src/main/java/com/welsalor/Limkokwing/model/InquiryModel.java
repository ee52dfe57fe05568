/*
 * Models one member's enquiry summary from XML. The member ID, whether they have enquired, a
 * total, the last question's ID and status, and a nationality flag are all attribute strings. The
 * member's Question elements are read into QuestionModel objects. InquiryThreadsResponse wraps
 * this class under its Enquiry element. Flags and counts are never parsed here, so callers compare
 * or convert the strings themselves.
 */
package com.welsalor.Limkokwing.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class InquiryModel {
    @Attribute(name = "memberID",required = false)
    private String memberID;

    @Attribute(name = "hasEnquired",required = false)
    private String hasEnquired;

    /**
     * total is kept as text; converting it with Integer.parseInt throws NumberFormatException when
     * the attribute was absent (null) or is not numeric.
     */
    @Attribute(name = "total",required = false)
    private String total;

    @Attribute(name = "lastQID",required = false)
    private String lastQID;

    @Attribute(name = "lastQStatus",required = false)
    private String lastQStatus;

    @Attribute(name = "nationalityRequired",required = false)
    private String nationalityRequired;

    /**
     * Starts as an empty ArrayList, so getQuestion returns an empty list rather than null when no
     * Question element appears, unless setQuestion has been given null. inline = true means the
     * entries are sibling Question elements directly under this element.
     */
    @ElementList(entry = "Question",inline = true,required = false)
    private List<QuestionModel> question = new ArrayList<>();

    public String getMemberID() {
        return memberID;
    }

    public void setMemberID(String memberID) {
        this.memberID = memberID;
    }

    public String getHasEnquired() {
        return hasEnquired;
    }

    public void setHasEnquired(String hasEnquired) {
        this.hasEnquired = hasEnquired;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getLastQID() {
        return lastQID;
    }

    public void setLastQID(String lastQID) {
        this.lastQID = lastQID;
    }

    public String getLastQStatus() {
        return lastQStatus;
    }

    public void setLastQStatus(String lastQStatus) {
        this.lastQStatus = lastQStatus;
    }

    public String getNationalityRequired() {
        return nationalityRequired;
    }

    public void setNationalityRequired(String nationalityRequired) {
        this.nationalityRequired = nationalityRequired;
    }

    public List<QuestionModel> getQuestion() {
        return question;
    }

    /**
     * Replaces the list reference as given, null included.
     */
    public void setQuestion(List<QuestionModel> question) {
        this.question = question;
    }
}
