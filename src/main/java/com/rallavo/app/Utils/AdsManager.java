package com.rallavo.app.Utils;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * The second ad network: loads a Google interstitial and shows it as soon as it arrives. Used
 * when the Facebook interstitial fails to load.
 */
public class AdsManager {

    private final InterstitialAd interstitialAd;

    public AdsManager(Activity activity) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
    }

    public void ShowInterstitial() {
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("AdMob Ad", "Interstitial ad failed to load: " + errorCode);
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }
}
