/*
 * Stand-in for Facebook Audience Network: why an ad did not load.
 */
package com.facebook.ads;

public class AdError {

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
