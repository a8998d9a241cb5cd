/*
 * Builds a "please wait" alert dialog from the alert_wait layout.
 */
package com.rallavo.app.Utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.rallavo.app.R;

public class Funksione {
    /**
     * The dialog is only built, never shown; the caller must call show and dismiss. This is an
     * instance method, so a Funksione object is needed.
     */
    public AlertDialog PleaseWait(Context context, Activity activity) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        final AlertDialog dialog = alert.create();
        LayoutInflater inflater = activity.getLayoutInflater();
        View alertView = inflater.inflate(R.layout.alert_wait, null);
        dialog.setView(alertView);

        return dialog;
    }
}
