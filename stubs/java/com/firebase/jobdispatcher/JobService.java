/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves (README: stubs/).
 * Written from the app's calls only.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * A service that runs jobs: each start hands its job to onStartJob. The service stops when
 * onStartJob answers false (the work is done), or when jobFinished is called for the last job.
 */
public abstract class JobService extends Service {

    static final String ACTION_EXECUTE = "com.firebase.jobdispatcher.ACTION_EXECUTE";
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";

    private int running;
    private int lastStartId;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        if (intent == null || !ACTION_EXECUTE.equals(intent.getAction())) {
            stopIfIdle();
            return START_NOT_STICKY;
        }
        Bundle extras = intent.getExtras() == null ? new Bundle() : new Bundle(intent.getExtras());
        extras.remove(EXTRA_TAG);
        running++;
        if (!onStartJob(new Parameters(extras))) {
            running--;
            stopIfIdle();
        }
        return START_NOT_STICKY;
    }

    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        running = Math.max(0, running - 1);
        stopIfIdle();
    }

    private void stopIfIdle() {
        if (running == 0) {
            stopSelf(lastStartId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static final class Parameters implements JobParameters {
        private final Bundle extras;

        Parameters(Bundle extras) {
            this.extras = extras;
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }
    }
}
