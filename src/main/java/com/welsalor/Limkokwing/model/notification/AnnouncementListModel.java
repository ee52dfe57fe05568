/*
 * Holds one announcement's Title, description and Date attributes, matched case-sensitively. The
 * class is package-private, so only this package can name it.
 */
package com.welsalor.Limkokwing.model.notification;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root
class AnnouncementListModel {

    @Attribute(name = "Title",required = false)

    private String Title;

    @Attribute(name = "description",required = false)
    private String description;


    @Attribute(name = "Date",required = false)
    private String Date;



    public String getTitle() {
        return Title;
    }

    public String getDate() {
        return Date;
    }

    public String getDescription() {
        return description;
    }

}
