package com.welsalor.Limkokwing.Courses;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Keeps favorites and recently opened courses in SQLite. Each write method opens its own
 * connection and closes it afterwards.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "coursesdataManager";
    private static final String TABLE_FAVORITES = "favorites";
    private static final String TABLE_RECENT = "recent";
    private static final String KEY_FNAME = "favorite_name";
    private static final String KEY_FURL = "favorite_url";
    private static final String KEY_RNAME = "recent_name";
    private static final String KEY_RURL = "recent_url";
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_HISTORY_TABLE = "CREATE TABLE checker (today TEXT)";
        db.execSQL(CREATE_HISTORY_TABLE);
        // Column order is id, url, name. The readers below fetch url and name by index 1 and 2, so
        // this order must not change.
        CREATE_HISTORY_TABLE = "CREATE TABLE favorites( favorites_id INTEGER PRIMARY KEY,favorite_url TEXT,favorite_name TEXT)";
        db.execSQL(CREATE_HISTORY_TABLE);
        // recent_date is text in yyyyMMddHHmmss form, so sorting the strings sorts by time.
        CREATE_HISTORY_TABLE = "CREATE TABLE recent( recent_id INTEGER PRIMARY KEY,recent_url TEXT,recent_name TEXT, recent_date TEXT)";
        db.execSQL(CREATE_HISTORY_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Adding new favorite
    public void addFavorite(String name,String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_FURL, url);
        values.put(KEY_FNAME, name);
        // Inserting Row
        db.insert(TABLE_FAVORITES, null, values);
        System.out.println(name+" added to favorites!");
        db.close(); // Closing database connection
    }

    // Adding new recent with the current timestamp
    public void addRecent2(String name,String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        String sql = "INSERT INTO recent (recent_url, recent_name, recent_date) VALUES (?, ?, ?)";
        db.execSQL(sql, new Object[]{url, name, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())});
        db.close(); // Closing database connection
    }
    // Adding new recent
    public void addRecent(String name,String url) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_RURL, url);
        values.put(KEY_RNAME, name);
        values.put("recent_date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        // Inserting Row
        db.insert(TABLE_RECENT, null, values);
        db.close(); // Closing database connection
        System.out.println("added "+name+" to the recents");
    }

    // Getting all favorites
    public ArrayList<LevelContent> getAllFavorites() {
        ArrayList<LevelContent> noteList = new ArrayList<LevelContent>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_FAVORITES;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    LevelContent topic = new LevelContent();
                    // Index 1 is favorite_url and 2 is favorite_name, following the CREATE TABLE
                    // order.
                    topic.setUrl(cursor.getString(1));
                    topic.setName(cursor.getString(2));
                    noteList.add(topic);
                } while (cursor.moveToNext());
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            cursor.close();
        }
        return noteList;
    }
    // Getting the ten latest recents, one per name
    public ArrayList<LevelContent> getAllRecents() {
        ArrayList<LevelContent> noteList = new ArrayList<LevelContent>();
        // One row per name, newest first, at most ten. With MAX, the newest row of each name
        // supplies the url and date.
        String selectQuery = "SELECT recent_id, recent_url, recent_name, MAX(recent_date) FROM " + TABLE_RECENT+" GROUP BY recent_name ORDER BY MAX(recent_date) DESC LIMIT 10";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        try {
            if (cursor.moveToFirst()) {
                do {
                    LevelContent topic = new LevelContent();
                    topic.setUrl(cursor.getString(1));
                    topic.setName(cursor.getString(2));
                    noteList.add(topic);
                } while (cursor.moveToNext());
            }
        } finally {
            // this gets called even if there is an exception somewhere above
            cursor.close();
        }
        return noteList;
    }
    /**
     * True when any favorite row has this url. A null argument is matched as the text "null"
     * through String.valueOf.
     */
    public boolean checkForFavorite(String fav_url){
        Cursor cursor = null;
        SQLiteDatabase database = this.getReadableDatabase();
        String sql = "SELECT * FROM " + TABLE_FAVORITES + " WHERE favorite_url = ?";
        cursor = database.rawQuery(sql, new String[]{String.valueOf(fav_url)});
        System.out.println("checking");
        if (cursor.getCount() == 0) {
            System.out.println("result is empty!");
        }

        boolean exists = (cursor.getCount() > 0);

        cursor.close();
        database.close();
        return exists;
    }
    /**
     * Removes every row with this url, including duplicates added by repeated addFavorite calls.
     */
    public void deleteFavorite(String fav_url){
        SQLiteDatabase database = this.getWritableDatabase();
        String sql = "DELETE from " + TABLE_FAVORITES + " WHERE favorite_url = ?";
        database.execSQL(sql, new Object[]{fav_url});
        database.close();

    }
}
