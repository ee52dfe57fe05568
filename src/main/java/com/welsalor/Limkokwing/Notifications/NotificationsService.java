/*
 * Sets up or cancels the repeating alarms that start the news, events, announcement and
 * course-material notification services. Each start reads a type extra and, ignoring case,
 * dispatches to the matching SetUp method. The type all runs SetUpAll, which applies the guest
 * news switch and, when a username and password are stored, each per-feature switch. Alarms live
 * in AlarmManager, so they outlive this service, which stops itself once the work is done; an
 * alarm is identified by its target class and request code, and cancelling rebuilds that same
 * pair.
 */
package com.welsalor.Limkokwing.Notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.welsalor.Limkokwing.App.Constants;

import java.util.Calendar;

public class NotificationsService extends Service {
	
	/**
	 * One day in milliseconds (24 × 60 × 60 × 1000), the repeat interval of every alarm set here.
	 */
	private final int updateTime = 86400000;
    /**
     * Name of the shared-preferences file that SetUpAll reads for the stored username and
     * password.
     */
    static final private String filename= "LOGINDETIALS";
	private AlarmManager alarmManager;
    /**
     * PendingIntents reused within this instance; the cancel paths in SetUpAll rebuild them from
     * the same class and request code.
     */
    private PendingIntent events_and_news_service = null;
    private PendingIntent news_service = null;
    private PendingIntent material_service = null;
	
	private String notification_type;
	private Context context;


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public ComponentName startForegroundService(Intent service) {
        onStartCommand(service, 0, 0);
        return super.startForegroundService(service);
    }

