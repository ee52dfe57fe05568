/*
 * Runs as a scheduled job that refreshes the locally stored timetable from the portal on a
 * background thread. It first checks a status endpoint and continues only if the response marks
 * the service as online. It then downloads the timetable XML using credentials taken from the job
 * extras. Portal rows in DatabaseHelper are replaced with one appointment per class element.
 * Finally, notifications of type "class" are cleared and created again for every stored
 * appointment. The order matters: deletes run only after a document has parsed, so a failed
 * download keeps the old data.
 */
package com.welsalor.Limkokwing.Timetable;

import android.os.Bundle;

import com.welsalor.Limkokwing.Notifications.NotificationHandler;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JobServiceTimeTableDownloadService extends JobService {

    /**
     * Returning true tells the dispatcher the work continues after this method returns; the thread
     * reports completion through jobFinished when it is done.
     */
    @Override
    public boolean onStartJob(final JobParameters job) {
        // the download runs off the main thread; jobFinished ends the job
        new Thread(() -> {
        DatabaseHelper db = new DatabaseHelper(getApplicationContext());
        Bundle timetabledata = job.getExtras();

        // Stays false unless the response contains the online marker; a timeout or any other
        // exception also leaves it false, which skips the download.
        boolean internet = false;

        //Checking Internet Connection
        try {
            String ConnRes = HttpRequest.get("https://campus.example/api/android/Connection.public.php").body();
            System.out.println("Response was: " + ConnRes); // Print result

            //Checks for status of connection
            if (ConnRes.contains("limkokwingonline=\"1\"")) {
                internet = true;
            } else if (ConnRes.contains("limkokwingonline=\"0\"")) {
                internet = false;
            }
        } catch (Exception e) {
            //Catching Exception when connection times out
            e.printStackTrace();
        }


        //Proceed to download timetable...

        String username = timetabledata.getString("USERNAME");
        // The credentials come from the job extras under USERNAME and PASSWORD and are sent as
        // query parameters, encoded so characters such as spaces or & cannot break the query, e.g.
        // "a b&c" becomes "a+b%26c".
        String password = timetabledata.getString("PASSWORD");

        String TimeTableURL = "https://campus.example/api/android/timetable.php?ID="+encodeQueryValue(username)+"&Password="+encodeQueryValue(password);

        if (internet) {

            XMLParser parser = new XMLParser();// getting XML from URL
            // A null result skips all later steps, so stored appointments and notifications stay
            // as they were.
            String xml = parser.getXmlFromUrl(TimeTableURL);
            if (xml != null) {
                Document doc = parser.getDomElement(xml);
                if (doc != null) {
                    //Remove portal data for replacements, once they are here
                    db.dropPortalData();
                    // Each class element becomes one appointment row.
                    NodeList nl = doc.getElementsByTagName("class");


                    // looping through all item nodes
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

                            Appointments app = new Appointments();


                            // weekday 1 to 5 maps to Monday through Friday, e.g. "3" becomes
                            // "Wednesday"; any other number leaves "0", which getAllAppointments
                            // sorts last. A non-numeric weekday throws NumberFormatException,
                            // caught below.
                            String dayname = "0";
                            if (Integer.parseInt(e.getAttribute("weekday")) == 1) {
                                dayname = "Monday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 2) {
                                dayname = "Tuesday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 3) {
                                dayname = "Wednesday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 4) {
                                dayname = "Thursday";
                            }
                            if (Integer.parseInt(e.getAttribute("weekday")) == 5) {
                                dayname = "Friday";
                            }
                            app.setDay(dayname);
                            app.setModule(e.getAttribute("moduleTitle"));
                            app.setVenue(e.getAttribute("Location"));
                            app.setStartTime(e.getAttribute("startingTimeDisplay"));
                            app.setEndTime(e.getAttribute("endingTimeDisplay"));
                            app.setLecturer(e.getAttribute("Lecturer"));
                            // Flagging the row as portal data makes the next dropPortalData remove
                            // it.
                            app.setIsFromPortal(1);

                            //setting the 24-hour times
                            app.setStart_time24(e.getAttribute("startingTime"));
                            app.setEnd_time24(e.getAttribute("endingTime"));
                            app.setAdobeURL(e.getAttribute("AdobeConnectURL"));
                            db.addAppointments(app);


                        }catch(NumberFormatException q){
                            q.printStackTrace();
                        }
                    }

                    // Reads back every appointment, including phone-entered ones, in weekday and
                    // start-time order.
                    ArrayList<Appointments> entries = db.getAllAppointments();
                    // Old "class" notification rows are removed before createTimetableNotification
                    // runs for each appointment.
                    db.deleteNotifications("class");

                    for(int i =0; i<entries.size(); i++)
                    {
                        NotificationHandler.createTimetableNotification(entries.get(i),this.getApplicationContext(), db);
                    }

                }
            }
        }//end if, for if internet connection is present
        // false asks the dispatcher not to reschedule this job.
        jobFinished(job, false);
        }).start();
        return true;
    }
    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false asks for no retry after a stop; nothing here stops the worker thread, so
        // it keeps running.
        return false;
    }

    /**
     * A null value is returned as null, which the string concatenation then writes into the URL as
     * the text "null". UTF-8 is always supported by the Java platform, so the catch is not
     * expected to run.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
