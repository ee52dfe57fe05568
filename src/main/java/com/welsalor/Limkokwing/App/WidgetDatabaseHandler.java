/*
 * Stores class timetable rows for a widget in a local SQLite database with two tables of identical
 * layout, one for today's classes and one for recent ones. A caller creates the handler with a
 * context, calls open to get a writable database, then reads with getData or empties both tables
 * with deleteAll, and finally calls close. The nested helper builds both tables on first use and
 * rebuilds them whenever the version number changes.
 */
package com.welsalor.Limkokwing.App;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public class WidgetDatabaseHandler
{
    /**
     * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops all stored rows.
     */
    private static final int DATABASE_VERSION = 5;  //DB version
    private static final String DATABASE_NAME = "WidgetData"; //db name
    private static final String CLASS_TABLE = "Today"; //table Name 1
    private static final String RECENT_TABLE = "Recent"; //table Name 2
    //column names
    private static final String KEY_ROWID = "_id";
    private static final String KEY_WEEKDAY = "weekday";
    private static final String KEY_MODULE_NAME = "module";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_TIMEFROM = "timefrom";
    private static final String KEY_TIMETO = "timeto";
    private final Context ourContext;
    private DbHelper ourHelper;
    private SQLiteDatabase ourDatabase;
    public WidgetDatabaseHandler(Context c)
    {
        ourContext = c;
    }
    /**
     * Must run before getData or deleteAll, since both use the database handle assigned here.
     */
    public WidgetDatabaseHandler open() throws SQLException
    {
        ourHelper = new DbHelper(ourContext);
        ourDatabase = ourHelper.getWritableDatabase();
        return this;
    }
    public void close()
    {
        // Closing the helper also closes the database obtained in open.
        ourHelper.close();
    }
    /**
     * Returns every row of the today table as one line of space-separated values in column order,
     * such as "1 weekday module location from to"; an empty table gives an empty string.
     */
    public String getData()
    {
        String[] columns = new String[]{KEY_ROWID,KEY_WEEKDAY, KEY_MODULE_NAME, KEY_LOCATION, KEY_TIMEFROM, KEY_TIMETO};
        Cursor c = ourDatabase.query(CLASS_TABLE, columns, null, null, null, null, null);

        StringBuilder result = new StringBuilder();
        int iRow = c.getColumnIndex(KEY_ROWID);
        int iWEEKDAY = c.getColumnIndex(KEY_WEEKDAY);
        int iMODULE = c.getColumnIndex(KEY_MODULE_NAME);
        int iLOCATION = c.getColumnIndex(KEY_LOCATION);
        int iTIME_FROM = c.getColumnIndex(KEY_TIMEFROM);
        int iTIME_TO = c.getColumnIndex(KEY_TIMETO);
        // Starts at the first row and stops after the last; on an empty cursor isAfterLast is
        // already true, so the loop body never runs.
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
        {
            result.append(c.getString(iRow) + " " + c.getString(iWEEKDAY) + " " + c.getString(iMODULE) + " " + c.getString(iLOCATION) + " " + c.getString(iTIME_FROM) + " " + c.getString(iTIME_TO) + "\n");
        }
        c.close();
        System.out.println("Dollar  = " + result);
        return result.toString();
    }
    /**
     * Removes the rows of both tables but keeps their schema; AUTOINCREMENT means ids are not
     * reused after the delete.
     */
    public void deleteAll()
    {
        ourDatabase.delete(CLASS_TABLE, null, null);
        ourDatabase.delete(RECENT_TABLE, null, null);
    }

    /**
     * Creates the schema on first open and replaces it whenever the stored version differs from
     * DATABASE_VERSION.
     */
    private static class DbHelper extends SQLiteOpenHelper
    {
        DbHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // Every column except the key is NOT NULL, so an insert missing any of the five values
            // is rejected.
            String sqlCode = "CREATE TABLE "+CLASS_TABLE+"("+
                   KEY_ROWID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_WEEKDAY+" TEXT NOT NULL,"+KEY_MODULE_NAME+" TEXT NOT NULL,"+KEY_LOCATION+" TEXT NOT NULL,"+KEY_TIMEFROM+" TEXT NOT NULL,"+KEY_TIMETO+" TEXT NOT NULL)";
            db.execSQL(sqlCode);
            sqlCode = "CREATE TABLE "+RECENT_TABLE+"("+
                    KEY_ROWID+" INTEGER PRIMARY KEY AUTOINCREMENT, "+ KEY_WEEKDAY+" TEXT NOT NULL,"+KEY_MODULE_NAME+" TEXT NOT NULL,"+KEY_LOCATION+" TEXT NOT NULL,"+KEY_TIMEFROM+" TEXT NOT NULL,"+KEY_TIMETO+" TEXT NOT NULL)";
            db.execSQL(sqlCode);
        }

        /**
         * Drops both tables and recreates them empty, so any version change discards all saved
         * timetable rows.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS " + CLASS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS " + RECENT_TABLE);
            onCreate(db);
        }
    }

}
