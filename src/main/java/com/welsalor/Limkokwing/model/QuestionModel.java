/*
 * Models one question in an enquiry thread. Its reply count, ID, status and posted date are
 * attribute strings. The opening post comes from a First element as a FirstReplyModel, and later
 * Reply elements become ReplyModel objects. InquiryModel lists these objects as its Question
 * entries.
 */
package com.welsalor.Limkokwing.model;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class QuestionModel {
    /**
     * totalReplies is text straight from the XML; nothing here keeps it in step with the size of
     * the reply list.
     */
    @Attribute(name = "totalReplies",required = false)
    private String totalReplies;

    @Attribute(name = "qID",required = false)
    private String qID;

    @Attribute(name = "qstatus",required = false)
    private String qstatus;

    @Attribute(name = "qPostedDate",required = false)
    private String qPostedDate;

    /**
     * Null when the question has no First element.
     */
    @Element(name = "First",required = false)
    private FirstReplyModel firstReply;

    /**
     * Starts as an empty ArrayList, so a question with no Reply elements gives an empty list, not
     * null. inline = true reads the Reply elements as direct siblings.
     */
    @ElementList(entry = "Reply",inline = true,required = false)
    private List<ReplyModel> reply = new ArrayList<>();

    public String getqID() {
        return qID;
    }

    public void setqID(String qID) {
        this.qID = qID;
    }

    public String getqPostedDate() {
        return qPostedDate;
    }

    public void setqPostedDate(String qPostedDate) {
        this.qPostedDate = qPostedDate;
    }

    public String getQstatus() {
        return qstatus;
    }

    public void setQstatus(String qstatus) {
        this.qstatus = qstatus;
    }

    public String getTotalReplies() {
        return totalReplies;
    }

    public void setTotalReplies(String totalReplies) {
        this.totalReplies = totalReplies;
    }

    public List<ReplyModel> getReply() {
        return reply;
    }

    public void setReply(List<ReplyModel> reply) {
        this.reply = reply;
    }

    public FirstReplyModel getFirstReply() {
        return firstReply;
    }

    public void setFirstReply(FirstReplyModel firstReply) {
        this.firstReply = firstReply;
    }
}
