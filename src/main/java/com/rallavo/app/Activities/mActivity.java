/*
 * Shows the detail screen for one film, identified by the "data_id" and "title" extras of the
 * starting intent. It shows a wait dialog and posts the id to the movie API. From the JSON reply
 * it fills the text views, backdrop, cast, categories, special links, links and comments, and it
 * closes the dialog on every outcome. Two EasyDB stores hold the "Saved" and "Favourites" lists,
 * and the save and favourite buttons add or remove a row keyed by "FILM" and the id. Logged-in
 * users can post comments, and each reply's comment list replaces the shown one. Free accounts
 * load an interstitial ad, and the trailer and help text open in their own dialogs.
 */
package com.rallavo.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.rallavo.app.Adapters.CategoryAdapter;
import com.rallavo.app.Adapters.CommentsAdapter;
import com.rallavo.app.Adapters.cAdapter;
import com.rallavo.app.Adapters.lAdapter;
import com.rallavo.app.Adapters.pAdapter;
import com.rallavo.app.Models.CategoryModel;
import com.rallavo.app.Models.cModel;
import com.rallavo.app.Models.sModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.AdsManager;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.Database;
import com.rallavo.app.Utils.UserJobs;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import p32929.androideasysql_library.EasyDB;

/**
 * Keeps its views, adapters and backing lists as fields, so the network callbacks that run after
 * onCreate can fill the same views and lists that onCreate set up.
 */
public class mActivity extends AppCompatActivity {

    /**
     * These text views are filled only from the "movie" array of a status-200 reply. infokomentet
     * is shown only while at least one comment is listed.
     */
    private TextView views,titlex,rating,year,runtime,description,infokomentet;
    /**
     * Stays null unless the account type is "FREE", which is why onDestroy checks it before
     * destroying the ad.
     */
    private InterstitialAd interstitialAd;
    private RecyclerView rvSpecial,rvCast,rvComments,rvLinks,rvCats;
    private cAdapter castAdapter;
    private lAdapter specialAdapter;
    private pAdapter linkAdapter;
    private CategoryAdapter catAdapter;
    /**
     * Each list starts empty and is filled only by getMovie or getComments, which then call
     * notifyDataSetChanged on the matching adapter.
     */
    private List<sModel> specialLinks = new ArrayList<>();
    private List<cModel> CastList = new ArrayList<>();
    private List<cModel> comList = new ArrayList<>();
    private List<sModel> LinkList = new ArrayList<>();
    private List<CategoryModel> catList = new ArrayList<>();
    private CommentsAdapter commentsAdapter;
    private EditText komento;
    private Button dergo,favorite,save,share,help;
    private ImageView background,fab;
    private Toolbar toolbar;
    /**
     * The wait dialog shown in onCreate. Every branch of getMovie's callbacks dismisses it.
     */
    private AlertDialog alert;

