/*
 * Lets a new user create an account. onCreate sends a user with a session straight to
 * MainActivity; otherwise it wires one button to Login and registrohu to form checks followed by
 * register. register posts the name, email, password and device details, and on status 200 it
 * writes the returned profile fields and is_logged_in into the default SharedPreferences before
 * clearing the task to MainActivity. Status 555 opens a dialog whose positive button calls reset,
 * which posts only the email and moves to Login when the server answers 200. Both requests answer
 * later through JSONObjectRequestListener callbacks.
 */
package com.rallavo.app.Activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.UserJobs;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import org.json.JSONObject;

public class Register extends AppCompatActivity {

    private Button registrohu, Google;
    /**
     * These three views are looked up inside the registrohu click handler rather than in onCreate,
     * so they stay null until the first click and are looked up again on each later one.
     */
    private EditText name, email, password;
    private GoogleSignInClient mGoogleSignInClient;
    private Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.register);

        // A stored session skips the form, and finish keeps Back from returning here; the rest of
        // onCreate still runs before the activity goes away.
        if(UserJobs.checkLogin(Register.this)){
            Intent intent = new Intent(Register.this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        login = findViewById(R.id.login);
        registrohu = findViewById(R.id.registohu);

        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Register.this, Login.class);
                // NEW_TASK together with CLEAR_TASK empties the current task before Login starts,
                // so Back from Login leaves the app instead of coming back to this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        registrohu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                name = findViewById(R.id.name);
                email = findViewById(R.id.email);
                password = findViewById(R.id.password);

                // Only the email is trimmed. The password and name are sent exactly as typed,
                // spaces included.
                String mail = email.getText().toString().trim();
                String pass = password.getText().toString();
                String emri = name.getText().toString();

                // The checks run in order: first the email must match Android's EMAIL_ADDRESS
                // pattern, then the password must be non-empty. The name is never checked, so an
                // empty name is posted as an empty string. For example, " abc " becomes "abc",
                // which has no @ and fails the first check.
                if (!Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                    Toast.makeText(Register.this, "Email eshte i pasakte. Perdorimi i emailve te pasakte nuk lejohet dhe mund te ndeshkohesh me BAN.",Toast.LENGTH_LONG).show();
                } else {
                    if (pass.isEmpty()) {
                        Toast.makeText(Register.this, "Fusha e password nuk eshte plotesuar.",Toast.LENGTH_LONG).show();
                    }else{
                        register(emri, mail, pass);
                    }
                }
            }
        });

    }

    private void register(String name, String email,String pass) {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        int androidVersion = Build.VERSION.SDK_INT;
        String version = Build.VERSION.RELEASE;

        // All values go as form body parameters. The SDK level is turned into text, so level 29 is
        // sent as "29". The app version code and name are fixed values and do not come from the
        // build.
        AndroidNetworking.post(Config.getApiURL(Register.this)+Config.API_REGISTER)
                .addBodyParameter("name", name)
                .addBodyParameter("email", email)
                .addBodyParameter("password", pass)
                .addBodyParameter("manfacture", manufacturer)
                .addBodyParameter("model", model)
                .addBodyParameter("version", ""+androidVersion)
                .addBodyParameter("versionRelease", version)
                .addBodyParameter("app_version_code", ""+2)
                .addBodyParameter("app_version_name", "1.1")
                .setTag("Register TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        if(response != null){
                            Log.e("TapResponse:", ""+response);
                            try{
                                // The status comes from a field in the JSON body, not from the
                                // HTTP code. If the field is missing, getInt throws and the catch
                                // below only logs it, so the user sees nothing.
                                if(response.getInt("status")== 200){
                                    // Each profile field is copied only when the response has it,
                                    // so a missing key keeps whatever value was stored before. The
                                    // channel field is stored under the key api_url.
                                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Register.this).edit();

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
                                    // is_logged_in is set no matter which fields came back. apply
                                    // writes to disk in the background, but later reads in this
                                    // process already see the new values, so MainActivity can read
                                    // them at once.
                                    editor.putBoolean("is_logged_in", true);
                                    editor.apply();

                                    Intent intent = new Intent(Register.this, MainActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                                else if(response.getInt("status") == 555){
                                    // Only the positive button acts, and it sends a reset request
                                    // for the same address. The negative button just closes the
                                    // dialog.
                                    new AlertDialog.Builder(Register.this)
                                            .setTitle("Prit pak!")
                                            .setMessage("Ky email ekziston, deshiron te marresh passwordin me email?")

                                            // Specifying a listener allows you to take an action before dismissing the dialog.
                                            // The dialog is automatically dismissed when a dialog button is clicked.
                                            .setPositiveButton("PO", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // email is register's parameter, the trimmed address
                                                    // that was just posted.
                                                    reset(email);
                                                }
                                            })

                                            // A null listener allows the button to dismiss the dialog and take no further action.
                                            .setNegativeButton("JO, FLM", null)
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .show();
                                }
                                else{
                                    // Any other status shows the server's response text. If that
                                    // key is missing, the exception is only logged.
                                    Toast.makeText(Register.this, response.getString("response"), Toast.LENGTH_SHORT).show();

                                }
                            }
                            catch (Exception e) {
                                Log.e("ERROR", ""+e.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(final ANError error) {
                        // Network and HTTP failures are logged, and the user is told.
                        Log.e("ERRORi: ", " "+error.getErrorBody());
                        // The request is not retried; the user has to tap registrohu again.
                        Toast.makeText(Register.this, "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts only the email. On status 200 it shows a toast and clears the task to Login. Any other
     * status, or a null response, does nothing the user can see.
     */
    private void reset(String email){
        AndroidNetworking.post(Config.getApiURL(Register.this)+Config.API_RESET)
                .addBodyParameter("email", email)
                .setTag("Reset TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The try also covers the status read, so a body without a status field is
                        // only logged.
                        try{
                            if(response != null){
                                if(response.getInt("status")== 200){

                                    Toast.makeText(Register.this, "Te kemi derguar passwordin ne email tend. Mos harro te kontrollosh dhe ne SPAM folder. :)", Toast.LENGTH_SHORT).show();

                                    Intent intent = new Intent(Register.this, Login.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                }
                            }
                        }
                        catch (Exception e) {
                            Log.e("ERROR", ""+e.getMessage());
                        }
                    }
                    @Override
                    public void onError(final ANError error) {
                        Log.e("ERRORi: ", ""+error.getErrorBody());
                        // A failed reset leaves the user on this screen with the form as it was.
                        Toast.makeText(Register.this, "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
