/*
 * Fetches the Today feed from the portal and posts a notification for each listed event whose pk
 * equals its refpk. onStartCommand reads the stored login into fields and starts a
 * FetchEventsTask; its doInBackground probes the connection endpoint, turns every event element
 * into an Event and adds the matching ones to the service's events list. onPostExecute then walks
 * that list on the main thread, gives each entry its own notification ID through showNotification,
 * and stops the service. No last-seen date is stored, so each run notifies every matching event
 * the feed lists.
 */
package com.welsalor.Limkokwing.Notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.text.Html;

import androidx.core.app.NotificationCompat;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Today.Event;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class EventsNotification extends Service {

    /**
     * The same preferences file the other notification services read for the login.
     */
    public static String filename = "LOGINDETIALS";
    File mydir;
    SharedPreferences someData;
    String username, password;
    public static boolean isOnline;
    ArrayList<Event> events = new ArrayList<>();
    NotificationManager notificationManager;

    FetchEventsTask fetchData;

    public void showNotification(String title, String startTime, String message, int id, String ALLDAY) {

        // Offsetting the index by 1000 gives each event in a run its own ID (index 0 gives 1000,
        // index 2 gives 1002), so they stack; a later run reuses those IDs and replaces them.
        int id_ = id + 1000;

        // startTime receives the event's stored period: with all_day "1" and title Seminar the
        // text is Seminar, a newline and "All Day", otherwise the period such as "09:00 to 11:00".
        String msg = title + "\n" + (ALLDAY.equals("1") ? "All Day" : startTime);

        // Intent to open for notification taps

        Intent notificationIntent = new Intent(getApplicationContext(), MaterialBaseActivity.class);

        // NEW_TASK is required because the activity is started from a service, not from an
        // activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Every event uses request code 0 and an equal Intent, so each notification's tap opens
        // MaterialBaseActivity; FLAG_ONE_SHOT lets the PendingIntent fire once.
        PendingIntent pendingTaskIntent =
                PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "newsandevents_channel_id");

        Notification notiStyle =
                mBuilder
                        .setContentTitle("Latest Event")
                        .setContentText(msg)
                        .setAutoCancel(true)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message)))
                        .setContentIntent(pendingTaskIntent)
                        .setLights(0xFFFFFFFF, 300, 1000)
                        .setTicker("Example University Event")
                        .setSmallIcon(R.drawable.noti_icon)
                        .build();

        // Channels exist only from Android O on; creating one with an ID that already exists keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("newsandevents_channel_id", "News & Events", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Shows notifications for news and events.");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Assigns the field; the local in the block above only creates the channel.
        notificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(id_, notiStyle);
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        onStartCommand(service, 0, 0);
        return super.startForegroundService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mydir = Utils.setDirectory(getApplicationContext());

        someData = getApplicationContext().getSharedPreferences(filename, MODE_PRIVATE);

        if (someData != null) {

            username = someData.getString("USERNAME", "");
            password = someData.getString("PASSWORD", "");

            // Missing keys default to "", so an absent login and an empty one both stop the
            // service before any network call.
            if (!username.equals("") && !password.equals("")) {

                // Get new events data.

                fetchData = new FetchEventsTask();
                fetchData.execute();

            } else {

                System.out.println("User Not Logged IN");

                stopSelf();
            }
        } else {

            System.out.println("User Not Logged IN");
            stopSelf();
        }

        return START_NOT_STICKY;
    }

    /**
     * Rewrites day, full month name and year into month name, day, comma and year, so "05 March"
     * plus its year becomes "March 05," plus the year. Text that does not parse leaves sDate null,
     * and format then throws.
     */
    public static String formatDate(String date) {

        Date sDate = null;

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);

        try {

            sDate = sdf.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat sdf_ = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);

        return sdf_.format(sDate);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Fills the outer events list in the background; gotEvents tells onPostExecute whether the
     * feed had any event elements.
     */
    private class FetchEventsTask extends AsyncTask<Void, Void, Void> {

        boolean isOnline = false;

        boolean networkAvailable;

        boolean gotEvents = false;

        @Override
        protected Void doInBackground(Void... params) {

            String strResult = "", xml, url;
            XMLParser parser;
            Document doc;
            NodeList nodes;

            isOnline = false;

            try {
                strResult = HttpRequest.get("https://portal.example/ws/android/Connection.public.php").body();

                // Only a body containing the limkokwingonline attribute set to "1" counts as
                // online; any other reply or an exception skips the feed fetch.
                if (strResult.contains("limkokwingonline=\"1\"")) {

                    isOnline = true;
                } else {

                    isOnline = false;
                }

            } catch (Exception e) {

                e.printStackTrace();
                isOnline = false;
            }

            if (isOnline) {

                // Uri.encode keeps reserved characters in the credentials inside their parameters.
                url = "https://portal.example/ws/android/Today.php?ID=" + Uri.encode(username) + "&Password=" + Uri.encode(password);

                parser = new XMLParser();

                xml = parser.getXmlFromUrl(url);

                // A null download skips parsing and leaves gotEvents false.
                if (xml != null) {

                    doc = parser.getDomElement(xml);

                    if (doc != null) {

                        nodes = doc.getElementsByTagName("event");

                        if (nodes.getLength() > 0) {

                            for (int i = 0; i < nodes.getLength(); i++) {

                                // A fresh Event per element, since each matching one stays in the
                                // list.
                                Event event = new Event();

                                Element element = (Element) nodes.item(i);

                                String startTime = element.getAttribute("start_time");
                                String endTime = element.getAttribute("end_time");
                                // Stored as the event's date and later shown as its time: "09:00"
                                // and "11:00" give "09:00 to 11:00".
                                String period = startTime + " to " + endTime;

                                String description = element.getAttribute("description");
                                String title = element.getAttribute("Title");

                                String pk = element.getAttribute("pk");
                                String refpk = element.getAttribute("refpk");

                                String ALLDAY = element.getAttribute("all_day");

                                event.setDate(period);
                                event.setDescription(description);
                                event.setTitle(title);
                                event.setALLDAY(ALLDAY);

                                // Only events whose pk matches their refpk are notified.
                                if (pk.equals(refpk)) {

                                    events.add(event);
                                }
                            }

                            // Set whenever the feed had event elements, even if none matched;
                            // onPostExecute also checks the list size.
                            gotEvents = true;
                            networkAvailable = true;

                        } else {

                            gotEvents = false;
                        }
                    }
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (gotEvents) {

                if (events.size() > 0) {

                    // Index i becomes the ID offset that showNotification adds 1000 to.
                    for (int i = 0; i < events.size(); i++) {

                        Event event = events.get(i);

                        showNotification(event.getTitle(), event.getDate(), event.getDescription(), i, event.getALLDAY());
                    }
                } else {

                    System.out.println("No Latest Events");
                }
            } else {

                System.out.println("No Latest Events");
            }

            stopSelf();
        }

    }
}
