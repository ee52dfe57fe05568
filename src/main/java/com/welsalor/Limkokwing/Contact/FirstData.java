/*
 * Serializable holder for one question's detail text, posted date, tags and attachments. The
 * constructor starts the attachment list empty, and getAttachement returns that same list, so
 * callers add to it directly. Tags can be set but not read back.
 */
package com.welsalor.Limkokwing.Contact;

import java.io.Serializable;
import java.util.ArrayList;

class FirstData implements Serializable {

    private String qDetail, qPostedDate, qTags;
    private ArrayList<Attachment> attachemntData;

    public FirstData() {
        this.attachemntData = new ArrayList<>();
    }

    String getqDetail() {
        return qDetail;
    }

    void setqDetail(String qDetail) {
        this.qDetail = qDetail;

    }

    String getqPostedDate() {
        return qPostedDate;
    }

    void setqPostedDate(String qPostedDate) {
        this.qPostedDate = qPostedDate;
    }

    void setqTags(String qTags) {
        this.qTags = qTags;
    }

    ArrayList<Attachment> getAttachement() {
        return this.attachemntData;
    }
}
