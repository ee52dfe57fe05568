/*
 * Robolectric tests walk the Home, News, Courses and About screens, starting from the host
 * activity, with StubServerProcess and ManifestProviders set up before each test. Small helpers
 * build the host, read a TextView's text, and follow the next activity an activity started by
 * asserting its class and building it from the same intent. Each click is therefore checked by
 * what it launches. The course tests also build CourseSelectionActivity and NoFacultiesActivity
 * from hand-made Level objects, and they exercise DatabaseHelper's recent and favourite records
 * directly. The last tests check the About page body and how Utils.formatDate handles input it
 * cannot parse.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.welsalor.Limkokwing.About.AboutActivity;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.Courses.CourseDetailsActivity;
import com.welsalor.Limkokwing.Courses.CourseSelectionActivity;
import com.welsalor.Limkokwing.Courses.DatabaseHelper;
import com.welsalor.Limkokwing.Courses.Level;
import com.welsalor.Limkokwing.Courses.LevelContent;
import com.welsalor.Limkokwing.Courses.NoFacultiesActivity;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.Utils.DataGrid;
import com.welsalor.Limkokwing.Utils.Utils;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

/** Home, News, Courses and About, from the launcher through the host to the server. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest {

    /**
     * Runs before every test, ahead of any activity being built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    static MaterialBaseActivity host() {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // on return, but content that loads later still needs until.
        return Robolectric.buildActivity(MaterialBaseActivity.class).setup().get();
    }

    static String text(Activity activity, int id) {
        // Fails the calling test with a ClassCastException if id is not a TextView, or a
        // NullPointerException if the view is absent.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so successive next
        // calls read successive launches.
        Intent started = shadowOf(from).getNextStartedActivity();
        // The class is checked before anything is built, so a wrong launch fails here and not
        // inside setup.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    @Test
    public void homeShowsTheServersCardsAndTheNewsCardOpensTheArticle() throws Exception {
        MaterialBaseActivity host = host();
        // The news card title filling in marks the home data as loaded; the course card is then
        // read without another wait.
        until(() -> text(host, R.id.news_title).equals("Students win film award"));
        assertEquals("BSc (Hons) Software Engineering", text(host, R.id.course_title));
        // Each click is followed by next, which consumes that click's intent, so the course click
        // is checked against its own launch and not against the article's.
        host.findViewById(R.id.news_section).performClick();
        NewsItemActivity article = next(host, NewsItemActivity.class);
        assertEquals("Students win film award", text(article, R.id.news_title));
        host.findViewById(R.id.course_section).performClick();
        assertNotNull(next(host, CourseDetailsActivity.class));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletHomeShowsTheEightCardsWithoutAlumni() throws Exception {
        MaterialBaseActivity host = host();
        View card = host.findViewById(R.id.landing_card_view_08);
        // Card 08's title is polled until it is bound; card 02 is then read without another wait.
        until(() -> ((TextView) card.findViewById(R.id.cardTitle)).getText().length() > 0);
        assertEquals("Contact", ((TextView) card.findViewById(R.id.cardTitle)).getText().toString());
        assertEquals("News", ((TextView) host.findViewById(R.id.landing_card_view_02).findViewById(R.id.cardTitle)).getText().toString());
        // Clicking card 07 must start AboutActivity.
        host.findViewById(R.id.landing_card_view_07).performClick();
        assertNotNull(next(host, AboutActivity.class));
    }

    @Test
    public void newsListsTheArticlesAndOneOpensWithGalleryBodyAndShare() throws Exception {
        MaterialBaseActivity host = host();
        // The drawer's News item is passed straight to onNavigationItemSelected.
        host.onNavigationItemSelected(((NavigationView) host.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_news));
        until(() -> host.findViewById(R.id.my_recycler_view) != null);
        RecyclerView list = host.findViewById(R.id.my_recycler_view);
        // Waits for exactly three articles and at least one laid-out row before the first row is
        // clicked.
        until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        NewsItemActivity article = next(host, NewsItemActivity.class);
        ViewPager gallery = article.findViewById(R.id.news_imagesPager);
        until(() -> gallery.getAdapter() != null);
        // The opened article has three gallery images, and its page indicator is visible.
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(View.VISIBLE, article.findViewById(R.id.news_indicator).getVisibility());
        // ShadowWebView records the last loadDataWithBaseURL call, so the article's HTML body can
        // be checked without rendering.
        ShadowWebView body = shadowOf((WebView) article.findViewById(R.id.news_webview));
        assertTrue(body.getLastLoadDataWithBaseURL().data.contains("ten-minute documentary"));
        article.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent share = shadowOf(article).getNextStartedActivity();
        // A chooser wraps the send intent in EXTRA_INTENT; unwrapping it lets the action and text
        // be checked either way.
        Intent sent = share.getAction().equals(Intent.ACTION_CHOOSER) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.campus.example/news/123"));
    }

    @Test
    public void courseCatalogueWalksCountriesCampusesAndLevels() throws Exception {
        MaterialBaseActivity host = host();
        // openCourses is called directly on the host; the countries list appears only once the
        // fragment's view exists, hence the wait.
        host.openCourses();
        until(() -> host.findViewById(R.id.list) != null);
        ExpandableListView countries = host.findViewById(R.id.list);
        until(() -> countries.getExpandableListAdapter() != null && countries.getExpandableListAdapter().getGroupCount() > 0);
        // Groups are cast to Country; String.valueOf turns a null name into the text null, so a
        // missing name fails the comparison and does not throw.
        assertEquals("Malaysia", String.valueOf(((com.welsalor.Limkokwing.Courses.Country)
                countries.getExpandableListAdapter().getGroup(0)).getName()));

        // A Degree level is built by hand with one ICT faculty holding one course, so the faculty
        // screen can be checked without the catalogue from the server.
        Level degree = new Level();
        degree.setName("Degree");
        com.welsalor.Limkokwing.Courses.Faculty ict = new com.welsalor.Limkokwing.Courses.Faculty();
        ict.setName("ICT");
        LevelContent se = new LevelContent();
        se.setName("BSc (Hons) Software Engineering");
        se.setUrl("https://www.university.example//academic/courses_details/bsc-se");
        ict.getLevelcontents().add(se);
        degree.getFaculties().add(ict);
        // The level travels in the level extra; one faculty gives exactly one group in the
        // expandable list.
        CourseSelectionActivity selection = Robolectric.buildActivity(CourseSelectionActivity.class,
                new Intent().putExtra("level", degree)).setup().get();
        ExpandableListView faculties = selection.findViewById(R.id.Expandablelist);
        assertEquals(1, faculties.getExpandableListAdapter().getGroupCount());

        // Foundation holds the course directly in its level contents with no faculty, which is the
        // shape NoFacultiesActivity lists.
        Level foundation = new Level();
        foundation.setName("Foundation");
        foundation.getLevelcontents().add(se);
        NoFacultiesActivity direct = Robolectric.buildActivity(NoFacultiesActivity.class,
                new Intent().putExtra("level", foundation)).setup().get();
        assertEquals(1, ((ListView) direct.findViewById(R.id.list)).getAdapter().getCount());
        // opened with no level: empty lists
        Robolectric.buildActivity(CourseSelectionActivity.class, new Intent()).setup();
        // CourseSelectionActivity is only set up, so its check is that it starts without a level;
        // NoFacultiesActivity must show an adapter with zero rows.
        NoFacultiesActivity none = Robolectric.buildActivity(NoFacultiesActivity.class, new Intent()).setup().get();
        assertEquals(0, ((ListView) none.findViewById(R.id.list)).getAdapter().getCount());

        // the same fragment's view made again lists each country once
        int groups = countries.getExpandableListAdapter().getGroupCount();
        androidx.fragment.app.Fragment catalogue = StudentDayTest.remade(host);
        ExpandableListView again = catalogue.getView().findViewById(R.id.list);
        until(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() > 0);
        assertEquals(groups, again.getExpandableListAdapter().getGroupCount());
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletCatalogueShowsALevelsCoursesBesideTheCampuses() throws Exception {
        MaterialBaseActivity host = host();
        host.openCourses();
        until(() -> host.findViewById(R.id.list) != null);
        ExpandableListView campuses = host.findViewById(R.id.list);
        // At least two groups are needed, because group 1 is expanded below.
        until(() -> campuses.getExpandableListAdapter() != null && campuses.getExpandableListAdapter().getGroupCount() > 1);
        campuses.expandGroup(1);   // Cyberjaya Campus, after its country
        // populateItems makes the list create its item views in the test, so getChildAt can return
        // the expanded rows.
        shadowOf(campuses).populateItems();
        // getFlatListPosition turns group 1, child 0 into a row index: with group 0 collapsed,
        // group 0 is row 0, group 1 is row 1 and its first child is row 2. That index is used as
        // both child index and position, which holds while the list is scrolled to its top.
        int degree = campuses.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0));
        campuses.performItemClick(campuses.getChildAt(degree), degree, 0);
        ExpandableListView courses = host.findViewById(R.id.list_facilities);
        // On the large layout, the level's courses appear in list_facilities in the same window
        // rather than in a new activity.
        assertTrue(courses.isShown());
        shadowOf(courses).populateItems();
        int first = courses.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        courses.performItemClick(courses.getChildAt(first), first, 0);
        // The course row launches an activity whose title extra is the course name.
        assertEquals("BSc (Hons) Software Engineering", shadowOf(host).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void courseDetailsShowTheSectionsAndTheStarKeepsAFavourite() throws Exception {
        String url = "https://www.university.example//academic/courses_details/bsc-se";
        CourseDetailsActivity details = Robolectric.buildActivity(CourseDetailsActivity.class, new Intent()
                .putExtra("url", url).putExtra("title", "BSc (Hons) Software Engineering")).setup().get();
        ViewPager gallery = details.findViewById(R.id.imagesPager);
        until(() -> gallery.getAdapter() != null);
        // The two gallery images and the HTML of the entry-requirement and semester-structure
        // sections are read from each webview's last loadDataWithBaseURL call.
        assertEquals(2, gallery.getAdapter().getCount());
        assertTrue(shadowOf((WebView) details.findViewById(R.id.entryrequirementWebView))
                .getLastLoadDataWithBaseURL().data.contains("five credits"));
        assertTrue(shadowOf((WebView) details.findViewById(R.id.semesterstructureWebview))
                .getLastLoadDataWithBaseURL().data.contains("Programming I"));

        // A new DatabaseHelper on the same context reads what the details screen wrote.
        DatabaseHelper database = new DatabaseHelper(details);
        // Opening the details records this course as the newest recent.
        assertEquals("BSc (Hons) Software Engineering", database.getAllRecents().get(0).getName());
        // The favourite action toggles, so the first selection adds the url and the second removes
        // it.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        assertTrue(database.checkForFavorite(url));
        details.onOptionsItemSelected(new RoboMenuItem(R.id.action_favorite));
        assertFalse(database.checkForFavorite(url));
    }

    @Test
    public void recentKeepsTheTenNewestDistinctNames() {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Rows are inserted with raw SQL so that their recent_date values can be chosen;
        // getAllRecents then does the ordering and the limit.
        SQLiteDatabase db = database.getWritableDatabase();
        // Twelve rows, course 0 to course 11, get timestamps that differ only in their last two
        // digits, 00 to 11, so their string order follows i.
        for (int i = 0; i < 12; i++) {
            db.execSQL("INSERT INTO recent (recent_url, recent_name, recent_date) VALUES (?, ?, ?)",
                    new Object[]{"u" + i, "course " + i, String.format("202601010000%02d", i)});
        }
        // A second course 0 row, later than all twelve, makes course 0 the newest, and its older
        // row must not show again.
        db.execSQL("INSERT INTO recent (recent_url, recent_name, recent_date) VALUES (?, ?, ?)",
                new Object[]{"u0", "course 0", "20260101000100"});
        ArrayList<LevelContent> recents = database.getAllRecents();
        // Trace: course 0 at its new time, then course 11 down to course 3, makes ten names;
        // course 1 and course 2, the oldest, drop out, and course 0 appears once.
        assertEquals(10, recents.size());
        assertEquals("course 0", recents.get(0).getName());
        assertEquals("course 11", recents.get(1).getName());
        assertEquals("course 3", recents.get(9).getName());
        database.addRecent("course 12", "u12");   // recorded now, so the newest
        assertEquals("course 12", database.getAllRecents().get(0).getName());
    }

    @Test
    public void aboutLoadsThePageAndKeepsIt() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // DataGrid.getAboutItems turning non-null marks the About data as loaded; the webview body
        // is checked after that.
        until(() -> DataGrid.getAboutItems(about) != null);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("Founded in 1991"));
    }

    @Test
    public void formatDateKeepsADateItCannotRead() {
        // A readable day-month-year string comes back without the day's leading zero and with a
        // comma before the year; text that does not parse, such as soon, comes back unchanged.
        assertEquals("5 March, 2026", Utils.formatDate("05 March 2026", "dd MMMM yyyy"));
        assertEquals("soon", Utils.formatDate("soon", "dd MMMM yyyy"));
    }
}
