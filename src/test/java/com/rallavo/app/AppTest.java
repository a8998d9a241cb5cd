package com.rallavo.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the app against the server replacement, as the app is pointed at it through api_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubServer server;
    private static HttpServer oneAnswer;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        if (oneAnswer != null) {
            oneAnswer.stop(0);
        }
    }

    @Before
    public void pointAppAtServer() {
        app().getSharedPreferences("RALLAVO", 0).edit().putString("api_url", server.getBaseUrl()).commit();
    }

    /** Points the app at a port where nothing answers, so each request fails. */
    protected static void pointAppAtNoServer() {
        app().getSharedPreferences("RALLAVO", 0).edit().putString("api_url", "http://127.0.0.1:1").commit();
    }

    /** Points the app at a server that gives every request that answer, one the replacement never gives. */
    protected static void pointAppAt(String answer) throws Exception {
        oneAnswer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        oneAnswer.createContext("/", exchange -> {
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        oneAnswer.start();
        app().getSharedPreferences("RALLAVO", 0).edit()
                .putString("api_url", "http://127.0.0.1:" + oneAnswer.getAddress().getPort()).commit();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T launch(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(app(), screen)).setup().get();
    }

    protected static Intent detail(int id, String title) {
        return new Intent().putExtra("data_id", id).putExtra("title", title);
    }

    /** Runs the main looper and the clock until the condition holds, the network answering meanwhile. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets the app settle: pending answers arrive and the screens lay out. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 600;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The next activity the app started, waiting for it. */
    protected static Intent started() {
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void assertStarted(Class<?> screen, Intent intent) {
        assertNotNull(intent.getComponent());
        org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    protected static String awaitToast() {
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** A list that has filled to at least that many rows, laid out. */
    protected static RecyclerView rows(View root, int id, int atLeast) {
        await(() -> {
            RecyclerView list = root.findViewById(id);
            return list != null && list.getAdapter().getItemCount() >= atLeast && list.getChildCount() > 0;
        });
        return root.findViewById(id);
    }

    /** Clicks the view with that id inside the row at that position. */
    protected static void clickInRow(RecyclerView list, int position, int id) {
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (row.getId() == id ? row : row.findViewById(id)).performClick();
    }

    protected static void signIn(String accountType) {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("is_logged_in", true)
                .putString("name", "Ana").putString("email", "ana@example.com")
                .putString("account_type", accountType).commit();
    }

    protected static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
    }

    /** A form POST straight to the server, as another device would send it. */
    protected static void post(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + path).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        connection.getInputStream().readAllBytes();
    }
}
