/*
 * Robolectric tests for MainActivity, which is opened after signing in as "FREE". They check that
 * the image slider and four rows fill from the server fixture, and that a failed load shows an
 * error view whose refresh, like the refresh menu item, loads everything again. They also check
 * that a refresh breaking off partway empties the slider and rows together, and that card taps
 * open the matching detail screen with its data_id. The remaining tests cover the update dialog,
 * which appears only when the installed version code is lower than the server's, and the drawer's
 * items, each starting its screen.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.rallavo.app.Activities.Categories;
import com.rallavo.app.Activities.FavoritesActivity;
import com.rallavo.app.Activities.MainActivity;
import com.rallavo.app.Activities.SavedActivity;
import com.rallavo.app.Activities.Search2Activity;
import com.rallavo.app.Activities.SettingsActivity;
import com.rallavo.app.Activities.TvShowActivity;
import com.rallavo.app.Activities.mActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class HomeTest extends AppTest {

    /**
     * Signs in as "FREE" before every home launch, so all home tests share that account type.
     */
    private static MainActivity home() {
        signIn("FREE");
        return launch(MainActivity.class, new Intent());
    }

    @Test
    public void homeFillsTheSliderAndTheFourRows() {
        MainActivity main = home();
        // The fixture gives 8 updated films, 4 shows, 4 action titles, 5 suggestions and 3 slider
        // pages; after the load both the progress bar and the error view are hidden.
        assertEquals(8, rows(main.getWindow().getDecorView(), R.id.rvUpdated, 8).getAdapter().getItemCount());
        assertEquals(4, rows(main.getWindow().getDecorView(), R.id.rvTvShowUpdated, 4).getAdapter().getItemCount());
        assertEquals(4, rows(main.getWindow().getDecorView(), R.id.rvAction, 4).getAdapter().getItemCount());
        assertEquals(5, rows(main.getWindow().getDecorView(), R.id.rvSuggested, 5).getAdapter().getItemCount());
        // The slider view is a ViewGroup whose first child is the ViewPager, so the page count is
        // read from that child's adapter.
        ViewPager slider = (ViewPager) ((ViewGroup) main.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.pbar).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.error).getVisibility());
    }

    @Test
    public void aFailedLoadShowsTheErrorViewWhoseRefreshLoadsAgain() {
        // The error view appears once the load fails, and the progress bar is hidden at that
        // point.
        pointAppAtNoServer();
        MainActivity main = home();
        await(() -> main.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.pbar).getVisibility());

        // The refresh button inside the error view reloads once the server is back.
        pointAppAtServer();
        main.findViewById(R.id.refresh).performClick();
        rows(main.getWindow().getDecorView(), R.id.rvUpdated, 8);
        assertEquals(View.GONE, main.findViewById(R.id.error).getVisibility());

        // The refresh menu item shows the progress bar until the load ends, and the rows still
        // hold 8 items rather than a doubled list.
        shadowOf(main).clickMenuItem(R.id.refreshx);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pbar).getVisibility());
        await(() -> main.findViewById(R.id.pbar).getVisibility() == View.GONE);
        assertEquals(8, ((RecyclerView) main.findViewById(R.id.rvUpdated)).getAdapter().getItemCount());
    }

    @Test
    public void aRefreshThatBreaksOffKeepsTheRowsAndTheSliderInStepWithTheirLists() throws Exception {
        MainActivity main = home();
        rows(main.getWindow().getDecorView(), R.id.rvSuggested, 5);
        // The server now answers status 200 with a single cinema entry that has only an id and a
        // title, so the refresh stops partway and shows the error view.
        pointAppAt("{\"status\":200,\"cinema\":[{\"id\":1,\"title\":\"Pa sfond\"}]}");
        shadowOf(main).clickMenuItem(R.id.refreshx);
        await(() -> main.findViewById(R.id.error).getVisibility() == View.VISIBLE);
        // Ten idle seconds let the slider page on its own; it has to do so against an empty list,
        // with its adapter count 0 and no rows laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // the slider turns its page
        ViewPager slider = (ViewPager) ((ViewGroup) main.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(0, slider.getAdapter().getCount());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.rvUpdated)).getChildCount());
    }

    @Test
    public void aTapOnACardOpensItsDetailScreen() {
        MainActivity main = home();
        // The third card (index 2) of the updated row carries data_id 3, and the second show card
        // carries 102.
        clickInRow(rows(main.getWindow().getDecorView(), R.id.rvUpdated, 8), 2, R.id.cardview);
        Intent film = started();
        assertStarted(mActivity.class, film);
        assertEquals(3, film.getIntExtra("data_id", 0));
        clickInRow(rows(main.getWindow().getDecorView(), R.id.rvTvShowUpdated, 4), 1, R.id.cardview);
        Intent show = started();
        assertStarted(TvShowActivity.class, show);
        assertEquals(102, show.getIntExtra("data_id", 0));
    }

    @Test
    public void updateDialogShowsOnlyWhenTheServersVersionIsNewer() throws Exception {
        // On the first launch the installed version code is below the server's, so the update
        // alert shows with its title and positive button.
        MainActivity main = home();
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Nje Azhornim ne pritje!", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("Azhorno", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        main.finish();

        // The dialog record is cleared, and the installed version code is raised to 3, which is
        // not below the server's version. After the relaunch has loaded and settled, no dialog may
        // have appeared.
        ShadowDialog.reset();
        PackageInfo installed = app().getPackageManager().getPackageInfo(app().getPackageName(), 0);
        installed.setLongVersionCode(3);
        shadowOf(app().getPackageManager()).installPackage(installed);
        MainActivity again = launch(MainActivity.class, new Intent());
        rows(again.getWindow().getDecorView(), R.id.rvUpdated, 8);
        settle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void drawerOpensEachScreen() {
        MainActivity main = home();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The items and screens arrays are parallel: entry i of the menu items must start entry i
        // of the screens.
        int[] items = {R.id.search, R.id.categories, R.id.saved, R.id.favorites, R.id.settings};
        Class<?>[] screens = {Search2Activity.class, Categories.class, SavedActivity.class, FavoritesActivity.class, SettingsActivity.class};
        for (int i = 0; i < items.length; i++) {
            main.onNavigationItemSelected(nav.getMenu().findItem(items[i]));
            assertStarted(screens[i], started());
        }
        // The rate item opens a market ACTION_VIEW for the app's package without finishing the
        // screen, while the exit item finishes it.
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.rate));
        Intent rate = started();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.rallavo.app", rate.getDataString());
        assertFalse(main.isFinishing());
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.exit));
        assertTrue(main.isFinishing());
    }
}
