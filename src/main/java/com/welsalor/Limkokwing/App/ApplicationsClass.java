package com.welsalor.Limkokwing.App;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.welsalor.Limkokwing.R;

/**
 * The app's Application. Its analytics calls only write to the log: no analytics service is
 * set up for this build.
 */
public class ApplicationsClass extends Application {

    private static final String TAG = "Analytics";

    private static boolean tablet;
    private static boolean openChat;
    private static boolean updateThreads;
    private static boolean updateThreadsFromChat;
    private static long loadStart;

    @Override
    public void onCreate() {
        super.onCreate();
        tablet = getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isTablet() {
        return tablet;
    }

    public static void updateAnalytics(String screenName, Context context) {
        Log.d(TAG, "screen " + screenName);
    }

    public static void createAnalyticsEvent(String category, String action, String label, Context context) {
        Log.d(TAG, "event " + category + " / " + action + " / " + label);
    }

    public static void startLoadTime() {
        loadStart = SystemClock.elapsedRealtime();
    }

    /**
     * The time since startLoadTime; a caller that never started the clock logs no time.
     */
    public static void updateAnalyticsTime(String category, String variable, String label, Context context) {
        String time = loadStart == 0 ? "" : " " + (SystemClock.elapsedRealtime() - loadStart) + " ms";
        Log.d(TAG, "timing " + category + " / " + variable + " / " + label + time);
        loadStart = 0;
    }

    public static boolean isCHAT_OPEN() {
        return openChat;
    }

    public static void setOpenChat(boolean open) {
        openChat = open;
    }

    public static boolean isUpdateThreads() {
        return updateThreads;
    }

    public static void setUpdateThreads(boolean update) {
        updateThreads = update;
    }

    public static void setUpdateThreadsFromChat(boolean update) {
        updateThreadsFromChat = update;
    }
}
