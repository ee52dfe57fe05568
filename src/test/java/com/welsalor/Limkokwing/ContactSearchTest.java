/*
 * Robolectric tests drive the Contact section and both search screens through real activities,
 * with StubServerProcess and ManifestProviders set up before each test. The Contact tests open the
 * hub, pick a campus and check the details screen's phone number, map fragment and share intent.
 * On a large-screen layout they check that the details change in the host beside the list, and
 * that a recreated hub can be torn down right after a tab switch. The search tests type queries
 * into the toolbar SearchView, which is found by walking the view tree. They read the result texts
 * and check the result code or result intent that a picked hit hands back to its caller.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ContentTest.next;
import static com.welsalor.Limkokwing.GuestSectionsTest.list;
import static com.welsalor.Limkokwing.GuestSectionsTest.section;
import static com.welsalor.Limkokwing.ServerTest.until;
import static com.welsalor.Limkokwing.StudentDayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.Contact.CampusDetailsActivity;
import com.welsalor.Limkokwing.Courses.CourseDetailsActivity;
import com.welsalor.Limkokwing.News.NewsItemActivity;
import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.Search.SearchActivity;
import com.welsalor.Limkokwing.Search.SearchActivity_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/** The guest Contact hub with its campuses, and both searches. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    /**
     * Runs before every test, ahead of any activity being built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    @Test
    public void theContactHubListsTheCampusesAndOneShowsItsDetails() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_contact);
        // until polls the condition, so the tab check waits for the tabs view instead of assuming
        // it exists as soon as section returns.
        until(() -> host.findViewById(R.id.tabs) != null);
        // texts gathers the strings under the tab strip into the given list; containsAll lets the
        // tabs appear in any order and next to other text.
        assertTrue(texts(host.findViewById(R.id.tabs), new ArrayList<>()).containsAll(List.of("Enquiry", "Campuses")));
        RecyclerView campuses = list(host.getWindow().getDecorView(), R.id.my_recycler_view, 2);
        // The first row is the campus whose number and share link are asserted below.
        campuses.getChildAt(0).performClick();
        // next asserts that the host's next started activity is CampusDetailsActivity and builds
        // it from that same intent, so the details screen gets the extras the click set.
        CampusDetailsActivity campus = next(host, CampusDetailsActivity.class);
        // The regex drops every character other than plus, digits and spaces, so a label or
        // punctuation around the number does not affect the match; trim removes spaces left at
        // either end.
        assertEquals("+60 3 8317 8888", ((TextView) campus.findViewById(R.id.office_num)).getText().toString().replaceAll("[^+0-9 ]", "").trim());
        // A non-null fragment only shows that something was attached under the map id, not that a
        // map loaded.
        assertNotNull(campus.getSupportFragmentManager().findFragmentById(R.id.map));
        // Calling onOptionsItemSelected with a RoboMenuItem carrying the share id runs the share
        // branch without inflating the menu.
        campus.onOptionsItemSelected(new RoboMenuItem(R.id.menu_share));
        Intent share = shadowOf(campus).getNextStartedActivity();
        // The share may be wrapped in a chooser; in that case the send intent is the EXTRA_INTENT
        // inside it, otherwise the started intent is the send itself.
        Intent sent = Intent.ACTION_CHOOSER.equals(share.getAction()) ? share.getParcelableExtra(Intent.EXTRA_INTENT) : share;
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("https://www.campus.example/contact/cyberjaya"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void onATabletTheCampusDetailsFollowTheList() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_contact);
        until(() -> host.findViewById(R.id.pager) != null);
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
        until(() -> host.findViewById(R.id.office_num) != null);
        // After the second campus is clicked, the wait looks for its number text and not just the
        // view, because office_num already exists from the first campus.
        list(host.getWindow().getDecorView(), R.id.my_recycler_view, 2).getChildAt(1).performClick();
        until(() -> host.findViewById(R.id.office_num) != null
                && ((TextView) host.findViewById(R.id.office_num)).getText().toString().contains("317 0000"));

        // made again from its saved state, then left within a tab switch's 250 ms
        org.robolectric.android.controller.ActivityController<MaterialBaseActivity> hub = Robolectric.buildActivity(MaterialBaseActivity.class).setup();
        // The drawer's Contact item is passed straight to onNavigationItemSelected, reaching the
        // hub as a drawer tap would.
        hub.get().onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) hub.get().findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contact));
        until(() -> hub.get().findViewById(R.id.pager) != null);
        // recreate rebuilds the activity from its saved state, so every later lookup has to go
        // through hub.get() to reach the new instance.
        hub.recreate();
        until(() -> hub.get().findViewById(R.id.pager) != null);
        ((androidx.viewpager.widget.ViewPager) hub.get().findViewById(R.id.pager)).setCurrentItem(1);
        // Pausing, stopping and destroying right after the tab switch leaves any delayed tab work
        // pending against a destroyed activity.
        hub.pause().stop().destroy();
        // Advancing the main looper 300 ms, past the 250 ms delay, runs that pending work; the
        // test has no assertion and fails only if something throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    /** The expanded search field in the activity's toolbar. */
    static SearchView searchView(android.app.Activity activity) {
        // The SearchView is found by type and not by id, and starting at the decor view includes
        // the toolbar.
        return find(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first walk that returns the first SearchView in child order, or null when the tree has
     * none; callers then fail with a NullPointerException on setQuery.
     */
    private static SearchView find(View view) {
        if (view instanceof SearchView) return (SearchView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SearchView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The titles of the result cards, and of their rows. */
    static List<String> cards(SearchActivity search) {
        // resultsPane is the LinearLayout holding the cards; texts flattens every string under it,
        // so card titles and row titles come back in a single list.
        return texts(search.findViewById(R.id.resultsPane), new ArrayList<>());
    }

    @Test
    public void searchFindsStoredNewsAndCampusesAndOpensAHitThroughTheHost() throws Exception {
        // The host is the context in which the feed is saved, and it is also the activity that
        // later receives the search result.
        MaterialBaseActivity host = Robolectric.buildActivity(MaterialBaseActivity.class).setup().get();
        // the news widget keeps the feed as news.txt; search reads it from there
        new XMLParser().DownloadFilesToInternalMemory("https://campus.example/xml/articles", "news.txt", host);
        // The search action makes the host start SearchActivity; that intent is kept so the result
        // can be delivered against it later.
        host.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent started = shadowOf(host).getNextStartedActivity();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, started).setup().get();
        // The query is set again on every poll because results built before the stored news or
        // campus data are readable would not refresh on their own; the wait ends once either
        // expected title appears.
        until(() -> {
            searchView(search).setQuery("campus", false);
            return cards(search).contains("Students win film award") || cards(search).contains("Cyberjaya Campus");
        });
        // setQuery with submit false still refilters the cards at once, since the asserts read
        // them with no wait; the card list is the failure message.
        searchView(search).setQuery("film", false);
        assertTrue(cards(search).toString(), cards(search).contains("Students win film award"));
        searchView(search).setQuery("gaborone", false);
        assertTrue(cards(search).toString(), cards(search).contains("Gaborone Campus"));
        searchView(search).setQuery("zzzz", false);
        assertTrue(cards(search).contains("No Data Found!"));

        // The film query is set again because the previous query left only the empty-result text.
        searchView(search).setQuery("film", false);
        LinearLayout pane = search.findViewById(R.id.resultsPane);
        View hit = null;
        // Each card is searched for a view showing the article title. findViewsWithText needs an
        // ArrayList, so the List is cast through List<?>. The clickable row is taken as the
        // matching view's parent, and a later card with the title overrides an earlier one.
        for (int i = 0; i < pane.getChildCount(); i++) {
            List<View> found = new ArrayList<>();
            pane.getChildAt(i).findViewsWithText((ArrayList<View>) (List<?>) found, "Students win film award", View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) hit = (View) found.get(0).getParent();
        }
        hit.performClick();
        // A news hit finishes the search with NEWSRESULT rather than opening the article, and the
        // host is what opens it.
        assertEquals(SearchActivity.NEWSRESULT, shadowOf(search).getResultCode());
        // receiveResult delivers the search's code and intent to the host against the original
        // request intent, as if the search had returned.
        shadowOf(host).receiveResult(started, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        assertEquals(NewsItemActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategoryWordOpensItsSection() throws Exception {
        // Built with no intent, because the category match does not depend on a host.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The partial word sett is enough to bring up the settings category card as the first
        // child of the results pane.
        searchView(search).setQuery("sett", false);
        ViewGroup card = (ViewGroup) ((ViewGroup) search.findViewById(R.id.resultsPane)).getChildAt(0);
        card.performClick();
        assertEquals(SearchActivity.OPENSETTINGS, shadowOf(search).getResultCode());
    }

    @Test
    public void theServerSearchListsCoursesAndReturnsThePickedOne() throws Exception {
        // SearchActivity_ lists server results in activity_search_recycler.
        SearchActivity_ search = Robolectric.buildActivity(SearchActivity_.class).setup().get();
        searchView(search).setQuery("software", false);
        RecyclerView hits = search.findViewById(R.id.activity_search_recycler);
        // Waits for at least two items and two laid-out children, since child 0 is the section
        // header and child 1 is the first hit.
        until(() -> hits.getAdapter() != null && hits.getAdapter().getItemCount() >= 2 && hits.getChildCount() >= 2);
        assertEquals("Courses", texts(hits.getChildAt(0), new ArrayList<>()).get(0));
        hits.getChildAt(1).performClick();
        // The picked course comes back as the result intent, aimed at CourseDetailsActivity with
        // the course address in the url extra.
        Intent course = shadowOf(search).getResultIntent();
        assertEquals(CourseDetailsActivity.class.getName(), course.getComponent().getClassName());
        assertTrue(course.getStringExtra("url").endsWith("bsc-se"));

        // a news hit opens with no date, as the hit carries none
        searchView(search).setQuery("film", false);
        // The header must read News before clicking, because the old course rows would already
        // satisfy a check on the child count alone.
        until(() -> hits.getChildCount() >= 2 && "News".equals(texts(hits.getChildAt(0), new ArrayList<>()).get(0)));
        hits.getChildAt(1).performClick();
        // The date extra is an empty string, not null.
        assertEquals("", shadowOf(search).getResultIntent().getStringExtra("date"));
    }
}
