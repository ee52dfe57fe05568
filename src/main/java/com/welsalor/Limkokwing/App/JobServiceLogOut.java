package com.welsalor.Limkokwing.App;

import android.os.Bundle;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.welsalor.Limkokwing.model.GCMUpdateResult;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

/**
 * LogoutService's work as a job, for Android 8 and later.
 */
public class JobServiceLogOut extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        Bundle extras = job.getExtras();
        WebServices.getInstance().updateGCM(new BaseCallback<GCMUpdateResult>() {
            @Override
            public void onResponse(GCMUpdateResult response) {
                jobFinished(job, false);
            }

            @Override
            public void onFailure(String errorMessage) {
                jobFinished(job, false);
            }
        }, extras.getString("deviceType"), extras.getString("memberID"), extras.getString("deviceOS"),
                extras.getString("signInStat"), extras.getString("deviceToken"));
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
