/*
 * Maps a DOCUMENT root to announcement entries listed inside a Notifications wrapper element,
 * where each entry is also an element named Notifications.
 */
package com.welsalor.Limkokwing.model.notification;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "DOCUMENT",strict = false)
public class AnnouncementModel {

    @ElementList(entry = "Notifications",required = false)
    private List<AnnouncementListModel> Notifications;

    public List<AnnouncementListModel> getNotifications() {
        return Notifications;
    }
}