    /**
     * Builds the screen in a fixed order: ads, wait dialog, toolbar, database handles, button
     * handlers, lists with adapters, then the network load. getMovie comes last so that every view
     * and adapter exists before its reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
        setContentView(R.layout.activity_movie);
        toolbar = findViewById(R.id.toolbar);
        // Only "FREE" accounts request an interstitial. Any other account type never creates
        // interstitialAd.
        if (UserJobs.AccountType(this).equals("FREE")) {
            LoadFacebookAds();
        }

        // The dialog is shown before the movie request starts. getMovie's success, failure,
        // non-200 and parse-error paths each dismiss it.
        alert = new AlertDialog.Builder(this).create();
        LayoutInflater lf = getLayoutInflater();
        View view = lf.inflate(R.layout.alert_wait, null);
        alert.setView(view);
        alert.show();

        // The intent must carry extras, or getExtras() returns null and the call throws. A missing
        // "data_id" gives 0 through Bundle.getInt, and a missing "title" gives null.
        final String title = getIntent().getExtras().getString("title");
        final int dataID = getIntent().getExtras().getInt("data_id");

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // The up arrow enabled here arrives as android.R.id.home in onOptionsItemSelected, which
        // routes it to onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Two separate handles are opened. easyDB backs the "Favourites" table and savedDB backs
        // the "Saved" table, as the table names in the delete calls show.
        final EasyDB easyDB = Database.StartDB(this);
        final EasyDB savedDB = Database.StartDBSaved(this);
        background = findViewById(R.id.background);
        views = findViewById(R.id.views);
        rating = findViewById(R.id.rating);
        year = findViewById(R.id.year);
        runtime = findViewById(R.id.runtime);
        description = findViewById(R.id.description);
        infokomentet = findViewById(R.id.infokomentet);
        favorite = findViewById(R.id.favorite);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);
        help = findViewById(R.id.help);

        // Sends a plain-text ACTION_SEND intent through a chooser. The body embeds the film title
        // and dataID, so the shared link points at this film.
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String textz = "Po shoh "+title+" falas me titra shqip! Te ftoj ta shohesh dhe ti ne: https://films.example/movie?id="+dataID;
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "E Pabesueshme!");
                sendIntent.putExtra(Intent.EXTRA_TEXT, textz);

                startActivity(Intent.createChooser(sendIntent, "Shperndaje me miqte tuaj"));
            }
        });

        // Sets the starting look of the save button from the stored state, so a film saved earlier
        // opens with the bordered background.
        if (Database.SearchDatabase(savedDB,"FILM",dataID)) {
            save.setBackground(getResources().getDrawable(R.drawable.bottom_border));
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Membership is re-queried on every click rather than cached, so the button
                // toggles against the database's actual state. Rows are keyed by the type "FILM"
                // and dataID, the pair the delete matches, so a show with the same id stays.
                if (Database.SearchDatabase(savedDB,"FILM",dataID)) {
                    // delete returns the number of removed rows. The button and toast change only
                    // when at least one row went away, so a count of 0 leaves the UI as it was.
                    if (savedDB.getWritableDatabase().delete("Saved", "type = ? AND movie_id = ?", new String[]{"FILM", ""+dataID}) > 0) {
                        save.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                        Toast.makeText(mActivity.this, "Filmi u hoq nga lista e te ruajturave!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // The stored fields come from the intent extras, not from the server reply.
                    // The saved row therefore holds whatever the calling screen passed, even after
                    // the reply has updated the views.
                    final String title = getIntent().getExtras().getString("title");
                    final String description = getIntent().getExtras().getString("description");
                    final String poster = getIntent().getExtras().getString("poster");
                    final String backdrop = getIntent().getExtras().getString("backdrop");
                    final String ratingx = getIntent().getExtras().getString("rating");
                    final String yearx = getIntent().getExtras().getString("year");

                    // The column order is type "FILM" at 1, id at 2, then title, description,
                    // poster, backdrop, rating and year. SearchDatabase and the delete rely on
                    // "FILM" and the id being in these positions.
                    boolean saved = savedDB.addData(1, "FILM")
                            .addData(2, dataID)
                            .addData(3, title)
                            .addData(4, description)
                            .addData(5,poster)
                            .addData(6,backdrop)
                            .addData(7,ratingx)
                            .addData(8,yearx)
                            .doneDataAdding();

                    // doneDataAdding reports whether the insert succeeded. On false the button
                    // keeps its unsaved look and no toast appears.
                    if (saved) {
                        Toast.makeText(mActivity.this, "Filmi u shtua ne listen per tu pare me vone.", Toast.LENGTH_SHORT).show();
                        save.setBackground(getResources().getDrawable(R.drawable.bottom_border));
                    }
                }
            }
        });

        // Does for the "Favourites" table in easyDB what the save block does for "Saved", using
        // the same "FILM" and dataID key and the same column layout.
        if (Database.SearchDatabase(easyDB,"FILM",dataID)) {
            favorite.setBackground(getResources().getDrawable(R.drawable.btn_katror_transparent));
        }

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Database.SearchDatabase(easyDB,"FILM",dataID)) {
                    // The delete matches both type and movie_id, so it removes only this film's
                    // favourite row and leaves any other type with the same id.
                    if (easyDB.getWritableDatabase().delete("Favourites", "type = ? AND movie_id = ?", new String[]{"FILM", ""+dataID}) > 0) {
                        favorite.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                        Toast.makeText(mActivity.this, "Filmi u hoq ne listen e te preferuarave!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // As with save, the favourite row is built from the intent extras, with "FILM"
                    // in column 1 and dataID in column 2 so that SearchDatabase and the delete can
                    // find it.
                    final String title = getIntent().getExtras().getString("title");
                    final String description = getIntent().getExtras().getString("description");
                    final String poster = getIntent().getExtras().getString("poster");
                    final String backdrop = getIntent().getExtras().getString("backdrop");
                    final String ratingx = getIntent().getExtras().getString("rating");
                    final String yearx = getIntent().getExtras().getString("year");

                    boolean saved = easyDB.addData(1, "FILM")
                            .addData(2, dataID)
                            .addData(3, title)
                            .addData(4, description)
                            .addData(5,poster)
                            .addData(6,backdrop)
                            .addData(7,ratingx)
                            .addData(8,yearx)
                            .doneDataAdding();

                    // The favourite look is applied only after a successful insert, so the button
                    // follows what was actually stored.
                    if (saved) {
                        Toast.makeText(mActivity.this, "Filmi u shtua ne listen e te preferuarave!", Toast.LENGTH_SHORT).show();
                        favorite.setBackground(getResources().getDrawable(R.drawable.btn_katror_transparent));
                    }
                }
            }
        });

        rvSpecial = findViewById(R.id.rvSpecial);
        rvCast = findViewById(R.id.rvCast);
        rvComments = findViewById(R.id.rvComments);
        rvLinks = findViewById(R.id.rvLinks);
        rvCats = findViewById(R.id.rvCats);

        // Categories and cast scroll horizontally, while comments, links and special links scroll
        // vertically.
        rvCats.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        catAdapter = new CategoryAdapter(mActivity.this,catList);
        rvCats.setAdapter(catAdapter);

        rvComments.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false));
        commentsAdapter = new CommentsAdapter(mActivity.this,comList);
        rvComments.setAdapter(commentsAdapter);

        rvLinks.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false));
        // The links adapter and the special-links adapter both receive this activity twice, once
        // in each of their first two parameters.
        linkAdapter = new pAdapter(mActivity.this,mActivity.this,LinkList);
        rvLinks.setAdapter(linkAdapter);

        rvSpecial.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.VERTICAL,false));
        specialAdapter = new lAdapter(mActivity.this,mActivity.this,specialLinks);
        rvSpecial.setAdapter(specialAdapter);

        rvCast.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        castAdapter = new cAdapter(mActivity.this,CastList);
        rvCast.setAdapter(castAdapter);

        komento = findViewById(R.id.komento);
        dergo = findViewById(R.id.dergo);

        dergo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a logged-in user can post. Otherwise a toast is shown and the typed text
                // stays in the field.
                if (UserJobs.checkLogin(mActivity.this)) {
                    String comment = komento.getText().toString();
                    // The comment is tagged with type "movie" and this film's id, and the field is
                    // cleared as soon as the request is queued, before the server answers.
                    SendComment("movie",dataID,comment);
                    komento.setText("");
                } else {
                    Toast.makeText(mActivity.this, "Duhet te rregjistroheni qe te komentoni.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        fab = findViewById(R.id.fab);

        getMovie(dataID);
    }

    /**
     * Posts a form with user, type_id, type, comment and save=OK to the comment endpoint. A
     * status-200 reply is handed to getComments, which rebuilds the list from the reply's
     * "comments" array.
     */
    private void SendComment(String type,int id,String comment) {
        String URL = Config.getApiURL(this);
        String user = UserJobs.getUserName(this);

        AndroidNetworking.post(URL+Config.API_COMMENT)
                .addBodyParameter("user", user)
                .addBodyParameter("type_id", ""+id)
                .addBodyParameter("type", type)
                .addBodyParameter("comment", comment)
                .addBodyParameter("save","OK")
                .setTag("Comment Tag TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.e("TapResponse:",""+response);
                            try {
                                // Any status other than 200 leaves the comment list unchanged. A
                                // reply without a numeric "status" throws into the empty catch,
                                // which also leaves the list unchanged.
                                if (response.getInt("status") == 200) {
                                    getComments(response);
                                }
                            } catch (Exception ex) {

                            }
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("ERRORi: ",""+error.getErrorBody());
                    }
                });
    }

    /**
     * Rebuilds comList from the reply. The list is cleared first, so the reply's comments replace
     * the shown ones rather than add to them.
     */
    private void getComments(JSONObject response) {
        comList.clear();
        try {
            // When "comments" is absent the list stays empty after the clear. The adapter is still
            // notified and infokomentet is hidden.
            if (response.has("comments")) {
                JSONArray arr = response.getJSONArray("comments");
                for (int i = 0;i < arr.length();i++) {
                    JSONObject object = arr.getJSONObject(i);
                    cModel model = new cModel();
                    // Each entry must have "user", "time" and "comment" strings. A missing key
                    // throws, and the catch then skips the notify and visibility steps.
                    model.setUser(object.getString("user"));
                    model.setTime(object.getString("time"));
                    model.setComment(object.getString("comment"));
                    comList.add(model);
                }
            }
            commentsAdapter.notifyDataSetChanged();

            // The comments header follows the list size. For example, 0 comments gives GONE and 3
            // comments gives VISIBLE.
            if (comList.size() == 0) {
                infokomentet.setVisibility(View.GONE);
            } else {
                infokomentet.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Posts the user's email and the film id to the movie endpoint, then fills the screen from the
     * reply. getMovie is called only from onCreate, so the lists it appends to start empty.
     */
    private void getMovie(int id) {
        String URL = Config.getApiURL(this);
        String email = UserJobs.getUserMail(this);

        AndroidNetworking.post(URL+Config.API_MOVIE)
                .addBodyParameter("email", email)
                .addBodyParameter("movie_id", ""+id)
                .setTag("Movie TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.e("TapResponse:",""+response);
                            try {
                                // A status other than 200 goes to the else branch, which only
                                // closes the wait dialog and leaves the views empty.
                                if (response.getInt("status") == 200) {
                                    JSONArray arr = response.getJSONArray("movie");

                                    // "help" is read before anything is drawn. If it is missing,
                                    // getString throws, so the catch closes the dialog with no
                                    // fields filled.
                                    final String helpMessage = response.getString("help");

                                    // The help button gets its listener only here. Until a
                                    // status-200 reply arrives, tapping it does nothing.
                                    help.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            infoPlus(helpMessage);
                                        }
                                    });

                                    // Every element of "movie" writes to the same views and
                                    // rebinds the trailer button. With several elements the last
                                    // one wins; with none, the views and the trailer button stay
                                    // unset.
                                    for (int i = 0; i < arr.length();i++) {
                                        JSONObject object = arr.getJSONObject(i);
                                        Glide.with(getBaseContext()).load(object.getString("backdrop")).into(background);
                                        year.setText(object.getString("year"));
                                        views.setText(object.getString("views"));
                                        rating.setText(object.getString("rating"));
                                        description.setText(object.getString("description"));

                                        runtime.setText(object.getString("runtime"));

                                        final String trailer = object.getString("trailer");

                                        fab.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                // Both the https and the http embed prefixes are
                                                // stripped to leave the bare video id. For example,
                                                // the embed prefix followed by abc123 becomes
                                                // abc123. A value with neither prefix is passed
                                                // unchanged.
                                                String replace1 = trailer.replace("https://www.youtube.com/embed/", "");
                                                String replace2 = replace1.replace("http://www.youtube.com/embed/", "");
                                                trailer(replace2);
                                            }
                                        });
                                    }

                                    // The cast, special, categories and links sections are each
                                    // optional and are skipped when their key is absent. Each
                                    // appends to its list and then notifies its adapter once.
                                    if (response.has("cast")) {
                                        JSONArray cst = response.getJSONArray("cast");
                                        for (int i = 0;i < cst.length();i++) {
                                            JSONObject object = cst.getJSONObject(i);
                                            cModel model = new cModel();
                                            model.setImage(object.getString("image"));
                                            model.setName(object.getString("actor"));
                                            CastList.add(model);
                                        }
                                        castAdapter.notifyDataSetChanged();
                                    }
                                    // getComments has its own try/catch, so a malformed comments
                                    // array does not stop the special, categories and links
                                    // sections that follow.
                                    getComments(response);
                                    if (response.has("special")) {
                                        JSONArray cst = response.getJSONArray("special");
                                        for (int i = 0;i < cst.length();i++) {
                                            JSONObject object = cst.getJSONObject(i);
                                            sModel model = new sModel();
                                            model.setLink(object.getString("link"));
                                            model.setSource(object.getString("source"));
                                            // Special links carry link, source and vid. The plain
                                            // links below carry only link, with "host" stored as
                                            // the provider.
                                            model.setVid(object.getString("vid"));
                                            specialLinks.add(model);
                                        }
                                        specialAdapter.notifyDataSetChanged();
                                    }
                                    if (response.has("categories")) {
                                        JSONArray cst = response.getJSONArray("categories");
                                        for (int i = 0;i < cst.length();i++) {
                                            JSONObject object = cst.getJSONObject(i);
                                            CategoryModel model = new CategoryModel();
                                            model.setName(object.getString("name"));
                                            model.setValue(object.getString("value"));
                                            catList.add(model);
                                        }
                                        catAdapter.notifyDataSetChanged();
                                    }
                                    if (response.has("links")) {
                                        JSONArray cst = response.getJSONArray("links");
                                        for (int i = 0;i < cst.length();i++) {
                                            JSONObject object = cst.getJSONObject(i);
                                            sModel model = new sModel();
                                            model.setLink(object.getString("link"));
                                            model.setProvider(object.getString("host"));
                                            LinkList.add(model);
                                        }
                                        linkAdapter.notifyDataSetChanged();
                                    }
                                    // The dialog closes only after every section has been parsed,
                                    // so it stays over the screen for the whole fill. An exception
                                    // partway leaves the earlier sections filled and closes the
                                    // dialog from the catch.
                                    alert.dismiss();
                                } else {
                                    alert.dismiss();
                                }
                            } catch (Exception ex) {
                                Log.e("ERROR",""+ex.getMessage());
                                alert.dismiss();
                            }
                        } else {
                            alert.dismiss();
                        }
                    }
                    @Override
                    public void onError(ANError error) {
                        Log.e("ERRORi: ",""+error.getErrorBody());
                        alert.dismiss();
                    }
                });
    }

    /**
     * Opens a dialog that plays the given video id from 0 seconds once the player reports ready.
     * Because the dialog cannot be cancelled, the close view is its only way out.
     */
    private void trailer(String vid) {
        AlertDialog dialog = new  AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_transparent, null);

        final TextView closes = dialogView.findViewById(R.id.close);
        final YouTubePlayerView youTubePlayerView = dialogView.findViewById(R.id.youtube);
        // The player observes the activity lifecycle so it follows the activity's pause and
        // destroy, until the close view releases it.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(vid, 0.0f);
            }
        });
        closes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing also detaches the player from the lifecycle and releases it, so a player
                // from one trailer dialog does not keep running after it is dismissed.
                dialog.dismiss();
                getLifecycle().removeObserver(youTubePlayerView);
                youTubePlayerView.release();
            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Shows the server's help text rendered as HTML through Html.fromHtml. The dialog cannot be
     * cancelled, so only the close view dismisses it.
     */
    private void infoPlus(String messages) {
        AlertDialog dialog = new  AlertDialog.Builder(this).create();

        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_help, null);

        final TextView closes = dialogView.findViewById(R.id.close);

        TextView message = dialogView.findViewById(R.id.message);
        message.setText(Html.fromHtml(messages));

        closes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setView(dialogView);
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Destroys the interstitial before the activity goes away. It exists only for free accounts.
     */
    @Override
    protected void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }

    /**
     * The toolbar's up arrow also ends up here through onOptionsItemSelected, so both exits leave
     * the screen the same way.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Creates the interstitial and requests it with all cache flags. The listener shows the ad as
     * soon as it has loaded, so free users see it while the film loads.
     */
    private void LoadFacebookAds() {
        // Instantiate an InterstitialAd object.

        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.e("Facebook Ad", "Interstitial ad displayed.");
            }


            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.e("Facebook Ad", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback, falls back to the other ad network
                Log.e("Facebook Ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
                new AdsManager(mActivity.this).ShowInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Facebook Ad", "Interstitial ad is loaded and ready to be displayed!");
                // Showing happens inside the load callback, so the ad appears as soon as loading
                // completes, with no later trigger.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d("Facebook Ad", "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d("Facebook Ad", "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
        interstitialAd.loadAd();
    }

    /**
     * Only the home item gets special handling. Every item, home included, is still passed on to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

}
