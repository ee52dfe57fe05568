/*
 * Checks the portal for a newer announcement and posts one notification for it. onStartCommand
 * reads the stored username and password, then starts FetchLatestAnnouncments. Its doInBackground
 * probes the connection endpoint, downloads the Today feed and compares the first item's date with
 * the date DataGrid saved under the AnnoucmentNotification key. A strictly newer date is saved and
 * the event goes into the shared annoucments list; onPostExecute then calls showNotification on
 * the main thread and stops the service. When no date has been saved yet, the feed date is only
 * recorded, so that check shows nothing.
 */
package com.welsalor.Limkokwing.Notifications;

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

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.App.NotificationReceiver;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Today.Event;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AnnoucmentNotification extends Service {

    /**
     * Preferences file that holds the login; the course materials and events services read the
     * same name.
     */
    private static final String filename = "LOGINDETIALS";
    /**
     * A fixed ID, so each new announcement notification replaces the one still showing instead of
     * stacking beside it.
     */
    private final int notifyID = Constants.ANNOUCMENT_ALARM_ID;
    private String username;
    private String password;
    /**
     * Filled by the background task and read in onPostExecute; AsyncTask runs onPostExecute only
     * after doInBackground returns, so the two never touch the list at once. It holds at most one
     * event per run.
     */
    private final ArrayList<Event> annoucments = new ArrayList<>();

    /**
     * Show the notification.
     * @param title The notification title.
     * @param description The notification message.
     */

    private void showNotification(String title, String description) {

        // Concatenating the Spanned from fromHtml keeps only its plain text, which is then wrapped
        // in a grey font tag and parsed again for the expanded view, so the big text shows grey
        // with the description's own markup dropped.
        String html_description = "<font color=\"#818181\">" + Html.fromHtml(description) + "</font>";

        // Intent to open for notification taps
        Intent notificationIntent = new Intent(getApplicationContext(), NotificationReceiver.class)
                .setAction("AnnoucmentNotificaiton");

        // The receiver gets the raw title and description, not the grey-wrapped copy.
        notificationIntent.putExtra("title", title);
        notificationIntent.putExtra("description", description);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent, so a
        // tap carries the extras of the latest announcement.
        PendingIntent pendingTaskIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "announcement_channel_id");

        mBuilder
                .setContentTitle(title)
                .setContentText(Html.fromHtml(description))
                .setSmallIcon(R.drawable.noti_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(html_description)))
                .setContentIntent(pendingTaskIntent)
                .setTicker("Example University Announcement")
                .setLights(0xFFFFFFFF, 300, 1000)
                .setAutoCancel(true);

        // Channels exist only from Android O on; creating one whose ID already exists keeps the
        // user's settings for it, so this can run on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("announcement_channel_id", "Announcements", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Shows notifications for new announcements.");

            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Display notification.

        NotificationManager mNotificationManager =
                (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notifyID, mBuilder.build());
    }

    @Override
    public ComponentName startForegroundService(Intent service) {
        onStartCommand(service, 0, 0);
        return super.startForegroundService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Missing keys default to "", so an absent login and an empty one both stop the service
        // before any network call.
        SharedPreferences loginDetails = getApplicationContext().getSharedPreferences(filename, MODE_PRIVATE);

        if (loginDetails != null) {

            username = loginDetails.getString("USERNAME", "");
            password = loginDetails.getString("PASSWORD", "");

            if (!username.equals("") && !password.equals("")) {

                // Get new announcement data.

                new FetchLatestAnnouncments().execute();
            } else {

                System.out.println("User Not Logged IN");
                stopSelf();
            }
        } else {

            System.out.println("User Not Logged IN");
            stopSelf();
        }

        // Do not let the system restart the service.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No need to bind this service.
        return null;
    }

    /**
     * Does the network and XML work off the main thread; its flags are written in doInBackground
     * and read in onPostExecute.
     */
    private class FetchLatestAnnouncments extends AsyncTask<Void, Void, Void> {

        boolean isOnline = false;

        boolean gotAnnoucments = false;

        @Override
        protected Void doInBackground(Void... params) {

            String xml;
            XMLParser parser;
            Document doc;

            // One Event is filled from the single item read below.
            Event event = new Event();

            isOnline = false;

            try {
                // The portal counts as reachable only when the body contains the limkokwingonline
                // attribute set to "1"; any other body or any exception leaves isOnline false and
                // the task does no further work.
                String strResult = HttpRequest.get("https://portal.example/ws/android/Connection.public.php").body();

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

                // Uri.encode keeps characters such as & or spaces in the credentials from breaking
                // the query string.
                String url = "https://portal.example/ws/android/Today.php?ID=" + Uri.encode(username) + "&Password=" + Uri.encode(password);

                parser = new XMLParser();

                xml = parser.getXmlFromUrl(url);

                try {

                    doc = parser.getDomElement(xml);

                    // Cleared before parsing so a rerun of the task on the same service cannot
                    // show an earlier event.
                    annoucments.clear();

                    if (doc != null) {

                        NodeList nodes = doc.getElementsByTagName("item");

                        // Only the first item is examined. With no item elements, item(0) returns
                        // null and getAttribute throws; the catch below takes it and no
                        // notification is shown.
                        Element element = (Element) nodes.item(0);

                        String date = element.getAttribute("Date");
                        String title = element.getAttribute("Title");
                        String description = element.getAttribute("description");

                        event.setDate(date);
                        event.setDescription(description);
                        event.setTitle(title);

                        // The stored date is keyed by the string AnnoucmentNotification, apart
                        // from the per-module keys the course materials check uses.
                        String savedDate = DataGrid.getNotification_last_update_date(getApplicationContext(), "AnnoucmentNotification");

                        if (date != null && savedDate != null) {

                            // Both dates must be day/month/year with slashes; a value in another
                            // form throws ParseException, which is logged and leaves the saved
                            // date and flags unchanged.
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                            Date date1;
                            Date date2;

                            try {

                                date1 = sdf.parse(savedDate);
                                date2 = sdf.parse(date);

                                // Notifies only when the feed date is strictly later: a saved day
                                // of 4 and a feed day of 5 in the same month store 5 and queue the
                                // event, while equal days do nothing, so one announcement is not
                                // shown twice.
                                if (date1.before(date2)) {

                                    System.out.println("Annoument Update Needed");

                                    DataGrid.setNotification_last_update_date(getApplicationContext(), date, "AnnoucmentNotification");

                                    annoucments.add(event);

                                    gotAnnoucments = true;
                                } else {

                                    System.out.println("No Update Needed");
                                }

                            } catch (ParseException ex) {
                                ex.printStackTrace();
                            }

                        } else if (savedDate == null || savedDate.isEmpty()) {

                            // Reached when either date is null and the saved date is null or
                            // empty: the feed date becomes the baseline and nothing is shown.
                            System.out.println("Force Date Update ");

                            DataGrid.setNotification_last_update_date(getApplicationContext(), date, "AnnoucmentNotification");

                            gotAnnoucments = false;
                        }
                    }

                } catch (Exception e) {
                    // Any parse or lookup failure ends the check with no notification.
                    e.printStackTrace();
                    gotAnnoucments = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (gotAnnoucments) {

                // Every notification here uses notifyID, so several entries would leave only the
                // last visible; the background task adds at most one.
                for (int i = 0; i < annoucments.size(); i++) {

                    Event event = annoucments.get(i);

                    showNotification(event.getTitle(), event.getDescription());
                }
            } else {

                System.out.println("No Latest Annoucments");
            }

            // Stop the service.

            stopSelf();
        }
    }
}
