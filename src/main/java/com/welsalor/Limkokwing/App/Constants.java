package com.welsalor.Limkokwing.App;

public class Constants {

    /** Seconds: the window in which a dispatched job runs. */
    public static final int JOB_DISPATCHER_TIMER_START = 0;
    public static final int JOB_DISPATCHER_TIMER_END = 60;

    /** Request codes and notification ids; 101 and 102 are the news and events ones. */
    public static final int ANNOUCMENT_ALARM_ID = 103;
    public static final int COURSEMATERIALS_ALARM_ID = 104;

    /** Attachment types an enquiry may carry. */
    public static final String[] allowed_extensions = {"jpg", "jpeg", "png", "gif", "pdf", "doc", "docx",
            "xls", "xlsx", "ppt", "pptx", "txt", "JPG", "JPEG", "PNG", "PDF"};
}
