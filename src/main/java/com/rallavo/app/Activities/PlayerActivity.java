/*
 * Plays a single video full screen from the URL passed in the launching intent's "video" extra,
 * using a VideoView with a standard controller. The activity's pause, resume and destroy callbacks
 * pause, resume and release the player in step. The back key, the back gesture and the toolbar
 * home button all end in onBackPressed. For FREE accounts, onBackPressed first requests a Facebook
 * interstitial and, if that fails, asks AdsManager to show one.
 */
package com.rallavo.app.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videoplayer.player.VideoView;
import com.rallavo.app.R;
import com.rallavo.app.Utils.AdsManager;
import com.rallavo.app.Utils.UserJobs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class PlayerActivity extends AppCompatActivity {

    private VideoView videoView;
    private InterstitialAd interstitialAd;
    private String vidUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_player);
        init();
        // Hides the status and navigation bars. Without an immersive flag they reappear on the
        // user's first touch.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private void init() {
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras with a "video" entry. With no extras at all, getExtras
        // returns null and this line throws.
        vidUrl = extras.getString("video");
        videoView = findViewById(R.id.player);
        videoView.setUrl(vidUrl);

        StandardVideoController controller = new StandardVideoController(PlayerActivity.this);
        controller.addDefaultControlComponent("RALLAVO Player", false);
        videoView.setVideoController(controller);
        // Full-screen mode is entered before playback begins.
        videoView.startFullScreen();
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pause and resume mirror the activity's visibility. onDestroy releases the player for
        // good.
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
    }

    @Override
    public void onBackPressed() {
        // AccountType must not return null here, or equals throws. Only the exact string FREE
        // triggers an ad.
        if (UserJobs.AccountType(PlayerActivity.this).equals("FREE")) {
            LoadFacebookAds();
        }
        super.onBackPressed();
    }

    private void LoadFacebookAds() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(PlayerActivity.this, "YOUR_PLACEMENT_ID");
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Facebook Ad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Facebook Ad", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback, falls back to the other ad network
                Log.e("Facebook Ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
                // When the Facebook ad fails to load, AdsManager is asked to show its own
                // interstitial, built with this activity.
                AdsManager adsManager = new AdsManager(PlayerActivity.this);
                adsManager.ShowInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Facebook Ad", "Interstitial ad is loaded and ready to be displayed!");
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Facebook Ad", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Facebook Ad", "Interstitial ad impression logged!");
            }
        };

        // The load uses the listener above and caches all ad assets (CacheFlag.ALL).
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
        interstitialAd.loadAd();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent through onBackPressed so the ad check still runs. Other keys, such as
        // volume, keep their usual handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow is treated like back, so the ad check runs here too.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
