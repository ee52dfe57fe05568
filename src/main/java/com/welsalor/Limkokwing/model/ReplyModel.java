/*
 * Holds one reply in a question thread as read from a Reply element. The ID, author, posted date
 * and text are attribute strings, and any Attachment child elements use the
 * FirstReplyModel.Attachment type.
 */
package com.welsalor.Limkokwing.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class ReplyModel {
    @Attribute(name = "rID" ,required = false)
    private String rID;

    @Attribute(name = "rBy" ,required = false)
    private String rBy;

    @Attribute(name = "rPostedDate",required = false)
    private String rPostedDate;

    @Attribute(name = "rDetail" ,required = false)
    private String rDetail;

    /**
     * Reusing FirstReplyModel.Attachment gives opening posts and replies the same attachment shape
     * (fileName, path). The field starts null and stays null when no Attachment element appears.
     */
    @ElementList(entry = "Attachment",inline = true,required = false)
    private List<FirstReplyModel.Attachment> attachment;

    public String getrID() {
        return rID;
    }

    public void setrID(String rID) {
        this.rID = rID;
    }

    public String getrBy() {
        return rBy;
    }

    public void setrBy(String rBy) {
        this.rBy = rBy;
    }

    public String getrPostedDate() {
        return rPostedDate;
    }

    public void setrPostedDate(String rPostedDate) {
        this.rPostedDate = rPostedDate;
    }

    public String getrDetail() {
        return rDetail;
    }

    public void setrDetail(String rDetail) {
        this.rDetail = rDetail;
    }

    public List<FirstReplyModel.Attachment> getAttachment() {
        return attachment;
    }

    /**
     * Stores the list reference as given, null included.
     */
    public void setAttachment(List<FirstReplyModel.Attachment> attachment) {
        this.attachment = attachment;
    }
}
