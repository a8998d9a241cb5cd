/*
 * Shows a toolbar with an up arrow and, in settingsFrame, a preference fragment inflated from
 * R.xml.settings. The preference library stores each choice itself, so neither class keeps state
 * of its own. The fragment is added only on first creation.
 */
package com.rallavo.app.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceFragmentCompat;

import com.rallavo.app.R;

/**
 * The player and downloader choices, kept in the default preferences where UserJobs reads them.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Cilesimet");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Skipped on recreation, since the fragment manager restores the existing fragment and a
        // second one would stack on top.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.settingsFrame, new SettingsFragment()).commit();
        }
    }

    /**
     * Public and static so the fragment manager can recreate it by class name after a rotation or
     * process death.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // At the top level rootKey is null, which inflates the whole XML; a key would select a
            // nested screen inside it.
            setPreferencesFromResource(R.xml.settings, rootKey);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is treated like the system back button.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
