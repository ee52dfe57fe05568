/*
 * Represents the opening post of a question thread as read from XML. The detail text, posted date
 * and tags are attributes, and any Attachment child elements are collected into a list.
 * QuestionModel holds it under a First element, and ReplyModel reuses its nested Attachment type
 * for reply files. The getters and setters pass values through with no checks or conversion.
 */
package com.welsalor.Limkokwing.model;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class FirstReplyModel {
    @Attribute(name = "qDetail",required = false)
    private String qDetail;

    @Attribute(name = "qPostedDate",required = false)
    private String qPostedDate;

    @Attribute(name = "qTags",required = false)
    private String qTags;

    /**
     * inline = true means Attachment elements sit directly inside this element with no wrapping
     * list element. The field has no initializer and nothing here replaces it, so it stays null
     * when no Attachment appears; check for null before iterating.
     */
    @ElementList(entry = "Attachment",inline = true,required = false)
    private List<Attachment> attachment;

    public String getqTags() {
        return qTags;
    }

    public void setqTags(String qTags) {
        this.qTags = qTags;
    }

    public String getqPostedDate() {
        return qPostedDate;
    }

    public void setqPostedDate(String qPostedDate) {
        this.qPostedDate = qPostedDate;
    }

    public String getqDetail() {
        return qDetail;
    }

    public void setqDetail(String qDetail) {
        this.qDetail = qDetail;
    }

    public List<Attachment> getAttachment() {
        return attachment;
    }

    public void setAttachment(List<Attachment> attachment) {
        this.attachment = attachment;
    }

    /**
     * Each Attachment is one child element whose fileName and path attributes are kept exactly as
     * received, with no validation.
     */
    public static class Attachment{
        @Attribute(name = "fileName",required = false)
        private String fileName;

        @Attribute(name = "path",required = false)
        private String path;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
