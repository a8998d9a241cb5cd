/*
 * Drives a two-button sign-in screen. hyr passes the typed fields to login(), and regjistrohu
 * opens Register on top. login posts them as a form. On status 200 it copies the profile keys the
 * reply contains into the default SharedPreferences, marks the session and starts MainActivity in
 * a cleared task. Other statuses toast the server's "response" text, and transport errors toast a
 * fixed message.
 */
package com.rallavo.app.Activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;

import org.json.JSONObject;

/**
 * Sign-in screen. It posts the email and password to the login endpoint; on status 200 it stores
 * the returned profile as Register does and opens MainActivity. Register is reachable from here.
 */
public class Login extends AppCompatActivity {

    /**
     * Read at click time, so the request carries whatever the fields hold when hyr is pressed.
     */
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.login);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        Button hyr = findViewById(R.id.hyr);
        Button regjistrohu = findViewById(R.id.regjistrohu);

        hyr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the email is trimmed, so a password with leading or trailing spaces is sent
                // with them.
                login(email.getText().toString().trim(), password.getText().toString());
            }
        });
        regjistrohu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Register is pushed on top of this screen, so back from Register returns here.
                startActivity(new Intent(Login.this, Register.class));
            }
        });
    }

    private void login(String mail, String pass) {
        // Nothing is checked locally. Empty fields are posted too, and the server's reply alone
        // decides the outcome.
        AndroidNetworking.post(Config.getApiURL(Login.this) + Config.API_LOGIN)
                .addBodyParameter("email", mail)
                .addBodyParameter("password", pass)
                .setTag("Login TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A reply without "status" throws and is only logged, so the user sees
                            // nothing.
                            if (response.getInt("status") == 200) {
                                // The same keys as Register, each only when the server sends it.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Login.this).edit();
                                // Keys missing from the reply are left as they were rather than
                                // cleared, so a value from an earlier session can survive.
                                // getString also turns a numeric JSON value into text.
                                for (String key : new String[]{"name", "email", "account_type", "devices"}) {
                                    if (response.has(key)) {
                                        editor.putString(key, response.getString(key));
                                    }
                                }
                                // The reply's "channel" is stored under a different key, api_url;
                                // without it, the stored api_url keeps its old value.
                                if (response.has("channel")) {
                                    editor.putString("api_url", response.getString("channel"));
                                }
                                // apply() updates the in-memory preferences at once and writes to
                                // disk in the background, so MainActivity, started right after,
                                // already sees is_logged_in and the profile.
                                editor.putBoolean("is_logged_in", true);
                                editor.apply();

                                Intent intent = new Intent(Login.this, MainActivity.class);
                                // CLEAR_TASK with NEW_TASK removes every activity of this task,
                                // this Login included, so back from MainActivity does not return
                                // to the sign-in screen.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } else {
                                // For any non-200 status the server's own text is shown, e.g.
                                // "Email ose password i gabuar." for a wrong password in the
                                // tests.
                                Toast.makeText(Login.this, response.getString("response"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parsing failures, such as a 200 reply missing nothing required but a
                            // non-200 reply without "response", are only logged and show no toast.
                            Log.e("ERROR", "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e("ERRORi: ", "" + error.getErrorBody());
                        // The same fixed toast appears whatever the cause, after the error body
                        // has been logged.
                        Toast.makeText(Login.this, "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
