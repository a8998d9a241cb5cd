/*
 * Stand-in for Google Sign-In: nobody is signed in with Google here, so signing out completes at once.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
