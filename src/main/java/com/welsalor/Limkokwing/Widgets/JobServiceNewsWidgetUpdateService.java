/*
 * Refreshes every news widget whose id arrives in the job extras. onStartJob starts one
 * FetchNewsObjects task per widget and counts them in pendingTasks. Each task first shows a
 * loading layout. In the background it probes a connection endpoint: when online it downloads the
 * articles XML, keeping a copy in news.txt; when offline it parses that copy. Only the first
 * article and its thumbnail are used. On completion the task either fills the news layout with a
 * click intent to NewsItemActivity or broadcasts NewsWidgetProvider.NO_INTERNET. It then
 * decrements pendingTasks, and the last task to finish calls jobFinished. bmp, params and
 * pendingTasks are service fields shared by all tasks.
 */
package com.welsalor.Limkokwing.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.RemoteViews;

import com.welsalor.Limkokwing.News.News;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JobServiceNewsWidgetUpdateService extends JobService {

    /**
     * Thumbnail decoded in doInBackground and shown in onPostExecute; it is shared by every task
     * this service starts and keeps its last value when a download fails.
     */
    private Bitmap bmp;
    /**
     * Kept so that whichever task finishes last can pass it to jobFinished.
     */
    private JobParameters params;
    /**
     * Number of tasks started but not yet through onPostExecute; the job ends when it drops back
     * to zero.
     */
    private int pendingTasks;



    /**
     * Reorders a day-first date into month-first form. A value such as "05 March" with a year
     * comes out as "March 05," followed by the year, because dd keeps the leading zero. Input that
     * fails to parse is logged and the fixed fallback below is returned.
     */
    private static String formatDate(String date_obtained) {

        SimpleDateFormat parser = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = parser.parse(date_obtained);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatter = new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        String formattedDate = "January 1, 2017";
        if (date != null) {
            formattedDate = formatter.format(date);

        }
        return formattedDate;
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        RemoteViews remoteViews;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // "appWidgetIds" is the string value of AppWidgetManager.EXTRA_APPWIDGET_IDS, the key
        // NewsWidgetProvider uses for the bundle. A missing or empty array starts no task.
        int[] appWidgetIds = jobParameters.getExtras().getIntArray("appWidgetIds");
        params = jobParameters;
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {
                // These views are replaced by the loading layout in the task's onPreExecute before
                // anything is shown.
                remoteViews = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.news_widget);

                // The counter is raised before execute so the task is already counted when it
                // later decrements.
                pendingTasks++;
                // execute() uses AsyncTask's default serial executor, so the background parts of
                // these tasks run one after another.
                new JobServiceNewsWidgetUpdateService.FetchNewsObjects(getApplicationContext(), remoteViews, appWidgetId, appWidgetManager).execute();
            }

        }


        // The job ends with jobFinished when the last task started above is done.
        return pendingTasks > 0;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Returning false asks for no retry when the job is stopped early; tasks already started
        // are not cancelled here.
        return false;
    }

    //Async task for fetching news objects
    private class FetchNewsObjects extends AsyncTask<Void, Void, Void> {

        boolean isOnline = false;
        final Context context;
        RemoteViews views;
        final AppWidgetManager manager;
        final int appWidgetID;
        News newsItem ;

        public FetchNewsObjects(Context context, RemoteViews views, int appWidgetID,
                                AppWidgetManager manager) {

            this.context = context;
            this.views = views;
            this.appWidgetID = appWidgetID;
            this.manager = manager;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //call the loading layout to show
            this.views = new RemoteViews(getApplicationContext().getPackageName(),
                    R.layout.widget_news_loading);
            // The loading layout appears at once for this widget while the network work runs.
            manager.updateAppWidget(appWidgetID, views);


        }

        @Override
        protected Void doInBackground(Void... voids) {
            isOnline = false;

            try {
                //check if online or offline
                String response = HttpRequest.get("https://www.university.example/luctws/android/Connection.public.php").body();
                System.out.println("Response was: " + response);
                // The device counts as online only when the body contains the online marker; any
                // exception, including a failed request, counts as offline.
                isOnline = response.contains("limkokwingonline=\"1\"");

            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }

            if (isOnline) {
                XMLParser parser = new XMLParser();
                // The saved copy in news.txt is what the offline branch reads later. The same URL
                // is then fetched again as a string for parsing here.
                parser.DownloadFilesToInternalMemory("https://www.university.example/xml/articles", "news.txt", getApplicationContext());
                String xml = parser.getXmlFromUrl("https://www.university.example/xml/articles"); // getting XML from URL
                if (xml != null) {
                    Document doc = parser.getDomElement(xml); // getting DOM element

                    // Only the first article element is used; with none, newsItem stays null and
                    // onPostExecute sends the retry broadcast.
                    if (doc != null && doc.getElementsByTagName("article").getLength() > 0) {
                        NodeList nodeList = doc.getElementsByTagName("article");
                        Element element = (Element) nodeList.item(0);

                        newsItem = new News();
                        newsItem.setNews_url(element.getAttribute("url"));
                        newsItem.setNews_title(element.getAttribute("name"));
                        newsItem.setDate(formatDate(element.getAttribute("date")));
                        newsItem.setPicture_url(element.getAttribute("thumbnail"));

                        // A failed thumbnail download is only logged, so the article is still
                        // shown and bmp keeps its previous value.
                        try {
                            URL aURL = new URL(newsItem.getPicture_url());
                            java.net.URLConnection conn = aURL.openConnection();
                            conn.connect();
                            java.io.InputStream is = conn.getInputStream();
                            bmp = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            System.out.println("Error reading picture file" + e);
                        }


                    }
                }
            } else {
                //read in from the internal memory if exists
                XMLParser parser = new XMLParser();

                // The offline path can only show an article if an earlier online run saved
                // news.txt.
                if (getApplicationContext().getFileStreamPath("news.txt").exists()) {
                    Document document = parser.getDomElementfromInternalMemory("news.txt", getApplicationContext());
                    if (document != null && document.getElementsByTagName("article").getLength() > 0) {
                        NodeList nodeList = document.getElementsByTagName("article");
                        Element element = (Element) nodeList.item(0);

                        News newsItemReadFromStream = new News();
                        newsItemReadFromStream.setNews_url(element.getAttribute("url"));
                        newsItemReadFromStream.setNews_title(element.getAttribute("name"));
                        // The cached date is shown as stored, without going through formatDate.
                        newsItemReadFromStream.setDate(element.getAttribute("date"));
                        newsItemReadFromStream.setPicture_url(element.getAttribute("thumbnail"));
                        newsItem = newsItemReadFromStream;

                        //get the pic url from the object and create a bitmap
                        try {
                            URL aURL = new URL(newsItemReadFromStream.getPicture_url());
                            java.net.URLConnection conn = aURL.openConnection();
                            conn.connect();
                            java.io.InputStream is = conn.getInputStream();
                            bmp = BitmapFactory.decodeStream(is);
                        } catch (Exception e) {
                            System.out.println("Error reading picture file" + e);
                        }
                    }
                } else {
                    //if there is no internal memory read, then display the message
                    System.out.println("No internet connection");
                }
            }

            return null;
        }

        /**
         * When the task is cancelled, onPostExecute does not run; the cached news.txt is deleted
         * instead.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();

            try {
                //delete the saved news file if it was already created
                File file = getApplicationContext().getFileStreamPath("news.txt");
                if (file.exists()) {
                    boolean deleted = file.delete();
                    System.out.println("async task was deleted. Is the file erased? : " + deleted);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            //update the news widgets and display the news article, fetched or read from news.txt
            if (newsItem != null) {
                //replace the loading layout with the news layout
                this.views = new RemoteViews(getApplicationContext().getPackageName(),
                        R.layout.news_widget);
                if (newsItem != null) {
                    //set the state of the views

                    views.setTextViewText(R.id.news_title, Html.fromHtml(newsItem.getNews_title()));
                    views.setTextViewText(R.id.news_date, newsItem.getDate());
                    views.setImageViewBitmap(R.id.news_picture, bmp);

                    //send the clicked item also to the next activity
                    Intent intent = new Intent(context, NewsItemActivity.class);
                    intent.putExtra("news_title", newsItem.getNews_title());
                    intent.putExtra("date", newsItem.getDate());
                    intent.putExtra("url", newsItem.getNews_url());
                    intent.putExtra("picture", newsItem.getPicture_url());
                    // The context here is the application context, not an activity, so starting an
                    // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // With request code 0 and intents that differ only in extras, every widget
                    // maps to the same PendingIntent. FLAG_UPDATE_CURRENT rewrites its extras, so
                    // each click carries the most recently written article.
                    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.layouts, pendingIntent);


                    manager.updateAppWidget(appWidgetID, views);
                }
            } else {
                // If no article could be had, send a broadcast to update the widget
                // to display the retry layout
                final Intent intent = new Intent().setPackage(getPackageName());
                intent.setAction(NewsWidgetProvider.NO_INTERNET);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetID);
                sendBroadcast(intent);
            }
            // false tells the dispatcher not to reschedule once the last task has updated its
            // widget.
            if (--pendingTasks == 0) {
                jobFinished(params, false);
            }

        }
    }

}
