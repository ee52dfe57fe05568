/*
 * Robolectric tests cover account creation, social sign-in and student enquiries with their
 * threads and replies. Storage permissions are granted before each test so that attachments can be
 * written and picked. The sign-up tests check the SOCIAL_LOGIN preferences written on success. The
 * enquiry tests open student 1001's Contact hub, compose with attachments through the picker
 * dialog, choose a nationality and read the threads. Activities started for a result are located
 * with startedForResult, and their answers go back through receiveResult in the order the app asks
 * for them.
 */
package com.welsalor.Limkokwing;

import static com.welsalor.Limkokwing.ServerTest.until;
import static com.welsalor.Limkokwing.StudentDayTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.welsalor.Limkokwing.App.MaterialBaseActivity;
import com.welsalor.Limkokwing.App.StudentActivity;
import com.welsalor.Limkokwing.Contact.CountryPickerActivity;
import com.welsalor.Limkokwing.Contact.NewMessageActivity;
import com.welsalor.Limkokwing.Contact.ThreadActivity;
import com.welsalor.Limkokwing.Social.FacebookLoginActivity;
import com.welsalor.Limkokwing.Social.NewAccount;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign-up, social sign-in, and enquiries with their threads and replies. */
@RunWith(RobolectricTestRunner.class)
public class EnquiryTest {

    @Before
    public void start() throws Exception {
        StubServerProcess.ensureRunning();
        ManifestProviders.install();
        // Granted on the application, so reading and writing attachments in the downloads
        // directory needs no runtime prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static SharedPreferences social() {
        // Mode 0 is Context.MODE_PRIVATE; the sign-up tests read the sign-in outcome from these
        // preferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("SOCIAL_LOGIN", 0);
    }