    @Override
	public int onStartCommand(Intent intent, int flags, int startID) {
	
		// context is assigned only here, so the SetUp methods rely on the intent carrying extras.
		Bundle extras = intent.getExtras();
		if(extras != null)
		{
			notification_type =extras.getString("type");
			context = getApplicationContext();
		}
		
		if(notification_type != null)
		{
			// Type names are compared in lower case, so News and NEWS both select the news alarm;
			// the announcements type must arrive as annoucments, and any other value schedules
			// nothing.
			if(notification_type.toLowerCase().equals("news"))
			{
                SetUpNewsAlarm();
			}
			else if (notification_type.toLowerCase().equals("events"))
            {
                SetUpEventsAlarm();
            }else if (notification_type.toLowerCase().equals("annoucments"))
            {
                SetUpAnnoucmentAlarm();
            }else if(notification_type.toLowerCase().equals("materials"))
            {
                SetUpMaterialsAlarm();
            }
            else if (notification_type.toLowerCase().equals("all"))
			{
				try {
					SetUpAll();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// The service stops right after scheduling; the alarms keep firing without it.
		this.stopSelf();
		
		return Service.START_NOT_STICKY;
	}

    private PendingIntent service;
	private void SetUpAnnoucmentAlarm()
	{
		Intent intent1 = new Intent(context, AnnoucmentNotification.class);
		
		
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        if (service == null) {
            service = PendingIntent.getService(context, Constants.ANNOUCMENT_ALARM_ID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // ELAPSED_REALTIME counts from boot and does not wake the device; the first run is one day
        // from now, then every updateTime. Setting a repeating alarm again with a matching
        // PendingIntent replaces the earlier one, so repeated calls do not stack.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, updateTime, service);
	}
	
	private void SetUpMaterialsAlarm()
	{
		Intent intent1 = new Intent(context, CourseMaterialsNotifications.class);	
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (material_service == null) {
            material_service = PendingIntent.getService(context, Constants.COURSEMATERIALS_ALARM_ID, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, updateTime, material_service);
	}
	
	private void SetUpNewsAlarm()
	{
		Intent intent1 = new Intent(context, NewsNotification.class);
		
		
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        
        if (news_service == null) {
        	// Request code 101 must match the one SetUpAll uses to cancel the news alarm.
        	news_service = PendingIntent.getService(context, 101, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AlarmManager.INTERVAL_DAY, updateTime, news_service);
	}
	
	private void SetUpEventsAlarm()
	{
		Intent intent1 = new Intent(context, EventsNotification.class);
		
		
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar c = Calendar.getInstance();
        // Targets 08:00 wall-clock time today; if that has already passed, AlarmManager delivers
        // the first run at once, then repeats daily. RTC does not wake a sleeping device.
        c.set(Calendar.HOUR_OF_DAY, 8);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);

        if (events_and_news_service == null) {
        	events_and_news_service = PendingIntent.getService(context, 102, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        
        alarmManager.setRepeating(AlarmManager.RTC, c.getTimeInMillis(), updateTime, events_and_news_service);
	}
	
	private void SetUpAll() {
		// Sets up or cancels the news alarm

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The guest news switch is applied before any login check, so it takes effect without a
        // stored account.
        boolean news = prefs.getBoolean("prefGuestNewsNotify", false);
        
        if (!news) {
            AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
            Intent s_i = new Intent(getApplicationContext(), NewsNotification.class);
            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 101, s_i, PendingIntent.FLAG_UPDATE_CURRENT);
            alarm.cancel(pi);
		
		} else {
			SetUpNewsAlarm();
		}
		
		// Retrieve the login details
				SharedPreferences loginDetails = getApplicationContext().getSharedPreferences(filename, MODE_PRIVATE);
				if(loginDetails != null) {
					
					// Empty defaults mean a missing username or password counts as signed out;
					// stopSelf is then called and no other alarm is changed.
					String id = loginDetails.getString("USERNAME", "");
					String password = loginDetails.getString("PASSWORD", "");
					
					if (id.equals("") || password.equals("")) {
						this.stopSelf();
					} else {
									
					// When on, this combined switch re-registers the news alarm along with events;
					// when off, it cancels news as well, overriding the guest news choice made
					// above.
					boolean news_events = prefs.getBoolean("prefNews_EventsNotify", false);
			        
			        if (!news_events) {
			        	
			        	
			        	//news
			            AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
			            Intent s_i = new Intent(getApplicationContext(), NewsNotification.class);
			            PendingIntent pi = PendingIntent.getService(getApplicationContext(), 101, s_i, PendingIntent.FLAG_UPDATE_CURRENT);
			            alarm.cancel(pi);
			            
			            //Events
			            Intent e_i = new Intent(getApplicationContext(), EventsNotification.class);
			            PendingIntent epi = PendingIntent.getService(getApplicationContext(), 102, e_i, PendingIntent.FLAG_UPDATE_CURRENT);
			            alarm.cancel(epi);
			            
						
					} else {
						SetUpNewsAlarm();
						SetUpEventsAlarm();
					}
					
					// checking if we have to set up an alarm for Annoucments
					boolean annoucments = prefs.getBoolean("prefAnnoucment_notify", false);
					
					// Announcements and materials follow the same pattern: a false preference
					// cancels the alarm by rebuilding its PendingIntent with the same class and
					// request code, and a true one sets it up.
					if (!annoucments) {
						
						AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
			            Intent s_i = new Intent(getApplicationContext(), AnnoucmentNotification.class);
			            PendingIntent pi = PendingIntent.getService(getApplicationContext(), Constants.ANNOUCMENT_ALARM_ID, s_i, PendingIntent.FLAG_UPDATE_CURRENT);
			            alarm.cancel(pi);
						
					} else {
						SetUpAnnoucmentAlarm();
					}
					
					
					boolean materials = prefs.getBoolean("prefCourseMaterials", false);
					
					if (!materials)
					{
                        //Cancel materials update.
                        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
                        Intent s_i = new Intent(getApplicationContext(), CourseMaterialsNotifications.class);
                        PendingIntent pi = PendingIntent.getService(getApplicationContext(), Constants.COURSEMATERIALS_ALARM_ID, s_i, PendingIntent.FLAG_UPDATE_CURRENT);
                        alarm.cancel(pi);

					} else {
						SetUpMaterialsAlarm();
					}
					
				}
			} else
			{
				// no log in details found, just stop the service
				this.stopSelf();
			}
	}

}
