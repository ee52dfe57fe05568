/*
 * Hands the timetable widget's list a TimetableListProvider, created afresh for each bound adapter
 * intent.
 */
package com.welsalor.Limkokwing.Widgets;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class TimetableWidgetService extends RemoteViewsService {

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new TimetableListProvider(this.getApplicationContext(),
                intent);
    }

}
