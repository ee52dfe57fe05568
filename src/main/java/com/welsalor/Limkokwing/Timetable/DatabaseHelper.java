/*
 * Stores the timetable app's local data in one SQLite database with six tables: notification ids
 * grouped by type, timetable appointments, tasks, favorites, recent entries and a one-column
 * "checker" table. Every public method opens the database through getWritableDatabase. Insert and
 * delete methods close the database after their statement, while the read methods close only their
 * cursor. Each appointment carries an isfromportal flag, so rows imported from the portal can be
 * deleted and reloaded without touching rows entered on the phone. getAllAppointments reads
 * columns by position, so it depends on the column order in the appointments CREATE statement.
 */
package com.welsalor.Limkokwing.Timetable;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DatabaseHelper extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 4;

    // Database Name
    private static final String DATABASE_NAME = "appointmentsManager";

    // appointments table name
    private static final String TABLE_APPOINTMENTS = "appointments";


    // tasks  table name
    private static final String TABLE_TASKS = "tasks";

    // notifications  table name
    private static final String TABLE_NOTIFICATONS = "notifications";

    //FAVORITES  table name
    private static final String TABLE_FAVORITES = "favorites";

    //RECENT  table name
    private static final String TABLE_RECENT = "recent";

    // Appointments Table Columns names
    private static final String KEY_MODULE = "module";
    private static final String KEY_VENUE = "venue";
    private static final String KEY_DAY = "day";
    private static final String KEY_START_TIME = "starttime";
    private static final String KEY_END_TIME = "endtime";
    private static final String KEY_LECTURER = "lecturer";
    private static final String KEY_START_TIME_24 = "starttime24";
    private static final String KEY_END_TIME_24 = "endtime24";
    /**
     * Holds 1 for rows imported from the portal; dropPortalData deletes only rows with exactly
     * this value.
     */
    private static final String KEY_ISFROMPORTAL = "isfromportal";



    // Notifications Table Columns names
    private static final String KEY_NOTIFICATION_TYPE = "notifcation_type";
    /**
     * Created as the first column of the notifications table, which getAllNotificationIDsByType
     * relies on when it reads index 0.
     */
    private static final String KEY_NOTIFICATION_ID = "notifcation_id";



    // Tasks Table Columns names
    private static final String KEY_TASK = "task";
    /**
     * The tasks column stored under this constant is named "module_id".
     */
    private static final String KEY_MODULE_NAME = "module_id";
    private static final String KEY_TYPE = "type";
    private static final String KEY_STATUS = "status";
    private static final String KEY_DUE_DATE = "due_date";
    private static final String KEY_NOTES = "notes";

    // Favorites Table Columns names
    private static final String KEY_FURL = "favorite_url";
    private static final String KEY_FNAME = "favorite_name";

    // Recent Table Columns names
    private static final String KEY_RNAME = "recent_name";
    private static final String KEY_RURL = "recent_url";

    /**
     * Nothing is opened here; the file is created or upgraded on the first getWritableDatabase
     * call, which runs onCreate or onUpgrade.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);


    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses IF NOT EXISTS, so onCreate can run again from onUpgrade against
        // existing tables; an SQLiteException stops the remaining statements and is caught here
        // without being rethrown.
        try {
            // There is no key or unique constraint, so the same id and type pair can be stored
            // more than once.
            String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATONS + "(" +KEY_NOTIFICATION_ID+ " INTEGER, "
                    +  KEY_NOTIFICATION_TYPE + " TEXT "  + ")";
            db.execSQL(CREATE_NOTIFICATIONS_TABLE);

            // The column order fixes the cursor indexes used in getAllAppointments: app_id 0,
            // module 1, venue 2, lecturer 3, day 4, starttime 5, starttime24 6, endtime 7,
            // endtime24 8, isfromportal 9.
            String CREATE_APPOINTMENTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_APPOINTMENTS + "( app_id INTEGER PRIMARY KEY,"+ KEY_MODULE + " TEXT,"
                    + KEY_VENUE + " TEXT," + KEY_LECTURER + " TEXT,"
                    + KEY_DAY + " TEXT," + KEY_START_TIME + " TEXT,"+ KEY_START_TIME_24 + " TEXT,"
                    + KEY_END_TIME + " TEXT,"+ KEY_END_TIME_24 + " TEXT," + KEY_ISFROMPORTAL + " INT)";
            db.execSQL(CREATE_APPOINTMENTS_TABLE);

            String CREATE_TASKS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TASKS + "( task_id INTEGER PRIMARY KEY,"+ KEY_TASK+ " TEXT,"+ KEY_MODULE_NAME + " TEXT,"
                    + KEY_TYPE + " TEXT," + KEY_STATUS + " TEXT,"
                    + KEY_DUE_DATE + " TEXT," + KEY_NOTES + " TEXT)";
            db.execSQL(CREATE_TASKS_TABLE);

            String CREATE_CHECKER_TABLE = "CREATE TABLE IF NOT EXISTS " + "checker" + " (today TEXT)";
            db.execSQL(CREATE_CHECKER_TABLE);


            String CREATE_FAVORITES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITES + "( favorites_id INTEGER PRIMARY KEY," + KEY_FURL + " TEXT,"+ KEY_FNAME + " TEXT)";
            db.execSQL(CREATE_FAVORITES_TABLE);

            String CREATE_RECENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_RECENT+ "( recent_id INTEGER PRIMARY KEY," + KEY_RURL + " TEXT,"+ KEY_RNAME + " TEXT)";
            db.execSQL(CREATE_RECENT_TABLE);
        }
        catch (SQLiteException e){

        }
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Nothing is dropped or altered, so existing tables keep their rows and their current
        // columns; only tables that do not exist yet are created, here and again through onCreate.
        String CREATE_NOTIFICATIONS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NOTIFICATONS + "(" +KEY_NOTIFICATION_ID+ " INTEGER, "
                +  KEY_NOTIFICATION_TYPE + " TEXT "  + ")";
        db.execSQL(CREATE_NOTIFICATIONS_TABLE);

        // Create tables again
        onCreate(db);
    }
    /**
     * Inserts a single row and closes the connection straight away.
     */
    public void addNotification(int id_,String type_){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put(KEY_NOTIFICATION_ID,id_);
        values.put(KEY_NOTIFICATION_TYPE,type_);
        db.insert(TABLE_NOTIFICATONS, null, values);
        db.close(); // Closing database connection
        System.out.println("Notification of type "+type_+" with id "+id_+"has been added to the database");
    }
    public void deleteNotifications(String notification_type)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // The type is passed as a bound argument, and every row with that type is removed; if
            // no row matches, the table is left unchanged.
            db.execSQL("DELETE from " + TABLE_NOTIFICATONS + " WHERE " + KEY_NOTIFICATION_TYPE + " = ?",
                    new Object[]{String.valueOf(notification_type)});
            db.close();
        }catch(SQLException e){
            e.printStackTrace();
        }
        System.out.println("Notifications of type "+notification_type+ " have been cleared from the database");
    }
    /**
     * Returns the ids of every row whose type matches, or an empty list if none match.
     */
    public ArrayList<Integer> getAllNotificationIDsByType(String type)
    {
        ArrayList<Integer> arr = new ArrayList<Integer>();
        Integer id = 0;
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_NOTIFICATONS + " WHERE " +KEY_NOTIFICATION_TYPE + " = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // String.valueOf turns a null type into the text "null", so a null argument matches only
        // rows whose type is that literal text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(type)});

        try{
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {

                    // Index 0 is the notification id column because of the CREATE order.
                    id = cursor.getInt(0);
                    arr.add(id);

                } while (cursor.moveToNext());
            }}finally{
            cursor.close();
        }

        // return id list
        return arr;
    }

    // Adding new appointment
    public void addAppointments(Appointments contact) {
        // app_id is not supplied, so SQLite assigns the next row id because the column is INTEGER
        // PRIMARY KEY.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_MODULE, contact.getModule());
        values.put(KEY_VENUE, contact.getVenue());
        values.put(KEY_LECTURER, contact.getLecturer());
        values.put(KEY_DAY, contact.getDay());
        values.put(KEY_START_TIME, contact.getStartTime());
        values.put(KEY_END_TIME, contact.getEndTime());
        values.put(KEY_ISFROMPORTAL, contact.getIsFromPortal());
        values.put(KEY_START_TIME_24, contact.getStart_time24());
        values.put(KEY_END_TIME_24, contact.getEnd_time24());

        // Inserting Row
        db.insert(TABLE_APPOINTMENTS, null, values);
        db.close(); // Closing database connection
    }
    public void dropPortalData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Rows entered on the phone have a value other than 1 here, so they survive this delete.
        db.execSQL("DELETE from "+ TABLE_APPOINTMENTS+" WHERE "+ KEY_ISFROMPORTAL +" = 1");
        db.close();
    }
    //Drops Timetable Data, whether from phone or portal
    public void dropAllTimetableData(){
        SQLiteDatabase db = this.getWritableDatabase();
        // No WHERE clause, so portal rows and phone rows are both removed; the table itself
        // remains.
        db.execSQL("DELETE from "+ TABLE_APPOINTMENTS);
        db.close();
    }



    // Getting All Appointments sorted in chronological order, from Monday first
    public ArrayList<Appointments> getAllAppointments() {
        ArrayList<Appointments> appointments = new ArrayList<Appointments>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_APPOINTMENTS + " ORDER BY "
                + "(CASE " + KEY_DAY + " "
                + "WHEN 'Monday'    THEN 1 "
                + "WHEN 'Tuesday'   THEN 2 "
                + "WHEN 'Wednesday' THEN 3 "
                + "WHEN 'Thursday'  THEN 4 "
                + "WHEN 'Friday'    THEN 5 "
                + "WHEN 'Saturday'  THEN 6 "
                + "ELSE 100 END) "
                + "ASC, "
                + KEY_DAY + " DESC, "
                + KEY_START_TIME_24 + " ASC";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        try {
            // looping through all rows and adding to list
            if (cursor.moveToFirst()) {
                do {
                    Appointments contact = new Appointments();
                    // The primary key is read back as text and parsed to an int.
                    contact.setId(Integer.parseInt(cursor.getString(0)));
                    contact.setModule(cursor.getString(1));
                    contact.setVenue(cursor.getString(2));
                    contact.setLecturer(cursor.getString(3));
                    contact.setDay(cursor.getString(4));
                    contact.setStartTime(cursor.getString(5));
                    contact.setStart_time24(cursor.getString(6));
                    contact.setEndTime(cursor.getString(7));
                    contact.setEnd_time24(cursor.getString(8));
                    // isfromportal is stored as INT but read through getString and parsed.
                    contact.setIsFromPortal(Integer.parseInt(cursor.getString(9)));

                    // Adding appointment to list
                    appointments.add(contact);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        // return appointment list
        return appointments;
    }


}
