/*
 * Runs as a started service that checks a remote news feed and posts a notification when the feed
 * has changed since the last check. onStartCommand picks the download folder and launches
 * FetchNewsObjects. In the background, that task probes a status page, downloads and parses the
 * feed XML and compares the feed's last-modified stamp with the one kept by DataGrid. When the
 * stamp is newer, it reads the first article into static fields and downloads its small thumbnail.
 * onPostExecute then decodes that thumbnail, calls showNotification and stops the service; the
 * static article fields and newsImage carry the state from the background step to the main thread.
 */
package com.welsalor.Limkokwing.Notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welsalor.Limkokwing.App.NotificationReceiver;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.ExplorerFileCache;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.welsalor.Limkokwing.Utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Shows a notification once we get the latest news from the university, so users see
 * what is new without opening the app. The last modified date and time of the feed are
 * compared with the saved ones; if the feed is newer the notification is shown, otherwise
 * nothing is done. The current value is saved for the next comparison.
 * The notification can be opened for details and the article can be shared.
 */

public class NewsNotification extends Service {

    // ------- Storing news items ------ //
    static final String KEY_DATE2 = "last_modified_date";
    static final String KEY_TIME = "last_modified_time";
    static final String KEY_ITEM2 = "articles"; // parent node
    static final String KEY_DATE = "date";
    /**
     * Static holders for the newest article, shared by every instance in the process:
     * doInBackground writes them and onPostExecute reads them to build the notification.
     */
    static String Date, News_title, News_url, News_description, Picture_url, share_Url, small_Picture_url;
    // ------ End Storing News items -----//
    NotificationManager notificationManager;
    /**
     * Fixed ID, so each new news notification replaces the one still shown instead of stacking
     * beside it.
     */
    int notifyID = 101;
    /**
     * Last-modified date and time read from the feed; joined as "date time" they must fit the
     * pattern dd-MM-yyyy hh:mm aa used in the comparison.
     */
    String date = null, time = null;
    String campus_XML_URL = "https://www.northbridge.example/xml/articles";
    /**
     * Large icon for the notification; onPostExecute fills it from the cached thumbnail, and
     * showNotification falls back to the app's notification icon when it is null.
     */
    Bitmap newsImage = null;
    public static boolean isOnline;
    /**
     * Folder returned by Utils.setDirectory in onStartCommand; getImage writes downloaded
     * thumbnails into it.
     */
    File mydir;


