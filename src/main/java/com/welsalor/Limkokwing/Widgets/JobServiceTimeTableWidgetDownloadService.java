/*
 * Downloads the logged-in student's timetable for one widget and passes today's classes to it.
 * onStartJob reads the widget id from the job extras and the saved credentials from
 * SharedPreferences. If either credential is missing it broadcasts NO_LOGIN; otherwise it builds
 * the timetable URL and starts FetchTimeTable. That task probes a connection endpoint and parses
 * every class element into allAppointments in the background. Back on the main thread it either
 * filters today's classes into filteredAppointments and broadcasts DATA_FETCHED, or broadcasts
 * NO_INTERNET, and then calls jobFinished. Each broadcast helper limits its intent to this app's
 * package, includes the widget id and calls stopSelf.
 */
package com.welsalor.Limkokwing.Widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;

import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JobServiceTimeTableWidgetDownloadService extends JobService {

    /**
     * Name of the SharedPreferences file read for USERNAME and PASSWORD.
     */
    private static final String filename = "LOGINDETIALS";


    /**
     * Both lists are static and shared by every instance. filteredAppointments is the list the
     * widget's TimetableListProvider reads, so other classes can read it after this service stops.
     */
    private static final ArrayList<Appointments> allAppointments = new ArrayList<>();
    /**
     * This is the same list object as TimetableWidgetDownloadService.filteredAppointments, so
     * clearing or filling it here changes that class's list too.
     */
    public static final ArrayList<Appointments> filteredAppointments = TimetableWidgetDownloadService.filteredAppointments;
    /**
     * Built in onStartJob before the task starts, and read by doInBackground.
     */
    private String timetableURL = "";
    /**
     * INVALID_APPWIDGET_ID when the extras carry no id; sent with every broadcast so the receiver
     * knows which widget to update.
     */
    private int appWidgetId = 0;
    private JobParameters jobParameters;


    /**
     * Keeps only classes whose day name equals today's name. Locale.US makes "EEEE" give English
     * names such as "Wednesday", which matches the names set during parsing for weekday 3. Classes
     * whose weekday is outside 1 to 5 keep day "0" and never match.
     */
    private void filterClassesForDay() {
        filteredAppointments.clear();
        //filter out the classes based on whether it is for the day or not for the current day
        /*the current day*/
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
        Date d = Calendar.getInstance().getTime();
        String thisDay = sdf.format(d);
        for (int i = 0; i < allAppointments.size(); i++) {
            if (allAppointments.get(i).getDay().equals(thisDay)) {
                filteredAppointments.add(allAppointments.get(i));
            }
        }
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // With null params nothing is cleared or sent and the job reports no pending work.
        if(params != null){
            appWidgetId = params.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            // Fetching the user details to be used to get the URL for the students timetable data

            SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(filename,
                    MODE_PRIVATE);

            // Both lists are emptied before any outcome, so a no-login result does not leave the
            // previous student's classes behind.
            allAppointments.clear();
            filteredAppointments.clear();
            if (sharedPreferences != null) {
                String studentId = sharedPreferences.getString("USERNAME", "");
                String password = sharedPreferences.getString("PASSWORD", "");

                // Both credentials must be non-empty; the defaults of "" count as not logged in.
                if(studentId.equals("") || password.equals("")){
                    System.out.println("User Not Logged IN");
                    informWidgetOfNoLogin();
                }else {
                    //construct the timetable URL appending the encoded student id and password to it
                    timetableURL = "https://www.university.example/luctws/android/timetable.php?ID=" + Uri.encode(studentId)
                            + "&Password=" + Uri.encode(password);
                    // Stored for the task's onPostExecute, which ends the job.
                    jobParameters = params;
                    new FetchTimeTable().execute();
                    // true keeps the job running until FetchTimeTable calls jobFinished.
                    return true;
                }
            }
            else {
                System.out.println("User Not Logged IN");
                informWidgetOfNoLogin();
            }

        }


        // Without a fetch no work is pending. A fetch ends the job with jobFinished once its
        // outcome has reached the widget through one of the broadcasts.
        return false;
    }


    /**
     * The DATA_FETCHED broadcast tells the widget that filteredAppointments now holds today's
     * classes.
     */
    private void populateWidget() {

        // Tell the widget that the timetable data was fetched
        final Intent intent1 = new Intent().setPackage(getPackageName());
        intent1.setAction("com.welsalor.Limkokwing.DATA_FETCHED");
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent1);
        this.stopSelf();

    }


    private void informWidgetOfNoLogin() {
        Intent intent1 = new Intent().setPackage(getPackageName());
        intent1.setAction("com.welsalor.Limkokwing.NO_LOGIN");
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent1);
        this.stopSelf();
    }


    private void informWidgetOfNoInternet() {
        Intent intent1 = new Intent().setPackage(getPackageName());
        intent1.setAction("com.welsalor.Limkokwing.NO_INTERNET");
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        sendBroadcast(intent1);
        this.stopSelf();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks for no retry if the job is stopped before the task finishes.
        return false;
    }



    private class FetchTimeTable extends AsyncTask<Void, Void, Void> {

        boolean isOnline = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... voids) {

            isOnline = false;
            try {
                //check if is an active network before doing other stuff
                isOnline = HttpRequest.get("https://www.university.example/luctws/android/Connection.public.php").body()
                        .contains("limkokwingonline=\"1\"");
            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }


            if(isOnline){
                XMLParser parser = new XMLParser();
                // A null or unparsable response still leaves isOnline true, so the widget gets
                // DATA_FETCHED with an empty list.
                String xml = parser.getXmlFromUrl(timetableURL); // getting XML from URL
                if (xml != null) {
                    Document doc = parser.getDomElement(xml); // getting DOM element

                    if (doc != null) {
                        NodeList nodeList = doc.getElementsByTagName("class");
                        for (int i = 0; i < nodeList.getLength(); i++) {
                            //read in into an object from the XML
                            try {
                                // Any exception while reading a class, such as a non-numeric
                                // weekday making parseInt throw, skips only that class.
                                Element e = (Element) nodeList.item(i);
                                String dayname = "0";
                                Appointments app = new Appointments();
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
                                app.setStart_time24(e.getAttribute("startingTime"));
                                app.setEnd_time24(e.getAttribute("endingTime"));
                                app.setAdobeURL(e.getAttribute("AdobeConnectURL"));
                                // Filled on the background thread; filterClassesForDay reads it
                                // only after doInBackground returns.
                                allAppointments.add(app);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }



            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (isOnline) {

                //update the views
                filterClassesForDay();
                populateWidget();
            }else{
                //send a message to the widget saying there was no internet
                informWidgetOfNoInternet();
            }
            // false tells the dispatcher not to reschedule once the outcome broadcast has been
            // sent.
            jobFinished(jobParameters, false);

        }
    }
}
