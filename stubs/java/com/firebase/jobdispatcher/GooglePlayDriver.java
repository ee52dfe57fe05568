/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves (README: stubs/).
 * Written from the app's calls only.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

/** Carries jobs with Android's own service start. */
public class GooglePlayDriver implements Driver {

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
