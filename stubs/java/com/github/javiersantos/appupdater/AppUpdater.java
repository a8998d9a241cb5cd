/*
 * Replacement for the AppUpdater library, which no registry serves. It reads the JSON at the
 * update URL ({"latestVersion": "1.2", "latestVersionCode": 3, "url": "...", "releaseNotes": "..."}),
 * and when latestVersionCode is above the installed versionCode it shows a dialog with the given
 * title and buttons: update opens the url, dismiss closes, do-not-show-again stops later dialogs.
 */
package com.github.javiersantos.appupdater;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import org.json.JSONObject;

public class AppUpdater {

    private static final String PREFS = "AppUpdater";
    private static final String DONT_SHOW = "dont_show_again";

    private final Activity activity;
    private String updateJSON;
    private boolean cancelable = true;
    private String title = "Update available";
    private String buttonUpdate = "Update";
    private String buttonDismiss = "Dismiss";
    private String buttonDoNotShowAgain = "Don't show again";

    public AppUpdater(Activity activity) {
        this.activity = activity;
    }

    /**
     * The source is ignored and the update URL is always read as JSON. AppUpdater can also read
     * Google Play, GitHub, Amazon, F-Droid or XML.
     */
    public AppUpdater setUpdateFrom(UpdateFrom updateFrom) {
        return this;
    }

    public AppUpdater setUpdateJSON(String url) {
        this.updateJSON = url;
        return this;
    }

    /**
     * The display is ignored and a dialog is always used. AppUpdater can also show a snackbar or a
     * notification.
     */
    public AppUpdater setDisplay(Display display) {
        return this;
    }

    public AppUpdater setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AppUpdater setTitleOnUpdateAvailable(String title) {
        this.title = title;
        return this;
    }

    public AppUpdater setButtonUpdate(String text) {
        this.buttonUpdate = text;
        return this;
    }

    public AppUpdater setButtonDismiss(String text) {
        this.buttonDismiss = text;
        return this;
    }

    public AppUpdater setButtonDoNotShowAgain(String text) {
        this.buttonDoNotShowAgain = text;
        return this;
    }

    public void start() {
        final SharedPreferences prefs = activity.getSharedPreferences(PREFS, 0);
        if (prefs.getBoolean(DONT_SHOW, false)) {
            return;
        }
        AndroidNetworking.get(updateJSON).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                long installed;
                try {
                    installed = activity.getPackageManager()
                            .getPackageInfo(activity.getPackageName(), 0).getLongVersionCode();
                } catch (Exception e) {
                    return;
                }
                if (response.optLong("latestVersionCode", 0) <= installed || activity.isFinishing()) {
                    return;
                }
                final String url = response.optString("url");
                new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(response.optString("latestVersion") + "\n" + response.optString("releaseNotes"))
                        .setCancelable(cancelable)
                        .setPositiveButton(buttonUpdate, (dialog, which) ->
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))))
                        .setNegativeButton(buttonDismiss, null)
                        .setNeutralButton(buttonDoNotShowAgain, (dialog, which) ->
                                prefs.edit().putBoolean(DONT_SHOW, true).apply())
                        .show();
            }

            @Override
            public void onError(ANError anError) {
            }
        });
    }
}
