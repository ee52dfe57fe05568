/*
 * Reads a type extra and arms daily AlarmManager alarms that start the NewsNotification,
 * EventsNotification, AnnoucmentNotification or CourseMaterialsNotifications services. For "all",
 * it arms or cancels each one according to saved preferences and whether login details are stored.
 * Each cancel builds the same target class and request code used to arm that alarm, so the
 * PendingIntents match. All work runs synchronously in onStartJob, which therefore returns false.
 */
package com.welsalor.Limkokwing.Notifications;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import com.welsalor.Limkokwing.App.Constants;
import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import java.util.Calendar;

@SuppressLint("NewApi")
public class JobServiceNotification extends JobService {
	/**
	 * Set only when the job has extras, and compared after lowercasing.
	 */
	private String notification_type; // Determines which types of notification to set up

	//Pending intent checker
    private PendingIntent service = null;
    private PendingIntent event_service = null;
    private PendingIntent material_service = null;
    private PendingIntent news_service = null;

    /**
     * Set only alongside notification_type, so when there are no extras neither is set and no
     * alarm method runs.
     */
    private Context context;
	private AlarmManager m;
    /**
     * 24 hours in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
     */
    private final int updateTime = 86400000; // 24 hours

    private static final String filename = "LOGINDETIALS";

	//Called by the system to notify a Service it should sTArt...
	//Also has system reference like settings etc   (Systme Service)
  @Override
  public boolean onStartJob(final JobParameters jobParameters) {
    // executed on main thread
	  Bundle extras = jobParameters.getExtras();
	  
	  if(extras != null){
		  notification_type = extras.getString("type") ;
		  context = getApplicationContext();
		  
	  }
	  if(notification_type != null){
		  
		  // Only these five exact lowercase values act; any other type falls through and the job
		  // just stops.
		  if(notification_type.toLowerCase().equals("news")){
              SetUpNewsAlarm();
		  }else if(notification_type.toLowerCase().equals("events")){
              SetUpEventsAlarm();
		  }else if(notification_type.toLowerCase().equals("annoucments")){
              SetUpAnnoucmentAlarm();

		  }else if (notification_type.toLowerCase().equals("materials")){
              SetUpMaterialsAlarm();

		  }else if(notification_type.toLowerCase().equals("all")){
				  try{
                      SetUpAll();
				  }catch (Exception e){
                      e.printStackTrace();
				  }

		  }
	  }
	// Returning false tells the dispatcher the work is already finished, since every alarm is set
	// synchronously above.
	stopSelf();
    return false;
  }

  private void SetUpNewsAlarm(){
      //Checks everyday
      Intent myIntent = new Intent(context,NewsNotification.class);
      m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (news_service == null){
          // Request code 101 matches the news-alarm cancels in SetUpAll and in
          // JobServiceNewsNotification, so those calls remove this alarm.
          news_service = PendingIntent.getService(context,101,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
      }
      // ELAPSED_REALTIME does not wake the device, and the first run comes one full interval after
      // now.
      m.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateTime,
              updateTime, news_service);

  }

