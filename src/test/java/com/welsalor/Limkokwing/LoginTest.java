/*
 * Checks sign-in from the guest host against users stored by the stub server, one test per
 * outcome: wrong password, empty fields, an ordinary student, an expired visa, a blocked account
 * and a pending verification. signIn builds a new guest host, opens its login form, fills it and
 * taps the button. startedActivity then waits for the screen the host launches, whose intent and
 * extras carry the outcome, and prefs reads what sign-in remembered.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.OutStandingActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Notifications.JobServiceNotification;
import com.welsalor.Limkokwing.Verification.VerificationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Sign in from the guest host, against the stub server's stored users. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before each test so sign-in has the stub server to answer and the manifest's providers
     * exist before the host is built.
     */
    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
    }

    /** The guest host with the login form filled in and sent. */
    static MaterialBaseActivity signIn(String id, String password) throws Exception {
        MaterialBaseActivity host = Robolectric.buildActivity(MaterialBaseActivity.class).setup().get();
        // The form appears only after openLogin, so the fields are set once the login button
        // exists.
        host.openLogin();
        until(() -> host.findViewById(R.id.login_btn) != null);
        ((EditText) host.findViewById(R.id.username)).setText(id);
        ((EditText) host.findViewById(R.id.password)).setText(password);
        host.findViewById(R.id.login_btn).performClick();
        return host;
    }

    static Intent startedActivity(MaterialBaseActivity host) throws Exception {
        // Waits for the host to start some activity, then takes that intent off Robolectric's
        // queue, so a second call sees the next one.
        until(() -> shadowOf(host).peekNextStartedActivity() != null);
        return shadowOf(host).getNextStartedActivity();
    }

    static SharedPreferences prefs(String name) {
        // Mode 0 is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        signIn("1001", "wrong");
        // A progress dialog whose message starts with Signing comes first; the test waits for a
        // later dialog with another message, which holds the server's refusal.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Signing"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid student ID or password.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void emptyFieldsAreMarked() throws Exception {
        MaterialBaseActivity host = signIn("", "");
        // Empty fields are marked right after the tap, without waiting for the server.
        assertEquals(android.view.View.VISIBLE, host.findViewById(R.id.wrong_userid_layout).getVisibility());
    }

    @Test
    public void theStoredStudentSignsInToTheStudentHome() throws Exception {
        MaterialBaseActivity host = signIn("1001", "pass1001");
        Intent student = startedActivity(host);
        assertEquals(StudentActivity.class.getName(), student.getComponent().getClassName());
        // msg carries the student ID and username the full name.
        assertEquals("1001", student.getStringExtra("msg"));
        assertEquals("Aisha Rahman", student.getStringExtra("username"));
        assertEquals("pass1001", prefs("LOGINDETIALS").getString("PASSWORD", ""));
        // the timetable job and a notification job for each of the four checks are on their way
        java.util.Set<String> checks = new java.util.HashSet<>();
        // Each poll drains every started service; only JobServiceNotification intents count, and
        // their type extras go into a set, so a repeated type counts once, until four types are
        // seen.
        until(() -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (next.getComponent().getClassName().equals(JobServiceNotification.class.getName())) checks.add(next.getStringExtra("type"));
            }
            return checks.size() == 4;
        });

        StudentActivity home = Robolectric.buildActivity(StudentActivity.class, student).setup().get();
        // Building StudentActivity from the same intent leaves 1001, the msg extra, as its static
        // student user name.
        assertEquals("1001", StudentActivity.getStudent_user_name());
        assertNotNull(home.findViewById(R.id.frame_container));
        // the launcher sends a remembered student straight to the student home
        MaterialBaseActivity again = Robolectric.buildActivity(MaterialBaseActivity.class).setup().get();
        assertEquals(StudentActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anInternationalStudentWithAnExpiredVisaIsStopped() throws Exception {
        Intent notice = startedActivity(signIn("1005", "pass1005"));
        assertEquals(OutStandingActivity.class.getName(), notice.getComponent().getClassName());
        // blocked_type 1 marks this case, and with no USERNAME stored this student will not be
        // remembered.
        assertEquals("1", notice.getStringExtra("blocked_type"));
        assertFalse(prefs("LOGINDETIALS").contains("USERNAME"));
    }

    @Test
    public void aBlockedAccountGetsTheBlockNotice() throws Exception {
        Intent notice = startedActivity(signIn("1003", "pass1003"));
        assertEquals(OutStandingActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("Outstanding fees", notice.getStringExtra("blocked_title"));
        // The notice screen built from that intent shows the block reason.
        assertTrue(Robolectric.buildActivity(OutStandingActivity.class, notice).setup().get()
                .findViewById(R.id.blocked_reason).isShown());
    }

    @Test
    public void aPendingVerificationLeadsToVerificationActivity() throws Exception {
        Intent verification = startedActivity(signIn("1002", "pass1002"));
        assertEquals(VerificationActivity.class.getName(), verification.getComponent().getClassName());
        // studentID carries the ID on to the verification screen.
        assertEquals("1002", verification.getStringExtra("studentID"));
    }
}
