/*
 * Stand-in for Google Sign-In: hands out a client.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;

public class GoogleSignIn {

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }
}
