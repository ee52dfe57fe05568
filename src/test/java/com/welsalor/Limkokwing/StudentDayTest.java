/*
 * Checks the student screens of stored student 1001 against the stub server's data: Today,
 * announcements, timetable, class details with materials, and calendar. student builds
 * StudentActivity from an intent with the ID, a password formed from it, the user type and an
 * alumni flag, then waits for Today to show News; open picks a drawer item the way a tap would.
 * texts gathers every TextView's text in a tree, and remade makes a fragment's view again;
 * GuestSectionsTest uses both. The timetable service and the database upgrade are checked without
 * any screen.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Calendar.Day;
import com.welsalor.Limkokwing.Calendar.Event;
import com.welsalor.Limkokwing.Calendar.EventsAdapter;
import com.welsalor.Limkokwing.Calendar.Month;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Timetable.Appointments;
import com.welsalor.Limkokwing.Timetable.ClassDetailsActivity;
import com.welsalor.Limkokwing.Timetable.DatabaseHelper;
import com.welsalor.Limkokwing.Timetable.TimetableDownloadService;
import com.welsalor.Limkokwing.Today.AnnouncementDetailsActivity;
import com.welsalor.Limkokwing.Today.AnnouncementListActivity;
import com.welsalor.Limkokwing.Today.TodayFragmentTablet;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Today, announcements, timetable, class details and calendar of the stored student 1001. */
@RunWith(RobolectricTestRunner.class)
public class StudentDayTest {

    /**
     * Runs before each test so the student screens have the stub server to reach and the
     * manifest's providers exist before the activity is built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    /** The student home, once Today has loaded. */
    static StudentActivity student(String id) throws Exception {
        // The password extra is pass followed by the ID, so 1001 gives pass1001, matching the
        // stub's stored users.
        StudentActivity home = Robolectric.buildActivity(StudentActivity.class, new Intent().putExtra("msg", id)
                .putExtra("msg2", "pass" + id).putExtra("user_type", "1").putExtra("alumni_access", "0")).setup().get();
        // News among the content's texts shows that Today has loaded.
        until(() -> home.findViewById(R.id.content) != null && texts(home.findViewById(R.id.content), new ArrayList<>()).contains("News"));
        return home;
    }

    static List<String> texts(View view, List<String> into) {
        // A view's own text is added before its children's, so the list follows the tree
        // depth-first; the caller's list is returned, so a fresh ArrayList can be passed inline.
        if (view instanceof TextView) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
        return into;
    }

    /** The section in frame_container, its view made again on the same instance, as from the back stack. */
    static androidx.fragment.app.Fragment remade(androidx.fragment.app.FragmentActivity host) {
        androidx.fragment.app.Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        // Both commits run at once, so by the return the same fragment instance has a new view for
        // callers to read through getView.
        host.getSupportFragmentManager().beginTransaction().detach(shown).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(shown).commitNow();
        return shown;
    }

