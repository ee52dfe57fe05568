/*
 * Background job that refreshes the stored portal timetable and rebuilds the class notifications.
 * onHandleIntent builds the timetable request from the USERNAME and PASSWORD extras and checks the
 * status endpoint. It then downloads and parses the XML, swaps the old portal rows in
 * DatabaseHelper for the parsed classes, and rebuilds every "class" notification from the stored
 * appointments. When the status check fails, or the XML cannot be fetched or parsed, the database
 * and notifications are left as they were.
 */
package com.welsalor.Limkokwing.Timetable;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;

import com.welsalor.Limkokwing.Notifications.NotificationHandler;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimetableDownloadService extends IntentService {

    /**
     * Calls the IntentService(String) constructor with a name for the worker thread.
     */
    public TimetableDownloadService() {
        super("Timetable Download");
    }

    /**
     * Same UTF-8 query encoding as in the timetable fragment; a missing extra becomes the text
     * "null" before encoding.
     */
    private static String encodeQueryValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    /**
     * The IntentService calls this method from the default worker thread with
     * the intent that started the service. When this method returns, IntentService
     * stops the service, as appropriate.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        //1. Create a DB object
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());


        // Stays false unless the status body contains the limkokwingonline="1" marker; a thrown
        // request is logged and treated as offline, which ends the job without touching stored
        // data.
        boolean isOnline = false;
        Bundle extras = intent.getExtras();
        String URL = "https://www.campus.example/timetable/android/timetable.php?ID="
                + encodeQueryValue(extras.getString("USERNAME"))
                + "&Password="
                + encodeQueryValue(extras.getString("PASSWORD"));


        try {
            HttpRequest request = HttpRequest.get("https://www.campus.example/timetable/android/Connection.public.php");
            String response = request.body();
            System.out.println("Response was: " + response);
            if (response.contains("limkokwingonline=\"1\"")) {
                isOnline = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isOnline == true) {

            XMLParser xmlParser = new XMLParser();

            String xml = xmlParser.getXmlFromUrl(URL); // get
            // XML
            // from
            // URL
            if (xml != null) {
                Document doc = xmlParser.getDomElement(xml); // get DOM
                // element
                if (doc != null) {
                    // Old portal rows are dropped only once a parsed document exists and before
                    // any new row is added, so a failed download keeps the previous timetable, and
                    // the fresh rows are not removed along with the old ones.
                    db.dropPortalData();
                    NodeList nl = doc.getElementsByTagName("class"); // look
                    // for
                    // "class"

                    for (int i = 0; i < nl.getLength(); i++) {
                        try {
                            Element e = (Element) nl.item(i);

                            System.out.println(e.getAttribute("moduleTitle"));
                            System.out.println(e.getAttribute("Lecturer"));
                            System.out.println(e.getAttribute("Location"));
                            System.out.println(e.getAttribute("startingTimeDisplay"));
                            System.out.println(e.getAttribute("endingTimeDisplay"));
                            System.out.println(e.getAttribute("AdobeConnectURL"));
                            System.out.println(e.getAttribute("startingTime"));
                            System.out.println(e.getAttribute("endingTime"));
                            System.out.println(e.getAttribute("weekday"));
                            System.out.println(e.getAttribute(""));
                            String day = "0";
                            Appointments appointments = new Appointments();
                            // Only weekdays 1 to 5 are mapped here; 6 and any other number are
                            // stored with the day "0". A non-numeric weekday throws
                            // NumberFormatException, which skips that class, while any other
                            // exception leaves the loop and onHandleIntent.
                            if (Integer.parseInt(e.getAttribute("weekday")) == 1)
                                day = "Monday";

                            if (Integer.parseInt(e.getAttribute("weekday")) == 2)
                                day = "Tuesday";

                            if (Integer.parseInt(e.getAttribute("weekday")) == 3)
                                day = "Wednesday";

                            if (Integer.parseInt(e.getAttribute("weekday")) == 4)
                                day = "Thursday";

                            if (Integer.parseInt(e.getAttribute("weekday")) == 5)
                                day = "Friday";

                            appointments.setDay(day);

                            appointments.setModule(e.getAttribute("moduleTitle"));
                            appointments.setVenue(e.getAttribute("Location"));
                            appointments.setStartTime(e.getAttribute("startingTimeDisplay"));
                            appointments.setEndTime(e.getAttribute("endingTimeDisplay"));
                            appointments.setLecturer(e.getAttribute("Lecturer"));
                            // Every class this service stores is flagged as coming from the
                            // portal.
                            appointments.setIsFromPortal(1);
                            appointments.setStart_time24(e.getAttribute("startingTime"));
                            appointments.setEnd_time24(e.getAttribute("endingTime"));
                            appointments.setAdobeURL(e.getAttribute("AdobeConnectURL"));
                            //2. Save or add data to the database
                            db.addAppointments(appointments);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }

                    // Notifications are rebuilt from everything getAllAppointments returns, not
                    // only the classes parsed above. The old "class" notifications are deleted
                    // first, so the new ones do not pile up beside them.
                    ArrayList<Appointments> allTimetableItems = db.getAllAppointments();

                    //Delete all timetable notifications new are going to created
                    db.deleteNotifications("class");
                    for (int i = 0; i < allTimetableItems.size(); i++) {

                        NotificationHandler.createTimetableNotification(allTimetableItems.get(i), getApplicationContext(), db);

                    }

                }
            }
        }
    }

}
