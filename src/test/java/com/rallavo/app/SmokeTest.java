package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.rallavo.app.Activities.BrowserActivity;
import com.rallavo.app.Activities.Categories;
import com.rallavo.app.Activities.FavoritesActivity;
import com.rallavo.app.Activities.Login;
import com.rallavo.app.Activities.MainActivity;
import com.rallavo.app.Activities.PlayerActivity;
import com.rallavo.app.Activities.Register;
import com.rallavo.app.Activities.SavedActivity;
import com.rallavo.app.Activities.Search2Activity;
import com.rallavo.app.Activities.SearchActivity;
import com.rallavo.app.Activities.SettingsActivity;
import com.rallavo.app.Activities.SplashScreen;
import com.rallavo.app.Activities.TvShowActivity;
import com.rallavo.app.Activities.mActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {

    @Test
    public void splashOpensLoginAfterSixSeconds() {
        long start = SystemClock.uptimeMillis();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // setup() runs the splash animation, so the clock has already moved on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(start + 5900 - SystemClock.uptimeMillis()));
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Login.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void everyScreenInflates() {
        Intent detail = new Intent().putExtra("title", "T").putExtra("data_id", 1);
        Class<?>[] screens = {Login.class, Register.class, MainActivity.class, SavedActivity.class,
                FavoritesActivity.class, Search2Activity.class, SearchActivity.class, Categories.class,
                SettingsActivity.class};
        for (Class<?> screen : screens) {
            launch(screen, new Intent());
        }
        launch(mActivity.class, detail);
        launch(TvShowActivity.class, detail);
        launch(PlayerActivity.class, new Intent().putExtra("video", "http://127.0.0.1:1/v.mp4"));
        launch(BrowserActivity.class, new Intent().putExtra("weburl", "http://127.0.0.1:1/"));
    }

    @SuppressWarnings("unchecked")
    private static void launch(Class<?> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity((Class<Activity>) screen, intent).setup().get();
        assertNotNull(activity.getWindow().getDecorView());
    }
}
