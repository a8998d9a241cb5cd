/*
 * Shows the detail screen for one TV show whose id and title arrive in the launching intent's
 * extras. onCreate wires the views, the share, save, favourite and comment buttons, and four lists
 * (three horizontal, one vertical). It then calls getTvshow, whose asynchronous response fills the
 * text fields, the help and trailer buttons, and the cast, category, season and comment lists.
 * Save and favourite toggle a row in two local databases keyed by the type "SERIAL" and the show
 * id, and each button's colour shows whether that row exists. Comments go out through SendComment,
 * whose reply rebuilds the comment list through getComments; free accounts also load an
 * interstitial ad.
 */
package com.rallavo.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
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
import com.rallavo.app.Adapters.SeAdapter;
import com.rallavo.app.Adapters.cAdapter;
import com.rallavo.app.Adapters.lAdapter;
import com.rallavo.app.Models.CategoryModel;
import com.rallavo.app.Models.cModel;
import com.rallavo.app.Models.sModel;
import com.rallavo.app.Models.seModel;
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

public class TvShowActivity extends AppCompatActivity {

    private ImageView background;
    private TextView views;
    private TextView rating;
    private TextView year;
    private TextView runtime;
    private ImageView fab;
    private TextView description;
    private List<sModel> specialLinks = new ArrayList<>();
    private lAdapter specialAdapter;
    private cAdapter castAdapter;
    private RecyclerView rvCast;
    private RecyclerView rvComments;
    private RecyclerView rvSeason;
    private RecyclerView rvCats;
    /**
     * Each list below is handed to its adapter once in onCreate and later changed in place, so its
     * adapter shows new items only after notifyDataSetChanged is called.
     */
    private List<cModel> CastList = new ArrayList<>();
    private CommentsAdapter commentsAdapter;
    private List<cModel> comList = new ArrayList<>();
    private CategoryAdapter catAdapter;
    private SeAdapter seasonAdapter;
    private List<seModel> SeasonList = new ArrayList<>();
    private List<CategoryModel> catList = new ArrayList<>();
    private EditText komento;
    private Button dergo;
    private Toolbar toolbar;
    private Button favorite;
    private Button save;
    private Button share;
    private Button help;
    private TextView infokomentet;
    /**
     * Assigned only in LoadFacebookAds, which runs for free accounts; the listener's onAdLoaded
     * reads this field to show the ad.
     */
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_tv_show);

        toolbar = findViewById(R.id.toolbar);
        // Only title and data_id are read here; getExtras() must be non-null, and a missing
        // data_id gives 0 from getInt. The other extras are read later, when save or favourite is
        // clicked.
        final String title = getIntent().getExtras().getString("title");
        final int show_id = getIntent().getExtras().getInt("data_id");

        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns the toolbar and
        // the up arrow can be enabled on it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // easyDB backs the favourites and savedDB the watch-later list; the click listeners below
        // capture both.
        final EasyDB easyDB = Database.StartDB(this);
        final EasyDB savedDB = Database.StartDBSaved(this);

        background = findViewById(R.id.background);
        views = findViewById(R.id.views);
        rating = findViewById(R.id.rating);
        year = findViewById(R.id.year);
        runtime = findViewById(R.id.runtime);
        description = findViewById(R.id.description);
        infokomentet = findViewById(R.id.infokomentet);

        help = findViewById(R.id.help);
        favorite = findViewById(R.id.favorite);
        save = findViewById(R.id.save);
        share = findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);

                sharingIntent.setType("text/plain");
                // The link is the API base URL plus "/t/" and the show id, so a show with id 42 is
                // shared as the base URL followed by "/t/42".
                String shareTxt = "Po shoh " + title + " falas me titra shqip! Te ftoj ta shohesh dhe ti ne: " + Config.getApiURL(TvShowActivity.this) + "/t/" + show_id;
                String shareSub = "E Pabesueshme!";
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareTxt);
                startActivity(Intent.createChooser(sharingIntent, "Shperndaje me miqte tuaj"));

            }
        });

        // A red background marks a show that is already saved; the click handler below changes the
        // colour whenever it adds or removes the row.
        if (Database.SearchDatabase(savedDB, "SERIAL", show_id)) {
            save.setBackgroundColor(getResources().getColor(R.color.colorRed));
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The database is queried again on every click rather than cached, so the toggle
                // always follows the current stored state.
                if (Database.SearchDatabase(savedDB, "SERIAL", show_id)) {

                    // The type and id columns hold "SERIAL" and the show id, as written in the
                    // insert below, so the delete matches both and a film with the same id stays.
                    // The button is reset only when the delete reports success.
                    if (savedDB.getWritableDatabase().delete("Saved", "type = ? AND movie_id = ?", new String[]{"SERIAL", "" + show_id}) > 0) {

                        save.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                        Toast.makeText(TvShowActivity.this, "Seriali u hoq nga lista e te ruajturave!", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // These values come from the intent extras, not from the server response, so
                    // the stored row holds what the launching screen passed; an absent extra gives
                    // null here.
                    String title = getIntent().getExtras().getString("title");
                    String description = getIntent().getExtras().getString("description");
                    String poster = getIntent().getExtras().getString("poster");
                    String backdrop = getIntent().getExtras().getString("backdrop");
                    String rating = getIntent().getExtras().getString("rating");
                    String year = getIntent().getExtras().getString("year");

                    // Values are written by column position in this order; positions 1 and 2 carry
                    // the type and id that the lookup and the delete match on. The toast and the
                    // new background appear only if doneDataAdding reports success.
                    if (savedDB.addData(1, "SERIAL")
                            .addData(2, show_id)
                            .addData(3, title)
                            .addData(4, description)
                            .addData(5, poster)
                            .addData(6, backdrop)
                            .addData(7, rating)
                            .addData(8, year)
                            .doneDataAdding()) {

                        Toast.makeText(TvShowActivity.this, "Seriali u shtua ne listen per tu pare me vone.", Toast.LENGTH_SHORT).show();
                        save.setBackground(getResources().getDrawable(R.drawable.bottom_border));
                    }

                }
            }
        });

        if (Database.SearchDatabase(easyDB, "SERIAL", show_id)) {
            favorite.setBackgroundColor(getResources().getColor(R.color.colorRed));
        }

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as the save button, but against the Favourites table in easyDB; the
                // background is reset only when at least one row was deleted.
                if (Database.SearchDatabase(easyDB, "SERIAL", show_id)) {

                    if (easyDB.getWritableDatabase().delete("Favourites", "type = ? AND movie_id = ?", new String[]{"SERIAL", "" + show_id}) > 0) {

                        favorite.setBackgroundColor(getResources().getColor(R.color.colorBackground));
                        Toast.makeText(TvShowActivity.this, "Seriali u hoq ne listen e te preferuarave!", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    String title = getIntent().getExtras().getString("title");
                    String description = getIntent().getExtras().getString("description");
                    String poster = getIntent().getExtras().getString("poster");
                    String backdrop = getIntent().getExtras().getString("backdrop");
                    String rating = getIntent().getExtras().getString("rating");
                    String year = getIntent().getExtras().getString("year");

                    if (easyDB.addData(1, "SERIAL")
                            .addData(2, show_id)
                            .addData(3, title)
                            .addData(4, description)
                            .addData(5, poster)
                            .addData(6, backdrop)
                            .addData(7, rating)
                            .addData(8, year)
                            .doneDataAdding()) {

                        Toast.makeText(TvShowActivity.this, "Seriali u shtua ne listen e te preferuarave!", Toast.LENGTH_SHORT).show();
                        favorite.setBackground(getResources().getDrawable(R.drawable.bottom_border));
                    }

                }
            }
        });

        rvCast = findViewById(R.id.rvCast);
        rvComments = findViewById(R.id.rvComments);
        rvSeason = findViewById(R.id.rvSeason);
        rvCats = findViewById(R.id.rvCats);

        rvCats.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        catAdapter = new CategoryAdapter(TvShowActivity.this, catList);
        rvCats.setAdapter(catAdapter);

        rvSeason.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        seasonAdapter = new SeAdapter(TvShowActivity.this, SeasonList);
        rvSeason.setAdapter(seasonAdapter);


        rvComments.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false));
        commentsAdapter = new CommentsAdapter(TvShowActivity.this, comList);
        rvComments.setAdapter(commentsAdapter);

        rvCast.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        castAdapter = new cAdapter(TvShowActivity.this, CastList);
        rvCast.setAdapter(castAdapter);

        komento = findViewById(R.id.komento);
        dergo = findViewById(R.id.dergo);

        dergo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only logged-in users may post. The text field is cleared as soon as the request
                // is started, without waiting for the server's reply.
                if (UserJobs.checkLogin(TvShowActivity.this)) {

                    String komenti = komento.getText().toString();
                    SendComment("tvshow", show_id, komenti);
                    komento.setText("");

                } else {

                    Toast.makeText(TvShowActivity.this, "Duhet te rregjistroheni qe te komentoni.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // fab, help and the text views must be assigned before getTvshow's response arrives,
        // because its handler sets their text and listeners; the request is therefore started last
        // in onCreate.
        fab = findViewById(R.id.fab);
        getTvshow(show_id);

        // Ads are loaded only when the account type is exactly "FREE".
        if(UserJobs.AccountType(this).equals("FREE")) {
            LoadFacebookAds();
        }

    }

    /**
     * Builds an interstitial whose listener shows it as soon as it loads. On a load error the
     * listener falls back to the interstitial from AdsManager instead.
     */
    private void LoadFacebookAds() {

        String fb_place_id = "YOUR_FB_PLACEMENT_ID";

        interstitialAd = new InterstitialAd(this, fb_place_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e("Facebook Ad", "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e("Facebook Ad", "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Interstitial ad failed to load
                Log.e("Facebook Ad", "Interstitial ad failed to load: " + adError.getErrorMessage());
                AdsManager ads = new AdsManager(TvShowActivity.this);
                ads.ShowInterstitial();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.d("Facebook Ad", "Interstitial ad is loaded and ready to be displayed!");
                // The ad is shown the moment it finishes loading, so it appears over this screen
                // soon after it opens.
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

        // The load config attaches the listener and asks the SDK to cache all ad assets.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());

        interstitialAd.loadAd();
    }

    /**
     * Posts the comment as form fields: type is "tvshow" from the send button, id is the show id,
     * and save is always "OK". On status 200 the reply is read by getComments, which swaps in the
     * comment list it carries. Other statuses and parse errors change nothing on screen and are
     * not logged; network errors are only logged.
     */
    private void SendComment(String type, int id, String comment) {

        String url = Config.getApiURL(this);
        String user = UserJobs.getUserName(TvShowActivity.this);

        AndroidNetworking.post(url + Config.API_COMMENT)
                .addBodyParameter("user", user)
                .addBodyParameter("type_id", "" + id)
                .addBodyParameter("type", type)
                .addBodyParameter("comment", comment)
                .addBodyParameter("save", "OK")
                .setTag("Comment Tag TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.e("TapResponse:", "" + response);
                            try {
                                int kodi = response.getInt("status");

                                if (kodi == 200) {

                                    getComments(response);
                                }
                            } catch (Exception e) {

                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERRORi: ", "" + anError.getErrorBody());

                    }
                });
    }

    /**
     * Replaces the comment list rather than appending to it: the list is cleared first, so a
     * response without a "comments" key leaves it empty. Each entry needs user, time and comment
     * strings. If a key is missing, getString throws, entries added so far stay in the list and
     * notifyDataSetChanged is skipped. For example, a reply with two comments yields exactly two
     * items.
     */
    private void getComments(JSONObject response) {
        comList.clear();
        try {
            if (response.has("comments")) {

                JSONArray comments = response.getJSONArray("comments");
                for (int y = 0; y < comments.length(); y++) {

                    JSONObject comment = comments.getJSONObject(y);
                    cModel komentet = new cModel();
                    komentet.setUser(comment.getString("user"));
                    komentet.setTime(comment.getString("time"));
                    komentet.setComment(comment.getString("comment"));
                    comList.add(komentet);
                }
            }

            commentsAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            Log.e("Komentet error: ", "" + e.getMessage());
        }
    }

    /**
     * Fetches the show for the current user's email and the given id, and fills the screen from
     * one JSON object. Comments are rebuilt before the status is read, so they refresh even on a
     * non-200 reply. The sections after that run in order inside one try block, so a missing key
     * in the tvshow, cast, category or season part stops every later part and is only logged.
     */
    private void getTvshow(int id) {

        String url = Config.getApiURL(this);
        String email = UserJobs.getUserMail(TvShowActivity.this);

        AndroidNetworking.post(url + Config.API_TVSHOW)
                .addBodyParameter("email", email)
                .addBodyParameter("tvshow_id", "" + id)
                .setTag("TvShow TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.e("TapResponse:", "" + response);
                            try {

                                getComments(response);

                                int kodi = response.getInt("status");

                                if (kodi == 200) {

                                    if (response.has("tvshow")) {

                                        JSONArray tvshows = response.getJSONArray("tvshow");

                                        // Every element writes to the same views and listeners, so
                                        // if the array holds several entries the screen shows the
                                        // last one.
                                        for (int i = 0; i < tvshows.length(); i++) {

                                            // help is read from the top-level response, not from
                                            // the show entry; if it is absent, getString throws
                                            // and all remaining parsing stops.
                                            String helpMessage = response.getString("help");

                                            help.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    infoPlus(helpMessage);
                                                }
                                            });

                                            JSONObject tvshow = tvshows.getJSONObject(i);
                                            Glide.with(getBaseContext())
                                                    .load(tvshow.getString("backdrop"))
                                                    .into(background);

                                            year.setText(tvshow.getString("year"));
                                            views.setText(tvshow.getString("views"));
                                            rating.setText(tvshow.getString("rating"));
                                            description.setText(tvshow.getString("description"));
                                            // The fab listener captures trailer, so the button
                                            // does nothing until a show entry has been parsed.
                                            String trailer = tvshow.getString("trailer");

                                            fab.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {

                                                    String clear1 = trailer.replace("https://www.youtube.com/embed/", "");
                                                    String clear2 = clear1.replace("http://www.youtube.com/embed/", "");

                                                    trailer(clear2);
                                                }
                                            });
                                        }
                                    }

                                    // Cast, category and season items are appended to lists that
                                    // are never cleared here, so calling getTvshow more than once
                                    // would repeat them; the shown code calls it only from
                                    // onCreate.
                                    if (response.has("cast")) {

                                        JSONArray cast = response.getJSONArray("cast");

                                        for (int p = 0; p < cast.length(); p++) {
                                            JSONObject cp = cast.getJSONObject(p);
                                            cModel c = new cModel();
                                            c.setImage(cp.getString("image"));
                                            c.setName(cp.getString("actor"));
                                            CastList.add(c);
                                        }

                                        castAdapter.notifyDataSetChanged();
                                    }

                                    if (response.has("categories")) {

                                        JSONArray category = response.getJSONArray("categories");

                                        for (int e = 0; e < category.length(); e++) {
                                            JSONObject ce = category.getJSONObject(e);
                                            CategoryModel c = new CategoryModel();
                                            c.setName(ce.getString("name"));
                                            c.setValue(ce.getString("value"));
                                            catList.add(c);
                                        }

                                        catAdapter.notifyDataSetChanged();
                                    }

                                    if (response.has("season")) {

                                        JSONArray see = response.getJSONArray("season");

                                        for (int l = 0; l < see.length(); l++) {

                                            JSONObject cm = see.getJSONObject(l);
                                            seModel se = new seModel();
                                            // season_number and tvshow_id are kept as strings in
                                            // each seModel for SeAdapter.
                                            se.setSeason(cm.getString("season_number"));
                                            se.setTvshow(cm.getString("tvshow_id"));
                                            SeasonList.add(se);
                                        }

                                        seasonAdapter.notifyDataSetChanged();
                                    }

                                }

                            } catch (Exception e) {

                                Log.e("ERROR", "" + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e("ERRORi: ", "" + anError.getErrorBody());

                    }
                });
    }

    /**
     * Plays a trailer in a dialog. The player is added as an observer of the activity lifecycle so
     * it follows the activity's pause and destroy, until the close text releases it. The video
     * starts at 0 seconds once the player reports ready.
     */
    private void trailer(String videoId) {

        final AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(TvShowActivity.this);
        final AlertDialog alertDialogue = dialogueBuilder.create();
        View DialogueView = getLayoutInflater().inflate(R.layout.alert_transparent, null);
        final TextView close = DialogueView.findViewById(R.id.close);
        final YouTubePlayerView youtube = DialogueView.findViewById(R.id.youtube);

        getLifecycle().addObserver(youtube);

        youtube.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                youTubePlayer.loadVideo(videoId, 0);
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogue.dismiss();
                getLifecycle().removeObserver(youtube);
                youtube.release();
            }
        });

        alertDialogue.setView(DialogueView);
        // Back presses and outside taps cannot close the dialog, so the close text is the only way
        // out. That click is also the only shown place where the player is unregistered and
        // released.
        alertDialogue.setCancelable(false);
        alertDialogue.show();
    }

    /**
     * Shows the server's help text in a dialog and renders it as HTML, so markup in the message
     * becomes styled text. Like the trailer dialog, it can be closed only with its close text.
     */
    private void infoPlus(String message) {

        final AlertDialog.Builder dialogueBuilder = new AlertDialog.Builder(TvShowActivity.this);
        final AlertDialog alertDialogue = dialogueBuilder.create();
        View DialogueView = getLayoutInflater().inflate(R.layout.alert_help, null);
        final TextView close = DialogueView.findViewById(R.id.close);
        TextView msg = DialogueView.findViewById(R.id.message);
        msg.setText(Html.fromHtml(message));

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogue.dismiss();
            }
        });

        alertDialogue.setView(DialogueView);
        alertDialogue.setCancelable(false);
        alertDialogue.show();
    }

    /**
     * These lifecycle overrides only call the superclass. The trailer player reacts to pause and
     * destroy through its own lifecycle observer.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow, enabled in onCreate, goes through the same back handling as the
        // device back button; super is still called for every item.
        if (item.getItemId() == android.R.id.home) {
            this.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
