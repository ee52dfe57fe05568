/*
 * Drives the guest host through its navigation drawer into Admissions, Awards, Global campus,
 * Videos and FAQ, and checks what each section shows against the stub server's data. Each test
 * opens a section through section, then waits with until from ServerTest for a list or page to
 * fill, because data arrives only as the main looper is turned. It then clicks a row, gets the
 * opened screen through next, and reads that screen's views or the HTML last loaded into one of
 * its WebViews. pick and listIn work the join form's pop-up pick lists, and FAQFragmentAccess
 * calls the refresh a swipe would make.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ContentTest.host;
import static com.welsalor.Limkokwing.ContentTest.next;
import static com.welsalor.Limkokwing.ServerTest.until;
import static com.welsalor.Limkokwing.StudentDayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.StandalonePlayerActivity;
import com.welsalor.Limkokwing.Admissions.AdmissionActivity;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.Awards.AwardsActivity;
import com.welsalor.Limkokwing.FAQ.FAQActivity;
import com.welsalor.Limkokwing.GlobalCampus.GlobalCampusCourseDetailsActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Admissions, Awards, Global campus, Videos and FAQ from the guest host. */
@RunWith(RobolectricTestRunner.class)
public class GuestSectionsTest {

    /**
     * Runs before each test so the screens' requests have the stub server to reach and the
     * manifest's providers exist before any activity is built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    /**
     * Calls the host's drawer listener directly with the menu item for id, the same path a tap on
     * that item takes, and returns the host whose content area now holds that section.
     */
    static MaterialBaseActivity section(int id) {
        MaterialBaseActivity host = host();
        host.onNavigationItemSelected(((NavigationView) host.findViewById(R.id.nav_view)).getMenu().findItem(id));
        return host;
    }

    /** The list once it has count rows laid out. */
    static RecyclerView list(View root, int id, int count) throws Exception {
        // The clauses short-circuit in order, so each cast runs only once the view exists and has
        // an adapter. Requiring laid-out children as well lets callers use getChildAt right away.
        // A count that never matches makes until fail the test.
        until(() -> root.findViewById(id) != null && ((RecyclerView) root.findViewById(id)).getAdapter() != null
                && ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount() == count
                && ((RecyclerView) root.findViewById(id)).getChildCount() > 0);
        return root.findViewById(id);
    }

