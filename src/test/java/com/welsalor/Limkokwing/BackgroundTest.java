/*
 * Exercises background work for a remembered student under Robolectric and the stub server: the
 * daily news, event, announcement and course-material checks with their notifications and taps,
 * the class reminder alarm, re-arming after boot, and the news and timetable widgets. The
 * framework starts no services here; the helpers pull the intents and alarms the app queued from
 * Robolectric's shadows, then build and start those services by hand. Waiting is done by polling
 * until a service stops itself or a view shows the expected text.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static com.welsalor.Limkokwing.StudentDayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViewsService;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.NotificationReceiver;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsFragment;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.Notifications.AnnoucmentNotification;
import com.welsalor.Limkokwing.Notifications.CourseMaterialsNotifications;
import com.welsalor.Limkokwing.Notifications.EventsNotification;
import com.welsalor.Limkokwing.Notifications.JobServiceNotification;
import com.welsalor.Limkokwing.Notifications.NewsNotification;
import com.welsalor.Limkokwing.Notifications.NotificationHandler;
import com.welsalor.Limkokwing.Notifications.ResetClassAlarmsService;
import com.welsalor.Limkokwing.Timetable.ClassDetailsActivity;
import com.welsalor.Limkokwing.Timetable.ClassNotification;
import com.welsalor.Limkokwing.Timetable.TimetableDownloadService;
import com.welsalor.Limkokwing.Today.AnnouncementDetailsActivity;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Widgets.JobServiceNewsWidgetUpdateService;
import com.welsalor.Limkokwing.Widgets.JobServiceTimeTableWidgetDownloadService;
import com.welsalor.Limkokwing.Widgets.NewsWidgetProvider;
import com.welsalor.Limkokwing.Widgets.TimetableProvider;
import com.welsalor.Limkokwing.Widgets.TimetableWidgetService;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily checks, notification taps, class reminders, boot and the two widgets, for the stored student 1001. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    /**
     * The Robolectric application, new for each test, whose shadows hold the started services,
     * activities, alarms and notifications read below.
     */
    private Application app;

    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
        app = RuntimeEnvironment.getApplication();
        // signed in with Remember ticked: the login stores these and switches the checks on
        app.getSharedPreferences("LOGINDETIALS", 0).edit().putString("USERNAME", "1001").putString("PASSWORD", "pass1001").apply();
        // Turns on the news, announcement and course-material checks in the default preferences.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefNews_EventsNotify", true)
                .putBoolean("prefAnnoucment_notify", true).putBoolean("prefCourseMaterials", true).apply();
    }

    /** Runs the service of that type that was started last, as Android would. */
    private <T extends Service> T run(Class<T> type) throws Exception {
        // A one-element array, so the lambda can record the found intent while the local it
        // captures stays effectively final.
        Intent[] started = {null};
        until(() -> {
            Intent next;
            // Empties the queue of started services and keeps the last one of the wanted type; the
            // others are consumed and gone for later calls too.
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(type.getName())) started[0] = next;
            }
            return started[0] != null;
        });
        // Builds the service from that intent and delivers one start with flags 0 and start id 1,
        // as the system would.
        return Robolectric.buildService(type, started[0]).create().startCommand(0, 1).get();
    }

    /** The intent of the alarm set for target, or null. */
    private Intent alarm(Class<?> target) {
        // Returns the first scheduled alarm whose saved intent targets that class.
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            Intent intent = shadowOf(a.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    private Notification posted(int id) {
        // Returns null when nothing was posted under that id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Fires the alarm set for the check service target and waits for the check to end. */
    private void check(Class<? extends Service> target) throws Exception {
        // Starting from the alarm's own intent gives the service the extras the app scheduled.
        Service service = Robolectric.buildService(target, alarm(target)).create().startCommand(0, 1).get();
        // The check fetches on another thread; it is done once it calls stopSelf.
        until(() -> shadowOf(service).isStoppedBySelf());
    }

    /** Taps a notification: its broadcast goes to NotificationReceiver, which opens the screen. */
    private Intent tap(Notification notification, Class<?> screen) {
        // Calls the receiver directly with the broadcast intent saved in the notification's
        // content intent, instead of sending the PendingIntent.
        new NotificationReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
        Intent opened = null, next;
        // Drains the started activities and keeps the last one for screen, or null when none was
        // started.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(screen.getName())) opened = next;
        }
        return opened;
    }

    @Test
    public void theDailyChecksPostOnlyWhatIsNewAndEachTapOpensItsScreen() throws Exception {
        // The job with type all runs first so the check alarms fired below exist.
        Robolectric.buildService(JobServiceNotification.class, new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE")
                .putExtra("type", "all")).create().startCommand(0, 1);
        // the first run only remembers the newest stamp: nothing is posted
        check(NewsNotification.class);
        check(AnnoucmentNotification.class);
        check(CourseMaterialsNotifications.class);
        // Notifications 101 and 104, the news and course-material ones read again below, are still
        // empty.
        assertNull(posted(101));
        assertNull(posted(104));
        // older stamps saved: each check finds something newer
        DataGrid.setNotification_last_update_date(app, "01-01-2020 10:00 AM", "NewsNotification");
        // an earlier news notification, untapped, of another article
        PendingIntent.getBroadcast(app, 0, new Intent(app, NotificationReceiver.class).setAction("NewsNotificaiton").putExtra("news_url", "older"), PendingIntent.FLAG_ONE_SHOT);
        // Each check keeps its own stamp under a key, and the formats differ: news holds date and
        // time, announcements a slashed date, course materials one date per module name.
        DataGrid.setNotification_last_update_date(app, "01/01/2020", "AnnoucmentNotification");
        DataGrid.setNotification_last_update_date(app, "01-01-2020", "Software Engineering");
        DataGrid.setNotification_last_update_date(app, "", "Databases");   // a later module not seen yet
        // Events run here for the first time with the stamps in place; its notification is read
        // under id 1000.
        check(NewsNotification.class);
        check(EventsNotification.class);
        check(AnnoucmentNotification.class);
        check(CourseMaterialsNotifications.class);
        // Titles come from the stub feeds; the announcement notification takes the announcement's
        // own title.
        assertEquals("Latest News", shadowOf(posted(101)).getContentTitle().toString());
        assertEquals("Latest Event", shadowOf(posted(1000)).getContentTitle().toString());
        assertEquals("Library closed Friday", shadowOf(posted(103)).getContentTitle().toString());
        // The course-material text names Software Engineering, the module with an older stamp, and
        // not Databases.
        assertEquals("New course materials available for Software Engineering.", shadowOf(posted(104)).getContentText().toString());
        // the news check keeps its daily alarm
        assertNotNull(alarm(NewsNotification.class));

        // The article URL must be the new one, not the older news_url of the untapped broadcast
        // made above.
        Intent news = tap(posted(101), NewsItemActivity.class);
        assertEquals("https://www.campus.example/xml/article_content/123", news.getStringExtra("url"));
        Intent announcement = tap(posted(103), AnnouncementDetailsActivity.class);
        assertEquals("Library closed Friday", announcement.getStringExtra("title"));
        // the course materials tap opens the home, which shows the course materials
        assertNotNull(tap(posted(104), MaterialBaseActivity.class));
        // Building StudentActivity after that tap should show CourseMaterialsFragment among its
        // fragments.
        StudentActivity home = Robolectric.buildActivity(StudentActivity.class).setup().get();
        assertTrue(home.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CourseMaterialsFragment));
    }

    @Test
    public void aClassReminderPostsTheNextClassAndOpensItsDetails() throws Exception {
        // Class reminders on, with the frequency preference set to 2.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefClassesNotify", true)
                .putString("prefClassFrequency", "2").apply();
        // handleIntent runs the download synchronously on the test thread, so the reminder alarm
        // can be looked up as soon as it returns.
        Robolectric.buildIntentService(TimetableDownloadService.class, new Intent()
                .putExtra("USERNAME", "1001").putExtra("PASSWORD", "pass1001")).handleIntent();
        Intent reminder = alarm(ClassNotification.class);
        assertNotNull(reminder);

        // Delivers the alarm's intent straight to the receiver, which posts notification 1.
        new ClassNotification().onReceive(app, reminder);
        Notification next = posted(1);
        assertEquals("Next class", shadowOf(next).getContentTitle().toString());
        // The notification text is the class extra the alarm carried.
        assertEquals(reminder.getStringExtra("class"), shadowOf(next).getContentText().toString());
        // The first saved intent of the content PendingIntent opens the details screen, which must
        // show that same class text.
        Intent details = shadowOf(next.contentIntent).getSavedIntents()[0];
        ClassDetailsActivity shown = Robolectric.buildActivity(ClassDetailsActivity.class, details).setup().get();
        assertTrue(texts(shown.getWindow().getDecorView(), new ArrayList<>()).contains(reminder.getStringExtra("class")));

        // a Sunday class is reminded of on a Sunday
        com.welsalor.Limkokwing.Timetable.Appointments sunday = new com.welsalor.Limkokwing.Timetable.Appointments();
        // Only the day and the 24-hour start time are set; the alarm's trigger time is derived
        // from these.
        sunday.setDay("Sunday");
        sunday.setStart_time24("10:15");
        NotificationHandler.createTimetableNotification(sunday, app, new com.welsalor.Limkokwing.Timetable.DatabaseHelper(app));
        java.util.Calendar at = java.util.Calendar.getInstance();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Keeps the trigger time of the alarm whose intent carries day Sunday; if none
            // matched, at stays at now and the assertion checks that instead.
            if ("Sunday".equals(shadowOf(a.operation).getSavedIntent().getStringExtra("day"))) at.setTimeInMillis(a.triggerAtTime);
        }
        assertEquals(java.util.Calendar.SUNDAY, at.get(java.util.Calendar.DAY_OF_WEEK));
    }

    @Test
    public void bootSetsTheChecksAndTheClassRemindersAgain() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("prefClassesNotify", true).apply();
        Robolectric.buildIntentService(TimetableDownloadService.class, new Intent()
                .putExtra("USERNAME", "1001").putExtra("PASSWORD", "pass1001")).handleIntent();
        // Cancels every alarm so only what the boot handling sets again is seen afterwards.
        shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().forEach(a ->
                ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(a.operation));

        // The boot broadcast leads to two started services, which run builds one after the other.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        run(ResetClassAlarmsService.class);
        run(JobServiceNotification.class);
        assertNotNull(alarm(ClassNotification.class));
        assertNotNull(alarm(EventsNotification.class));
        assertNotNull(alarm(CourseMaterialsNotifications.class));
    }

    @Test
    public void theNewsWidgetShowsTheNewestArticleOrRetry() throws Exception {
        // Adds a news widget instance that starts out showing the loading layout.
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(NewsWidgetProvider.class, R.layout.widget_news_loading);
        // The update must not keep this earlier tap target: the click below has to open the newest
        // article.
        PendingIntent.getActivity(app, 0, new Intent(app, NewsItemActivity.class).putExtra("url", "older"), 0);   // an earlier update's tap
        JobServiceNewsWidgetUpdateService job = run(JobServiceNewsWidgetUpdateService.class);
        assertFalse(shadowOf(job).isStoppedBySelf());   // the job lasts until its fetch is done
        // Waits for the widget to show the newest headline; the job is expected to stop itself
        // only after that.
        until(() -> texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), new ArrayList<>()).contains("Students win film award"));
        assertTrue(shadowOf(job).isStoppedBySelf());
        // Clicking the widget row must open the article's URL.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.layouts).performClick();
        assertEquals("https://www.campus.example/xml/article_content/123", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertNotNull(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.news_picture));

        // offline, the update service tells the widget so
        app.sendBroadcast(new Intent(NewsWidgetProvider.NO_INTERNET).setPackage(app.getPackageName()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // Idling the main looper delivers the NO_INTERNET broadcast, which puts the refresh button
        // on the widget.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Refresh queues a new update job, which run builds; the headline must come back.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.refreshButton).performClick();
        run(JobServiceNewsWidgetUpdateService.class);
        until(() -> texts(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), new ArrayList<>()).contains("Students win film award"));
    }

    @Test
    public void theTimetableWidgetListsTodaysClassesOrAsksForTheLogin() throws Exception {
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        // The widget starts out with the loading layout before the download job runs.
        int id = shadowOf(widgets).createWidget(TimetableProvider.class, R.layout.widget_news_loading);
        JobServiceTimeTableWidgetDownloadService job = run(JobServiceTimeTableWidgetDownloadService.class);
        assertFalse(shadowOf(job).isStoppedBySelf());   // the job lasts until its fetch is done
        until(() -> shadowOf(widgets).getViewFor(id).findViewById(R.id.widget_list_view) != null);

        // Locale.US keeps English day names whatever the default locale is, so they match the list
        // below.
        String today = new SimpleDateFormat("EEEE", Locale.US).format(new Date());
        // Maps Monday to Friday onto 1 to 5; a weekend day is missing from the list, indexOf gives
        // -1, so weekday becomes 0.
        int weekday = java.util.Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday").indexOf(today) + 1;
        String week = new String(Files.readAllBytes(Paths.get("stubs/server/data/students/1001/timetable.xml")));
        // Counts occurrences of weekday="n" in the stub timetable: for example three matches split
        // into four pieces, minus one is three; limit -1 keeps trailing empty pieces so a match at
        // the very end still counts, and a weekend expects 0.
        int classes = weekday == 0 ? 0 : week.split("weekday=\"" + weekday + "\"", -1).length - 1;
        // Builds the widget's list factory directly; its row count must equal today's classes.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(TimetableWidgetService.class).create().get().onGetViewFactory(new Intent());
        assertEquals(classes, rows.getCount());

        // Clears the remembered login, so the next refresh finds no credentials and the widget
        // must ask for the login.
        app.getSharedPreferences("LOGINDETIALS", 0).edit().clear().apply();
        shadowOf(widgets).getViewFor(id).findViewById(R.id.refreshButton).performClick();
        run(JobServiceTimeTableWidgetDownloadService.class);
        until(() -> texts(shadowOf(widgets).getViewFor(id), new ArrayList<>()).contains(app.getString(R.string.widget_login)));
    }
}
