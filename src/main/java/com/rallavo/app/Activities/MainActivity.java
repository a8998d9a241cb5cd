/*
 * Builds the home screen: a navigation drawer, an auto-cycling image slider and four horizontal
 * rows of titles, all filled from one POST request to the home endpoint. onCreate looks up the
 * views and gives each RecyclerView an adapter over one of the list fields, once. BuildHome then
 * clears and refills those same lists in place and notifies each adapter, so no adapter is ever
 * rebuilt. BuildHome runs at start and again from the error view's refresh button and the refresh
 * menu item, swapping the progress and error views around each request. The screen also starts an
 * update check, signs out through Google Sign-In, and routes drawer items to other screens.
 */
package com.rallavo.app.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.rallavo.app.Adapters.ImageSliderAdapter;
import com.rallavo.app.Adapters.mAdapter;
import com.rallavo.app.Adapters.tAdapter;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.Models.tModel;
import com.rallavo.app.R;
import com.rallavo.app.Utils.Config;
import com.rallavo.app.Utils.UserJobs;
import com.github.javiersantos.appupdater.AppUpdater;
import com.github.javiersantos.appupdater.enums.Display;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.smarteist.autoimageslider.IndicatorAnimations;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private DrawerLayout drawer;
    /**
     * Of these containers, errorx (the error view holding the refresh button) and pbar (the
     * progress view) are switched by BuildHome on every request.
     */
    private LinearLayout errorx,pbar,mupdated,msuggested,mlatest,mscifi,mtvshow,maction;

    private RecyclerView rvUpdated,rvTvShowUpdated,rvSuggested,rvAction;
    private Button refresh;

    private GoogleSignInClient googleSignInClient;
    private SliderView sliderView;
    /**
     * Each list is handed to its adapter once in onCreate. After that, BuildHome only clears and
     * refills it and then calls notifyDataSetChanged on that adapter.
     */
    private List<mModel> mList  = new ArrayList<>();
    private List<tModel> tvList = new ArrayList<>();

    /**
     * Filled from the response's latest_fantasy array and shown in rvAction.
     */
    private List<mModel> maList = new ArrayList<>(); //Accion
    private List<mModel> msList = new ArrayList<>(); //Suggested
    /**
     * Filled from the optional cinema array and shown in the slider, not in a RecyclerView.
     */
    private List<mModel> sList = new ArrayList<>(); // Cinema

    private mAdapter updatedAdapter;
    private mAdapter actionAdapter;
    private mAdapter suggestedAdapter;
    private ImageSliderAdapter SliderAdapter;
    private tAdapter tvAdapter;
    private TextView name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slide-in animations for this screen's entrance.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);


        drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer icon to the drawer. syncState makes the icon match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.nav_app_bar_open_drawer_description, R.string.nav_app_bar_navigate_up_description);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Only the email scope is requested. The client is kept for signOut in
        // onOptionsItemSelected.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this,gso);


        errorx = findViewById(R.id.error);
        pbar = findViewById(R.id.pbar);
        mupdated = findViewById(R.id.mupdated);

        refresh = findViewById(R.id.refresh);
        // This button sits on the error view, so it is the retry after a failed load.
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BuildHome();
            }
        });

        pbar.setVisibility(View.VISIBLE);


        rvUpdated = findViewById(R.id.rvUpdated);
        rvTvShowUpdated = findViewById(R.id.rvTvShowUpdated);
        rvSuggested = findViewById(R.id.rvSuggested);
        rvAction = findViewById(R.id.rvAction);
        sliderView = findViewById(R.id.imageSlider);

        // The slider adapter is created now but attached to sliderView only when a response
        // contains a cinema array.
        SliderAdapter = new ImageSliderAdapter(getBaseContext(),sList);


        // Every row scrolls horizontally and is not reversed.
        rvUpdated.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        updatedAdapter = new mAdapter(this,mList);
        rvUpdated.setAdapter(updatedAdapter);

        rvTvShowUpdated.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        tvAdapter = new tAdapter(this,tvList);
        rvTvShowUpdated.setAdapter(tvAdapter);

        rvAction.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        actionAdapter= new mAdapter(this,maList);
        rvAction.setAdapter(actionAdapter);

        rvSuggested.setLayoutManager(new LinearLayoutManager(getBaseContext(),LinearLayoutManager.HORIZONTAL,false));
        suggestedAdapter= new mAdapter(this,msList);
        rvSuggested.setAdapter(suggestedAdapter);


        // The update check reads its JSON from apiURL plus Config.APP_UPDATE. Because the dialog
        // is not cancelable, the user must press one of its three buttons. It runs alongside
        // BuildHome, and neither waits for the other.
        String apiURL = Config.getApiURL(MainActivity.this);
        AppUpdater appUpdater = new AppUpdater(MainActivity.this)
                .setUpdateFrom(UpdateFrom.JSON)
                .setUpdateJSON(apiURL+Config.APP_UPDATE)
                .setDisplay(Display.DIALOG)
                .setCancelable(false)
                .setTitleOnUpdateAvailable("Nje Azhornim ne pritje!")
                .setButtonUpdate("Azhorno")
                .setButtonDismiss("Me vone")
                .setButtonDoNotShowAgain("Mbylle");
        appUpdater.start();
        /*Build*/
        BuildHome();
    }

    /**
     * Posts the stored user email to the home endpoint and rebuilds the rows from the JSON reply.
     * The error view is hidden and the spinner shown first, so a retry visibly replaces the error.
     * Success needs a status of 200 and the four arrays latest_updated, latest_tvshows,
     * latest_fantasy and latest_suggested; the cinema array is optional.
     */
    private void BuildHome(){
        errorx.setVisibility(View.GONE);
        pbar.setVisibility(View.VISIBLE);
        String apiURL = Config.getApiURL(this);
        String userMail = UserJobs.getUserMail(this);
        AndroidNetworking.post(apiURL+Config.API_HOME)
                .addBodyParameter("email", userMail)
                .setTag("Register TAG")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null response skips every branch, so the spinner stays as it was.
                        if (response !=null)
                            try {
                                // getInt throws if status is missing, which sends control to the
                                // catch block.
                                if (response.getInt("status")==200){
                                    //Success
                                    mList.clear();
                                    tvList.clear();
                                    maList.clear();
                                    msList.clear();
                                    if (response.has("cinema")){
                                        sList.clear();
                                        JSONArray ar2 = response.getJSONArray("cinema");
                                        // Each slider item needs id, title, backdrop, poster and
                                        // description. One missing key throws and leaves sList
                                        // holding only the items read before it.
                                        for (int i=0; i<ar2.length(); i++) {
                                            JSONObject row  = ar2.getJSONObject(i);
                                            //Slider list adding
                                            mModel mde = new mModel();
                                            mde.setId(row.getInt("id"));
                                            mde.setTitle(row.getString("title"));
                                            mde.setBackdrop(row.getString("backdrop"));
                                            mde.setPoster(row.getString("poster"));
                                            mde.setDescription(row.getString("description"));
                                            sList.add(mde);
                                        }
                                        // The adapter is given its count explicitly. For example,
                                        // 5 cinema entries give a count of 5.
                                        SliderAdapter.setCount(sList.size());
                                        sliderView.setSliderAdapter(SliderAdapter);
                                        sliderView.setIndicatorAnimation(IndicatorAnimations.SLIDE);
                                        sliderView.setSliderTransformAnimation(SliderAnimations.CUBEINROTATIONTRANSFORMATION);
                                        sliderView.setAutoCycleDirection(2);
                                        sliderView.setIndicatorSelectedColor(Color.WHITE);
                                        sliderView.setIndicatorUnselectedColor(Color.GRAY);
                                        sliderView.startAutoCycle();
                                        // Tapping an indicator dot jumps the slider to that page.
                                        sliderView.setOnIndicatorClickListener(new DrawController.ClickListener() {
                                            @Override
                                            public void onIndicatorClicked(int position) {
                                                sliderView.setCurrentPagePosition(position);
                                            }
                                        });
                                        SliderAdapter.notifyDataSetChanged();
                                    }

                                    //Latest Updated
                                    JSONArray ar = response.getJSONArray("latest_updated");
                                    for (int i=0; i<ar.length(); i++) {
                                        JSONObject row  = ar.getJSONObject(i);
                                        //Movies list adding
                                        mModel mde = new mModel();
                                        mde.setId(row.getInt("id"));
                                        mde.setTitle(row.getString("title"));
                                        mde.setPoster(row.getString("poster"));
                                        // Rating and year are stored as strings; org.json's
                                        // getString also returns the text of numeric values.
                                        mde.setRating(row.getString("rating"));
                                        mde.setYear(row.getString("year"));
                                        mList.add(mde);
                                    }
                                    updatedAdapter.notifyDataSetChanged();

                                    JSONArray t2 = response.getJSONArray("latest_tvshows");
                                    for (int i=0; i<t2.length(); i++) {
                                        JSONObject row  = t2.getJSONObject(i);
                                        //TvShows list adding
                                        tModel tde = new tModel();
                                        tde.setId(row.getInt("id"));
                                        tde.setTitle(row.getString("title"));
                                        tde.setPoster(row.getString("poster"));
                                        // TV rows carry a backdrop as well, unlike the movie rows.
                                        tde.setBackdrop(row.getString("backdrop"));
                                        tde.setRating(row.getString("rating"));
                                        tde.setYear(row.getString("year"));
                                        tvList.add(tde);
                                    }
                                    tvAdapter.notifyDataSetChanged();

                                    JSONArray t3 = response.getJSONArray("latest_fantasy");
                                    for (int i=0; i<t3.length(); i++) {
                                        JSONObject row  = t3.getJSONObject(i);
                                        //Movies list adding
                                        mModel mde = new mModel();
                                        mde.setId(row.getInt("id"));
                                        mde.setTitle(row.getString("title"));
                                        mde.setPoster(row.getString("poster"));
                                        mde.setRating(row.getString("rating"));
                                        mde.setYear(row.getString("year"));
                                        maList.add(mde);
                                    }
                                    actionAdapter.notifyDataSetChanged();

                                    JSONArray t4 = response.getJSONArray("latest_suggested");
                                    for (int i=0; i<t4.length(); i++) {
                                        JSONObject row  = t4.getJSONObject(i);
                                        //Movies list adding
                                        mModel mde = new mModel();
                                        mde.setId(row.getInt("id"));
                                        mde.setTitle(row.getString("title"));
                                        mde.setPoster(row.getString("poster"));
                                        mde.setRating(row.getString("rating"));
                                        mde.setYear(row.getString("year"));
                                        msList.add(mde);
                                    }
                                    suggestedAdapter.notifyDataSetChanged();
                                }
                                else
                                {
                                    //No Success
                                    pbar.setVisibility(View.GONE);
                                    errorx.setVisibility(View.VISIBLE);
                                }
                                // Reached after both the 200 branch and the non-200 branch.
                                pbar.setVisibility(View.GONE);
                            }
                            catch (Exception e)
                            {
                                // Any missing key or wrong JSON type ends up here. Rows parsed
                                // before the failure keep their new data, every row and the slider
                                // are told of what their lists now hold, and the error view is
                                // shown on top.
                                Log.e("ERROR",""+e.getMessage());
                                updatedAdapter.notifyDataSetChanged();
                                tvAdapter.notifyDataSetChanged();
                                actionAdapter.notifyDataSetChanged();
                                suggestedAdapter.notifyDataSetChanged();
                                SliderAdapter.setCount(sList.size());
                                SliderAdapter.notifyDataSetChanged();
                                pbar.setVisibility(View.GONE);
                                errorx.setVisibility(View.VISIBLE);
                            }
                    }
                    @Override
                    public void onError(ANError error) {
                        // Concatenating with an empty string logs "null" instead of throwing when
                        // the error has no body. The row lists are not changed on a network error.
                        Log.e("ERRORi: ",""+error.getErrorBody());
                        pbar.setVisibility(View.GONE);
                        errorx.setVisibility(View.VISIBLE);
                    }
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.header_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.logout) {
            // The session is cleared and Login opened only once signOut finishes; onComplete fires
            // whether sign-out succeeded or failed. CLEAR_TOP closes any activities above an
            // existing Login in the back stack.
            googleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {
                    UserJobs.clearSession(MainActivity.this);
                    Intent intent = new Intent(MainActivity.this,Login.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        else if (id == R.id.refreshx) {
            BuildHome();
        }

        // Returns the superclass result even for the items handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        switch (item.getItemId()) {
            case R.id.search:
                startActivity(new Intent(getBaseContext(),Search2Activity.class));
                break;
            case R.id.categories:
                startActivity(new Intent(getBaseContext(),Categories.class));
                break;
            case R.id.exit:
                // Exit finishes only this activity. The drawer is still closed below.
                finish();
                break;
            case R.id.saved:
                startActivity(new Intent(getBaseContext(),SavedActivity.class));
                break;
            case R.id.favorites:
                startActivity(new Intent(getBaseContext(),FavoritesActivity.class));
                break;
            case R.id.settings:
                startActivity(new Intent(getBaseContext(),SettingsActivity.class));
                break;
            case R.id.rate:
                // The package name serves as the store listing id. The market: link needs a store
                // app. When no app can handle it, ActivityNotFoundException triggers the fallback
                // to the store's web page.
                final String appName = getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appName)));
                }
                break;
        }
        // Runs after every item, so the drawer always closes once a choice is made.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }
}
