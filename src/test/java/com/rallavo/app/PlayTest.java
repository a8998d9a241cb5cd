/*
 * Robolectric tests for what the film screen's link buttons start. Play either opens
 * PlayerActivity with the video URL found in the link's page, or opens the external player picked
 * in settings. Download hands the URL to the chosen downloader, or shows a toast when that app is
 * not installed, and web opens BrowserActivity. Helpers tap a button in a given list row, read the
 * "video" extra of the started player, and change a settings choice through its ListPreference.
 * The last tests drive PlayerActivity's VideoView through the lifecycle and check that leaving it
 * loads ads only for "FREE" accounts.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Activities.BrowserActivity;
import com.rallavo.app.Activities.PlayerActivity;
import com.rallavo.app.Activities.SettingsActivity;
import com.rallavo.app.Activities.mActivity;
import com.rallavo.app.Fragments.Fembed;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

public class PlayTest extends AppTest {

    /** Clicks play or download on a film's hosted (rvLinks) or special (rvSpecial) link. */
    private static mActivity tap(int film, int list, int row, int button) {
        // Waits until the list holds row + 1 rows, so that the row to click exists; row 1, for
        // example, needs 2 rows.
        mActivity screen = launch(mActivity.class, detail(film, "Filmi " + film));
        clickInRow(rows(screen.getWindow().getDecorView(), list, row + 1), row, button);
        return screen;
    }

    /**
     * Asserts that the next started intent targets PlayerActivity and returns the URL it was
     * given.
     */
    private static String played() {
        Intent player = started();
        assertStarted(PlayerActivity.class, player);
        return player.getStringExtra("video");
    }

    /**
     * Waits for the settings fragment, then applies the value the way a user's pick would. The
     * change listener runs first, and the value is stored only if the listener accepts it, because
     * setValue alone does not call the listener.
     */
    private static void choose(String key, String value) {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        await(() -> settings.getSupportFragmentManager().findFragmentById(R.id.settingsFrame) != null);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settingsFrame);
        ListPreference choice = fragment.findPreference(key);
        if (choice.callChangeListener(value)) {
            choice.setValue(value);
        }
    }

    @Test
    public void hostedLinkPlaysTheVideoFoundInEachKindOfPage() {
        // Film 1's first link page holds a plain mp4, film 2's first holds a packed script that
        // has to be unpacked, and film 3's second link yields an m3u8 playlist.
        tap(1, R.id.rvLinks, 0, R.id.play);
        assertEquals(server.getBaseUrl() + "/media/f1.mp4", played());
        tap(2, R.id.rvLinks, 0, R.id.play);
        assertEquals(server.getBaseUrl() + "/media/f2.mp4", played()); // unpacked
        tap(2, R.id.rvLinks, 1, R.id.play);
        assertEquals(server.getBaseUrl() + "/stream/f2", played()); // only /Scrape.php finds it
        tap(3, R.id.rvLinks, 1, R.id.play);
        assertEquals(server.getBaseUrl() + "/media/f3.m3u8", played());
    }

    @Test
    public void aHostedLinkLeftBeforeItsPageArrivesOpensNothing() {
        // Uses a controller so that the screen can be destroyed while the link's page request is
        // still pending. After settling, no activity may have been started by the late response.
        ActivityController<mActivity> film = Robolectric.buildActivity(mActivity.class,
                detail(1, "Hija e Malit").setClass(app(), mActivity.class)).setup();
        clickInRow(rows(film.get().getWindow().getDecorView(), R.id.rvLinks, 1), 0, R.id.play);
        film.get().getSupportFragmentManager().executePendingTransactions(); // it asks for the page
        film.pause().stop().destroy();
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void hostedLinkDownloadGoesToTheDownloaderOrToastsWhenItIsMissing() {
        // With the downloader not installed, a toast is shown; once its package is installed, the
        // intent names its editor component and carries the extracted mp4 URL.
        tap(4, R.id.rvLinks, 1, R.id.download);
        assertTrue(awaitToast().startsWith("Advanced Download Manager nuk rezulton i instaluar"));

        install("com.dv.adm");
        tap(4, R.id.rvLinks, 1, R.id.download);
        Intent download = started();
        assertEquals("com.dv.adm.AEditor", download.getComponent().getClassName());
        assertEquals(server.getBaseUrl() + "/media/f4.mp4", download.getStringExtra("com.dv.get.ACTION_LIST_ADD"));
    }

    @Test
    public void hostedLinkWebOpensTheBrowser() {
        // The web button passes the link's page URL, not the extracted video, as "weburl"; the
        // browser is then launched with that intent to check that it opens.
        tap(1, R.id.rvLinks, 1, R.id.web);
        Intent web = started();
        assertStarted(BrowserActivity.class, web);
        assertEquals(server.getBaseUrl() + "/e/packed-f1", web.getStringExtra("weburl"));
        launch(BrowserActivity.class, web);
    }

    @Test
    public void specialLinkPlaysTheLastFile() {
        // Film 5's special link offers several files, and play picks the last one, the 720p mp4.
        tap(5, R.id.rvSpecial, 0, R.id.play);
        assertEquals(server.getBaseUrl() + "/media/f5-720p.mp4", played());
    }

    @Test
    public void specialLinkWithAnUnknownVideoToasts() {
        // Builds the Fembed fragment directly with play arguments and a video id the server does
        // not know, and places it in the screen's fembed container; the failure shows as an
        // "Error..." toast.
        mActivity screen = launch(mActivity.class, detail(5, "Dasma e Madhe"));
        Bundle args = new Bundle();
        args.putString("type", "play");
        args.putString("source", server.getBaseUrl());
        args.putString("vid", "f999");
        Fembed fembed = new Fembed();
        fembed.setArguments(args);
        screen.getSupportFragmentManager().beginTransaction().replace(R.id.fembed, fembed).commit();
        assertEquals("Error...", awaitToast());
    }

    @Test
    public void settingsChoicesChangeWhatPlayAndDownloadOpen() {
        // Picks the external player and the external downloader, so play and download leave the
        // app.
        choose("player", "vlc_player");
        choose("downloader", "lj_video");

        tap(1, R.id.rvLinks, 0, R.id.play);
        // Before the player's package is installed, play only toasts; once it is installed, play
        // starts an intent for that package with type application/mp4.
        assertEquals("Veprimi deshtoi. VLC Player nuk eshte i instaluar ne kete paisje", awaitToast());
        install("org.videolan.vlc");
        tap(1, R.id.rvLinks, 0, R.id.play);
        Intent vlc = started();
        assertEquals("org.videolan.vlc", vlc.getPackage());
        assertEquals("application/mp4", vlc.getType());

        // the special link's player does not check the package first
        tap(6, R.id.rvSpecial, 0, R.id.play);
        assertEquals("org.videolan.vlc", started().getPackage());

        // Clears the earlier toasts so that the next toast read belongs to the download tap.
        ShadowToast.reset();
        tap(6, R.id.rvSpecial, 0, R.id.download);
        assertTrue(awaitToast().startsWith("Lj Video Downloader nuk rezulton i instaluar"));
        install("com.leavjenn.m3u8downloader");
        // Once the downloader is installed, it receives the special link's 720p mp4 as the intent
        // data.
        tap(6, R.id.rvSpecial, 0, R.id.download);
        Intent lj = started();
        assertEquals("com.leavjenn.m3u8downloader", lj.getPackage());
        assertEquals(server.getBaseUrl() + "/media/f6-720p.mp4", lj.getDataString());
    }

    @Test
    public void mxPlayerIsOfferedInAChooserWhenInstalled() {
        // With the chosen player installed, play wraps the player intent in a chooser, and the
        // player's package is read from the chooser's EXTRA_INTENT.
        choose("player", "mx_player");
        install("com.mxtech.videoplayer.ad");
        tap(1, R.id.rvLinks, 0, R.id.play);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.mxtech.videoplayer.ad", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
    }

    /**
     * PlayerActivity puts its VideoView as the first child of the player frame; the shadow exposes
     * the URI and the play state.
     */
    private static ShadowVideoView video(PlayerActivity player) {
        ViewGroup frame = player.findViewById(R.id.player);
        return shadowOf((VideoView) frame.getChildAt(0));
    }

    @Test
    public void playerPlaysPausesResumesAndReleasesWithTheScreen() {
        String url = server.getBaseUrl() + "/media/f1.mp4";
        // The video starts on setup, pauses and resumes with the activity, and stops when the
        // activity is destroyed.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent(app(), PlayerActivity.class).putExtra("video", url)).setup();
        ShadowVideoView video = video(controller.get());
        assertEquals(url, video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        controller.pause();
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        controller.resume();
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // volume keys are left to the system
        assertFalse(controller.get().onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        controller.pause().stop().destroy();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    }

    @Test
    public void leavingThePlayerLoadsTheAdsOnlyForFreeAccounts() {
        // A "VIP" account pressing back logs nothing under the ad tag; a "FREE" account's back
        // press finishes the player and logs one entry under each ad tag.
        signIn("VIP");
        PlayerActivity vip = launch(PlayerActivity.class, new Intent().putExtra("video", server.getBaseUrl() + "/media/f1.mp4"));
        vip.onBackPressed();
        settle();
        assertTrue(ShadowLog.getLogsForTag("AdMob Ad").isEmpty());

        signIn("FREE");
        PlayerActivity free = launch(PlayerActivity.class, new Intent().putExtra("video", server.getBaseUrl() + "/media/f1.mp4"));
        free.onBackPressed();
        assertTrue(free.isFinishing());
        await(() -> ShadowLog.getLogsForTag("AdMob Ad").size() == 1);
        assertEquals(1, ShadowLog.getLogsForTag("Facebook Ad").size());
    }
}
