/*
 * Holds one reply copied out of the server model by StudentsThreads.select: who sent it, when, its
 * HTML text and its attachments. FragmentMessage reads it to build a row of the thread.
 */
package com.welsalor.Limkokwing.Contact;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder for one reply of a thread; rBy "1" marks the university's replies.
 */
class ReplyData implements Serializable {

    private String rBy, rPostedDate, rDetail;
    /**
     * Final and created empty; select fills it in place through getAttachments.
     */
    private final ArrayList<Attachment> attachments = new ArrayList<>();

    String getrBy() {
        return rBy;
    }

    void setrBy(String rBy) {
        this.rBy = rBy;
    }

    String getrDetail() {
        return rDetail;
    }

    void setrDetail(String rDetail) {
        this.rDetail = rDetail;
    }

    String getrPostedDate() {
        return rPostedDate;
    }

    void setrPostedDate(String rPostedDate) {
        this.rPostedDate = rPostedDate;
    }

    ArrayList<Attachment> getAttachments() {
        return attachments;
    }
}
