/*
 * Checks the splash screen's two exits by stepping Robolectric's main looper. A guest must reach
 * the login screen between 5.9 and 6.1 seconds after launch and not before. A signed-in user's
 * stored name and account type must be replaced with the server's values before the main screen
 * opens.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import com.rallavo.app.Activities.Login;
import com.rallavo.app.Activities.MainActivity;
import com.rallavo.app.Activities.SplashScreen;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void guestSeesTheSplashThenLoginAfterSixSeconds() {
        // Taken before launch so that both waits count from the start: if setup used 1200 ms, the
        // first wait is 4700 ms, which reaches 5900 ms.
        long start = SystemClock.uptimeMillis();
        launch(SplashScreen.class, new Intent());
        // setup() runs the splash animation, so the clock has already moved on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 5900 - SystemClock.uptimeMillis()));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // Another 200 ms reaches 6100 ms, just past six seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertStarted(Login.class, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signedInUserIsSynchronizedThenOpensMain() throws Exception {
        post("/api/v1/register", "name=Drita&email=drita@example.com&password=p");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        // The stored name and VIP type are outdated on purpose, so the assertions below can only
        // pass if the splash overwrote them. commit() writes before launch.
        prefs.edit().putBoolean("is_logged_in", true).putString("email", "drita@example.com")
                .putString("name", "emri i vjeter").putString("account_type", "VIP").commit();

        launch(SplashScreen.class, new Intent());
        // The update arrives over the network after launch, so the test waits for it instead of
        // asserting at once.
        await(() -> "Drita".equals(prefs.getString("name", null)));
        assertEquals("FREE", prefs.getString("account_type", null));
        assertStarted(MainActivity.class, started());
    }
}
