/*
 * Searches the API and shows the results in a paged grid. A search can start from a type extra in
 * the Intent, from the term query parameter of a VIEW intent, or from the kerko button, and each
 * of these calls Search. Search clears mResult for page 1, posts the term, page and type, and
 * appends the results it gets back. The scroll listener and Search share page, previousTotal and
 * loading: the listener asks for the next page when the grid nears its end, and onError steps page
 * back and clears loading so the same page is asked for again. The grid, its layout manager and
 * resultsAdapter are created at the end of onCreate.
 */
package com.rallavo.app.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Adapters.SearchAdapter;
import com.rallavo.app.Adapters.CategoryAdapter;
import com.rallavo.app.Models.CategoryModel;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.EndlessRecyclerViewScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity {

    /**
     * These are refreshed on every scroll event and read only by the end-of-list test.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private RecyclerView recyclerView, rvCats;
    private List<mModel> mResult = new ArrayList<>();
    private List<CategoryModel> catList = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    private AlertDialog alert;
    private EditText search;
    private Button kerko;
    private SearchAdapter resultsAdapter;
    private CategoryAdapter catAdapter;
    private int page = 1;
    /**
     * previousTotal is the item count when the last page arrived. visibleThreshold sets how close
     * to the end a scroll must come to trigger the next page.
     */
    private int previousTotal = 0, visibleThreshold = 5;
    /**
     * loading is true while a page request is pending. It starts true, so the first growth of the
     * item count from 0 counts as page 1 arriving.
     */
    private boolean loading = true;
    private EndlessRecyclerViewScrollListener scrollListener;
    /**
     * Set only from the Intent extra, and then sent with every page the scroll listener asks for.
     */
    private String type = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_search);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        search = findViewById(R.id.search);
        kerko = findViewById(R.id.kerko);
        recyclerView = findViewById(R.id.recyclerView);

        if(getIntent().hasExtra("type")){
            String tipi = getIntent().getExtras().getString("type");
            if(tipi != null){
                type = tipi;
                // The type extra alone starts a page 1 search with this fixed term.
                Search("asgje", page, tipi);
                }
        }

        try{
            // getAction returns null for an intent without an action, and calling equals on null
            // throws. The catch turns that, and a VIEW intent without data, into a log line.
            if (getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                Uri uri = getIntent().getData();
                String term = uri.getQueryParameter("term");
                if(term!=null && !term.isEmpty()){
                    Search(term,page,null);
                }
            }
        }catch (Exception b){
            Log.e("TapMovie E:/","Msg: "+ b.getMessage());
        }


        kerko.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String mestypi = search.getText().toString();
                if (!mestypi.trim().isEmpty()) {
                    // Clearing and notifying before the dialog makes the old results disappear at
                    // once.
                    mResult.clear();
                    resultsAdapter.notifyDataSetChanged();
                    alert = new AlertDialog.Builder(SearchActivity.this).create();
                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.alert_wait, null);
                    alert.setView(alertLayout);
                    alert.show();
                    // A new term starts again from page 1 with the scroll state of a fresh screen.
                    page = 1;
                    previousTotal = 0;
                    loading = true;
                    Search(mestypi, page, null);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // A load counts as finished only when the item count grows past previousTotal. A
                // page that adds no items never grows it, so loading stays true and no further
                // page is asked for.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // With 40 items, 12 children on screen and the first visible position at 24, 40 -
                // 12 = 28 is at most 24 + 5 = 29, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    String mestypi = search.getText().toString();
                    // The term is read from the field at scroll time, so text edited without
                    // pressing kerko becomes the term for later pages.
                    Search(mestypi, page, type);
                    Log.e("Searching: ", "Page: " + page + " | Term: " + mestypi);

                    Log.i("Yaeye!", "end called");

                    // Setting loading again stops the next scroll events from asking for the same
                    // page before its results arrive.
                    loading = true;
                }
            }
        });

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    showInputMethod(v.findFocus());
                }
            }
        });

        // The bar is not null here because setSupportActionBar was called with the toolbar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        int mNoOfColumns = Config.calculateWidth(getBaseContext(),125);
        mLayoutManager = new GridLayoutManager(getBaseContext(), mNoOfColumns);
        recyclerView.setLayoutManager(mLayoutManager);
        resultsAdapter = new SearchAdapter(mResult, SearchActivity.this);
        recyclerView.setAdapter(resultsAdapter);
    }

    /**
     * Any failure while showing the keyboard is ignored, and the field keeps its focus.
     */
    private void showInputMethod(View view ) {
        try {
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            if(imm != null){
                imm.showSoftInput(view, 0);
            }
        }catch (Exception ignored){ }
    }

    /**
     * faqja 1 empties mResult before the request, so page 1 replaces the list while higher pages
     * add to it.
     */
    public void Search(String mestypi, int faqja, String tipi){
        if(faqja == 1){
            mResult.clear();
        }

        Toast.makeText(SearchActivity.this,"Term: " + mestypi + " - Page: " + faqja ,Toast.LENGTH_SHORT).show();
        AndroidNetworking.post(Config.getApiURL(SearchActivity.this)+Config.API_SEARCH)
                .addBodyParameter("search", mestypi)
                .addBodyParameter("page", ""+faqja)
                .addBodyParameter("type", tipi)
                .setTag("Movie TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        // The wait dialog only exists once a search was started from the button
                        if (alert != null) {
                            alert.dismiss();
                        }
                        if(response != null){
                            Log.e("TapResponse:", ""+response);
                            try{
                                // A status other than 200 leaves the list as it was, without any
                                // message.
                                if(response.getInt("status")== 200){
                                    JSONArray jsonArray = response.getJSONArray("results");
                                    for(int i=0; i < jsonArray.length(); i++) {
                                        JSONObject jsRezultat = jsonArray.getJSONObject(i);

                                        mModel md = new mModel();
                                        // Every result needs id, title, poster, rating, year and
                                        // type. A missing key throws, which stops the loop and
                                        // keeps the items already added from this page.
                                        md.setId(jsRezultat.getInt("id"));
                                        md.setTitle(jsRezultat.getString("title"));
                                        md.setPoster(jsRezultat.getString("poster"));
                                        md.setRating(jsRezultat.getString("rating"));
                                        md.setYear(jsRezultat.getString("year"));
                                        md.setType(jsRezultat.getString("type"));
                                        mResult.add(md);
                                        // The adapter is notified after each added item rather
                                        // than once per page.
                                        if (mResult.size() > 0) resultsAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (Exception e) {
                                Log.e("ERROR", ""+e.getMessage());
                            }
                        }
                    }
                    @Override
                    public void onError(final ANError error) {
                        Log.e("ERROR", ""+error.getErrorBody());
                        if (alert != null) {
                            alert.dismiss();
                        }
                        // The page is asked for again at the next scroll near the end.
                        page = faqja - 1;
                        // page++ in the scroll listener then gives faqja again. For example, a
                        // failed page 3 sets page back to 2, and the next scroll near the end asks
                        // for 3 again.
                        loading = false;
                        Toast.makeText(SearchActivity.this, "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
