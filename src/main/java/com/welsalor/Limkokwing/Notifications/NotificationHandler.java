/*
 * Schedules and cancels weekly reminder alarms for timetable classes. createTimetableNotification
 * turns an appointment's day and start time, less the reminder lead chosen in preferences, into a
 * weekly repeating wake-up alarm that broadcasts the class details to ClassNotification. It also
 * records the alarm's request code in the database under the type class.
 * deleteAllTimetableNotifications reads those codes back, cancels each alarm and then clears the
 * records, so only alarms scheduled through the first method can be found by the second.
 */
package com.welsalor.Limkokwing.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Timetable.ClassNotification;
import com.welsalor.Limkokwing.Timetable.DatabaseHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class NotificationHandler {
    public static void createTimetableNotification(Appointments appointments, Context context, DatabaseHelper database)
    {
        System.out.println(appointments.getStart_time24().substring(0, 2));
        // The 24-hour start time is read as HH:mm: characters 0 to 2 give the hour and 3 to 5 the
        // minute, so 09:30 gives 9 and 30.
        String hour = appointments.getStart_time24().substring(0, 2);
        String minute = appointments.getStart_time24().substring(3, 5);
        int reminderTime = 0;

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Class reminders are off unless this preference is set; when it is off, nothing is
        // scheduled or recorded.
        boolean classNotify = sharedPref.getBoolean("prefClassesNotify", false);

        if(!classNotify) {
            System.out.println("Class notifications disabled");
            return;
        }

        // The frequency choice maps to minutes before class: 1 to 0, 2 to 15, 3 to 30 and 4 to 60;
        // a missing or other value keeps 0.
        if(sharedPref.getString("prefClassFrequency", "NULL").equals("1")) reminderTime = 0;
        else if(sharedPref.getString("prefClassFrequency", "NULL").equals("2")) reminderTime = 15;
        else if(sharedPref.getString("prefClassFrequency", "NULL").equals("3")) reminderTime = 30;
        else if(sharedPref.getString("prefClassFrequency", "NULL").equals("4")) reminderTime = 60;

        int hour_value = Integer.parseInt(hour);
        int minute_value = Integer.parseInt(minute);
        int dayval = -1;
        switch (appointments.getDay()) {
            case "Monday":
                dayval = 0;
                break;
            case "Tuesday":
                dayval = 1;
                break;
            case "Wednesday":
                dayval = 2;
                break;
            case "Thursday":
                dayval = 3;
                break;
            case "Friday":
                dayval = 4;
                break;
            case "Saturday":
                dayval = 5;
                break;
            case "Sunday":
                dayval = 6;
                break;
            default:
                break;
        }

        // Any unrecognised day name leaves dayval at -1 and selectedDay at 0.
        int selectedDay = 0;

        switch (dayval) {
            case 0:
                selectedDay = Calendar.MONDAY;
                break;
            case 1:
                selectedDay = Calendar.TUESDAY;
                break;
            case 2:
                selectedDay = Calendar.WEDNESDAY;
                break;
            case 3:
                selectedDay = Calendar.THURSDAY;
                break;
            case 4:
                selectedDay = Calendar.FRIDAY;
                break;
            case 5:
                selectedDay = Calendar.SATURDAY;
                break;
            case 6:
                selectedDay = Calendar.SUNDAY;
                break;
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(cal.getTime());
        // Moves the calendar to the chosen weekday within the current week, sets the class start
        // and subtracts the lead. A Monday 09:00 class with a 15-minute lead gives Monday 08:45 of
        // this week.
        cal.set(Calendar.DAY_OF_WEEK, selectedDay);
        cal.set(Calendar.HOUR_OF_DAY, hour_value);
        cal.set(Calendar.MINUTE, minute_value);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.MINUTE, -reminderTime);

        Intent intent = new Intent(context, ClassNotification.class);

        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The trigger time narrowed to int serves as the PendingIntent request code, so each
        // distinct code keeps its own alarm. It is stored so deleteAllTimetableNotifications can
        // rebuild the same PendingIntent.
        int alarmID = (int)cal.getTimeInMillis();

        database.addNotification(alarmID, "class");

        String classname = appointments.getModule();
        String venuename = appointments.getVenue();
        String lecturername = appointments.getLecturer();
        String starttime = appointments.getStartTime();
        String endtime = appointments.getEndTime();
        String dayname = appointments.getDay();
        int id = appointments.getId();
        int isfromportal = appointments.getIsFromPortal();

        intent.putExtra("class", appointments.getModule());
        intent.putExtra("timerange", appointments.getStartTime() + " - " + appointments.getEndTime());
        intent.putExtra("id_value", id);
        intent.putExtra("module", classname);
        intent.putExtra("venue", venuename);
        intent.putExtra("lecturer", lecturername);
        intent.putExtra("startTime", starttime);
        intent.putExtra("endTime", endtime);
        intent.putExtra("day", dayname);
        intent.putExtra("isfromportal", isfromportal);
        intent.putExtra("itemColor", "#000000");

        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, alarmID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Calendar current = Calendar.getInstance();

        // If this week's reminder time has already passed, the first alarm is moved one week
        // ahead; either way it then repeats every seven days.
        if(current.getTimeInMillis() > cal.getTimeInMillis())
        {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7, AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        } else {
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), AlarmManager.INTERVAL_DAY * 7, pendingIntent);
        }
    }

    public static void deleteAllTimetableNotifications(Context context)
    {
        Intent intent = new Intent(context, ClassNotification.class);

        DatabaseHelper database = new DatabaseHelper(context);

        ArrayList<Integer> notificationIDs = database.getAllNotificationIDsByType("class");

        for (int i= 0; i < notificationIDs.size(); i++) {
            // A recorded request code plus an intent for the same receiver class matches the
            // PendingIntent made at scheduling, since extras play no part in that match.
            PendingIntent sender = PendingIntent.getBroadcast(context, notificationIDs.get(i), intent, 0);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(sender);
        }

        // Records are removed only after the loop has cancelled the alarms, because the loop needs
        // the stored IDs.
        database.deleteNotifications("class");
    }
}
