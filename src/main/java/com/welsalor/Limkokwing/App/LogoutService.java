package com.welsalor.Limkokwing.App;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.welsalor.Limkokwing.model.GCMUpdateResult;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

/**
 * Tells the server that this device has signed out (Update.push with signInStat "0"), then stops.
 */
public class LogoutService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        WebServices.getInstance().updateGCM(new BaseCallback<GCMUpdateResult>() {
            @Override
            public void onResponse(GCMUpdateResult response) {
                stopSelf(startId);
            }

            @Override
            public void onFailure(String errorMessage) {
                stopSelf(startId);
            }
        }, intent.getStringExtra("deviceType"), intent.getStringExtra("memberID"), intent.getStringExtra("deviceOS"),
                intent.getStringExtra("signInStat"), intent.getStringExtra("deviceToken"));
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
