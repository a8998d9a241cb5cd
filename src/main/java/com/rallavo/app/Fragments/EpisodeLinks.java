/*
 * Loads the playable links for one episode and shows them in two lists: a horizontal row of
 * special links and a vertical list of host links. onCreateView binds each RecyclerView to its own
 * adapter over a field list, then episodelinks posts the show, season and episode ids and refills
 * those lists from the response. The adapters read the same list objects that the callback clears
 * and fills, so the callback only has to notify them. A non-200 status or a network failure
 * replaces the progress bar with a warning.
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
import com.rallavo.app.Adapters.lAdapter;
import com.rallavo.app.Adapters.pAdapter;
import com.rallavo.app.Models.sModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodeLinks extends Fragment {

    private TextView warning, eptxt, textView;
    private RecyclerView eprecycleView, rvSpecial;
    private pAdapter linkAdapter;
    private lAdapter specialAdapter;
    private ProgressBar pbar;
    /**
     * Host links for the vertical list; each item holds a link and a provider taken from the
     * response's host field.
     */
    private List<sModel> LinkList = new ArrayList<>();
    /**
     * Special links for the horizontal row; unlike host links, each item keeps source and vid as
     * well as the link.
     */
    private List<sModel> specialLinks = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_episode_links, container, false);

        // The instance and its lists survive a configuration change, but onCreateView runs again
        // and requests the links again. Each list is cleared before it is refilled.
        setRetainInstance(true);

        pbar = view.findViewById(R.id.pbar);
        warning = view.findViewById(R.id.warning);
        eprecycleView = view.findViewById(R.id.eLinks);

        rvSpecial = view.findViewById(R.id.rvSpecial);
        rvSpecial.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        specialAdapter = new lAdapter(getContext(), getActivity(), specialLinks);
        rvSpecial.setAdapter(specialAdapter);


        eprecycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        linkAdapter = new pAdapter(getContext(), getActivity(), LinkList);
        eprecycleView.setAdapter(linkAdapter);

        // Runs after both adapters exist, because the response callback notifies them.
        episodelinks();

        return view;
    }


    /**
     * Reads tvshow_id, season_id and episode_id from the arguments and sends them as form fields;
     * with no arguments bundle this throws before any request is made.
     */
    private void episodelinks() {

        final String tvshow_id = getArguments().getString("tvshow_id");
        final String season_id = getArguments().getString("season_id");
        final String episode_id = getArguments().getString("episode_id");

        AndroidNetworking.post(Config.getApiURL(getActivity()) + Config.API_EPISODE_LINKS)
                .addBodyParameter("tvshow_id", tvshow_id)
                .addBodyParameter("season_id", season_id)
                .addBodyParameter("episode_id", episode_id)
                .setTag("EP LINKS TAG")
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
                                    // A 200 status hides progress and warning even when neither
                                    // list key is present, and then both lists stay as they were.
                                    pbar.setVisibility(View.GONE);
                                    warning.setVisibility(View.GONE);
                                    // Each section is replaced only when its key is present, so a
                                    // reply without "special" keeps the earlier special links.
                                    if (jsonObject.has("special")) {
                                        specialLinks.clear();
                                        JSONArray ja = jsonObject.getJSONArray("special");
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jobj = ja.getJSONObject(i);
                                            sModel sx = new sModel();
                                            sx.setLink(jobj.getString("link"));
                                            sx.setSource(jobj.getString("source"));
                                            sx.setVid(jobj.getString("vid"));
                                            specialLinks.add(sx);
                                        }
                                        // The adapter is notified once, after the whole array is
                                        // parsed.
                                        specialAdapter.notifyDataSetChanged();
                                    }
                                    if (jsonObject.has("links")) {
                                        LinkList.clear();
                                        JSONArray js = jsonObject.getJSONArray("links");

                                        for (int i = 0; i < js.length(); i++) {
                                            JSONObject j = js.getJSONObject(i);
                                            sModel sm = new sModel();
                                            sm.setLink(j.getString("link"));
                                            // The response names this field host, and it is stored
                                            // as the provider.
                                            sm.setProvider(j.getString("host"));
                                            LinkList.add(sm);
                                        }

                                        linkAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    pbar.setVisibility(View.GONE);
                                    warning.setVisibility(View.VISIBLE);
                                    // On a non-200 status the server's response text becomes the
                                    // warning. If that key is missing, the exception is only
                                    // logged and the progress bar stays hidden.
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
