/*
 * Resolves a hosted video's file link and hands it to a player or a downloader; the fragment shows
 * no content of its own. onCreateView inflates a layout and starts fetchJsonFembed, which builds
 * the source API address from the source and vid arguments and posts to it with the matching page
 * as referer. The callback takes a file from the returned data array and, depending on the type
 * argument, passes it to startDownloader or StartPlayer. Both read the user's saved choice from
 * UserJobs and start an intent for the matching app. Before launching, startDownloader calls
 * isPackageInstalled to check that the target app is present.
 */
package com.rallavo.app.Fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Activities.PlayerActivity;
import com.rallavo.app.R;
import com.rallavo.app.Utils.UserJobs;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fembed extends Fragment {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_bosh, container, false);

        // Keeps the instance across configuration changes; onCreateView still runs again, so the
        // source is fetched again.
        setRetainInstance(true);

        fetchJsonFembed();

        return view;
    }

    // Fetches the Fembed source JSON and hands the last file to the player or downloader
    private void fetchJsonFembed() {
        // Requires the vid, source and type arguments, with source used as the address prefix.
        // E.g. source S and vid V give S/api/source/V, with S/f/V sent as referer.
        String file_id = getArguments().getString("vid");
        String host = getArguments().getString("source");
        String type = getArguments().getString("type");

        String url = host + "/api/source/" + file_id;
        String ref = host + "/f/" + file_id;

        AndroidNetworking.post(url)
                .addHeaders("referer", ref)
                .setTag("Movie TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            Log.e("TapResponse:", "" + jsonObject);
                            try {
                                if (jsonObject.has("data")) {
                                    JSONArray jArray = jsonObject.getJSONArray("data");
                                    // An empty data array asks for index -1, which throws and is
                                    // only logged.
                                    JSONObject jobj = jArray.getJSONObject(jArray.length() - 1);

                                    // Any type other than "download" plays the file. A missing
                                    // type throws NullPointerException here, inside the try, so it
                                    // is only logged.
                                    if (type.equals("download")) {
                                        startDownloader(jobj.getString("file"));
                                    } else {
                                        StartPlayer(jobj.getString("file"));
                                    }

                                } else {
                                    // A reply without data shows a short error toast and starts
                                    // nothing.
                                    Toast.makeText(getContext(), "Error...", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                Log.e("ERROR", "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }

                });
    }

    // Function to start selected player
    private void StartPlayer(String link) {
        // The launch is chosen by the saved player key. Any key not matched below opens the app's
        // own PlayerActivity, with the link in the video extra.
        String pl = UserJobs.getPlayer(getContext());

        Uri u = Uri.parse(link);
        // Only this key goes through a chooser; the other external players are started directly.
        if (pl.equals("mx_player")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(u, "video/*");
            intent.setPackage("com.mxtech.videoplayer.ad");
            startActivity(Intent.createChooser(intent, "Zgjidh: MX Player"));
        } else if (pl.equals("mx_player_pro")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(u, "video/*");
            intent.setPackage("com.mxtech.videoplayer.pro");
            startActivity(intent);
        } else if (pl.equals("wuffy_player")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(u, "video/*");
            intent.setPackage("co.wuffy.player");
            startActivity(intent);
        } else if (pl.equals("vlc_player")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(u, "application/mp4");
            intent.setPackage("org.videolan.vlc");
            startActivity(intent);
        } else {
            Intent intent = new Intent(getContext(), PlayerActivity.class);
            intent.putExtra("video", link);
            startActivity(intent);
        }
    }

    // Function to start selected downloader
    private void startDownloader(String url) {
        // Each branch checks its package first and shows a toast instead of launching when that
        // package is missing. Any key other than lj_video or adm_pro falls to the last branch.
        String dw = UserJobs.getDownloader(getContext());

        if (dw.equals("lj_video")) {
            boolean lj_package_installed = isPackageInstalled("com.leavjenn.m3u8downloader");
            if (!lj_package_installed) {
                Toast.makeText(getContext(), "Lj Video Downloader nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Here the link travels as the intent data, typed video/hls.
                intent.setDataAndType(Uri.parse(url), "video/hls");
                intent.setPackage("com.leavjenn.m3u8downloader");
                startActivity(intent);
            }
        } else if (dw.equals("adm_pro")) {
            boolean adm_package_installed = isPackageInstalled("com.dv.adm.pay");
            if (!adm_package_installed) {
                Toast.makeText(getContext(), "Advanced Download Manager Pro nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
            } else {
                // This branch and the last one name an explicit activity and pass the link in the
                // ACTION_LIST_ADD extra rather than as data.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.dv.adm.pay", "com.dv.adm.pay.AEditor");
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", url);
                startActivity(intent);
            }
        } else {
            boolean adm_package_installed = isPackageInstalled("com.dv.adm");
            if (!adm_package_installed) {
                Toast.makeText(getContext(), "Advanced Download Manager nuk rezulton i instaluar ne kete paisje. Shkarkimi nuk mund te kryhet.", Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClassName("com.dv.adm", "com.dv.adm.AEditor");
                intent.putExtra("com.dv.get.ACTION_LIST_ADD", url);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns true when getPackageInfo finds the package and false when it throws
     * NameNotFoundException. The fragment must be attached, since the package manager comes from
     * its activity.
     */
    public boolean isPackageInstalled(String packagename) {
        PackageManager pm = getActivity().getPackageManager();

        try {
            pm.getPackageInfo(packagename, PackageManager.GET_META_DATA);

            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }
}
