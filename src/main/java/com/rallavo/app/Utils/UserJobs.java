/*
 * Reads and clears the signed-in user's session data in the app's default shared preferences,
 * using key names from Config. The login flag, mail, name, account type, player and downloader
 * choices all live in that one store. clearSession wipes the store, after which every getter falls
 * back to its default.
 */
package com.rallavo.app.Utils;

import static com.rallavo.app.Utils.Config.ACCOUNT_TYPE;
import static com.rallavo.app.Utils.Config.DOWNLOADER;
import static com.rallavo.app.Utils.Config.EMAIL;
import static com.rallavo.app.Utils.Config.IS_LOGGED_IN;
import static com.rallavo.app.Utils.Config.NAME;
import static com.rallavo.app.Utils.Config.PLAYER;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public class UserJobs {

    /*
     * Method: checkLogin
     * Description: Checks if there is a active session found on App
     */
    public static boolean checkLogin(Activity activity){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // Returns false when the flag was never written, so a fresh install counts as logged out.
        return preferences.getBoolean(IS_LOGGED_IN, false);
    }

    public static String getUserMail(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getString(EMAIL, null);
    }

    public static String getUserName(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getString(NAME, null);
    }

    public static String getPlayer(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // When absent, the player reads as "default", the downloader as "adm" and the account
        // type as "FREE". Mail and name read as null.
        return preferences.getString(PLAYER, "default");
    }

    public static String getDownloader(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getString(DOWNLOADER, "adm");
    }

    public static void clearSession(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // clear removes every key in the default preferences, including the player and downloader
        // choices, not just login fields. apply writes in the background, but reads right after it
        // already see the cleared values.
        preferences.edit().clear().apply();
    }

    public static String AccountType(Activity activity) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        return preferences.getString(ACCOUNT_TYPE, "FREE");
    }
}
