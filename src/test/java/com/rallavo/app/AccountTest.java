/*
 * Robolectric tests of sign-up, sign-in and sign-out, run against the stub server that AppTest
 * starts once per class and points the app at before each test. Each test drives a real activity:
 * type fills the EditTexts, a button click sends the request, and AppTest helpers run the looper
 * until an intent, toast or dialog shows up. The stored profile is checked in the default
 * SharedPreferences. Some tests first post a registration straight to the server so the account
 * already exists.
 */
package com.rallavo.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.rallavo.app.Activities.Login;
import com.rallavo.app.Activities.MainActivity;
import com.rallavo.app.Activities.Register;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Launches a fresh Register screen on each call, fills the three fields and presses registohu.
     * It returns without waiting, so callers must await the outcome.
     */
    private static Activity register(String name, String email, String password) {
        Activity register = launch(Register.class, new Intent());
        type(register, R.id.name, name);
        type(register, R.id.email, email);
        type(register, R.id.password, password);
        register.findViewById(R.id.registohu).performClick();
        return register;
    }

    @Test
    public void signUpStoresTheProfileAndOpensMain() {
        // A new email with a valid form, which the stub server answers with status 200 and a FREE
        // account.
        register("Besa", "besa@example.com", "sekret");
        assertStarted(MainActivity.class, started());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertTrue(prefs.getBoolean("is_logged_in", false));
        assertEquals("Besa", prefs.getString("name", null));
        assertEquals("besa@example.com", prefs.getString("email", null));
        assertEquals("FREE", prefs.getString("account_type", null));
    }

    @Test
    public void signUpRefusesABadEmailThenAnEmptyPassword() {
        // The first toast is read at once without waiting, so it comes from a check made before
        // any request; startsWith leaves the rest of the message free.
        register("Besa", "besa-example.com", "sekret");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Email eshte i pasakte"));
        register("Besa", "besa@example.com", "");
        assertEquals("Fusha e password nuk eshte plotesuar.", ShadowToast.getTextOfLatestToast());
        // Gives any request that did go out time to answer, so a late start of MainActivity would
        // be caught; none may appear.
        settle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void signUpShowsTheServersTextForAnotherStatus() {
        // An empty name gets past the local checks, but the server refuses it and its text reaches
        // a toast, so this one has to be awaited.
        register("", "pa-emer@example.com", "sekret");
        assertEquals("Shkruaj emrin tend.", awaitToast());
    }

    @Test
    public void knownEmailOffersAResetThatLeadsToLogin() throws Exception {
        // Registers the email directly, so the app's attempt below hits an existing account.
        post("/api/v1/register", "name=Arta&email=arta@example.com&password=p");
        register("Arta", "arta@example.com", "tjeter");
        // The dialog only appears once the server has answered, hence the wait before pressing its
        // positive button.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(awaitToast().startsWith("Te kemi derguar passwordin"));
        assertStarted(Login.class, started());
    }

    /** Login with that password, for a user the server knows with the password "fjalekalim". */
    private static Activity signInAs(String email, String password) throws Exception {
        // The server lives for the whole class, so each caller passes its own email to avoid
        // colliding with a registration from another test.
        post("/api/v1/register", "name=Genti&email=" + email + "&password=fjalekalim");
        Activity login = launch(Login.class, new Intent());
        type(login, R.id.email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.hyr).performClick();
        return login;
    }

    @Test
    public void signInStoresTheProfileAndOpensMain() throws Exception {
        signInAs("genti@example.com", "fjalekalim");
        assertStarted(MainActivity.class, started());
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());
        assertTrue(prefs.getBoolean("is_logged_in", false));
        assertEquals("Genti", prefs.getString("name", null));
    }

    @Test
    public void signInShowsTheRefusalAndReachesRegister() throws Exception {
        // Wrong password for a known account; the refusal must leave is_logged_in unset.
        Activity login = signInAs("genti2@example.com", "gabim");
        assertEquals("Email ose password i gabuar.", awaitToast());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).getBoolean("is_logged_in", false));

        // Reuses the same Login screen to check its second button.
        login.findViewById(R.id.regjistrohu).performClick();
        assertStarted(Register.class, started());
    }

    @Test
    public void signOutClearsTheSessionAndOpensLogin() {
        // signIn writes the logged-in preferences directly, without the server, so MainActivity
        // opens as a signed-in session.
        signIn("FREE");
        MainActivity main = launch(MainActivity.class, new Intent());
        shadowOf(main).clickMenuItem(R.id.logout);
        assertStarted(Login.class, started());
        // Only the stored email is checked as evidence that the profile was cleared.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app()).contains("email"));
    }
}