    /**
     * Builds and posts the notification: the body is the title and description on separate lines,
     * tapping it broadcasts the article details to NotificationReceiver, and a Share action opens
     * a chooser holding the share link.
     */
    public void showNotification(String newsTitle, String newsUrl, String newsDate, String newsPictureUrl, String shareLink, String description, String smallPic) {

        // Share News
        Intent intent = new Intent();
        String newsTitle_and_desc = newsTitle + "\n" + description;
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareLink);
        intent.setType("text/plain");

        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, shareLink);

        // Request code 0 with FLAG_UPDATE_CURRENT means a later notification updates the extras of
        // the same pending share intent rather than creating a second one.
        PendingIntent pendingShare = PendingIntent.getActivity(getApplicationContext(),
                0,
                Intent.createChooser(intent, "Share article"),
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Shrinks the thumbnail to the platform's large-icon dimensions so the notification shows
        // it at the expected size; with no thumbnail the app's notification icon is used instead.
        if (newsImage != null) {
            Resources r = getApplicationContext().getResources();

            int big_height = (int) r.getDimension(android.R.dimen.notification_large_icon_height);
            int big_width = (int) r.getDimension(android.R.dimen.notification_large_icon_width);

            newsImage = Bitmap.createScaledBitmap(newsImage, big_width, big_height, false);
        } else {

            newsImage = BitmapFactory.decodeResource(this.getResources(), R.drawable.noti_icon);
        }

        Intent notification_intent = new Intent(getApplicationContext(), NotificationReceiver.class).setAction("NewsNotificaiton");
        notification_intent.putExtra("news_title", newsTitle);
        notification_intent.putExtra("date", newsDate);
        notification_intent.putExtra("news_url", newsUrl);
        notification_intent.putExtra("picture_url", newsPictureUrl);
        // FLAG_ONE_SHOT lets the tap fire only once, and FLAG_UPDATE_CURRENT replaces the extras
        // on an existing pending broadcast so the receiver gets the newest article.
        PendingIntent pi = PendingIntent.getBroadcast(this, 0, notification_intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder;
        // This channel ID must equal the one registered below; on Android 8.0 and later a
        // notification on an unregistered channel is not shown.
        builder = new NotificationCompat.Builder(this, "new_channel_id");
        builder.setContentTitle("Latest News")//"Content Title"
                .setContentText(newsTitle_and_desc)
                .setTicker("Northbridge College Latest News")
                .setSmallIcon(R.drawable.noti_icon)
                .setLargeIcon(newsImage)
                .setAutoCancel(true)
                .setContentIntent(pi).setLights(Color.WHITE, 300, 1000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(newsTitle_and_desc))
        .addAction(R.drawable.share, "Share article", pendingShare);

        // Channels exist only from API 26; registering an ID that already exists does not add a
        // second channel, so this can run before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("new_channel_id", "Latest News", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Shows notifications for latest news.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }

        // Stores the manager in the field, separate from the local one used for the channel above,
        // then posts under notifyID.
        notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notifyID, builder.build());

    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public ComponentName startForegroundService(Intent service) {
        // Runs this instance's start logic with the given intent, which starts the news fetch,
        // before handing the call on to the platform.
        onStartCommand(service, 0, 0);
        return super.startForegroundService(service);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The folder must be set before the task starts, because getImage writes into mydir from
        // the background thread.
        mydir = Utils.setDirectory(getApplicationContext());


        fetchData = new FetchNewsObjects();

        fetchData.execute();
        // START_NOT_STICKY: the system does not restart the service if its process is killed; the
        // repeating alarm set up in NotificationsService starts it again.
        return START_NOT_STICKY;
    }

    FetchNewsObjects fetchData;

    private class FetchNewsObjects extends AsyncTask<Void, Void, Void> {


        /**
         * networkAvailable is set once the feed has been parsed; gotNews alone decides in
         * onPostExecute whether a notification is shown.
         */
        boolean networkAvailable = false, gotNews = false;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... voids) {

            // Reset first so that a failed probe leaves the shared static flag marked offline.
            isOnline = false;

            try {

                String connectstring = HttpRequest.get("https://www.northbridge.example/campusws/android/Connection.public.php")
                        .body();

                System.out.println("Response was: " + connectstring);

                // The service counts as online only when the status page's body contains the
                // online marker set to 1; any exception, a failed request included, counts as
                // offline.
                isOnline = connectstring.contains("limkokwingonline=\"1\"");

            } catch (Exception ex) {
                ex.printStackTrace();
                isOnline = false;
            }

            // Nothing is fetched while offline; gotNews stays false, so onPostExecute only stops
            // the service.
            if (isOnline) {

                try {

                    XMLParser parser = new XMLParser();
                    String xml = parser.getXmlFromUrl(campus_XML_URL); // getting XML
                    if (xml != null) {

                        Document doc = parser.getDomElement(xml); // getting DOM element
                        if (doc != null) {

                            NodeList nl = doc.getElementsByTagName(KEY_ITEM2);
                            // looping through all <articles> nodes

                            for (int i = 0; i < nl.getLength(); i++) {

                                Element e1 = (Element) nl.item(i);

                                // Each articles element carries the feed's last-modified date and
                                // time as attributes; the loop keeps the values from the last such
                                // element.
                                date = e1.getAttribute(KEY_DATE2);
                                time = e1.getAttribute(KEY_TIME);

                                System.out.println("Values of Time: " + date + "\n" + time);
                            }


                            // Stamp saved after the previous check under the key NewsNotification;
                            // null means none has been stored yet.
                            String saved_date = DataGrid.getNotification_last_update_date(getApplicationContext(), "NewsNotification");

                            String latest_date = date + " " + time;

                            System.out.println("Saved of Time: " + saved_date);

                            if (saved_date != null) {

                                // Both stamps are parsed with the same pattern: a day-month-year
                                // date, a 12-hour hh:mm time and an AM or PM marker. A
                                // ParseException on either one skips the notification and leaves
                                // the saved stamp as it was.
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm aa", Locale.ENGLISH);

                                try {

                                    Date s_date = sdf.parse(saved_date);
                                    Date l_date = sdf.parse(latest_date);


                                    // Only a strictly newer feed stamp triggers a notification; an
                                    // equal or older one changes nothing, including the saved
                                    // stamp.
                                    if (s_date.before(l_date)) {
                                        System.out.println("Update Needed");

                                        // The first article element is taken as the newest; its
                                        // attributes fill the static fields that onPostExecute
                                        // passes to showNotification.
                                        Element e2 = (Element) doc.getElementsByTagName("article").item(0);
                                        // read the latest article's values
                                        News_url = e2.getAttribute("url");
                                        News_title = e2.getAttribute("name");
                                        News_description = e2.getAttribute("description");

                                        String date_str = e2.getAttribute(KEY_DATE);
                                        // formatDate turns the feed's day, full month name, year
                                        // form into month name, day, year for display.
                                        Date = formatDate(date_str);

                                        Picture_url = e2.getAttribute("thumbnail");
                                        small_Picture_url = e2.getAttribute("thumbnail_small");

                                        share_Url = e2.getAttribute("share");


                                        // The thumbnail is downloaded here, off the main thread,
                                        // so onPostExecute only has to decode it from storage.
                                        if (small_Picture_url != null) {
                                            getImage(small_Picture_url);
                                        }

                                        // The new stamp is saved only after the article has been
                                        // read, and it becomes the baseline for the next run's
                                        // comparison.
                                        String updated_date = date + " " + time;
                                        DataGrid.setNotification_last_update_date(getApplicationContext(), updated_date, "NewsNotification");

                                        gotNews = true;

                                    } else {
                                        System.out.println("No Update Needed");
                                    }

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            } else {

                                // First run: the current stamp is stored as the baseline and no
                                // notification is shown, so only later changes to the feed are
                                // announced.
                                System.out.println("Date is Null. save date as latest.");
                                String updated_date = date + " " + time;
                                DataGrid.setNotification_last_update_date(getApplicationContext(), updated_date, "NewsNotification");

                                gotNews = false;
                            }

                            networkAvailable = true;

                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Downloads the image at url_String into mydir under a name made from the URL's hashCode,
         * skipping the download when fileExistance reports a file of that name. Any exception is
         * caught and ignored, so onPostExecute still runs.
         */
        private void getImage(String url_String) {
            try {

                // The cached file is named by the hash of the URL.
                int url_int = url_String.hashCode();
                // hashCode can be negative, so the name may begin with a minus sign, e.g. -12345.
                String file_name = String.valueOf(url_int);

                boolean fileExist = fileExistance(file_name);

                if (!fileExist) {

                    URL url = new URL(url_String);

                    URLConnection conection = url.openConnection();
                    conection.connect();

                    // input stream to read file - with 8k buffer
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);

                    File file = new File(mydir, file_name);

                    // Output stream to write file

                    OutputStream output = new FileOutputStream(file);

                    byte data[] = new byte[1024];

                    int count;

                    // Copies in 1 KB chunks until read returns -1 at end of stream; writing only
                    // count bytes keeps a short final chunk from adding stale bytes.
                    while ((count = input.read(data)) != -1) {
                        output.write(data, 0, count);
                    }

                    // flushing output

                    output.flush();

                    output.close();
                    input.close();
                }

            } catch (Exception e) {

            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            // Runs on the main thread after doInBackground and builds the notification from the
            // static fields set there.
            if (gotNews) {

                if (small_Picture_url != null) {
                    // getBitmap decodes the cached thumbnail shrunk toward 150 pixels; a null
                    // result makes showNotification use the default icon.
                    newsImage = getBitmap(small_Picture_url);
                }

                showNotification(News_title, News_url, Date, Picture_url, share_Url, News_description, small_Picture_url);

            } else {
                System.out.println("No Latest News");
            }

            // The service stops after every run, whether or not news was found.
            stopSelf();
        }


    }

    /**
     * Re-formats a day, full month name, year string into month name, day, year. Both patterns use
     * the English locale, so month names parse and print the same whatever the device's language.
     */
    public static String formatDate(String dateString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String dateFormatted = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(date);

        return dateFormatted;
    }

    /**
     * Asks ExplorerFileCache for the local file kept for this URL and decodes it with a target
     * size of 150 pixels; returns null when no file is found or decoding gives nothing.
     */
    private Bitmap getBitmap(String url_string) {

        ExplorerFileCache cache = new ExplorerFileCache(getApplicationContext());
        Bitmap b = null;
        File image = cache.getFile(url_string);

        if (image != null) {
            b = decodeFile(image.getPath(), 150);
        }

        if (b != null) {
            return b;
        }
        return null;
    }

    // checks for existance of file
    public boolean fileExistance(String fname) {
        boolean exist;


        // Looks in the app's external cache directory for a file with the given name.
        File file = new File(getApplicationContext().getExternalCacheDir(), fname);

        if (file.exists()) {
            exist = true;
        } else {
            exist = false;
        }

        return exist;
    }

    /**
     * Decodes the image at path, shrunk by the largest power-of-two sample size that keeps both
     * sides at least size pixels. The first pass with inJustDecodeBounds reads only the dimensions
     * without allocating pixels, and any Throwable, running out of memory included, yields null.
     */
    public Bitmap decodeFile(String path, int size) {

        try {
            // Decode image size
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;

            BitmapFactory.decodeFile(path, options);

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Example with size 150 and an 800x600 image: 400 and 300 both reach 150, so scale
            // becomes 2; 200 and 150 still pass, so scale becomes 4; 100 fails, so the image
            // decodes at 200x150.
            while (options.outWidth / scale / 2 >= size && options.outHeight / scale / 2 >= size) {
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;

            return BitmapFactory.decodeFile(path, o2);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;

    }
}
