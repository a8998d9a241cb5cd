/*
 * Lists the episodes of one season in a horizontal row. onCreateView binds the row's adapter to
 * the Episodes field list, labels the season and calls episodes. That method posts the show and
 * season ids, refills the same list from the response and notifies the adapter. A non-200 status
 * shows the server's response text as a warning, and a network failure shows the error message.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Adapters.EpisodesAdapter;
import com.rallavo.app.Models.eModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Episodes extends Fragment {

    private TextView warning, eptxt, textView;
    private RecyclerView eprecycleView;
    private EpisodesAdapter episodesAdapter;
    private ProgressBar pbar;
    /**
     * Shared with the adapter: the callback clears and refills this same object, so the adapter
     * sees the new items after notify. Inside the callback the name Episodes means this field and
     * not the class, because Java prefers a variable over a type with the same simple name.
     */
    private List<eModel> Episodes = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_episodes, container, false);

        // Keeps the fields, including the episode list, across configuration changes; onCreateView
        // still runs again and requests the episodes again.
        setRetainInstance(true);

        pbar = view.findViewById(R.id.pbar);
        warning = view.findViewById(R.id.warning);
        eptxt = view.findViewById(R.id.eptxt);
        eprecycleView = view.findViewById(R.id.eprecycleView);

        eprecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        episodesAdapter = new EpisodesAdapter(getActivity(), Episodes);
        eprecycleView.setAdapter(episodesAdapter);


        // Requires season_id in the arguments; it appears in the heading and is also sent by
        // episodes.
        String season_id = getArguments().getString("season_id");
        eptxt.setText("EPISODET E SEZONIT: "+season_id);
        episodes();

        return view;
    }


    /**
     * Posts tvshow_id and season_id and replaces the list only when the response carries an
     * episodes array.
     */
    private void episodes() {

        final String tvshow_id = getArguments().getString("tvshow_id");
        final String season_id = getArguments().getString("season_id");

        AndroidNetworking.post(Config.getApiURL(getActivity())+Config.API_EPISODES)
                .addBodyParameter("tvshow_id", tvshow_id)
                .addBodyParameter("season_id", season_id)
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
                                if (status == 200) {
                                    pbar.setVisibility(View.GONE);
                                    warning.setVisibility(View.GONE);
                                    // Without an episodes key, a 200 reply hides the progress bar
                                    // and leaves the earlier list in place.
                                    if (jsonObject.has("episodes")) {
                                        Episodes.clear();
                                        JSONArray ja = jsonObject.getJSONArray("episodes");
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject job = ja.getJSONObject(i);
                                            eModel em = new eModel();
                                            // Each episode takes its number, show id and season id
                                            // from the item itself, not from the arguments. A
                                            // missing key throws and is only logged.
                                            em.setEpisode(job.getString("episode_number"));
                                            em.setTvshow(job.getString("tvshow_id"));
                                            em.setSeason(job.getString("season_id"));
                                            Episodes.add(em);
                                        }

                                        episodesAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    pbar.setVisibility(View.GONE);
                                    warning.setVisibility(View.VISIBLE);
                                    warning.setText("Error: "+jsonObject.getString("response"));
                                }

                            } catch (Exception e) {
                                Log.e("ERROR", "" + e.getMessage());
                            }

                        }
                    }

                    @Override
                    public void onError(ANError anError) {

                        // Network failures hide the progress and show the warning.
                        Log.e("ERROR", "" + anError.getErrorBody());
                        pbar.setVisibility(View.GONE);
                        warning.setVisibility(View.VISIBLE);
                        warning.setText("Error: " + anError.getMessage());
                    }

                });
    }
}
