/*
 * Checks that the manifest's MAIN/LAUNCHER entry resolves to MaterialBaseActivity and that
 * building it yields the toolbar, the navigation view, the fragment frame and a non-empty action
 * bar title. It installs the providers but does not start the stub server.
 */
package com.welsalor.Limkokwing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartsTest {

    @Test
    public void launcherComesUpWithToolbarNavigationAndFrame() throws Exception {
        ManifestProviders.install();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first activity answering MAIN/LAUNCHER must be MaterialBaseActivity.
        assertEquals(MaterialBaseActivity.class.getName(), found.get(0).activityInfo.name);

        AppCompatActivity activity = Robolectric.buildActivity(MaterialBaseActivity.class, main).setup().get();
        assertNotNull(activity.findViewById(R.id.apptoolbar));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertNotNull(activity.findViewById(R.id.frame_container));
        // A missing title fails through a NullPointerException, an empty one through the
        // assertion.
        assertTrue(activity.getSupportActionBar().getTitle().length() > 0);
    }
}
