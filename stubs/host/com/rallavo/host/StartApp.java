/*
 * The host's part of the start, with Robolectric as the host: starts the server replacement,
 * points the app's api_url setting at it, launches the manifest's launcher activity, then runs
 * the looper and the clock, starting each activity that the app asks for. It prints which
 * screens opened and saves a picture of each under target/screens/.
 */
package com.rallavo.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.rallavo.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** How long the clock runs after the last screen opened before the host stops. */
    private static final long QUIET_MS = 10000;

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("RALLAVO", 0).edit().putString("api_url", server.getBaseUrl()).commit();
        System.out.println("Server replacement on " + server.getBaseUrl());

        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File screens = new File("target/screens");
        screens.mkdirs();
        int opened = 0;
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            opened++;
            run(1500);
            File picture = new File(screens, String.format("%02d-%s.png", opened, screen.getSimpleName()));
            save(activity.getWindow().getDecorView(), picture);
            System.out.println("Opened " + screen.getSimpleName() + ", picture: " + picture.getPath());
            next = null;
            for (long waited = 0; next == null && waited < QUIET_MS; waited += 100) {
                run(100);
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        server.stop();
    }

    /** Runs the main looper over that much of the clock, giving the network time to answer. */
    private static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static void save(View view, File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
