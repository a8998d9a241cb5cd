/*
 * Shows a category's titles in a grid and loads them page by page from the server as the user
 * scrolls. onCreateView wires the grid to the shared result list, resets the paging state and asks
 * for the first page. The scroll listener asks for the next page as the end nears, and
 * SearchCategory posts each request and appends the parsed items to that same list, which the
 * adapter reads. The fields page, previousTotal and loading are paging state shared by the
 * listener and the error callback; loading holds back further page requests while one is pending.
 */
package com.rallavo.app.Fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

public class Category extends Fragment {

    private TextView warning, eptxt, textView;
    private RecyclerView eprecycleView;
    private SearchAdapter resultsAdapter;
    private ProgressBar pbar;
    /**
     * Scroll metrics refreshed on every onScrolled call and read only inside it.
     */
    int totalItemCount, visibleItemCount, firstVisibleItem;
    private GridLayoutManager mLayoutManager;
    private List<mModel> mResult = new ArrayList<>();
    /**
     * Item count seen when the last page arrived; the listener clears loading only once the
     * adapter holds more items than this.
     */
    private int previousTotal = 0;
    /**
     * True from a page request until its items reach the adapter or the request fails; while it is
     * true, scrolling never requests another page.
     */
    private boolean loading = true;
    /**
     * How close, in items, the visible window may get to the end before the next page is
     * requested.
     */
    private int visibleThreshold = 5;
    /**
     * Last page requested; the listener raises it before each request and onError steps it back.
     */
    private int page = 1;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        setRetainInstance(true);

        pbar = view.findViewById(R.id.pbar);
        warning = view.findViewById(R.id.warning);
        eptxt = view.findViewById(R.id.category);
        eprecycleView = view.findViewById(R.id.eprecycleView);


        int columns = Config.calculateWidth(getContext(), 125);
        mLayoutManager = new GridLayoutManager(getContext(), columns);

        eprecycleView.setLayoutManager(mLayoutManager);
        resultsAdapter = new SearchAdapter(mResult, getContext());
        eprecycleView.setAdapter(resultsAdapter);


        // The arguments must hold "category", which is sent as the search term, and "name", which
        // becomes the heading; a missing name throws NullPointerException at toUpperCase.
        String category = getArguments().getString("category");
        String name = getArguments().getString("name");
        eptxt.setText(name.toUpperCase());
        eprecycleView.addOnScrollListener(onScrollListener);

        // The first page is requested here. The scroll listener's page counter starts at 1 and
        // only moves on from it. A retained fragment keeps its list through a rotation, so the
        // list and the paging start again with page 1.
        mResult.clear();
        page = 1;
        previousTotal = 0;
        loading = true;
        SearchCategory(category, 1);
        return view;
    }

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            visibleItemCount = recyclerView.getChildCount();
            totalItemCount = mLayoutManager.getItemCount();
            firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

            // This handles the first scroll after a page arrives: the total has grown past
            // previousTotal, so the pending request counts as done. E.g. page 1 brings 20 items:
            // 20 > 0, so loading turns false and previousTotal becomes 20.
            if (loading) {
                if (totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
            }
            // More items are requested once the items after the visible window are no more than
            // the threshold. E.g. total 20, visible 6, first visible 9: 20 - 6 = 14 and 9 + 5 =
            // 14, so page 2 is requested.
            if (!loading && (totalItemCount - visibleItemCount)
                    <= (firstVisibleItem + visibleThreshold)) {
                // End has been reached, load the next page
                page++;
                final String category = getArguments().getString("category");
                SearchCategory(category, page);
                Log.e("Searching Category: ", "Page: " + page + " | Term: " + category);
                Log.i("Yaeye!", "end called");

                // The response arrives later on a callback, so this flag keeps blocking requests
                // until new items appear or onError clears it.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        }
    };

    /**
     * Posts the term and page number as form fields and appends the results to mResult. The list
     * is never cleared here, so callers reset it before asking for page 1.
     */
    public void SearchCategory(String category, int page) {
        AndroidNetworking.post(Config.getApiURL(getActivity()) + Config.API_SEARCH_CATEGORY)
                .addBodyParameter("search", category)
                .addBodyParameter("page", page+"")
                .setTag("Movie TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Log.e("TapResponse:", "" + jsonObject);
                            try {
                                final int status = jsonObject.getInt("status");
                                // Any status other than 200 is dropped without touching the list
                                // or the views.
                                if (status == 200) {
                                    JSONArray jas = jsonObject.getJSONArray("results");
                                    // Each result must carry id, title, poster, rating, year and
                                    // type. A missing key throws, is only logged, and items added
                                    // before it stay in the list.
                                    for (int i = 0; i < jas.length(); i++) {
                                        JSONObject jObjec = jas.getJSONObject(i);
                                        mModel sx = new mModel();
                                        sx.setId(jObjec.getInt("id"));
                                        sx.setTitle(jObjec.getString("title"));
                                        sx.setPoster(jObjec.getString("poster"));
                                        sx.setRating(jObjec.getString("rating"));
                                        sx.setYear(jObjec.getString("year"));
                                        sx.setType(jObjec.getString("type"));
                                        mResult.add(sx);
                                        // The adapter refresh and the hiding of the progress and
                                        // warning views run once for each appended item.
                                        if (mResult.size() > 0) {
                                            resultsAdapter.notifyDataSetChanged();
                                        }
                                        pbar.setVisibility(View.GONE);
                                        warning.setVisibility(View.GONE);
                                    }

                                }

                            } catch (Exception e) {
                                Log.e("ERROR", "" + e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        Log.e("ERROR", "" + anError.getErrorBody());
                        pbar.setVisibility(View.GONE);
                        warning.setVisibility(View.VISIBLE);
                        warning.setText("Error: " + anError.getMessage());
                        // The page is asked for again at the next scroll near the end.
                        Category.this.page = page - 1;
                        // Clearing loading lets the listener's end check run again without waiting
                        // for new items.
                        loading = false;
                    }

                });
    }
}
