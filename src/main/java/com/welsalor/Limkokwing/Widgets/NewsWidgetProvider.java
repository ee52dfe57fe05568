/*
 * Home-screen provider for the news widget. onUpdate and the refresh button both gather every
 * widget id of this provider and start a refresh. On Android O and later that means scheduling
 * JobServiceNewsWidgetUpdateService through FirebaseJobDispatcher; on earlier versions it means
 * starting NewsWidgetUpdateService directly. When the update job broadcasts NO_INTERNET, onReceive
 * puts up a retry layout whose button broadcasts REFRESH_ACTON back to this class. formatDate is a
 * standalone static helper that turns a day-first date into month-first form.
 */
package com.welsalor.Limkokwing.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.R;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsWidgetProvider extends AppWidgetProvider {

    public static boolean isOnline= false;
    ImageView newsImageView;
    Bitmap bmp = null;
    String campus_XML_URL = "https://www.university.example/xml/articles";
    /**
     * Action that JobServiceNewsWidgetUpdateService broadcasts when it has no article to show.
     */
    public static final String NO_INTERNET = "com.welsalor.NewsWidget.NO_INTERNET";
    private static final String REFRESH_ACTON = "com.welsalor.NewsWidget.REFRESH_ACTION";


    @Override
    public void onEnabled(Context context) {
        //case for when the use has created their first ever widget from home screen
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first dispatches the standard widget broadcasts, so an update broadcast
        // still reaches onUpdate.
        super.onReceive(context, intent);
        //show the retry layout when there is no internet
        if (intent.getAction().equals(NO_INTERNET)) {

            // The retry layout replaces only the widget named in the broadcast; other instances
            // keep their current views.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.widget_news_retry);

            //make the widget refreshable
            Intent refreshIntent = new Intent(context, NewsWidgetProvider.class);
            refreshIntent.setAction(REFRESH_ACTON);
            views.setOnClickPendingIntent(R.id.refreshButton, PendingIntent.getBroadcast(context,
                    0, refreshIntent, 0));
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }


        //handle the refresh action
        if (intent.getAction().equals(REFRESH_ACTON)) {

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            ComponentName thisWidget = new ComponentName(context, NewsWidgetProvider.class);
            // A refresh reloads every instance of this widget, not just the one that was tapped.
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
            Intent serviceIntent = new Intent(context.getApplicationContext(), NewsWidgetUpdateService.class);
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

            // Android O restricts starting background services, so from that version on the update
            // runs as a scheduled job.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                scheduleNewsUpdate(appWidgetIds, context);
            }else {
                context.startService(serviceIntent);
            }


            Toast.makeText(context, "downloading news...", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * The fixed tag with setReplaceCurrent(true) makes a new schedule replace a pending one rather
     * than adding another. The ids travel under EXTRA_APPWIDGET_IDS, which the job reads as
     * "appWidgetIds". mustSchedule throws rather than returning a result code when scheduling
     * fails.
     */
    private void scheduleNewsUpdate(int[] appWidgetIds, Context context) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        Bundle bundle = new Bundle();
        bundle.putIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);

        Job job = dispatcher.newJobBuilder()
                .setService(JobServiceNewsWidgetUpdateService.class) // the JobService that will be called
                .setTag(JobServiceNewsWidgetUpdateService.class.getSimpleName())        // uniquely identifies the job
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START,
                        Constants.JOB_DISPATCHER_TIMER_END))
                .setReplaceCurrent(true)
                .setExtras(bundle)
                .build();

        dispatcher.mustSchedule(job);
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        Log.w("NewsWidget provider", "onUpdate method called");



        ComponentName thisWidget = new ComponentName(context, NewsWidgetProvider.class);
        // The ids passed in are replaced by all ids of this provider, so every instance is
        // refreshed together.
        appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        Intent serviceIntent = new Intent(context.getApplicationContext(), NewsWidgetUpdateService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            scheduleNewsUpdate(appWidgetIds, context);
        }else {
            context.startService(serviceIntent);
        }


    }



    /**
     * Same conversion as the update service's helper: "dd MMMM yyyy" is parsed and written back as
     * "MMMM dd, yyyy", for example "05 March" with a year becomes "March 05," and the year.
     * Unparsable input is logged and returns the fallback.
     */
    public static String formatDate( String date_obtained){

        SimpleDateFormat parser=new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
        Date date = null;
        try {
            date = parser.parse(date_obtained);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat formatter=new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH);
        // fall back to a default date when the input could not be parsed
        String formattedDate = "January 1, 2017";
        if (date != null) {
            formattedDate = formatter.format(date);
        }

        return formattedDate;
    }



}
