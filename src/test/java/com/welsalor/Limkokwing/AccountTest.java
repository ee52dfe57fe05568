/*
 * Drives account screens under Robolectric against the stub server: the verification pager
 * stepping from visa date to phone number to code until the activity finishes, the guest settings
 * storing a notification switch, logout from settings for a signed-in student, and the login
 * form's help link. Work that ends on other threads is awaited by polling with until before
 * anything is checked.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.DatePicker;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.welsalor.Limkokwing.App.JobServiceLogOut;
import com.welsalor.Limkokwing.App.LoginHelp;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Settings.GuestSetting;
import com.welsalor.Limkokwing.Verification.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Verification, Settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Runs before every test so the stub server answers and the providers are registered before
     * any activity is built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    @Test
    public void verificationStepsGoToTheServerUntilNoneIsLeft() throws Exception {
        // fullURL points the activity at the login script for student 1006 with that student's
        // password; studentID names the same student.
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, new Intent()
                .putExtra("fullURL", "https://www.campus.example/ws/android/Login.php?ID=1006&Password=pass1006")
                .putExtra("studentID", "1006")).setup().get();
        ViewPager pager = verification.findViewById(R.id.verificationPager);
        // The pager fills in only after the server answers, so the test waits until the visa step
        // is actually on screen before setting the date.
        until(() -> pager.getAdapter() != null && verification.findViewById(R.id.submitVisaButton) != null
                && verification.findViewById(R.id.visaVerificationView).isShown());
        ((DatePicker) verification.findViewById(R.id.visaDatePicker)).updateDate(2027, 7, 15);
        // Submitting the visa date should move the pager on to the mobile number step.
        verification.findViewById(R.id.submitVisaButton).performClick();

        // Each step waits for its view to be shown, since the reply that advances the pager
        // arrives asynchronously.
        until(() -> verification.findViewById(R.id.mobileVerificationView) != null
                && verification.findViewById(R.id.mobileVerificationView).isShown());
        ((EditText) verification.findViewById(R.id.numberInput)).setText("60123456789");
        verification.findViewById(R.id.submitNumber).performClick();
        // After the number is sent the code step appears; the code typed next is the one the test
        // expects the stub server to accept.
        until(() -> verification.findViewById(R.id.step2View) != null && verification.findViewById(R.id.step2View).isShown());
        ((EditText) verification.findViewById(R.id.verificationCodeInput)).setText("2468");
        verification.findViewById(R.id.submitCode).performClick();

        // Once no step is left the activity finishes itself, and its result code must be 3.
        until(verification::isFinishing);
        assertEquals(3, shadowOf(verification).getResultCode());

        // an answer that can't be read is no pass
        VerificationActivity unread = Robolectric.buildActivity(VerificationActivity.class, new Intent()
                .putExtra("fullURL", "https://www.campus.example/ws/android/NoSuchScript.txt").putExtra("studentID", "1006")).setup().get();
        // A script the server cannot answer gives no readable reply: the pager stays up and the
        // activity does not finish.
        until(() -> unread.findViewById(R.id.verificationPager).isShown());
        assertFalse(unread.isFinishing());
    }

    @Test
    public void settingsKeepTheSwitches() {
        // GuestSetting hosts a PreferenceFragment in its container view, and the preferences are
        // looked up through that fragment.
        GuestSetting settings = Robolectric.buildActivity(GuestSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        CheckBoxPreference news = (CheckBoxPreference) fragment.findPreference("prefGuestNewsNotify");
        news.setChecked(true);
        // Ticking the box writes through to the default shared preferences under the same key.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("prefGuestNewsNotify", false));
        // With no student signed in, the settings offer no logout entry at all.
        assertEquals(null, fragment.findPreference("prefLogout"));
    }

    @Test
    public void logoutClearsTheCredentialsTellsTheServerAndReturnsHome() throws Exception {
        // Stores remembered credentials for 1004 in LOGINDETIALS so the logout has something to
        // clear.
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGINDETIALS", 0).edit()
                .putString("USERNAME", "1004").putString("PASSWORD", "pass1004").putBoolean("SAVED", true).apply();
        // Starting StudentActivity with these extras signs 1004 in with member ID 504, which the
        // logout later sends on.
        Robolectric.buildActivity(StudentActivity.class, new Intent().putExtra("msg", "1004").putExtra("msg2", "pass1004")
                .putExtra("member_ID", "504").putExtra("user_type", "1").putExtra("alumni_access", "1")).setup();
        GuestSetting settings = Robolectric.buildActivity(GuestSetting.class).setup().get();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.container);
        // Calls the logout entry's click listener directly; it should raise a confirmation dialog.
        fragment.findPreference("prefLogout").getOnPreferenceClickListener().onPreferenceClick(fragment.findPreference("prefLogout"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog starts the logout.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Logout ends by starting MaterialBaseActivity; the checks below run once that start is
        // recorded.
        until(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertEquals(MaterialBaseActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        // The saved user name is gone and StudentActivity's static password is reset to empty.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("LOGINDETIALS", 0).contains("USERNAME"));
        assertEquals("", StudentActivity.getStudent_password());
        // Telling the server runs in JobServiceLogOut, started with the member ID and a signInStat
        // of 0.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent job = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(JobServiceLogOut.class.getName(), job.getComponent().getClassName());
        assertEquals("504", job.getStringExtra("memberID"));
        assertEquals("0", job.getStringExtra("signInStat"));
    }

    @Test
    public void loginHelpOpensFromTheForm() throws Exception {
        MaterialBaseActivity host = Robolectric.buildActivity(MaterialBaseActivity.class).setup().get();
        // openLogin shows the login form; its help button exists only once the form is inflated,
        // hence the wait.
        host.openLogin();
        until(() -> host.findViewById(R.id.helpButton) != null);
        host.findViewById(R.id.helpButton).performClick();
        // The help button starts LoginHelp, which must build with a toolbar of its own.
        assertEquals(LoginHelp.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(Robolectric.buildActivity(LoginHelp.class).setup().get().findViewById(R.id.toolbar));
    }
}
