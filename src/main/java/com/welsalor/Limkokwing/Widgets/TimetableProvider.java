/*
 * Drives the timetable home-screen widget through broadcasts. onUpdate and REFRESH_ACTION start a
 * timetable download for each widget: on Android O and later through a Firebase JobDispatcher job,
 * and on older versions through TimetableWidgetDownloadService directly. Both paths show a loading
 * layout meanwhile. The download reports back with DATA_FETCHED, NO_LOGIN or NO_INTERNET, and
 * onReceive swaps in the list layout or a dialog layout. The dialog layouts have a refresh button
 * that sends REFRESH_ACTION back to this provider.
 */
package com.welsalor.Limkokwing.Widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.R;
import com.welsalor.Limkokwing.Timetable.ClassDetailsActivity;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

/**
 * App Widget Provider for the timetable
 *
 */
public class TimetableProvider extends AppWidgetProvider {

    /**
     * Key under which each list row's position is stored in its fill-in intent by
     * TimetableListProvider.
     */
    public static final String EXTRA_ITEM = "com.welsalor.Limkokwingt.EXTRA_ITEM";
    /**
     * Private action sent only to this provider by the refresh buttons. It restarts the download
     * for every timetable widget.
     */
    private static final String REFRESH_ACTON = "com.welsalor.Limkokwing.REFRESH_ACTION";
    public static final String DATA_FETCHED = "com.welsalor.Limkokwing.DATA_FETCHED";
    public static final String NO_LOGIN = "com.welsalor.Limkokwing.NO_LOGIN";
    public static final String NO_INTERNET = "com.welsalor.Limkokwing.NO_INTERNET";


    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class runs first and turns standard widget broadcasts into calls such as
        // onUpdate. The custom actions below are then matched separately.
        super.onReceive(context, intent);

        if (intent.getAction().equals(DATA_FETCHED)) {
            // A missing id extra defaults to 0.
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // Binds the list to TimetableWidgetService, whose factory reads the appointments the
            // download service has just filtered.
            RemoteViews remoteViews = updateWidgetListView(context, appWidgetId);
            mgr.updateAppWidget(appWidgetId, remoteViews);


        }

        if (intent.getAction().equals(NO_LOGIN)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            // The login dialog layout replaces the whole widget until a refresh brings the list
            // back.
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_login_dialog);

            Intent refreshIntent = new Intent(context, TimetableProvider.class);
            refreshIntent.setAction(REFRESH_ACTON);
            // Request code 0 with no flags: every refresh button in every widget shares this
            // broadcast PendingIntent.
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
            views.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent);

            mgr.updateAppWidget(appWidgetId, views);


        }

        if (intent.getAction().equals(NO_INTERNET)) {
            int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_internet_dialog);
            Intent refreshIntent = new Intent(context, TimetableProvider.class);
            refreshIntent.setAction(REFRESH_ACTON);
            PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
            views.setOnClickPendingIntent(R.id.refreshButton, refreshPendingIntent);

            mgr.updateAppWidget(appWidgetId, views);


        }

        if (intent.getAction().equals(REFRESH_ACTON)) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            ComponentName cn = new ComponentName(context, TimetableProvider.class);
            // A refresh covers every timetable widget on the home screen, not only the one tapped.
            int[] mAppWidgetIds = mgr.getAppWidgetIds(cn);
            for (int appWidgetId : mAppWidgetIds) {
                Intent widgetServiceIntent = new Intent(context, TimetableWidgetDownloadService.class);
                widgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // From Android O on, background apps cannot freely start services, so the work is
                // scheduled as a job instead. widgetServiceIntent is used only on the older
                // branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    FirebaseJobDispatcher mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                    Bundle data = new Bundle();
                    data.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                    // The job runs JobServiceTimeTableWidgetDownloadService inside the configured
                    // window, survives until reboot, replaces a pending job with the same tag, and
                    // carries the widget id in its extras.
                    mDispatcher.mustSchedule(mDispatcher.newJobBuilder()
                            .setService(JobServiceTimeTableWidgetDownloadService.class)
                            .setTag(JobServiceTimeTableWidgetDownloadService.class.getSimpleName())
                            .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                            .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                            .setReplaceCurrent(true)
                            .setExtras(data)
                            .build());
                }
                else {
                    context.startService(widgetServiceIntent);
                }
                // The loading layout from the news widget is reused as the timetable's placeholder
                // until a result broadcast arrives.
                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_news_loading);
                mgr.updateAppWidget(appWidgetId, remoteViews);
            }
            // The toast is shown once per refresh, after all widgets have been queued.
            Toast.makeText(context,"refreshing timetable...",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {

        // Runs the same start-download-and-show-loading steps as REFRESH_ACTION, but for the ids
        // the system passes in.
        for (int appWidgetId : appWidgetIds) {

            Intent widgetServiceIntent = new Intent(context, TimetableWidgetDownloadService.class);
            widgetServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FirebaseJobDispatcher mDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
                Bundle data = new Bundle();
                data.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                mDispatcher.mustSchedule(mDispatcher.newJobBuilder()
                        .setService(JobServiceTimeTableWidgetDownloadService.class)
                        .setTag(JobServiceTimeTableWidgetDownloadService.class.getSimpleName())
                        .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                        .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                        .setReplaceCurrent(true)
                        .setExtras(data)
                        .build());
            }
            else {
                context.startService(widgetServiceIntent);
            }
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_news_loading);
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }



    /**
     * Builds the timetable list layout for one widget: a remote adapter, an empty view, a click
     * template and a refresh button.
     */
    private RemoteViews updateWidgetListView(Context context, int appWidgetId) {

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                R.layout.timetable_widget);

        Intent svcIntent = new Intent(context, TimetableWidgetService.class);
        svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // Intents that differ only in extras compare as equal. Turning the intent into its own
        // data URI makes each widget id's adapter intent distinct, so each widget gets its own
        // factory.
        svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
        remoteViews.setRemoteAdapter(R.id.widget_list_view, svcIntent);

        // The empty_view is shown whenever the adapter reports zero rows, for example on a day
        // without classes.
        remoteViews.setEmptyView(R.id.widget_list_view, R.id.empty_view);

        Intent clickIntent = new Intent(context, ClassDetailsActivity.class);
        PendingIntent clickPI = PendingIntent.getActivity(context,
                0, clickIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // List items cannot hold their own PendingIntents, so this template to
        // ClassDetailsActivity is completed by each row's fill-in intent.
        remoteViews.setPendingIntentTemplate(R.id.widget_list_view, clickPI);

        Intent refreshIntent = new Intent(context, TimetableProvider.class);
        refreshIntent.setAction(REFRESH_ACTON);
        PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent,0);
        remoteViews.setOnClickPendingIntent(R.id.refreshButton,refreshPendingIntent);


        return remoteViews;
    }


}
