/*
 * Starts the ad, push and Firebase SDKs, shows a splash animation and, after 6000 ms, routes to
 * MainActivity or Login depending on is_logged_in. For a logged-in user, Synchronize posts the
 * stored name, email and device details, and on status 200 it rewrites the same profile
 * preferences that Register writes. Routing uses the flag read before the sync starts, so the sync
 * result never changes where the splash goes. onCreate posts the routing Runnable on handler, and
 * onDestroy removes it through the same handler.
 */
package com.rallavo.app.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.UserJobs;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.onesignal.OneSignal;
import com.rbddevs.splashy.Splashy;

import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this);

        // The flag is read once here and declared final so the delayed Runnable can use it.
        final boolean is_logged_in = prefs.getBoolean("is_logged_in", false);

        AudienceNetworkAds.initialize(this);
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("AdMob Ads Loadeed", "OK!");
            }
        });

        // OneSignal Initialization
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        if(is_logged_in){
            // The email passed in comes from UserJobs.getUserMail, and the name is read inside
            // Synchronize.
            Synchronize(UserJobs.getUserMail(SplashScreen.this));
        }

        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        // If fetching the instance ID fails, only a warning is logged and startup
                        // goes on as before.
                        if (!task.isSuccessful()) {
                            Log.w("ERRORs: ", "getInstanceId failed", task.getException());
                            return;
                        }
                        // Get new Instance ID token
                        task.getResult().getToken();
                    }
                });

        // The layout is set after all SDK initialization calls have been started.
        setContentView(R.layout.splashscreen);
        // The 6000 passed to setTime matches the delay given to postDelayed below.
        new Splashy(this)
                .setProgressColor(R.color.colorAccent)
                .showTitle(false)
                .setLogo(R.drawable.rallavo_logo)
                .setTitle("RALLAVO")
                .setTitleSize(22)
                .setBackgroundColor(R.color.colorBackground)
                .setFullScreen(true)
                .setAnimation(Splashy.Animation.SLIDE_IN_TOP_BOTTOM, 800)
                .setInfiniteDuration(true)
                .showProgress(true)
                .setTime(6000)
                .show();

        // The Handler is made on the main thread, so it posts back to the main looper. A splash
        // left before the delay ends drops the routing in onDestroy.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Both branches clear the task, so the splash is removed and Back cannot return to
                // it.
                if(is_logged_in){
                    Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else{
                    Intent intent = new Intent(SplashScreen.this, Login.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            }
        }, 6000);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every Runnable and message still pending on this handler, including
        // the routing step.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Sends the same device and app version fields as register, but with no password, and uses the
     * name and API base currently stored.
     */
    private void Synchronize(String email){
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int androidVersion = Build.VERSION.SDK_INT;
        String version = Build.VERSION.RELEASE;
        String api = Config.getApiURL(SplashScreen.this);
        String name = UserJobs.getUserName(SplashScreen.this);

        AndroidNetworking.post(api+Config.API_SYNCHRONIZE)
                .addBodyParameter("name", name)
                .addBodyParameter("email", email)
                .addBodyParameter("manfacture", manufacturer)
                .addBodyParameter("model", model)
                .addBodyParameter("version", ""+androidVersion)
                .addBodyParameter("versionRelease", version)
                .addBodyParameter("app_version_code", ""+2)
                .addBodyParameter("app_version_name", "1.1")
                .setTag("Sync TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if(response != null){
                            Log.e("TapResponse:", ""+response);
                            try{
                                // On status 200 the profile fields are copied the same way as in
                                // register, each only when present, with channel stored as
                                // api_url.
                                if(response.getInt("status")== 200){
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SplashScreen.this).edit();

                                    if(response.has("name")){
                                        editor.putString("name", response.getString("name"));
                                    }

                                    if(response.has("email")){
                                        editor.putString("email", response.getString("email"));
                                    }

                                    if(response.has("channel")){
                                        editor.putString("api_url", response.getString("channel"));
                                    }

                                    if(response.has("account_type")){
                                        editor.putString("account_type", response.getString("account_type"));
                                    }

                                    if(response.has("devices")){
                                        editor.putString("devices", response.getString("devices"));
                                    }
                                    // This write does not affect the routing already decided from
                                    // the flag read in onCreate.
                                    editor.putBoolean("is_logged_in", true);
                                    editor.apply();

                                }
                            }
                            catch (Exception e) {
                                Log.e("ERROR", ""+e.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(final ANError error) {
                        // A failed sync is only logged, and the stored profile values stay as they
                        // were.
                        Log.e("ERRORi: ", ""+error.getErrorBody());
                    }
                });
    }
}
