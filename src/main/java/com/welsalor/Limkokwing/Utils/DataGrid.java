package com.welsalor.Limkokwing.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welsalor.Limkokwing.Awards.AwardsItems;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the app keeps between runs: the pages it shows offline and the flags its notifications
 * leave for the hosts.
 */
public class DataGrid {

    private static SharedPreferences store(Context context) {
        return context.getSharedPreferences("DataGrid", Context.MODE_PRIVATE);
    }

    private static ArrayList<HashMap<String, String>> getItems(Context context, String key) {
        String json = store(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<HashMap<String, String>>>() {
        }.getType());
    }

    private static void setItems(Context context, String key, ArrayList<HashMap<String, String>> items) {
        store(context).edit().putString(key, new Gson().toJson(items)).apply();
    }

    /** The About page as last loaded, or null when it never was. */
    public static ArrayList<HashMap<String, String>> getAboutItems(Context context) {
        return getItems(context, "about");
    }

    public static void setAboutItems(Context context, ArrayList<HashMap<String, String>> items) {
        setItems(context, "about", items);
    }

    /** "yes" when a notification says the course materials have changed. */
    public static void setMaterialUpdate(Context context, String update) {
        store(context).edit().putString("MaterialUpdate", update).apply();
    }

    public static String getMaterialUpdate(Context context) {
        return store(context).getString("MaterialUpdate", "");
    }

    /** "1" when a notification says an enquiry has a new reply. */
    public static void setEnquiryUpdate(Context context, String update) {
        store(context).edit().putString("EnquiryUpdate", update).apply();
    }

    /** The last update a notification check has seen, by what it checks; null when none. */
    public static String getNotification_last_update_date(Context context, String key) {
        return store(context).getString("last_update_" + key, null);
    }

    public static void setNotification_last_update_date(Context context, String date, String key) {
        store(context).edit().putString("last_update_" + key, date).apply();
    }

    /** The video list as last loaded, or null when it never was. */
    public static ArrayList<HashMap<String, String>> getVideoItems(Context context) {
        return getItems(context, "videos");
    }

    public static void setVideoItems(Context context, ArrayList<HashMap<String, String>> items) {
        setItems(context, "videos", items);
    }

    /** When the awards list was last changed, as the server says it. */
    public static void setAward_last_update_date(Context context, String date) {
        store(context).edit().putString("Award_last_update_date", date).apply();
    }

    /** The awards list as last loaded, for search; null when it never was. */
    public static ArrayList<AwardsItems> getAwardsItems(Context context) {
        String json = store(context).getString("awards", null);
        return json == null ? null : new Gson().fromJson(json, new TypeToken<ArrayList<AwardsItems>>() {
        }.getType());
    }

    public static void setAwardsItems(Context context, ArrayList<AwardsItems> items) {
        store(context).edit().putString("awards", new Gson().toJson(items)).apply();
    }
}
