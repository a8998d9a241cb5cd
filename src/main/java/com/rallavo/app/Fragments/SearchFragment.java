/*
 * Shows a search box and a grid of results loaded page by page from the app's search API. A button
 * press or the Enter key restarts at page 1, and the scroll listener requests the next page as the
 * end of the list nears. The fields page, previousTotal and loading are shared by the listeners
 * and the request callbacks. loading blocks new requests until the item count grows, and a failed
 * request steps page back so the same page is asked for again. Results are appended to mResult,
 * the list the adapter was built with, and the adapter is notified.
 */
package com.rallavo.app.Fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Adapters.SearchAdapter;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchFragment extends Fragment {
    View view;
    private EditText search;
    private Button kerko;
    private RecyclerView rvCats;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private List<mModel> mResult = new ArrayList<>();
    private GridLayoutManager mLayoutManager;
    private RecyclerView recyclerView;
    private SearchAdapter resultsAdapter;
    /**
     * The last page requested; it goes up by one for each scroll-triggered request.
     */
    private int page = 1;
    /**
     * The item count recorded when the previous page arrived, used to tell when a new page has
     * landed.
     */
    private int previousTotal = 0;
    /**
     * Starts true so that nothing is requested until the first results raise the item count above
     * zero.
     */
    private boolean loading = true;
    /**
     * The next page is requested once the last loaded item is this many positions or fewer past
     * the first visible one.
     */
    private int visibleThreshold = 5;
    /**
     * Passed as the type for scroll-triggered requests; the button and the Enter key pass null
     * instead.
     */
    private String type = null;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_search, container, false);
        search = view.findViewById(R.id.search);
        kerko = view.findViewById(R.id.kerko);
        recyclerView = view.findViewById(R.id.recyclerView);


        kerko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String term = search.getText().toString();
                if(!term.trim().isEmpty())
                {
                    mResult.clear();
                    // A new term starts again from page 1 with the scroll state of a fresh screen.
                    page = 1;
                    previousTotal = 0;
                    loading = true;
                    Search(term,page,null);
                }

            }

        });
        search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_DOWN keeps one Enter press from searching twice, because
                // the key-up event reaches this listener too. Returning true keeps Enter from
                // reaching the EditText.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        final String term = search.getText().toString();
                        if (!term.trim().isEmpty()) {
                            page = 1;
                            previousTotal = 0;
                            loading = true;
                            Search(term,page, null);
                        } else {
                            Toast.makeText(getContext(), "Shkruaj dicka per te kerkuar..", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                visibleItemCount = recyclerView.getChildCount();
                // mLayoutManager is assigned further down in onCreateView, before any scroll can
                // call this listener.
                totalItemCount = mLayoutManager.getItemCount();
                firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

                // loading clears only when the count passes the one recorded at the last load, so
                // each growth of the list allows exactly one new request.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }
                // With 20 items loaded, 8 child views on screen and first visible position 7, the
                // check is 20 - 8 = 12 <= 7 + 5 = 12, so page 2 is requested.
                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached
                    page++;

                    String term = search.getText().toString();
                    // The term is read from the box again, so text edited since the last search is
                    // used for the new page.
                    Search(term,page, type);
                    Log.e("Searching: ", "Page: " + page + " | Term: " + term);
                    Log.i("Yaeye!", "end called");

                    // Set right after the request, so further scroll events do nothing until the
                    // count grows or onError clears it.
                    loading = true;
                }
            }
        });

        search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    View view = v.findFocus();
                    showInputMethod(view);
                }
            }
        });


        int SizeOfGrid = Config.calculateWidth(getContext(),125);
        // Kept in a field because the scroll listener reads item counts and the first visible
        // position from it.
        mLayoutManager = new GridLayoutManager(getContext(),SizeOfGrid);
        recyclerView.setLayoutManager(mLayoutManager);
        resultsAdapter = new SearchAdapter(mResult,getContext());

        recyclerView.setAdapter(resultsAdapter);

        return view;
    }

    /**
     * Any exception, such as one caused by getActivity() returning null after detaching, is
     * ignored, and the keyboard simply stays hidden.
     */
    private void showInputMethod(View view) {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Posts the term, the page number and the type as form fields to the API base URL plus
     * Config.API_SEARCH. Page 1 empties the list before the request, and later pages append to it.
     * A reply with status 200 adds one mModel per entry in "results". Any other status adds
     * nothing. A missing or mistyped field stops the loop at that entry but keeps the entries
     * already added.
     */
    public void Search(final String Term, int page,  final String type)
    {
        if(page == 1){
            mResult.clear();
            resultsAdapter.notifyDataSetChanged();
        }

        String webUrl = Config.getApiURL(getActivity());
        // String concatenation turns a null term or type into the text "null" in the form body.
        AndroidNetworking.post(webUrl + Config.API_SEARCH)
                .addBodyParameter("search", "" + Term)
                .addBodyParameter("page", page + "")
                .addBodyParameter("type",""+type)
                .setTag("Movie TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.e("TapResponse:", response+"");
                            try {
                                if (response.getInt("status") == 200) {
                                    JSONArray jsonArray = response.getJSONArray("results");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonSearch = jsonArray.getJSONObject(i);

                                        mModel mSearch = new mModel();

                                        mSearch.setId(jsonSearch.getInt("id"));
                                        mSearch.setTitle(jsonSearch.getString("title"));
                                        mSearch.setPoster(jsonSearch.getString("poster"));
                                        mSearch.setRating(jsonSearch.getString("rating"));
                                        mSearch.setYear(jsonSearch.getString("year"));
                                        mSearch.setType(jsonSearch.getString("type"));

                                        mResult.add(mSearch);
                                        if (mResult.size() > 0) {
                                            resultsAdapter.notifyDataSetChanged();
                                        }
                                    }

                                }

                            } catch (Exception ERR) {
                                Log.e("ERROR", "" + ERR.getMessage());

                            }
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERROR", "" + anError.getErrorBody());
                        // The page is asked for again at the next scroll near the end.
                        SearchFragment.this.page = page - 1;
                        // Clearing loading lets the very next scroll event trigger the retry.
                        loading = false;
                        Toast.makeText(view.getContext(), "Error...", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
