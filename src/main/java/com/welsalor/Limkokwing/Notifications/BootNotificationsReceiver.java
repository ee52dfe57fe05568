/*
 * Broadcast receiver whose onReceive body is empty, so a delivered broadcast triggers no work.
 */
package com.welsalor.Limkokwing.Notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootNotificationsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
