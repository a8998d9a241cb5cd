/*
 * Robolectric tests for the three search screens. Search2Activity's drawer search, the link search
 * SearchActivity and Categories are each checked for results that page in as the grid nears its
 * end. A new term resets to page 1, an empty term is refused and a failed page shows an error.
 * Result rows open mActivity or TvShowActivity according to their type, and a category picked on a
 * film screen opens Categories with that category. Recreated screens must not list their titles
 * twice.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Activities.Categories;
import com.rallavo.app.Activities.Search2Activity;
import com.rallavo.app.Activities.SearchActivity;
import com.rallavo.app.Activities.TvShowActivity;
import com.rallavo.app.Activities.mActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTest {

    /** Search2Activity's fragment, its search box filled in. */
    private static View drawerSearch(String term) {
        Search2Activity screen = launch(Search2Activity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        await(() -> root.findViewById(R.id.search) != null);
        ((EditText) root.findViewById(R.id.search)).setText(term);
        return root;
    }

    private static int count(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter().getItemCount();
    }

    @Test
    public void drawerSearchPagesAsTheGridNearsItsEndAndOpensByType() {
        // "a" is in 12 of the 16 titles: the grid shows all 6 of page 1, so page 2 follows at once
        View root = drawerSearch("a");
        // The settle after the 12 rows arrive gives any further page request time to run; the
        // count must still be 12, so paging stops at the end of the results.
        root.findViewById(R.id.kerko).performClick();
        RecyclerView grid = rows(root, R.id.recyclerView, 12);
        settle();
        assertEquals(12, count(root, R.id.recyclerView));

        // Row 0 of the results is a film and row 11 is a show, so the same card tap starts
        // different screens.
        clickInRow(grid, 0, R.id.cardview);
        assertStarted(mActivity.class, started());
        clickInRow(grid, 11, R.id.cardview);
        assertStarted(TvShowActivity.class, started());

        // a new term starts again at page 1, from Enter or the button
        enter(root, "kola");
        // The single match replaces the 12 rows instead of being appended to them.
        assertEquals(1, count(root, R.id.recyclerView));
        ((EditText) root.findViewById(R.id.search)).setText("dragoi");
        root.findViewById(R.id.kerko).performClick();
        settle();
        assertEquals(1, count(root, R.id.recyclerView));
        enter(root, "asnje");
        // A term with no matches leaves no rows laid out in the grid.
        assertEquals(0, grid.getChildCount());
    }

    /**
     * Sends an Enter key down to the search box, then settles so that the search it triggers has
     * finished.
     */
    private static void enter(View root, String term) {
        ((EditText) root.findViewById(R.id.search)).setText(term);
        root.findViewById(R.id.search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    @Test
    public void drawerSearchToastsWhenAPageFails() {
        pointAppAtNoServer();
        drawerSearch("a").findViewById(R.id.kerko).performClick();
        assertEquals("Error...", awaitToast());
    }

    @Test
    public void drawerSearchRunsOnEnterAndRefusesAnEmptyTerm() {
        // A term made only of spaces counts as empty, so Enter shows a toast instead of searching.
        View blank = drawerSearch("  ");
        blank.findViewById(R.id.search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Shkruaj dicka per te kerkuar..", awaitToast());

        View root = drawerSearch("kola");
        root.findViewById(R.id.search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, rows(root, R.id.recyclerView, 1).getAdapter().getItemCount());
    }

    @Test
    public void linkSearchButtonShowsTheWaitDialogAndResults() {
        // The search button opens a wait dialog whose wait layout holds the message as its second
        // child. The dialog is showing until the single result arrives, and it has been dismissed
        // by then.
        SearchActivity screen = launch(SearchActivity.class, new Intent());
        ((EditText) screen.findViewById(R.id.search)).setText("dragoi");
        screen.findViewById(R.id.kerko).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertEquals("Ju lutem prisni...", ((TextView) ((ViewGroup) wait.findViewById(R.id.wait)).getChildAt(1)).getText().toString());
        assertTrue(wait.isShowing());
        assertEquals(1, rows(screen.getWindow().getDecorView(), R.id.recyclerView, 1).getAdapter().getItemCount());
        assertTrue(shadowOf(wait).hasBeenDismissed());
    }

    @Test
    public void linkSearchToastsWhenAPageFails() {
        pointAppAtNoServer();
        // Listing films by type with no server reachable ends in an "Error..." toast.
        launch(SearchActivity.class, new Intent().putExtra("type", "FILM"));
        await(() -> "Error...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkSearchReadsTheTermOfAViewLink() {
        // A VIEW link's term query parameter is searched on launch without any typing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("rallavo://search?term=deti"));
        SearchActivity screen = launch(SearchActivity.class, link);
        assertEquals(1, rows(screen.getWindow().getDecorView(), R.id.recyclerView, 1).getAdapter().getItemCount());
    }

    @Test
    public void linkSearchListsATypeFromItsExtra() {
        // 12 films: page 1 fills the grid, so the later pages follow with the same type
        SearchActivity screen = launch(SearchActivity.class, new Intent().putExtra("type", "FILM"));
        // The settle after 12 rows checks that the type listing stops paging once the films run
        // out.
        View root = screen.getWindow().getDecorView();
        rows(root, R.id.recyclerView, 12);
        settle();
        assertEquals(12, count(root, R.id.recyclerView));

        // a term from the button starts again at page 1
        ((EditText) screen.findViewById(R.id.search)).setText("dragoi");
        // Searching by the button replaces the type listing with the one match, and a term with no
        // matches empties the grid.
        screen.findViewById(R.id.kerko).performClick();
        settle();
        assertEquals(1, count(root, R.id.recyclerView));
        ((EditText) screen.findViewById(R.id.search)).setText("asnje");
        screen.findViewById(R.id.kerko).performClick();
        settle();
        assertEquals(0, ((RecyclerView) root.findViewById(R.id.recyclerView)).getChildCount());
    }

    @Test
    public void categoriesListThenACategoryPagesItsTitles() {
        // The category list shows five categories, the first one's name upper-cased.
        Categories screen = launch(Categories.class, new Intent());
        View root = screen.getWindow().getDecorView();
        RecyclerView categories = rows(root, R.id.rvCategories, 5);
        assertEquals("AKSION", ((TextView) categories.getChildAt(0)).getText().toString());

        // "aksion" holds 6 films and 1 show: two pages
        clickInRow(categories, 0, R.id.name);
        // The header shows the category in upper case, and the settle lets the second page arrive,
        // bringing the total to 7.
        rows(root, R.id.eprecycleView, 7);
        assertEquals("AKSION", ((TextView) root.findViewById(R.id.category)).getText().toString());
        settle();
        assertEquals(7, count(root, R.id.eprecycleView));
    }

    @Test
    public void aDetailScreensCategoryOpensCategoriesWithIt() {
        // Film 9's second category row (index 1) starts Categories with the "animuar" extra.
        mActivity film = launch(mActivity.class, detail(9, "Pirati i Vogel"));
        clickInRow(rows(film.getWindow().getDecorView(), R.id.rvCats, 2), 1, R.id.name);
        Intent intent = started();
        assertStarted(Categories.class, intent);
        assertEquals("animuar", intent.getStringExtra("category"));

        // The started intent is fed back into a controller, which loads the category's two titles,
        // so the same screen can then be recreated.
        ActivityController<Categories> screen = Robolectric.buildActivity(Categories.class, intent).setup();
        assertEquals(2, rows(screen.get().getWindow().getDecorView(), R.id.eprecycleView, 2).getAdapter().getItemCount());
        // turned, the kept fragment shows its titles once
        screen.recreate();
        settle();
        assertEquals(2, count(screen.get().getWindow().getDecorView(), R.id.eprecycleView));
    }

    @Test
    public void aCategoryThatFailsToLoadSaysSo() {
        // A failed category load shows the warning, starting with "Error: ", and hides the
        // progress bar.
        pointAppAtNoServer();
        Categories screen = launch(Categories.class, new Intent().putExtra("category", "aksion").putExtra("name", "Aksion"));
        await(() -> screen.findViewById(R.id.warning).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.pbar).getVisibility());
        assertTrue(((TextView) screen.findViewById(R.id.warning)).getText().toString().startsWith("Error: "));
    }
}
