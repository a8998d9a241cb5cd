/*
 * Shows a list of sModel rows as cards that each have a download and a play button, and opens a
 * Fembed fragment when either is tapped. onCreateViewHolder wires both buttons once per holder. At
 * tap time each handler reads the row's link, source and vid through the holder's current adapter
 * position, packs them with a "type" flag into a Bundle, and replaces a container in the hosting
 * activity. Binding only replays a fade-in. A static helper resolves a URL by following HTTP
 * redirects.
 */
package com.rallavo.app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Fragments.Fembed;
import com.rallavo.app.Models.sModel;
import com.rallavo.app.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class lAdapter extends RecyclerView.Adapter<lAdapter.MyViewHolder> {

    private Context mContext ;
    RequestOptions option;
    private List<sModel> mData ;
    ArrayList<String> items = new ArrayList<>();
    private Activity mActivityx;

    /**
     * The click handlers cast mContext to AppCompatActivity, so it must be one or a tap throws
     * ClassCastException. mData is kept as the same list object, so getItemCount always reflects
     * its current size.
     */
    public lAdapter(Context mContext, Activity mActivityx, List<sModel> mData) {
        this.mContext = mContext;
        this.mActivityx = mActivityx;
        this.mData = mData;
        //Request Options
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Inflate the layout
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_special,parent,false);
        // Listeners are attached once per holder, not on every bind, and read getAdapterPosition
        // only when tapped, so a recycled holder acts on the row it currently shows.
        final MyViewHolder viewHolder = new MyViewHolder(v);

        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Start Fragment from here!
                AppCompatActivity activity = (AppCompatActivity) mContext;
                Fembed fembed = new Fembed();
                Bundle bundle = new Bundle();
                // The "type" value is the only difference between the two bundles: "download"
                // here, "play" below. The three row fields follow under the same keys.
                bundle.putString("type", "download");
                bundle.putString("link",mData.get(viewHolder.getAdapterPosition()).getLink());
                bundle.putString("source",mData.get(viewHolder.getAdapterPosition()).getSource());
                bundle.putString("vid",mData.get(viewHolder.getAdapterPosition()).getVid());
                fembed.setArguments(bundle);
                // The download fragment goes into the fragmentlinks container, while play goes
                // into fembed. replace drops whatever fragment that container held, so repeated
                // taps leave only the newest.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinks, fembed).commit();

            }
        });

        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Start Fragment from here!
                AppCompatActivity activity = (AppCompatActivity) mContext;
                Fembed fembed = new Fembed();
                Bundle bundle = new Bundle();
                bundle.putString("type", "play");
                bundle.putString("link",mData.get(viewHolder.getAdapterPosition()).getLink());
                bundle.putString("source",mData.get(viewHolder.getAdapterPosition()).getSource());
                bundle.putString("vid",mData.get(viewHolder.getAdapterPosition()).getVid());
                fembed.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fembed, fembed).commit();

            }
        });



        return viewHolder;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {

        Button download, play;

        public MyViewHolder(View itemView) {
            super(itemView);

            play = itemView.findViewById(R.id.play);
            download = itemView.findViewById(R.id.download);    }
    }

    /**
     * No row data is written to the card here; the buttons fetch their row's data at click time,
     * so binding only replays the animation.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        //Animate Whenever new items appears
        setFadeAnimation(holder.itemView);

    }

    //ADD ANIMATION
    private void setFadeAnimation(View view){
        // Opacity goes from 0 to 1 over 600 ms, and it restarts every time a holder is rebound,
        // including when scrolling back.
        AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);

    }


    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Does blocking network I/O, so Android forbids calling it on the main thread. Example: A
     * answers 302 to B, B answers 200, so B is returned. Only 301 and 302 continue the chain; any
     * other status returns the current URL.
     */
    public static String getFinalURL(String url) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL(url)
                .openConnection();
        // Automatic following is switched off so each hop's status code and Location header are
        // visible here.
        con.setInstanceFollowRedirects(false);
        con.connect();
        // Reading the stream makes HttpURLConnection throw IOException for a status of 400 or
        // above, which passes to the caller.
        con.getInputStream().close();
        if (con.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                || con.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
            String redirectUrl = con.getHeaderField("Location");
            con.disconnect();
            // Each hop opens a fresh connection on the raw Location value and recurses until a
            // non-redirect answer.
            return getFinalURL(redirectUrl);
        }
        con.disconnect();
        return url;
    }





}
