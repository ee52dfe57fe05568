/*
 * Rebuilds the class reminders from the stored timetable. It first deletes the notifications of
 * kind "class", then recreates one for each stored appointment through NotificationHandler, and
 * finally restarts notification scheduling with type "all". On Android O and later that restart
 * goes through a dispatched job; on older versions it starts NotificationsService directly.
 * Nothing is kept between calls, so each start repeats the whole rebuild.
 */
package com.welsalor.Limkokwing.Notifications;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Timetable.DatabaseHelper;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import java.util.ArrayList;

/**
 * Service that recreates the class notifications from the stored timetable
 * and then restarts the notification scheduling.
 */
public class ResetClassAlarmsService extends Service
{

	@Override
	public int onStartCommand( Intent intent, int flags, int startId )
	{
		DatabaseHelper db = new DatabaseHelper(getApplicationContext());
		// This runs before the loop, so the reminders rebuilt below replace the stored "class"
		// entries instead of adding to them.
		db.deleteNotifications("class");

		ArrayList<Appointments> appointmentList = db.getAllAppointments();
		for(int i=0; i < appointmentList.size(); i++)
		{
            // Each appointment has its own try, so an exception for one is printed and the loop
            // goes on to the next.
            try
			{
                NotificationHandler.createTimetableNotification(appointmentList.get(i), getApplicationContext(), db);
            }
			catch (Exception e)
			{
                e.printStackTrace();
            }
        }

        try
		{
            Intent notificationService = new Intent(getApplicationContext(), NotificationsService.class);
            notificationService.putExtra("type", "all");
            // From API 26 a job is scheduled instead. The Intent built above is only used on the
            // older branch.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                scheduleJobService("all");
            }
			else
			{
                getApplicationContext().startService(notificationService);
            }

        }
        catch (Exception e)
		{
            e.printStackTrace();
        }

		// START_NOT_STICKY means that if the process is killed, the system does not recreate this
		// service until something starts it again.
		return START_NOT_STICKY;
	}

    /**
     * Builds a job for JobServiceNotification that carries the same "type" extra the Intent would
     * carry, lasts until the next reboot and runs inside the Constants window. With
     * setReplaceCurrent(false), a job already scheduled under this tag is kept rather than
     * replaced. mustSchedule throws if scheduling fails, and the caller's try catches that.
     */
    private void scheduleJobService(String type) {
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(getApplicationContext()));
        Bundle myExtrasBundle = new Bundle();
        myExtrasBundle.putString("type", type);

        Job myJob = dispatcher.newJobBuilder()
                .setService(JobServiceNotification.class)
                .setTag(JobServiceNotification.class.getSimpleName())
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT)
                .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                .setReplaceCurrent(false)
                .setExtras(myExtrasBundle)
                .build();

        dispatcher.mustSchedule(myJob);
    }

	@Override
	public void onCreate()
	{

	}

	@Override
	public void onDestroy()
	{

	}

	@Override
	public IBinder onBind( Intent intent )
	{
		return null;
	}
}
