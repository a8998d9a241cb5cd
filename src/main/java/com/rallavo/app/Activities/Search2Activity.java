/*
 * Sets up a toolbar with an up arrow and a blank title, then places a SearchFragment in
 * searchFrame the first time the screen is created; the search itself lives in the fragment.
 */
package com.rallavo.app.Activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.rallavo.app.Fragments.SearchFragment;
import com.rallavo.app.R;

/**
 * The drawer's search screen: hosts SearchFragment.
 */
public class Search2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_search2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Skipped on recreation because the fragment manager restores the existing SearchFragment;
        // adding it again would put two in searchFrame.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.searchFrame, new SearchFragment()).commit();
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
