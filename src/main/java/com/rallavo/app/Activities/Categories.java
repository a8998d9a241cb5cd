/*
 * Runs a toolbar screen in one of two modes, chosen by the launching intent. With a "category"
 * extra, the whole extras bundle goes to a Category fragment and no list is fetched. Otherwise
 * getCategories posts to the categories endpoint, appends one CategoryModel per returned entry to
 * catList and notifies catAdapter, which was built over that same list in onCreate. The up arrow
 * is mapped to a back press.
 */
package com.rallavo.app.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Adapters.CategoryAdapter;
import com.rallavo.app.Fragments.Category;
import com.rallavo.app.Models.CategoryModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the categories from the server. A tapped category, or the "category" and "name" extras of
 * the launching intent, show that category's titles in categoriesFrame.
 */
public class Categories extends AppCompatActivity {

    /**
     * Given to catAdapter in onCreate and later appended to by the network callback, which then
     * calls notifyDataSetChanged.
     */
    private List<CategoryModel> catList = new ArrayList<>();
    private CategoryAdapter catAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the screen enters with the push-right animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_categories);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Kategorite");
        setSupportActionBar(toolbar);
        // Shows the up arrow; its press arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RecyclerView rvCategories = findViewById(R.id.rvCategories);
        rvCategories.setLayoutManager(new LinearLayoutManager(this));
        catAdapter = new CategoryAdapter(this, catList);
        rvCategories.setAdapter(catAdapter);

        Bundle extras = getIntent().getExtras();
        // Only the presence of the "category" key picks fragment mode; "name" and any other extras
        // travel along in the bundle given to the fragment.
        if (extras != null && extras.containsKey("category")) {
            // On recreation, such as a rotation, the fragment manager restores the existing
            // fragment, so adding another here would stack a duplicate in categoriesFrame.
            if (savedInstanceState == null) {
                Category fragment = new Category();
                fragment.setArguments(extras);
                getSupportFragmentManager().beginTransaction().replace(R.id.categoriesFrame, fragment).commit();
            }
        } else {
            // Runs on every creation in list mode, including after a rotation, because catList
            // starts empty in each new instance.
            getCategories();
        }
    }

    private void getCategories() {
        AndroidNetworking.post(Config.getApiURL(this) + Config.API_CATEGORIES)
                .setTag("Categories TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A status other than 200 is ignored and the list stays empty; a reply
                            // without "status" throws and ends in the catch below.
                            if (response.getInt("status") == 200) {
                                JSONArray arr = response.getJSONArray("categories");
                                // Each entry needs string "name" and "value" keys. If one is
                                // missing, the exception stops the loop: rows already added stay
                                // in catList but notifyDataSetChanged is skipped.
                                for (int i = 0; i < arr.length(); i++) {
                                    CategoryModel model = new CategoryModel();
                                    model.setName(arr.getJSONObject(i).getString("name"));
                                    model.setValue(arr.getJSONObject(i).getString("value"));
                                    catList.add(model);
                                }
                                catAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            Log.e("ERROR", "" + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP failures are only logged, so the user sees an empty
                        // list and no message.
                        Log.e("ERRORi: ", "" + error.getErrorBody());
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow is treated like the system back button.
            onBackPressed();
        }
        // The item still goes to super, so the returned value comes from the base class even after
        // home was handled.
        return super.onOptionsItemSelected(item);
    }
}
