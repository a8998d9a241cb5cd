/*
 * Robolectric tests for the film screen (mActivity) and the show screen (TvShowActivity), driven
 * against the test server's fixture data. They check that each screen's lists fill and its dialogs
 * open and close. They also check that the favourite and save buttons toggle rows in two Database
 * tables, that comments post only when signed in, and that ads load only for "FREE" accounts. The
 * film helper launches a film and waits until its year text is non-empty, and the tests treat that
 * as the sign that the detail data has arrived before they read anything else.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Activities.FavoritesActivity;
import com.rallavo.app.Activities.SavedActivity;
import com.rallavo.app.Activities.TvShowActivity;
import com.rallavo.app.Activities.mActivity;
import com.rallavo.app.Utils.Database;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import p32929.androideasysql_library.EasyDB;

public class DetailTest extends AppTest {

    /**
     * Reads a view's current text by id; the cast throws if the id is not a TextView.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the adapter's item count, so it counts every row the list holds, including rows not
     * laid out on screen; it throws if no adapter has been set yet.
     */
    private static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * Adds a "year" extra of "2021" to the detail intent; the favourites test later checks that
     * this same year travels into the intent that reopens the title from the favourites list.
     */
    private static mActivity film(int id, String title) {
        mActivity film = launch(mActivity.class, detail(id, title).putExtra("year", "2021"));
        await(() -> !text(film, R.id.year).isEmpty());
        return film;
    }

    @Test
    public void movieFillsItsSections() {
        // The expected rating, runtime and list sizes are the server fixture's values for film id
        // 1.
        mActivity film = film(1, "Hija e Malit");
        assertEquals("7.4", text(film, R.id.rating));
        assertEquals("1h 52m", text(film, R.id.runtime));
        View root = film.getWindow().getDecorView();
        assertEquals(2, count(root, R.id.rvCast));
        assertEquals(2, count(root, R.id.rvCats));
        assertEquals(1, count(root, R.id.rvSpecial));
        assertEquals(2, count(root, R.id.rvLinks));
        // The film has no comments, so the list is empty and its header view stays hidden.
        assertEquals(0, count(root, R.id.rvComments));
        assertEquals(View.GONE, film.findViewById(R.id.infokomentet).getVisibility());
    }

    @Test
    public void aFailedMovieLoadClosesTheWaitDialog() {
        // With no server reachable the load fails; the latest dialog right after launch must be
        // the wait dialog, and the test passes only once that dialog has been dismissed.
        pointAppAtNoServer();
        launch(mActivity.class, detail(1, "Hija e Malit"));
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.findViewById(R.id.wait) != null);
        await(() -> !wait.isShowing());
    }

    @Test
    public void movieHelpTrailerAndShare() {
        mActivity film = film(2, "Deti i Heshtur");
        // The help, trailer and share controls are checked in turn; each dialog is closed through
        // its own close button before the next control is tapped.
        film.findViewById(R.id.help).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) help.findViewById(R.id.message)).getText().toString().startsWith("Si te shikosh:"));
        help.findViewById(R.id.close).performClick();
        assertFalse(help.isShowing());

        film.findViewById(R.id.fab).performClick();
        Dialog trailer = ShadowDialog.getLatestDialog();
        assertTrue(trailer.isShowing());
        assertTrue(trailer.findViewById(R.id.youtube) != null);
        trailer.findViewById(R.id.close).performClick();
        assertFalse(trailer.isShowing());

        film.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser, so the real ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Intent chooser = started();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Deti i Heshtur"));
    }

    @Test
    public void tvShowFillsItsSectionsThenEpisodesThenLinks() {
        // Built through a controller instead of launch so that the test can recreate it later;
        // setClass retargets the detail intent at the show screen.
        ActivityController<TvShowActivity> controller = Robolectric.buildActivity(TvShowActivity.class,
                detail(101, "Familja Kola").setClass(app(), TvShowActivity.class)).setup();
        TvShowActivity show = controller.get();
        View root = show.getWindow().getDecorView();
        // Waits for the two season rows before reading the header fields, which arrive with the
        // same load.
        RecyclerView seasons = rows(root, R.id.rvSeason, 2);
        assertEquals("2020", text(show, R.id.year));
        assertEquals(1, count(root, R.id.rvCast));
        assertEquals(2, count(root, R.id.rvCats));

        // Tapping the second season row (index 1) loads that season's episodes, and the header
        // names season 2, one past the row index.
        clickInRow(seasons, 1, R.id.season);
        RecyclerView episodes = rows(root, R.id.eprecycleView, 2);
        assertEquals(2, episodes.getAdapter().getItemCount());
        assertEquals("EPISODET E SEZONIT: 2", text(show, R.id.eptxt));

        // Tapping the first episode fills both the hosted link list and the special link list,
        // with one row each.
        clickInRow(episodes, 0, R.id.episode);
        assertEquals(1, rows(root, R.id.eLinks, 1).getAdapter().getItemCount());
        assertEquals(1, count(root, R.id.rvSpecial));

        // turned, the kept fragment lists each link once
        controller.recreate();
        // After recreate the lists are read from the new activity's window, since the old one's
        // views are gone.
        settle();
        assertEquals(1, count(controller.get().getWindow().getDecorView(), R.id.eLinks));
        assertEquals(1, count(controller.get().getWindow().getDecorView(), R.id.rvSpecial));
    }

    @Test
    public void favouriteAndSaveButtonsToggleTheirTablesThatTheListsOpen() {
        // The favourite button writes to the StartDB table only; the saved table (StartDBSaved) is
        // untouched, which the next assertion checks.
        mActivity film = film(4, "Qyteti pa Drita");
        film.findViewById(R.id.favorite).performClick();
        assertTrue(Database.SearchDatabase(Database.StartDB(app()), "FILM", 4));
        assertFalse(Database.SearchDatabase(Database.StartDBSaved(app()), "FILM", 4));
        // Two taps on save add and then remove the row, so the saved table ends up without the
        // film.
        film.findViewById(R.id.save).performClick();
        film.findViewById(R.id.save).performClick();
        assertFalse(Database.SearchDatabase(Database.StartDBSaved(app()), "FILM", 4));

        // A show is saved under the type "SERIAL" with its own id.
        TvShowActivity show = launch(TvShowActivity.class, detail(102, "Kufiri"));
        show.findViewById(R.id.save).performClick();
        assertTrue(Database.SearchDatabase(Database.StartDBSaved(app()), "SERIAL", 102));

        // The favourites list shows the one favourite film, and tapping its card reopens the film
        // screen with the stored year.
        FavoritesActivity favourites = launch(FavoritesActivity.class, new Intent());
        RecyclerView favouriteRows = rows(favourites.getWindow().getDecorView(), R.id.rvSaved, 1);
        assertEquals(1, favouriteRows.getAdapter().getItemCount());
        clickInRow(favouriteRows, 0, R.id.cardview);
        Intent reopened = started();
        assertStarted(mActivity.class, reopened);
        assertEquals("2021", reopened.getStringExtra("year"));

        // The saved list holds only the show, so its card opens TvShowActivity.
        SavedActivity saved = launch(SavedActivity.class, new Intent());
        RecyclerView savedRows = rows(saved.getWindow().getDecorView(), R.id.rvSaved, 1);
        assertEquals(1, savedRows.getAdapter().getItemCount());
        clickInRow(savedRows, 0, R.id.cardview);
        assertStarted(TvShowActivity.class, started());

        // A second favourite tap removes the film again, leaving both tables empty of it.
        film.findViewById(R.id.favorite).performClick();
        assertFalse(Database.SearchDatabase(Database.StartDB(app()), "FILM", 4));
    }

    @Test
    public void removingATitleLeavesTheOtherKindWithTheSameId() {
        // Both tables are seeded with the opposite type under each screen's id: FILM 102 beside
        // show 102, and SERIAL 4 beside film 4. Column 1 holds the type and column 2 the id.
        EasyDB[] tables = {Database.StartDB(app()), Database.StartDBSaved(app())};
        for (EasyDB table : tables) {
            table.addData(1, "FILM").addData(2, 102).doneDataAdding();
            table.addData(1, "SERIAL").addData(2, 4).doneDataAdding();
        }
        Activity[] screens = {launch(TvShowActivity.class, detail(102, "Kufiri")), film(4, "Qyteti pa Drita")};
        // Each button on each screen is tapped twice, so the screen's own row is added and
        // removed. The seeded rows of the other type must survive, which shows that removal
        // matches type and id together.
        for (Activity screen : screens) {
            for (int button : new int[]{R.id.save, R.id.favorite}) {
                screen.findViewById(button).performClick(); // added
                screen.findViewById(button).performClick(); // removed
            }
        }
        for (EasyDB table : tables) {
            assertFalse(Database.SearchDatabase(table, "SERIAL", 102));
            assertTrue(Database.SearchDatabase(table, "FILM", 102));
            assertFalse(Database.SearchDatabase(table, "FILM", 4));
            assertTrue(Database.SearchDatabase(table, "SERIAL", 4));
        }
    }

    /**
     * Types the text into the comment box and taps its send button.
     */
    private static void comment(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.komento)).setText(text);
        screen.findViewById(R.id.dergo).performClick();
    }

    @Test
    public void signedInCommentReplacesTheListOnBothScreens() {
        // Signs in as "VIP". The sent comment then becomes the list's single row and makes the
        // comments header visible.
        signIn("VIP");
        mActivity film = film(5, "Dasma e Madhe");
        comment(film, "Shume e bukur!");
        RecyclerView comments = rows(film.getWindow().getDecorView(), R.id.rvComments, 1);
        assertEquals(View.VISIBLE, film.findViewById(R.id.infokomentet).getVisibility());
        assertEquals("Shume e bukur!", ((TextView) comments.getChildAt(0).findViewById(R.id.comment)).getText().toString());

        TvShowActivity show = launch(TvShowActivity.class, detail(103, "Mbreteria e Reve"));
        // Waits for the season list first, so that the show's data has loaded before the comment
        // is sent.
        rows(show.getWindow().getDecorView(), R.id.rvSeason, 2);
        comment(show, "Sezoni i dyte me i miri");
        rows(show.getWindow().getDecorView(), R.id.rvComments, 1);
        // the show keeps its own comments: opened again, it lists the one just sent
        TvShowActivity again = launch(TvShowActivity.class, detail(103, "Mbreteria e Reve"));
        // The fresh launch fetches the comments again and finds the one just posted under show
        // 103.
        assertEquals(1, rows(again.getWindow().getDecorView(), R.id.rvComments, 1).getAdapter().getItemCount());
    }

    @Test
    public void guestCannotComment() {
        // No account is signed in, so sending is refused with a toast and nothing is posted.
        mActivity film = film(6, "Ylli i Veriut");
        comment(film, "Pershendetje");
        assertEquals("Duhet te rregjistroheni qe te komentoni.", awaitToast());
    }

    @Test
    public void freeAccountsLoadTheFacebookAdThenFallBackToAdMob() {
        signIn("FREE");
        film(7, "Ujku i Bardhe");
        launch(TvShowActivity.class, detail(104, "Shkolla"));
        await(() -> ShadowLog.getLogsForTag("AdMob Ad").size() == 2);
        assertEquals(2, ShadowLog.getLogsForTag("Facebook Ad").size());
    }

    @Test
    public void otherAccountsLoadNoAds() {
        signIn("VIP");
        film(7, "Ujku i Bardhe");
        launch(TvShowActivity.class, detail(104, "Shkolla"));
        settle();
        assertTrue(ShadowLog.getLogsForTag("Facebook Ad").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("AdMob Ad").isEmpty());
    }
}
