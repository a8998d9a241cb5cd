/*
 * Stand-in for Firebase instance id: the device's push token.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
