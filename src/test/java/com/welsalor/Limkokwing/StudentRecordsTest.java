/*
 * Drives the student home screen of stored student 1001 under Robolectric through four areas:
 * course materials from module list to category, file list, download and opening the file;
 * results, whose semester pager and toolbar spinner must follow each other; the profile tabs; and
 * the rewards invitation form. Each test builds its activities by hand from the intents the
 * previous screen started. It waits for loaded data with the imported until helper. The test
 * starts the stub server and installs the providers in start before any activity exists.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static com.welsalor.Limkokwing.StudentDayTest.open;
import static com.welsalor.Limkokwing.StudentDayTest.student;
import static com.welsalor.Limkokwing.StudentDayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsCategoryActivity;
import com.welsalor.Limkokwing.CourseMaterials.CourseMaterialsDownloadActivity;
import com.welsalor.Limkokwing.Promotion.PromotionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Course materials, Results, Profile and Rewards of the stored student 1001. */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordsTest {

    /**
     * Runs before every test, so each one finds the server and providers ready whatever order the
     * tests run in.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    /**
     * populateItems makes Robolectric create the list's child views from its adapter; without it
     * getChildAt returns null here. The item id comes from the adapter, so the listener gets the
     * same id a real tap would give.
     */
    static void click(ListView list, int position) {
        shadowOf(list).populateItems();
        list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
    }

    @Test
    public void courseMaterialsListModulesWithCategoriesAndAFileDownloads() throws Exception {
        StudentActivity home = student("1001");
        open(home, R.id.nav_course_materials);
        // The list fills only after its data loads, so the test waits for the view, its adapter
        // and at least one row before counting.
        until(() -> home.findViewById(R.id.courseMaterialsListView) != null
                && ((ListView) home.findViewById(R.id.courseMaterialsListView)).getAdapter() != null
                && ((ListView) home.findViewById(R.id.courseMaterialsListView)).getAdapter().getCount() > 0);
        ListView modules = home.findViewById(R.id.courseMaterialsListView);
        assertEquals(2, modules.getAdapter().getCount());   // Mobile Programming has no category
        click(modules, 0);
        // Robolectric records a started activity but does not launch it, so the intent is popped
        // here and used to build the next activity.
        Intent categories = shadowOf(home).getNextStartedActivity();
        CourseMaterialsCategoryActivity module = Robolectric.buildActivity(CourseMaterialsCategoryActivity.class, categories).setup().get();
        click(module.findViewById(R.id.courseMaterialsListView), 0);
        Intent files = shadowOf(module).getNextStartedActivity();

        // Granted before setup, so the download activity already holds write access when it is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CourseMaterialsDownloadActivity download = Robolectric.buildActivity(CourseMaterialsDownloadActivity.class, files).setup().get();
        ListView list = download.findViewById(R.id.courseMaterialsListView);
        shadowOf(list).populateItems();
        assertEquals("Week 1 - Introduction", ((TextView) list.getChildAt(0).findViewById(R.id.module_title)).getText().toString());
        // Tapping a row whose file is not on the device yet starts its download into the app's
        // external Materials folder.
        list.getChildAt(0).performClick();
        File file = new File(download.getExternalFilesDir("Materials"), "se-week1.pdf");
        until(file::exists);
        // The rows are populated again on each poll because the adapter rebuilds them once the
        // download ends, and the folder icon then shows.
        until(() -> {
            shadowOf(list).populateItems();
            return list.getChildAt(0).findViewById(R.id.folderIcon).getVisibility() == android.view.View.VISIBLE;
        });
        // a downloaded file opens from the device, through the FileProvider
        list.getChildAt(0).performClick();
        // The started intent wraps the viewer intent in EXTRA_INTENT; a content scheme shows the
        // file is handed over as a provider URI, not as a file path.
        Intent viewer = shadowOf(download).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", viewer.getData().getScheme());
        assertEquals("application/pdf", viewer.getType());

        // the same fragment's view made again lists each module once
        androidx.fragment.app.Fragment materials = StudentDayTest.remade(home);
        ListView again = materials.getView().findViewById(R.id.courseMaterialsListView);
        until(() -> again.getAdapter() != null && again.getAdapter().getCount() > 0);
        // Still 2, not 4: a remade view that appended to the old rows would double the count.
        assertEquals(2, again.getAdapter().getCount());
    }

    @Test
    public void resultsShowTheSemestersKeptInStepWithTheSpinner() throws Exception {
        StudentActivity home = student("1001");
        open(home, R.id.nav_results);
        until(() -> home.findViewById(R.id.viewpager) != null && ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter() != null);
        ViewPager semesters = home.findViewById(R.id.viewpager);
        assertEquals(2, semesters.getAdapter().getCount());
        // The attendance percentage of the stored student is expected to contain 92.
        assertTrue(((TextView) home.findViewById(R.id.attendance_text)).getText().toString().contains("92"));
        Toolbar toolbar = home.findViewById(R.id.apptoolbar);
        Spinner spinner = null;
        // The spinner has no id and is added to the toolbar in code, so it is found by type; if
        // none is found, spinner stays null and setSelection throws.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof Spinner) spinner = (Spinner) toolbar.getChildAt(i);
        }
        // Flips between the two pages: current 0 gives 1, current 1 gives 0, which holds only
        // because exactly two semesters were counted above.
        int other = 1 - semesters.getCurrentItem();
        spinner.setSelection(other);
        // A final copy for the lambdas, since spinner is reassigned in the loop and cannot be
        // captured.
        Spinner picked = spinner;
        until(() -> semesters.getCurrentItem() == other);
        // The opposite direction: moving the pager must move the spinner back.
        semesters.setCurrentItem(1 - other);
        until(() -> picked.getSelectedItemPosition() == 1 - other);

        // a pause keeps the spinner; the same fragment's view made again shows each semester once
        androidx.fragment.app.Fragment results = home.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        results.onPause();
        results.onResume();
        // The spinner must still be the toolbar's child after the pause and resume, so neither
        // call removed or replaced it.
        assertTrue(picked.getParent() == toolbar);
        StudentDayTest.remade(home);
        until(() -> ((ViewPager) results.getView().findViewById(R.id.viewpager)).getAdapter() != null);
        assertEquals(2, ((ViewPager) results.getView().findViewById(R.id.viewpager)).getAdapter().getCount());

        // a refused answer offers the retry
        StudentActivity refused = Robolectric.buildActivity(StudentActivity.class, new Intent().putExtra("msg", "1001")
                .putExtra("msg2", "wrong").putExtra("user_type", "1").putExtra("alumni_access", "0")).setup().get();
        open(refused, R.id.nav_results);
        until(() -> refused.findViewById(R.id.no_connection) != null && refused.findViewById(R.id.no_connection).isShown());
    }

    @Test
    public void profileShowsTheStudentWithTheImmigrationTabAndARedOutstanding() throws Exception {
        StudentActivity home = student("1001");
        open(home, R.id.nav_profile);
        until(() -> home.findViewById(R.id.studentName) != null
                && "Aisha Rahman".equals(((TextView) home.findViewById(R.id.studentName)).getText().toString()));
        ViewPager tabs = home.findViewById(R.id.pager);
        until(() -> tabs.getAdapter() != null);
        assertEquals(3, tabs.getAdapter().getCount());
        tabs.setCurrentItem(1);
        until(() -> texts(tabs, new ArrayList<>()).contains("Outstanding"));
        List<View> rows = new ArrayList<>();
        // findViewsWithText takes an ArrayList<View>, so the list is cast through List<?>; the
        // match is by contained text, ignoring case, and rows.get(0) throws if nothing matched.
        tabs.findViewsWithText((ArrayList<View>) (List<?>) rows, "1,250.5", View.FIND_VIEWS_WITH_TEXT);
        // The outstanding amount must be drawn in the dark red system color.
        assertEquals(home.getColor(android.R.color.holo_red_dark), ((TextView) rows.get(0)).getCurrentTextColor());
    }

    @Test
    public void rewardsRefuseEmptyAndBadAddressesAndSendAGoodOne() throws Exception {
        StudentActivity home = student("1001");
        home.openPromotion();
        Intent rewards = shadowOf(home).getNextStartedActivity();
        PromotionActivity promotion = Robolectric.buildActivity(PromotionActivity.class, rewards).setup().get();
        EditText email = promotion.findViewById(R.id.editText_promotion_friendEmail);
        View send = promotion.findViewById(R.id.button_promotion_friendEmail_Submit);
        // Empty, malformed and valid addresses are sent in that order, and only the latest toast
        // is read, so each check must follow its own click.
        send.performClick();
        assertEquals(promotion.getString(R.string.missing_email), ShadowToast.getTextOfLatestToast());
        email.setText("not-an-address");
        send.performClick();
        assertEquals(promotion.getString(R.string.toast_title_invalid_email), ShadowToast.getTextOfLatestToast());
        email.setText("friend@example.com");
        send.performClick();
        // The valid address waits because its toast comes only after the server answers.
        until(() -> "Invitation sent to friend@example.com".equals(ShadowToast.getTextOfLatestToast()));
        // After sending, the promotion container must show some text.
        assertFalse(texts(promotion.findViewById(R.id.frame_container_promotion), new ArrayList<>()).isEmpty());
    }
}