  private void SetUpAnnoucmentAlarm(){
      Intent myIntent = new Intent(context, AnnoucmentNotification.class);
      m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (service == null) {
          service = PendingIntent.getService(context,Constants.ANNOUCMENT_ALARM_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      m.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateTime,
              updateTime, service);

  }

  private void SetUpMaterialsAlarm(){
      Intent myIntent = new Intent(context, CourseMaterialsNotifications.class);
      m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      if (material_service == null) {
          material_service = PendingIntent.getService(context,Constants.COURSEMATERIALS_ALARM_ID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      m.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + updateTime,
              updateTime, material_service);

  }

  private void SetUpEventsAlarm(){
      Intent myIntent = new Intent(context,EventsNotification.class);
      m = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

      Calendar EventCalendar = Calendar.getInstance();
      // Sets the trigger to 08:00:00.000 today; if that time has passed, the alarm fires at once
      // and then every 24 hours.
      EventCalendar.set(Calendar.HOUR_OF_DAY, 8);
      EventCalendar.set(Calendar.MINUTE, 0);
      EventCalendar.set(Calendar.SECOND, 0);
      EventCalendar.set(Calendar.MILLISECOND, 0);

      if (event_service == null) {
          // Request code 102 matches the events cancel in SetUpAll.
          event_service = PendingIntent.getService(context,102,myIntent,PendingIntent.FLAG_UPDATE_CURRENT);
      }
      m.setRepeating(AlarmManager.RTC, EventCalendar.getTimeInMillis(), updateTime,
              event_service);
  }

  private void SetUpAll(){

      SharedPreferences sharedPref  = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
      boolean prefGuestNewsNotify = true;
      // An unset preference reads as false, which cancels the news alarm; the initial true is
      // always overwritten.
      prefGuestNewsNotify = sharedPref.getBoolean("prefGuestNewsNotify", false);

      if(!prefGuestNewsNotify){
              AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
              Intent intent = new Intent(getApplicationContext(),NewsNotification.class);
              PendingIntent repeatingIntent = PendingIntent.getService(getApplicationContext(),101,intent,PendingIntent.FLAG_UPDATE_CURRENT);
              //Cancel alarms
              alarmManager.cancel(repeatingIntent);
      }else {
          SetUpNewsAlarm();
      }
      //Further tests
      SharedPreferences userDetails = getApplicationContext().getSharedPreferences(filename,
              Context.MODE_PRIVATE);

      if(userDetails != null){

          String username = userDetails.getString("USERNAME", "");
          String password = userDetails.getString("PASSWORD", "");
          // Only logged-in users reach the news-and-events, announcement and materials
          // preferences, each of which defaults to false, meaning cancel.
          if(!username.equals("") && !password.equals("")){
              boolean prefNews_EventsNotify = true;
              prefNews_EventsNotify = sharedPref.getBoolean("prefNews_EventsNotify", false);
              // This check runs after the guest news decision, so when it is false it cancels a
              // news alarm that may just have been armed above.
              if(!prefNews_EventsNotify){
                  //Get an instance of the Alarm Manager
                  AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                  //Cancel news alarm
                  Intent intent = new Intent(getApplicationContext(),NewsNotification.class);
                  PendingIntent repeatingIntent = PendingIntent.getService(getApplicationContext(),101,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                  //Cancel alarms
                  alarmManager.cancel(repeatingIntent);
                  //Cancel events alarm
                  Intent intent2 = new Intent(getApplicationContext(), EventsNotification.class);
                  PendingIntent repeatingIntent2 = PendingIntent.getService(getApplicationContext(),102,intent2,PendingIntent.FLAG_UPDATE_CURRENT);
                  //Cancel alarms
                  alarmManager.cancel(repeatingIntent2);
              }else{
                  //Set Up New Service
                  SetUpNewsAlarm();
                  SetUpEventsAlarm();
              }
              //If prefAnnoucment_notify is false then cancel the alarm
              boolean prefAnnoucmentNotify = sharedPref.getBoolean("prefAnnoucment_notify", false);

              // Cancels using Constants.ANNOUCMENT_ALARM_ID, the same code SetUpAnnoucmentAlarm
              // arms with.
              if(!prefAnnoucmentNotify){
                  //Get an instance of the Alarm Manager
                  AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                  //Cancel alarms
                  Intent intent = new Intent(getApplicationContext(), AnnoucmentNotification.class);
                  PendingIntent repeatingIntent = PendingIntent.getService(getApplicationContext(),Constants.ANNOUCMENT_ALARM_ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                  alarmManager.cancel(repeatingIntent);

              }else{
                  //Set Up New Service
                  SetUpAnnoucmentAlarm();
              }
              //Query for Course Materials
              boolean prefCourseMaterialsNotification = sharedPref.getBoolean("prefCourseMaterials", false);
              // Cancels using Constants.COURSEMATERIALS_ALARM_ID, the same code
              // SetUpMaterialsAlarm arms with.
              if(!prefCourseMaterialsNotification){
                  //Get an instance of the Alarm Manager
                  AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                  //Cancel alarms
                  Intent intent = new Intent(getApplicationContext(), CourseMaterialsNotifications.class);
                  PendingIntent repeatingIntent = PendingIntent.getService(getApplicationContext(),Constants.COURSEMATERIALS_ALARM_ID,intent,PendingIntent.FLAG_UPDATE_CURRENT);
                  alarmManager.cancel(repeatingIntent);

              }else{
                  //Set Up New Service
                  SetUpMaterialsAlarm();
              }
          }else{
              //user not logged in
              stopSelf();

          }

      }else{
          //user not logged in
          stopSelf();

      }

  }

  /**
   * Returning false asks for no retry if the job is stopped.
   */
  @Override
  public boolean onStopJob(JobParameters jobParameters) {
    return false; 
  }
}