    /**
     * Robolectric's shadow records the last loadDataWithBaseURL call; reading data fails if
     * nothing was loaded yet, so callers wait first where the page arrives later.
     */
    static String html(android.app.Activity activity, int id) {
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void admissionsListTheCampusesAndOneShowsItsIntakeAndProcedure() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_admissions);
        // The stub server lists two campuses; the first row opens its campus screen.
        list(host.getWindow().getDecorView(), R.id.my_recycler_view, 2).getChildAt(0).performClick();
        AdmissionActivity campus = next(host, AdmissionActivity.class);
        // The intake text is filled after the screen starts, so the test waits for it to be
        // non-empty before comparing.
        until(() -> ((TextView) campus.findViewById(R.id.intake_text)).getText().length() > 0);
        assertEquals("May 2027", ((TextView) campus.findViewById(R.id.intake_text)).getText().toString());
        assertTrue(html(campus, R.id.proceedure_webview).contains("registration fee"));
    }

    @Test
    @Config(qualifiers = "sw600dp-w960dp-h600dp")
    public void tabletAdmissionsShowTheCampusBesideTheList() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_admissions);
        // On the wide layout the list has its own id and the picked campus fills intake_text
        // inside the host itself, so the test waits on the host instead of a new activity.
        list(host.getWindow().getDecorView(), R.id.admissionsRecyclerView, 2).getChildAt(1).performClick();
        until(() -> "February 2027".contentEquals(((TextView) host.findViewById(R.id.intake_text)).getText()));
    }

    @Test
    public void awardsListTheAwardsAndOneShowsItsDescription() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_awards);
        list(host.getWindow().getDecorView(), R.id.my_recycler_view, 2).getChildAt(0).performClick();
        AwardsActivity award = next(host, AwardsActivity.class);
        // The description reaches the WebView later than the screen starts, so the test waits for
        // a recorded load before reading it.
        until(() -> shadowOf((WebView) award.findViewById(R.id.news_webview)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(award, R.id.news_webview).contains("national student film award"));
    }

    @Test
    public void globalCampusShowsGeneralAndAProgrammeOpensItsPage() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_global_campus);
        // The test waits until contentLayout holds exactly one child before moving the pager.
        until(() -> host.findViewById(R.id.contentLayout) != null && ((LinearLayout) host.findViewById(R.id.contentLayout)).getChildCount() == 1);
        ViewPager tabs = host.findViewById(R.id.pager);
        // Tab index 1 holds the programme list; list searches under the pager, where that tab's
        // RecyclerView lives, and expects three rows.
        tabs.setCurrentItem(1);
        list(tabs, R.id.recyclerView, 3).getChildAt(1).performClick();
        GlobalCampusCourseDetailsActivity course = next(host, GlobalCampusCourseDetailsActivity.class);
        until(() -> shadowOf((WebView) course.findViewById(R.id.courseDescriptionWebView)).getLastLoadDataWithBaseURL() != null);
        assertTrue(html(course, R.id.courseDescriptionWebView).contains("third semester in London"));
    }

    /** Picks row position of the pick list that view opens; false when the dialog stays. */
    static boolean pick(View field, int position) {
        field.performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ListView rows = listIn(dialog.getWindow().getDecorView());
        shadowOf(rows).populateItems();
        // position serves as the clicked view's index, its position and its id alike.
        rows.performItemClick(rows.getChildAt(position), position, position);
        boolean picked = !dialog.isShowing();
        dialog.dismiss();
        return picked;
    }

    /**
     * Depth-first search that returns the first ListView in the tree, or null when there is none.
     */
    static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theJoinFormRefusesGapsAndHeadersAndSendsAWholeForm() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_global_campus);
        until(() -> host.findViewById(R.id.pager) != null);
        ((ViewPager) host.findViewById(R.id.pager)).setCurrentItem(2);
        // The join form is on tab index 2; the test waits until its card is actually shown, not
        // only created.
        until(() -> host.findViewById(R.id.spinner_courses) != null && host.findViewById(R.id.cardView_join_form).isShown());
        View send = null;
        ViewGroup form = host.findViewById(R.id.linearLayout_form_container);
        // The send button is found by its SIGN UP label among the container's direct children; if
        // several matched, the last would win.
        for (int i = 0; i < form.getChildCount(); i++) {
            if (form.getChildAt(i) instanceof TextView && "SIGN UP".contentEquals(((TextView) form.getChildAt(i)).getText())) send = form.getChildAt(i);
        }
        ((EditText) host.findViewById(R.id.editText_name)).setText("Ana Lee");
        ((EditText) host.findViewById(R.id.editText_email)).setText("ana@example.com");
        // With only name and email set, the pick lists are still empty, so sending shows the
        // empty-field toast.
        send.performClick();
        assertEquals(host.getString(R.string.toast_title_empty_field), ShadowToast.getTextOfLatestToast());

        // Each accepted pick closes its dialog, so true is expected; the two refusals below keep
        // theirs open.
        assertTrue(pick(host.findViewById(R.id.spinner_country), 5));
        assertTrue(pick(host.findViewById(R.id.spinner_student_type), 2));
        assertTrue(pick(host.findViewById(R.id.spinner_faculties), 4));
        assertTrue(!pick(host.findViewById(R.id.spinner_courses), 8));   // a faculty heading
        assertTrue(pick(host.findViewById(R.id.spinner_courses), 9));
        assertTrue(!pick(host.findViewById(R.id.spinner_programme), 0)); // the prompt
        assertTrue(pick(host.findViewById(R.id.spinner_programme), 1));
        // The course field shows the course from row 9, confirming that the heading at row 8 was
        // not taken.
        assertEquals("BA (Hons) International Business", ((TextView) host.findViewById(R.id.spinner_courses)).getText().toString());
        send.performClick();
        // Submission goes through the server, so the success toast is awaited rather than checked
        // at once.
        until(() -> host.getString(R.string.toast_title_successful_submission).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void videosListTheServersVideosAndOnePlays() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_videos);
        // The first row starts the YouTube library's standalone player, whose texts are searched
        // for the expected video text.
        list(host.getWindow().getDecorView(), R.id.my_recycler_view, 2).getChildAt(0).performClick();
        StandalonePlayerActivity player = next(host, StandalonePlayerActivity.class);
        assertTrue(texts(player.getWindow().getDecorView(), new ArrayList<>()).contains("YouTube video M7lc1UVf-VE"));
        // the app's own player screen shows its player
        android.app.Activity own = org.robolectric.Robolectric.buildActivity(com.welsalor.Limkokwing.Video.YouTubePlayerActivity.class).setup().get();
        // The player view is the first child of the content root.
        assertTrue(((ViewGroup) own.findViewById(android.R.id.content)).getChildAt(0) instanceof com.google.android.youtube.player.YouTubePlayerView);
    }

    @Test
    public void faqStartsFromTheAppsCopyRefreshesFromTheServerAndOpensAnAnswer() throws Exception {
        MaterialBaseActivity host = section(R.id.nav_faq);
        // The list first shows two groups, from the app's own copy, before any refresh.
        until(() -> host.findViewById(R.id.Expandablelist) != null
                && ((ExpandableListView) host.findViewById(R.id.Expandablelist)).getExpandableListAdapter() != null
                && ((ExpandableListView) host.findViewById(R.id.Expandablelist)).getExpandableListAdapter().getGroupCount() == 2);
        ExpandableListView groups = host.findViewById(R.id.Expandablelist);
        FAQFragmentAccess.refresh(host);
        // A third group shows that the server's list replaced the app's copy.
        until(() -> groups.getExpandableListAdapter().getGroupCount() == 3);
        // Expanding group 0 puts its first question at flat position 1, just under the header;
        // populateItems lays the rows out so getChildAt finds it.
        groups.expandGroup(0);
        shadowOf(groups).populateItems();
        groups.performItemClick(groups.getChildAt(1), 1, groups.getItemIdAtPosition(1));
        FAQActivity answer = next(host, FAQActivity.class);
        assertEquals("How do I apply?", ((TextView) answer.findViewById(R.id.question)).getText().toString());

        // the same fragment's view made again shows the list again
        androidx.fragment.app.Fragment faq = StudentDayTest.remade(host);
        ExpandableListView again = faq.getView().findViewById(R.id.Expandablelist);
        // The remade view's list must fill again with all three groups.
        until(() -> again.getExpandableListAdapter() != null && again.getExpandableListAdapter().getGroupCount() == 3);
    }

    /** The pull-to-refresh gesture's call. */
    static final class FAQFragmentAccess {
        /**
         * The fragment in frame_container must implement SwipeRefreshLayout.OnRefreshListener, or
         * the cast fails.
         */
        static void refresh(MaterialBaseActivity host) {
            ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                    host.getSupportFragmentManager().findFragmentById(R.id.frame_container)).onRefresh();
        }
    }
}
