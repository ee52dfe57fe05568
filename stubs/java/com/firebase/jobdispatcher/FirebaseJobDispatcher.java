/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves (README: stubs/).
 * Written from the app's calls only.
 */
package com.firebase.jobdispatcher;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Schedules a job: at the start of its window the job's service is started with the job's tag
 * and extras. A job that replaces the current one cancels a pending job with the same tag; one that
 * doesn't is dropped while a job with its tag is pending.
 */
public class FirebaseJobDispatcher {

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();

    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        Intent intent = new Intent(driver.getContext(), job.service)
                .setAction(JobService.ACTION_EXECUTE)
                .putExtra(JobService.EXTRA_TAG, job.tag)
                .putExtras(job.extras);
        synchronized (pending) {
            Runnable previous = pending.get(job.tag);
            if (job.replaceCurrent && previous != null) {
                handler.removeCallbacks(previous);
            } else if (previous != null) {
                return;
            }
            Runnable start = new Runnable() {
                @Override
                public void run() {
                    synchronized (pending) {
                        pending.remove(job.tag, this);
                    }
                    driver.getContext().startService(intent);
                }
            };
            pending.put(job.tag, start);
            handler.postDelayed(start, job.trigger.windowStart * 1000L);
        }
    }
}
