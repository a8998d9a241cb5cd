/*
 * Stand-in for Firebase instance id (no Firebase here): asking for the id fails.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseInstanceId {

    public static FirebaseInstanceId getInstance() {
        return new FirebaseInstanceId();
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IllegalStateException("No Firebase here"));
    }
}
