/*
 * Downloads the logged-in user's timetable and narrows it to today's classes for the widget.
 * onStartCommand reads the stored username and password and clears both static lists. It then
 * either reports NO_LOGIN or starts FetchTimeTable. That task checks connectivity, parses each
 * class element into an Appointments object, and in onPostExecute filters by the current weekday.
 * It then broadcasts DATA_FETCHED or NO_INTERNET to TimetableProvider. filteredAppointments is
 * public and static because TimetableListProvider copies it from outside the service.
 */
package com.welsalor.Limkokwing.Widgets;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;

import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class TimetableWidgetDownloadService extends Service {
    private static final String filename = "LOGINDETIALS";

    /**
     * Built in onStartCommand from the stored credentials and read later by the background task,
     * so the task must be started after it is set.
     */
    private String timetableURL = "";
    /**
     * Holds every parsed class for the week. It is static, so every start of the service refills
     * the same list.
     */
    private static final ArrayList<Appointments> allAppointments = new ArrayList<>();
    /**
     * Today's classes, shared with TimetableListProvider, which clones it when its factory is
     * created.
     */
    public static final ArrayList<Appointments> filteredAppointments = new ArrayList<>();

    /**
     * The id of the last start request. It is the one reported in every result broadcast, and it
     * keeps its old value when an intent carries no id.
     */
    private int appWidgetId = 0;

    @Override
    public ComponentName startForegroundService(Intent service) {
        // Same direct-dispatch pattern as the news service: the download starts here with flags
        // and startId 0 before the platform call.
        onStartCommand(service,0,0);
        return super.startForegroundService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // A null intent, as with a sticky restart, does nothing and leaves the lists as they were.
        if(intent != null) {
            if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            }

            SharedPreferences loginDetials = getApplicationContext().getSharedPreferences(filename, Context.MODE_PRIVATE);
            // Both lists are emptied before any outcome, so a failed login or fetch leaves the
            // widget's data source empty.
            allAppointments.clear();
            filteredAppointments.clear();
            if(loginDetials!= null) {
                String username = loginDetials.getString("USERNAME", "");
                String password = loginDetials.getString("PASSWORD", "");

                // Either value missing counts as logged out, and the widget is switched to the
                // login dialog.
                if (username.equals("") || password.equals("")) {

                    System.out.println("User Not Logged IN");
                    informWidgetOfNoLogin();

                } else {
                    // Both credentials are URI-encoded so that characters such as & or spaces
                    // cannot break the query string.
                    timetableURL = "https://campus.example/ws/android/timetable.php?ID=" + Uri.encode(username) + "&Password=" + Uri.encode(password);
                    FetchTimeTable task = new FetchTimeTable();
                    task.execute();
                }

            }
            else {
                System.out.println("User Not Logged IN");
                informWidgetOfNoLogin();
            }
        }

        // Returns the base Service default for restart behaviour.
        return super.onStartCommand(intent, flags, startId);
    }

    private void filterClassesForDay() {
        filteredAppointments.clear();
        // The day name comes from the US locale, such as "Wednesday", to match the English names
        // assigned during parsing.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", Locale.US);
        String dayOfTheWeek = sdf.format(Calendar.getInstance().getTime());
        for(int i=0; i< allAppointments.size(); i++)
        {

            // Only classes whose day exactly equals today's name are kept, so weekend days and
            // unmapped classes (day "0") never match.
            if(allAppointments.get(i).getDay().equals(dayOfTheWeek))
                filteredAppointments.add(allAppointments.get(i));
        }
    }






    private void populateWidget() {
        Intent intent = new Intent();
        intent.setAction(TimetableProvider.DATA_FETCHED);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        // Tells TimetableProvider to rebuild this widget's list from filteredAppointments, then
        // stops the service.
        sendBroadcast(intent);
        stopSelf();
    }

    private void informWidgetOfNoLogin() {
        Intent intent = new Intent();
        intent.setAction(TimetableProvider.NO_LOGIN);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        sendBroadcast(intent);
        stopSelf();
    }

    private void informWidgetOfNoInternet() {
        // Tell the widget that there is no internet connection
        Intent intent = new Intent();
        intent.setAction(TimetableProvider.NO_INTERNET);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
        sendBroadcast(intent);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class FetchTimeTable extends AsyncTask<Void,Void,Void> {

        boolean isOnline = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // A connection check that returns without limkokwingonline="1", or that fails, skips
            // the download and leads to the NO_INTERNET broadcast.
            isOnline = false;

            try
            {
                HttpRequest place = HttpRequest.get("https://campus.example/ws/android/Connection.public.php");
                String encodedValue = place.body();
                isOnline = encodedValue.contains("limkokwingonline=\"1\"");

            }
            catch (Exception e) {
                e.printStackTrace();
                isOnline = false;

            }

            if(isOnline) {
                XMLParser xmlParser = new XMLParser();

                String xml = xmlParser.getXmlFromUrl(timetableURL);
                if(xml != null) {
                    Document doc = xmlParser.getDomElement(xml);
                    if (doc != null) {
                        NodeList list;
                        list = doc.getElementsByTagName("class");
                        // Each class element is handled on its own, and an exception skips only
                        // that element.
                        for (int i = 0; i < list.getLength(); i++) {

                            try {
                                Element entry = (Element) list.item(i);
                                String day = "0";
                                Appointments appointment = new Appointments();
                                // weekday 1 to 5 maps to Monday to Friday. For example "3" becomes
                                // "Wednesday". Any other number leaves "0", and a non-numeric
                                // value throws and skips the class.
                                if (Integer.parseInt(entry.getAttribute("weekday")) == 1) {
                                    day = "Monday";
                                }
                                if (Integer.parseInt(entry.getAttribute("weekday")) == 2) {
                                    day = "Tuesday";
                                }
                                if (Integer.parseInt(entry.getAttribute("weekday")) == 3) {
                                    day = "Wednesday";
                                }
                                if (Integer.parseInt(entry.getAttribute("weekday")) == 4) {
                                    day = "Thursday";
                                }
                                if (Integer.parseInt(entry.getAttribute("weekday")) == 5) {
                                    day = "Friday";
                                }
                                appointment.setDay(day);
                                appointment.setModule(entry.getAttribute("moduleTitle"));
                                appointment.setVenue(entry.getAttribute("Location"));
                                appointment.setStartTime(entry.getAttribute("startingTimeDisplay"));
                                appointment.setEndTime(entry.getAttribute("endingTimeDisplay"));
                                appointment.setLecturer(entry.getAttribute("Lecturer"));
                                // Both the display times and the 24-hour times are kept. The
                                // widget rows show only the display start time.
                                appointment.setStart_time24(entry.getAttribute("startingTime"));
                                appointment.setEnd_time24(entry.getAttribute("endingTime"));
                                appointment.setAdobeURL(entry.getAttribute("AdobeConnectURL"));
                                allAppointments.add(appointment);
                            }
                            catch (Exception e) {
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
            // Being online is enough for DATA_FETCHED, even if the timetable request or parse
            // failed. In that case the list is simply empty and shows the empty view.
            if(isOnline){
                // Filtering must come before the broadcast, because the list factory copies
                // filteredAppointments when the provider rebinds the list.
                filterClassesForDay();
                populateWidget();
            }
            else {
                informWidgetOfNoInternet();
            }
        }
    }
}
