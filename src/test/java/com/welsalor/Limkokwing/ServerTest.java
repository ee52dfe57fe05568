/*
 * Calls the app's network classes, WebServices and XMLParser, straight against the stub server,
 * without any screen. into stores a callback's response or failure message in an AtomicReference,
 * and await turns the main looper until that reference is set. until does the same for any
 * condition and is shared by the other test classes.
 */
package com.welsalor.Limkokwing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welsalor.Limkokwing.Results.XMLParser;
import com.welsalor.Limkokwing.model.LoginResponse;
import com.welsalor.Limkokwing.model.news.NewsModel;
import com.welsalor.Limkokwing.remote.WebServices;
import com.welsalor.Limkokwing.remote.callback.BaseCallback;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;

/** The app's own network code against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Before
    public void server() throws Exception {
        StubServerProcess.ensureRunning();
    }

    /** Runs the main looper until the callback has answered. */
    static <T> T await(AtomicReference<T> result) throws InterruptedException {
        // Each round advances the main looper's clock by 20 ms and sleeps 20 ms of real time so
        // network threads can finish; 600 rounds give about 12 seconds.
        for (int i = 0; i < 600 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // A still-empty reference fails with no answer rather than returning null.
        assertNotNull("no answer", result.get());
        return result.get();
    }

    /** Runs the main looper until done holds. */
    static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so one that turns true in the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Success and failure land in the same reference, a response object or the error string, so
     * the caller's cast throws ClassCastException when the call failed.
     */
    static <T> BaseCallback<T> into(AtomicReference<Object> result) {
        return new BaseCallback<T>() {
            @Override
            public void onResponse(T response) {
                result.set(response);
            }

            @Override
            public void onFailure(String errorMessage) {
                result.set(errorMessage);
            }
        };
    }

    @Test
    public void newsFeedReachesTheServerAndParses() throws Exception {
        AtomicReference<Object> result = new AtomicReference<>();
        WebServices.getInstance().getNews(into(result));
        NewsModel news = (NewsModel) await(result);
        assertEquals("Students win film award", news.getArticles().get(0).getName());
        assertEquals("https://www.campus.example/xml/article_content/123", news.getArticles().get(0).getUrl());
    }

    @Test
    public void loginAcceptsTheStoredStudentAndRefusesAWrongPassword() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("ID", "1001");
        map.put("Password", "pass1001");
        AtomicReference<Object> result = new AtomicReference<>();
        WebServices.getInstance().doLogin(into(result), map);
        // An access of 1 with a full user and no blocked entry marks an accepted login.
        LoginResponse ok = (LoginResponse) await(result);
        assertEquals("1", ok.getAuthentication().getResult().getAccess());
        assertEquals("Aisha Rahman", ok.getAuthentication().getUser().getInfo().getUser_fullname());
        assertNull(ok.getAuthentication().getBlocked());

        map.put("Password", "wrong");
        // The reference is cleared so await waits for the second answer instead of returning the
        // first.
        result.set(null);
        WebServices.getInstance().doLogin(into(result), map);
        LoginResponse refused = (LoginResponse) await(result);
        assertEquals("0", refused.getAuthentication().getResult().getAccess());
        assertEquals("4", refused.getAuthentication().getBlocked().getType());
        assertNull(refused.getAuthentication().getUser());
    }

    @Test
    public void xmlParserFetchesADocumentThatItParses() {
        XMLParser parser = new XMLParser();
        String xml = parser.getXmlFromUrl("https://www.university.example//xml/faq");
        Document doc = parser.getDomElement(xml);
        // The first set element of the fetched FAQ document carries name Admissions.
        assertEquals("Admissions", ((org.w3c.dom.Element) doc.getElementsByTagName("set").item(0)).getAttribute("name"));
        assertTrue(parser.getXmlFromUrl("https://portal.example/ws/android/Connection.public.php").contains("limkokwingonline=\"1\""));
        // Text that is not XML gives null from getDomElement rather than an exception.
        assertNull(parser.getDomElement("not xml"));
    }
}