    static void open(StudentActivity home, int id) {
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    @Test
    public void todayShowsTheDayAndAnAnnouncementOpenedIsRead() throws Exception {
        StudentActivity home = student("1001");
        List<String> shown = texts(home.findViewById(R.id.content), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Promotion") && shown.contains("Events") && shown.contains("Convocation rehearsal"));
        assertTrue(shown.toString(), shown.contains("09:00 AM to 12:00 PM"));
        RecyclerView announcements = home.findViewById(R.id.announcementsList);
        // The server sends two announcements; the badge counts those still unread.
        until(() -> announcements.getChildCount() == 2);
        TextView badge = home.findViewById(R.id.notif_count);
        assertEquals("2", badge.getText().toString());   // both unread

        announcements.getChildAt(0).performClick();
        announcements.getChildAt(0).performClick();   // opened again: read once
        assertEquals("1", badge.getText().toString());
        // Each click started a details activity; the second intent is taken off the queue and
        // dropped, so the next read gets the announcement list's intent.
        Intent details = shadowOf(home).getNextStartedActivity();
        shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementDetailsActivity.class.getName(), details.getComponent().getClassName());
        ((View) badge.getParent()).performClick();
        // Tapping the badge's parent started the announcement list, which is built here from that
        // intent.
        AnnouncementListActivity list = Robolectric.buildActivity(AnnouncementListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ListView rows = list.findViewById(R.id.list);
        shadowOf(rows).populateItems();
        // Opening the second announcement from the list leaves none unread, so the badge hides.
        rows.getChildAt(1).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        // The first announcement's details screen is built, and the test polls Today's XML until
        // its first item's viewed attribute is Y.
        Robolectric.buildActivity(AnnouncementDetailsActivity.class, details).setup();
        XMLParser parser = new XMLParser();
        String today = "https://www.campus.example/ws/android/Today.php?ID=1001&Password=pass1001";
        until(() -> "Y".equals(((org.w3c.dom.Element) parser.getDomElement(parser.getXmlFromUrl(today))
                .getElementsByTagName("item").item(0)).getAttribute("viewed")));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletTodayShowsTheDayWithTheAnnouncementsBadge() throws Exception {
        StudentActivity home = student("1001");
        List<String> shown = texts(home.findViewById(R.id.content), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Events") && shown.contains("Announcements"));
        // announcementsCounter is static on TodayFragmentTablet, so it is read from the class, not
        // from a fragment.
        assertTrue(TodayFragmentTablet.announcementsCounter >= 1);
    }

    @Test
    public void timetableGroupsTheClassesByDayAndAClassOpensWithItsMaterials() throws Exception {
        StudentActivity home = student("1001");
        open(home, R.id.nav_timetable);
        until(() -> home.findViewById(R.id.timeTableListView) != null
                && ((RecyclerView) home.findViewById(R.id.timeTableListView)).getAdapter() != null
                && ((RecyclerView) home.findViewById(R.id.timeTableListView)).getAdapter().getItemCount() > 0);
        RecyclerView week = home.findViewById(R.id.timeTableListView);
        // Thirteen rows in all; the view types 1, 0, 0, 1 at the top show grouping rows of type 1
        // set between rows of type 0.
        assertEquals(13, week.getAdapter().getItemCount());
        assertEquals(1, week.getAdapter().getItemViewType(0));
        assertEquals(0, week.getAdapter().getItemViewType(1));
        assertEquals(0, week.getAdapter().getItemViewType(2));
        assertEquals(1, week.getAdapter().getItemViewType(3));
        until(() -> week.getChildCount() > 0);
        // Row 12 is off screen at first, so the list is scrolled and the test waits for its holder
        // to be bound before clicking.
        week.scrollToPosition(12);
        until(() -> week.findViewHolderForAdapterPosition(12) != null);
        week.findViewHolderForAdapterPosition(12).itemView.performClick();   // Saturday's class, past the twelfth row
        // The click starts class details with an itemColor extra.
        assertNotNull(shadowOf(home).getNextStartedActivity().getStringExtra("itemColor"));

        // signed in with Remember ticked, as the form has it
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGINDETIALS", 0).edit()
                .putString("USERNAME", "1001").putString("PASSWORD", "pass1001").apply();
        // The class details screen is built from an intent carrying the class's fields directly,
        // not from the timetable click.
        ClassDetailsActivity details = Robolectric.buildActivity(ClassDetailsActivity.class, new Intent()
                .putExtra("module", "Software Engineering").putExtra("day", "Monday").putExtra("startTime", "9:00 AM")
                .putExtra("endTime", "11:00 AM").putExtra("venue", "Lab 3").putExtra("lecturer", "Dr. Lim")).setup().get();
        ExpandableListView materials = details.findViewById(R.id.courseMaterialsListView);
        // The group view is made through the adapter, and its first text must be Lecture Notes
        // before the child row is used.
        until(() -> materials.getExpandableListAdapter().getGroupCount() > 0
                && "Lecture Notes".equals(texts(materials.getExpandableListAdapter().getGroupView(0, true, null, materials), new ArrayList<>()).get(0)));
        View file = materials.getExpandableListAdapter().getChildView(0, 0, false, null, materials);
        file.findViewById(R.id.layout).performClick();
        // Clicking the file row saves se-week1.pdf in the app's external Materials folder; the
        // test waits until it exists.
        File downloaded = new File(details.getExternalFilesDir("Materials"), "se-week1.pdf");
        until(downloaded::exists);
    }

    @Test
    public void calendarListsTheMonthsWithTheirEvents() throws Exception {
        StudentActivity home = student("1001");
        open(home, R.id.nav_calendar);
        until(() -> home.findViewById(R.id.scroll) != null && ((RecyclerView) home.findViewById(R.id.scroll)).getAdapter() != null);
        EventsAdapter events = (EventsAdapter) ((RecyclerView) home.findViewById(R.id.scroll)).getAdapter();
        int days = 0, months = 0;
        Month month = null;
        // A header row sets the current month; each day row after it must have its first event in
        // that month and year.
        for (int i = 0; i < events.getItemCount(); i++) {
            if (events.getItemViewType(i) == EventsAdapter.TYPE_HEADER) {
                month = (Month) events.getItem(i).getObject();
                months++;
            } else {
                days++;
                Event event = ((Day) events.getItem(i).getObject()).getEvents().get(0);
                assertEquals(month.getMonthNumber() + "/" + month.getYear(), event.getMonth() + "/" + event.getYear());
            }
        }
        // Twelve month headers and six days with events.
        assertEquals(12, months);
        assertEquals(6, days);

        // the same fragment's view made again, as from the back stack, shows the calendar again
        androidx.fragment.app.Fragment calendar = StudentDayTest.remade(home);
        // The wrapper must be visible again, not only the adapter set, and the new adapter must
        // hold as many rows as the first.
        until(() -> ((RecyclerView) calendar.getView().findViewById(R.id.scroll)).getAdapter() != null
                && calendar.getView().findViewById(R.id.scroll_wrapper).getVisibility() == View.VISIBLE);
        assertEquals(events.getItemCount(), ((RecyclerView) calendar.getView().findViewById(R.id.scroll)).getAdapter().getItemCount());
    }

    @Test
    public void theTimetableServiceStoresTheWeek() {
        // handleIntent runs the service's work on the test thread, so the database is filled when
        // it returns.
        Robolectric.buildIntentService(TimetableDownloadService.class, new Intent()
                .putExtra("USERNAME", "1001").putExtra("PASSWORD", "pass1001")).handleIntent();
        ArrayList<Appointments> week = new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllAppointments();
        // The stub server's week has seven classes.
        assertEquals(7, week.size());
        assertEquals("Monday", week.get(0).getDay());
        assertEquals("9:00 AM", week.get(0).getStartTime());   // before Monday's 2:00 PM

        // an older database that already has the notifications table, and lacks another, upgrades whole
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        android.database.sqlite.SQLiteDatabase db = helper.getWritableDatabase();
        // With recent dropped, the query on it throws unless onUpgrade made it again, and all
        // seven appointments must survive the upgrade.
        db.execSQL("DROP TABLE recent");
        helper.onUpgrade(db, 3, 4);
        db.rawQuery("SELECT * FROM recent", null).close();
        assertEquals(7, helper.getAllAppointments().size());
    }
}
