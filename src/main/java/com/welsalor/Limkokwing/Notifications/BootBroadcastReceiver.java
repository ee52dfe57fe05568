package com.welsalor.Limkokwing.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.welsalor.Limkokwing.App.Constants;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(context));

            Bundle bundle = new Bundle();

            bundle.putString("type", "all");

            Job job = dispatcher.newJobBuilder()
                    .setService(JobServiceNotification.class)
                    .setTag(JobServiceNotification.class.getSimpleName())
                    .setLifetime(1)
                    .setTrigger(Trigger.executionWindow(Constants.JOB_DISPATCHER_TIMER_START, Constants.JOB_DISPATCHER_TIMER_END))
                    .setReplaceCurrent(false)
                    .setExtras(bundle)
                    .build();

            dispatcher.mustSchedule(job);
        }

        // the class reminders are rebuilt after a boot on every version
        Intent resetserviceIntent = new Intent(context, ResetClassAlarmsService.class);
        context.startService(resetserviceIntent);
    }
}
