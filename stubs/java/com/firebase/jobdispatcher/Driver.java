/*
 * Stand-in for the Firebase JobDispatcher library, which no registry here serves (README: stubs/).
 * Written from the app's calls only.
 */
package com.firebase.jobdispatcher;

import android.content.Context;

/** What carries a job to its service. */
public interface Driver {
    Context getContext();
}
