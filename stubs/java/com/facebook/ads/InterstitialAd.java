/*
 * Stand-in for Facebook Audience Network: a full-screen ad. There is no ad network here, so a
 * load with a listener reports an error to it on the main thread; nothing is ever shown.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(final InterstitialLoadAdConfig config) {
        if (config.listener != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    config.listener.onError(this, new AdError("No fill: no ad network here")));
        }
    }

    /** A load without a config has no listener to tell. */
    public void loadAd() {
    }

    public boolean show() {
        return false;
    }

    public void destroy() {
    }

    public static class InterstitialLoadAdConfig {
        final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }

    public static class InterstitialAdLoadConfigBuilder {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfigBuilder withCacheFlags(CacheFlag flags) {
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }
}
