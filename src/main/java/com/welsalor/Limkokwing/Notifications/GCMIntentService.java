/*
 * Handles incoming intents by only reading their extras. A private helper builds a one-off
 * FirebaseJobDispatcher job that runs JobServiceLogOut inside the window set by the two Constants
 * values, carries the given extras and replaces any pending job with the same tag.
 */
package com.welsalor.Limkokwing.Notifications;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsalor.Limkokwing.App.Constants;
import com.welsalor.Limkokwing.App.JobServiceLogOut;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

public class GCMIntentService extends IntentService {
    private static final String filename = "LOGINDETIALS";
    private static final String TAG = "GCMNotificationIntentService";

    public GCMIntentService(String name) {
        super(name);
    }

    /**
     * Android creates services through a no-argument constructor, so this one supplies the worker
     * thread name.
     */
    public GCMIntentService() {
        super("GcmIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        intent.getExtras();
    }

    private void scheduleNewsUpdate(Bundle extras, Context context) {

        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));
        // The tag is the service's simple class name, and replace-current is on, so a second call
        // overwrites the first pending job instead of adding another.
        Job myJob = dispatcher.newJobBuilder()
                .setService(JobServiceLogOut.class) // the JobService that will be called
                .setTag(JobServiceLogOut.class.getSimpleName())        // uniquely identifies the job
                .setLifetime(Lifetime.UNTIL_NEXT_BOOT) //schedules once. doesn't repeat
                .setTrigger(Trigger.executionWindow(
                        Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                .setReplaceCurrent(true)            //always replaces existing job with new one
                .setExtras(extras)
                .build();

        // mustSchedule throws, rather than returning a result code, when the job cannot be
        // scheduled.
        dispatcher.mustSchedule(myJob); //schedule the Job with the dispatcher
    }

}
