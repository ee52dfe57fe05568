/*
 * Checks each course module on the portal for materials updated since the last check and posts one
 * notification naming them. onStartCommand reads the stored login and starts
 * FetchCourseMaterialsUpdates, which probes the connection endpoint, downloads the module list
 * and, for every module with a positive total, compares its lastUpdateDate with the date DataGrid
 * saved under that module's title. Modules with a strictly newer date have that date saved and
 * their title added to courseMaterialModules; onPostExecute then builds a single notification
 * listing them and stops the service. A module with no saved date only has its date recorded.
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

import androidx.core.app.NotificationCompat;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.App.NotificationReceiver;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsModule;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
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

public class CourseMaterialsNotifications extends Service {

    private static final String filename = "LOGINDETIALS";

    /**
     * A fixed ID, so a later update notification replaces an earlier one rather than adding a
     * second.
     */
    private final int notifyID = Constants.COURSEMATERIALS_ALARM_ID;
    /**
     * Titles of modules with new material, written in doInBackground and read by showNotification
     * from onPostExecute, which AsyncTask runs only after the background work ends.
     */
    private final ArrayList<String> courseMaterialModules = new ArrayList<>();
    private String username;
    private String password;

    /**
     * Needs at least one title in the list; onPostExecute checks the size before calling it.
     */
    private void showNotification() {

        StringBuilder modules = new StringBuilder();

        // Joins the titles with comma and space and ends with a full stop: "Maths", "Art", "Law"
        // give "Maths, Art, Law." and a lone "Maths" gives "Maths.".
        if (courseMaterialModules.size() <= 1) {

            modules.append(courseMaterialModules.get(0)).append(".");
        } else {

            for (int i = 0; i < courseMaterialModules.size(); i++) {

                if (i < (courseMaterialModules.size() - 1)) {

                    modules.append(courseMaterialModules.get(i)).append(", ");
                } else {

                    modules.append(courseMaterialModules.get(i)).append(".");
                }
            }
        }

        String msg = "New course materials available for " + modules;

        // Intent to open for notification taps

        Intent notificationIntent =
                new Intent(getApplicationContext(), NotificationReceiver.class)
                        .setAction("MaterialsNotificaiton");

        // The receiver is told only that an update exists, not which modules changed.
        notificationIntent.putExtra("update", "yes");

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier matching PendingIntent
        // rather than reusing it.
        PendingIntent pendingTaskIntent =
                PendingIntent.getBroadcast(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this, "coursematerials_channel_id");

        mBuilder
                .setContentTitle("Example University")
                .setContentText(msg)
                .setSmallIcon(R.drawable.small_icon)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentIntent(pendingTaskIntent)
                .setTicker("Example University Course Materials")
                .setLights(0xFFFFFFFF, 300, 1000)
                .setAutoCancel(true);

        // Channels exist only from Android O on; creating one with an ID that already exists keeps
        // the user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel("coursematerials_channel_id", "New course materials", NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription("Shows notifications for new course materials.");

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

                // Get new course material updates data.

                new FetchCourseMaterialsUpdates().execute();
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
     * Does the network and XML work on a background thread; its flag and date fields carry results
     * from doInBackground to onPostExecute.
     */
    private class FetchCourseMaterialsUpdates extends AsyncTask<Void, Void, Void> {

        boolean isOnline = false;

        boolean gotNewStuff = false;

        String responseStr = null;

        /**
         * Overwritten for each module in the loop, so after it ends they hold only the last
         * checked module's values.
         */
        String savedDate = null;
        String latestDate = null;

        @Override
        protected Void doInBackground(Void... params) {

            String xml;
            XMLParser parser;
            Document doc;
            NodeList nodes;

            CourseMaterialsModule module = new CourseMaterialsModule();

            isOnline = false;

            try {
                // Reachable only when the body has the limkokwingonline attribute equal to "1";
                // any other reply or an exception skips the module fetch entirely.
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

                // Uri.encode keeps reserved characters in the credentials from splitting the
                // query.
                String url = "https://portal.example/ws/android/modules.php?ID=" + Uri.encode(username) + "&Password=" + Uri.encode(password);

                parser = new XMLParser();

                xml = parser.getXmlFromUrl(url);

                try {

                    doc = parser.getDomElement(xml);

                    if (doc != null) {

                        nodes = doc.getElementsByTagName("module");

                        // Cleared once a document has parsed, so titles from an earlier run on
                        // this instance do not reach the message.
                        courseMaterialModules.clear();

                        System.out.println("Size is: " + nodes.getLength());

                        // Check for new update dates

                        for (int i = 0; i < nodes.getLength(); i++) {

                            Element element = (Element) nodes.item(i);

                            String lastUpdateDate = element.getAttribute("lastUpdateDate");
                            String moduleTitle = element.getAttribute("moduleTitle");

                            // A missing or non-numeric total throws NumberFormatException; the
                            // outer catch takes it, so modules after that one go unchecked this
                            // run.
                            int materialSize = Integer.parseInt(element.getAttribute("total"));

                            // Modules with no materials are skipped and their saved dates left
                            // alone.
                            if (materialSize > 0) {

                                // Check if there are new course materials.

                                module.setTitle(moduleTitle);
                                module.setlatestDate(lastUpdateDate);

                                // Saved dates are keyed by module title, so two modules with one
                                // title share one stored date.
                                savedDate = DataGrid.getNotification_last_update_date(getApplicationContext(), moduleTitle);
                                latestDate = lastUpdateDate;


                                // Both strings must be present and non-empty before they are
                                // compared.
                                if (lastUpdateDate != null && !lastUpdateDate.isEmpty() && savedDate != null && !savedDate.isEmpty()) {

                                    // Dates here use dashes in day-month-year order; a value in
                                    // another form throws ParseException, which is logged, and the
                                    // loop goes on to the next module.
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

                                    Date date1;
                                    Date date2;

                                    try {

                                        date1 = sdf.parse(savedDate);
                                        date2 = sdf.parse(latestDate);

                                        // Strictly later only: saved day 9 and latest day 10 of
                                        // the same month store 10 and list the module, while equal
                                        // days do nothing, so materials are not announced twice.
                                        if (date1.before(date2)) {

                                            System.out.println("Course Material Update Needed");

                                            DataGrid.setNotification_last_update_date(getApplicationContext(), lastUpdateDate, moduleTitle);

                                            courseMaterialModules.add(moduleTitle);

                                            gotNewStuff = true;
                                        } else {

                                            System.out.println("No Update Needed");
                                        }

                                    } catch (ParseException ex) {
                                        ex.printStackTrace();
                                    }

                                } else if (savedDate == null || savedDate.isEmpty()) {

                                    // No saved date for this module: the latest date becomes its
                                    // baseline and no notification is raised, so a newly seen
                                    // module is not reported on its first check.
                                    System.out.println("Force Cpourse Update ");

                                    DataGrid.setNotification_last_update_date(getApplicationContext(), latestDate, moduleTitle);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure here keeps any titles gathered before it, and gotNewStuff may
                    // already be true, so those modules are still notified.
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Both a set flag and a non-empty list are needed before the message is built.
            if (gotNewStuff) {

                if (courseMaterialModules.size() > 0) {

                    if (courseMaterialModules != null) {

                        showNotification();
                    }
                }
            } else {

                System.out.println("No Latest Materils");
            }

            // Stop the service.

            stopSelf();
        }
    }
}
