/*
 * Shows the newest news article in each home-screen news widget whose id arrives in
 * EXTRA_APPWIDGET_IDS. For every id, onStartCommand starts one FetchNewsObjects task and then
 * stops the service at once. Each task first shows a loading layout. In the background it checks
 * the campus connection endpoint, then reads the first article either from the live feed or from
 * the cached "news.txt" file. It then fills the widget or broadcasts a no-internet action. All
 * tasks share the bmp field, which holds the article picture between the background step and the
 * UI step.
 */
package com.welsalor.Limkokwing.Widgets;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.IBinder;
import android.text.Html;
import android.widget.RemoteViews;

import com.welsalor.Limkokwing.News.News;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Utils.HttpRequest;

import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Update News Widget service class
 */
public class NewsWidgetUpdateService extends Service {
    private static final String LOG = "com.welsalor.Widget.NewsWidgetUpdateService";
    /**
     * Article thumbnail, written by a task's background step and read by that task's
     * onPostExecute. If the download fails, it keeps whatever an earlier task left, or null.
     */
    private Bitmap bmp;
    @Override
    public ComponentName startForegroundService(Intent service) {
        // When this service is used as the Context for a foreground start, the update logic runs
        // here directly with flags and startId 0 before the call goes on to the platform.
        onStartCommand(service,0,0);
        return super.startForegroundService(service);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Missing or empty id arrays skip the loop, so the service just stops.
        int[] appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        if (appWidgetIds != null && appWidgetIds.length > 0) {
            for (int appWidgetId : appWidgetIds) {

                // These views are only a placeholder, because onPreExecute replaces them with the
                // loading layout before any data is shown.
                RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.news_widget);

                FetchNewsObjects task = new
                        FetchNewsObjects(getApplicationContext(), remoteViews, appWidgetId, appWidgetManager);
                // AsyncTask.execute runs tasks one after another on a shared background thread, so
                // several widgets are filled in turn.
                task.execute();

            }
        }
        // Stopping right away does not cancel the tasks already queued. They keep running in the
        // process and post their results through the AppWidgetManager they captured.
        stopSelf();
        return Service.START_NOT_STICKY;
    }




    /**
     * Converts a feed date from "dd MMMM yyyy" (English month names) to "MMMM dd, yyyy". A
     * day-month-year string such as "07 June …" becomes "June 07, …".
     */
    private static String formatDate(String dateToFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMMM yyyy",Locale.ENGLISH);

        Date date = null;
        try {
            date = sdf.parse(dateToFormat);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        sdf = new SimpleDateFormat("MMMM dd, yyyy",Locale.ENGLISH);
        if(date != null)
            return sdf.format(date);
        else
            return "January 1, 2017";
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Per-widget worker. The background step fills newsItem and bmp, and onPostExecute turns them
     * into the widget's views or a failure broadcast.
     */
    private class FetchNewsObjects extends AsyncTask<Void, Void, Void> {
        /**
         * Stays null unless an article element was parsed, and that null is what sends
         * onPostExecute to the no-data branch.
         */
        News newsItem;

        boolean isOnline = false;

        final int appWidgetID;
        final AppWidgetManager manager;
        final Context context;
        RemoteViews views;


        public FetchNewsObjects(Context context, RemoteViews views,int appWidgetID,AppWidgetManager manager) {
            this.context = context;
            this.views = views;
            this.appWidgetID = appWidgetID;
            this.manager = manager;
        }

        @Override
        protected void onPreExecute() {

            // Shows the loading layout immediately on the UI thread while the network work is
            // pending.
            views = new RemoteViews(getApplicationContext().getPackageName(), R.layout.widget_news_loading);
            manager.updateAppWidget(appWidgetID, views);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            isOnline = false;
            try {
                HttpRequest place = HttpRequest.get("https://campus.example/ws/android/Connection.public.php");
                String encodedValue = place.body();
                System.out.println("Response was: " + encodedValue);
                // The device counts as online only when the endpoint body contains the literal
                // limkokwingonline="1". Any exception, including a null body, counts as offline.
                isOnline = encodedValue.contains("limkokwingonline=\"1\"");
            } catch (Exception e) {
                e.printStackTrace();
                isOnline = false;
            }
            if (isOnline) {
                XMLParser xmlParser = new XMLParser();
                // Keep a copy of the feed as "news.txt" in app memory for offline use
                xmlParser.DownloadFilesToInternalMemory("https://campus.example/xml/articles", "news.txt", getApplicationContext());
                // parsing url to XML object
                String xml = xmlParser.getXmlFromUrl("https://campus.example/xml/articles");
                if (xml != null) {
                    Document doc = xmlParser.getDomElement(xml);
                    // An unparsable document or a feed with no article elements leaves newsItem
                    // null.
                    if (doc != null && doc.getElementsByTagName("article").getLength() > 0) {
                        // Get the article elements
                        NodeList articles = doc.getElementsByTagName("article");
                        // Content of the first article
                        Element entry = (Element) articles.item(0);
                        // Only the first article is used, and its url, name, date and thumbnail
                        // attributes fill the News object.
                        newsItem = new News();
                        newsItem.setNews_url(entry.getAttribute("url"));
                        newsItem.setNews_title(entry.getAttribute("name"));
                        // The live date goes through formatDate, so the widget shows "MMMM dd,
                        // yyyy".
                        newsItem.setDate(formatDate(entry.getAttribute("date")));
                        newsItem.setPicture_url(entry.getAttribute("thumbnail"));

                        try {
                            // Picture fetching also needs the network. A failure is only printed,
                            // and bmp keeps its earlier value.
                            URL url = new URL(newsItem.getPicture_url());
                            bmp = BitmapFactory.decodeStream(
                                    url.openConnection().getInputStream());
                        } catch (Exception e) {
                            System.out.println("Error reading picture file"+e);
                        }
                    }
                }

            }
            else {
                // get the news.txt and fill the values
                XMLParser xmlParser = new XMLParser();
                // The offline path can show a result only if an earlier online run saved
                // "news.txt". Without it, newsItem stays null.
                if(getApplicationContext().getFileStreamPath("news.txt").exists()) {
                    // parse xml
                    Document doc = xmlParser.getDomElementfromInternalMemory("news.txt", getApplicationContext());
                    if (doc != null && doc.getElementsByTagName("article").getLength() > 0) {
                        // Get the article elements
                        NodeList articles = doc.getElementsByTagName("article");

                        // Content of the first article
                        Element entry = (Element) articles.item(0);
                        newsItem = new News();
                        newsItem.setNews_url(entry.getAttribute("url"));
                        newsItem.setNews_title(entry.getAttribute("name"));
                        // The cached date is stored as it appears in the feed, without formatDate,
                        // so offline widgets show the feed's own format.
                        newsItem.setDate(entry.getAttribute("date"));
                        newsItem.setPicture_url(entry.getAttribute("thumbnail"));

                        try {
                            URL url = new URL(newsItem.getPicture_url());
                            bmp = BitmapFactory.decodeStream(
                                    url.openConnection().getInputStream());
                        } catch (Exception e) {
                            System.out.println("Error reading picture file"+e);
                        }
                    }
                }
                else{
                    System.out.println("No internet connection");
                }
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            try {
                // If the task is cancelled, the cached feed file is deleted, so the next offline
                // run has no cache to read.
                File file = getApplicationContext().getFileStreamPath("news.txt");
                if (file.exists()) {
                    boolean delete = file.delete();
                    System.out.println("async task was deleted. Is the file erased? : "+delete);
                }
            }catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With an article available, the full news layout replaces the loading layout.
            // Otherwise a no-internet broadcast is sent for this widget id.
            if(newsItem != null){
                views = new RemoteViews(getApplicationContext().getPackageName(),R.layout.news_widget);
                if(newsItem != null){
                    // The title is passed through Html.fromHtml so that markup and entities in the
                    // feed name render as text.
                    views.setTextViewText(R.id.news_title,Html.fromHtml(newsItem.getNews_title()));
                    views.setTextViewText(R.id.news_date,newsItem.getDate());
                    views.setImageViewBitmap(R.id.news_picture,bmp);

                    // Tapping the widget opens NewsItemActivity with the title, date, article url
                    // and picture url as extras.
                    Intent clickIntent = new Intent(context, NewsItemActivity.class);
                    // Pass the parameters of the shown News to the details view

                    clickIntent.putExtra("news_title", newsItem.getNews_title());
                    clickIntent.putExtra("date", newsItem.getDate());
                    clickIntent.putExtra("url", newsItem.getNews_url());
                    clickIntent.putExtra("picture",newsItem.getPicture_url());
                    // NEW_TASK is needed because the activity is started from a widget rather than
                    // from an activity.
                    clickIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // Request code 0 with FLAG_UPDATE_CURRENT gives every widget the same
                    // PendingIntent, so the extras from the latest update replace the earlier
                    // ones.
                    PendingIntent dateClickIntent = PendingIntent.getActivity(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    views.setOnClickPendingIntent(R.id.layouts, dateClickIntent);

                    manager.updateAppWidget(appWidgetID, views);
                }
            }
            else {
                Intent intent = new Intent();
                // Tells whatever listens for this action that no article could be shown for
                // appWidgetID, then stops the service.
                intent.setAction("com.welsalor.NewsWidget.NO_INTERNET");
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetID);
                sendBroadcast(intent);
                stopSelf();
            }



        }
    }
}
