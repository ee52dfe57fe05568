package com.welsalor.Limkokwing.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // ResetClassAlarmsService rebuilds the class reminders and then sets the checks again,
        // through the job dispatcher from Android O on, on every version
        Intent resetserviceIntent = new Intent(context, ResetClassAlarmsService.class);
        context.startService(resetserviceIntent);
    }
}