    @Test
    public void aNewAccountIsCreatedAndSignedIn() throws Exception {
        NewAccount form = Robolectric.buildActivity(NewAccount.class).setup().get();
        // nanoTime makes the email unique on each run, so a repeated sign-up does not clash with
        // an account made earlier.
        String email = "new" + System.nanoTime() + "@example.com";
        ((EditText) form.findViewById(R.id.new_account_name)).setText("Tom Reed");
        ((EditText) form.findViewById(R.id.new_account_email)).setText(email);
        ((EditText) form.findViewById(R.id.new_account_password)).setText("secret1");
        // Sign-up finishes after the click returns; SOCIALSUCCESS turning true is the signal that
        // it completed.
        form.findViewById(R.id.create_account_button).performClick();
        until(() -> social().getBoolean("SOCIALSUCCESS", false));
        // USER_TYPE 3 marks an account made through this form, while the social sign-in below
        // yields 2.
        assertEquals("3", social().getString("USER_TYPE", ""));
        assertTrue(Integer.parseInt(social().getString("MEMBERID", "")) > 1006);   // above the stored users' IDs and memberIDs
        assertTrue(MaterialBaseActivity.isUserSigned());
        // The hub is built from the form's next started intent, so it opens in the signed-in state
        // the form left.
        MaterialBaseActivity hub = Robolectric.buildActivity(MaterialBaseActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        until(() -> hub.findViewById(R.id.threads_list) != null);   // the signed-in Contact hub
    }

    @Test
    public void theFacebookStandInSignsAnAccountUpAndIn() throws Exception {
        // section opens the guest host on Contact, where the social sign-in button is shown.
        MaterialBaseActivity host = GuestSectionsTest.section(R.id.nav_contact);
        until(() -> host.findViewById(R.id.facebook) != null);
        host.findViewById(R.id.facebook).performClick();
        // The button must start FacebookLoginActivity for a result, and the request code has to be
        // 8.
        ShadowActivity.IntentForResult asked = startedForResult(host, FacebookLoginActivity.class);
        assertEquals(8, asked.requestCode);
        // Built with no intent, because only its result code and result intent are used.
        FacebookLoginActivity facebook = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
        ((EditText) facebook.findViewById(R.id.social_name)).setText("Sam Lee");
        ((EditText) facebook.findViewById(R.id.social_email)).setText("sam" + System.nanoTime() + "@example.com");
        facebook.findViewById(R.id.social_sign_in).performClick();
        // The sign-in screen's result is delivered to the host against the original request, which
        // finishes the sign-in.
        shadowOf(host).receiveResult(asked.intent, shadowOf(facebook).getResultCode(),
                shadowOf(facebook).getResultIntent());
        until(() -> social().getBoolean("SOCIALSUCCESS", false));
        assertEquals("2", social().getString("USER_TYPE", ""));
        assertEquals("Sam Lee", social().getString("NAME", ""));
    }

    /** The student home of 1001 on its Contact hub's Enquiry tab. */
    static StudentActivity enquiries() throws Exception {
        // StudentDayTest.student gives student 1001's home, and the LOGINDETIALS name is then set.
        // A second StudentActivity is set up with the login extras and member ID 501 and then
        // dropped, so only what its setup writes is kept.
        StudentActivity home = StudentDayTest.student("1001");
        RuntimeEnvironment.getApplication().getSharedPreferences("LOGINDETIALS", 0).edit().putString("NAME", "Aisha Rahman").apply();
        Robolectric.buildActivity(StudentActivity.class, new Intent().putExtra("msg", "1001").putExtra("msg2", "pass1001")
                .putExtra("member_ID", "501")).setup();
        // Selecting Contact from the drawer and waiting for threads_list leaves the home on the
        // signed-in enquiry tab.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contact));
        until(() -> home.findViewById(R.id.threads_list) != null);
        return home;
    }

    /** The file picker's answer: file, picked. */
    static void pick(NewMessageActivity compose, File file) throws Exception {
        // attach_send opens a dialog of attach options, and its third row, at index 2, must lead
        // to FilePickerActivity.
        compose.findViewById(R.id.attach_send).performClick();
        ListView options = GuestSectionsTest.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // populateItems creates the dialog list's rows, so getChildAt(2) is not null.
        shadowOf(options).populateItems();
        options.getChildAt(2).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(compose, FilePickerActivity.class);
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(new MediaFile(file.getPath()));
        // The picker's answer is a RESULT_OK intent holding the one MediaFile under MEDIA_FILES,
        // delivered against the picker's request intent.
        shadowOf(compose).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES, picked));
    }

    /** The latest activity of type that activity started for a result, or null. */
    static ShadowActivity.IntentForResult startedForResult(Activity activity, Class<?> type) throws Exception {
        // Up to 50 rounds. Each round drains the queue of launches for a result and keeps the last
        // one of the wanted class. When none is found, it advances the main looper 50 ms and
        // sleeps 20 ms so background work can post. Launches of other classes are consumed and
        // lost to later calls. At worst this waits about one second of real time and then returns
        // null.
        ShadowActivity.IntentForResult found = null;
        for (int i = 0; i < 50 && found == null; i++) {
            ShadowActivity.IntentForResult next;
            while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(type.getName())) found = next;
            }
            if (found == null) {
                shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(20);
            }
        }
        return found;
    }

    static File download(String name, long size) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs returns false when the directory already exists, and that result is ignored.
        dir.mkdirs();
        File file = new File(dir, name);
        try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing data, so a large file is quick to make; a
            // size of 0 gives an empty file.
            f.setLength(size);
        }
        return file;
    }

    @Test
    public void aNewEnquiryAsksTheNationalityCarriesAFileAndShowsInTheThreads() throws Exception {
        StudentActivity home = enquiries();
        home.findViewById(R.id.compose).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(NewMessageActivity.class.getName(), started.getComponent().getClassName());
        NewMessageActivity compose = Robolectric.buildActivity(NewMessageActivity.class, started).setup().get();

        // 11 × 1024 × 1024 = 11,534,336 bytes, above the 10 MB limit, so the attachment is refused
        // with a toast.
        pick(compose, download("too-big.pdf", 11L * 1024 * 1024));
        assertEquals("Can't attach file over 10 MB.", ShadowToast.getTextOfLatestToast());
        // A 10-byte file passes the size check, but its exe extension is refused.
        pick(compose, download("tool.exe", 10));
        assertEquals("Can't attach file of this formatt.", ShadowToast.getTextOfLatestToast());
        File form = download("form.pdf", 0);
        // The PDF header bytes give the accepted attachment real content.
        Files.write(form.toPath(), "%PDF-1.1 enquiry form".getBytes());
        pick(compose, form);

        // nanoTime keeps the question unique, so the thread search below can only match this
        // message.
        String question = "Can I defer my semester? " + System.nanoTime();
        ((EditText) compose.findViewById(R.id.post_view)).setText(question);
        compose.findViewById(R.id.send_button).performClick();
        // Sending must first ask for the nationality through CountryPickerActivity, started for a
        // result.
        ShadowActivity.IntentForResult nationality = startedForResult(compose, CountryPickerActivity.class);
        CountryPickerActivity picker = Robolectric.buildActivity(CountryPickerActivity.class, nationality.intent).setup().get();
        ListView countries = picker.findViewById(R.id.countryPicker_list);
        until(() -> countries.getAdapter() != null);
        shadowOf(countries).populateItems();
        // The click lands on the countriesTV text in row 0, the first country, which must return
        // Botswana.
        countries.getChildAt(0).findViewById(R.id.countriesTV).performClick();
        assertEquals("Botswana", shadowOf(picker).getResultIntent().getStringExtra("userNationality"));
        // Delivering the picker's answer to the compose screen lets the send go ahead.
        shadowOf(compose).receiveResult(nationality.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The compose screen finishing marks the send as done.
        until(compose::isFinishing);

        // A fresh enquiries home reloads the threads, which must now include the question.
        StudentActivity again = enquiries();
        until(() -> texts(again.findViewById(R.id.threads_list), new ArrayList<>()).toString().contains(question));
    }

    @Test
    public void aReplyLandsInItsOwnThread() throws Exception {
        StudentActivity home = enquiries();
        String question = "Where is the library? " + System.nanoTime();
        // the thread comes from the app's own new-enquiry call, leaving the member's nationality unset
        java.util.concurrent.atomic.AtomicReference<Object> posted = new java.util.concurrent.atomic.AtomicReference<>();
        // Posts the question as member 501 with the other fields empty; into fills posted when the
        // callback runs, and await blocks until it is filled.
        com.welsalor.Limkokwing.remote.WebServices.getInstance().sendNewInquiry("501", question, "", "", "", "", "", 0,
                ServerTest.into(posted));
        ServerTest.await(posted);

        ((com.welsalor.Limkokwing.Contact.StudentsThreads) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.welsalor.Limkokwing.Contact.StudentsThreads).findFirst().get()).onResume();
        // After the StudentsThreads fragment is resumed by hand, setUpdateThreads(true) is set
        // before Contact is selected again, so the hub reloads the threads and shows the posted
        // question.
        com.welsalor.Limkokwing.App.ApplicationsClass.setUpdateThreads(true);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_contact));
        until(() -> home.findViewById(R.id.threads_list) != null && texts(home.findViewById(R.id.threads_list), new ArrayList<>()).toString().contains(question));
        ListView list = home.findViewById(R.id.threads_list);
        shadowOf(list).populateItems();
        // row ends as the last child whose texts include the question; populateItems above makes
        // those children exist.
        int row = -1;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i), new ArrayList<>()).toString().contains(question)) row = i;
        }
        // performItemClick passes the row index as both position and id.
        list.performItemClick(list.getChildAt(row), row, row);
        // The thread activity is built from the intent that the row click started.
        ThreadActivity thread = Robolectric.buildActivity(ThreadActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) thread.findViewById(R.id.reply_text)).setText("Thank you!");
        thread.findViewById(R.id.reply_send).performClick();
        // The reply appears asynchronously, so the wait runs until it shows in thread_messages;
        // the original question must be in the same thread.
        until(() -> texts(thread.findViewById(R.id.thread_messages), new ArrayList<>()).contains("Thank you!"));
        assertTrue(texts(thread.findViewById(R.id.thread_messages), new ArrayList<>()).toString().contains(question));
    }
}
