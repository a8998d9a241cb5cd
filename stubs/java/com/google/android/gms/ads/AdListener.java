/*
 * Stand-in for Google Mobile Ads: the callbacks of an ad load.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
