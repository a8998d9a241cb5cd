/*
 * Shows sModel rows as cards that display the provider name in capitals and offer play, download
 * and web actions. Play and download each build a Links fragment with a "type" flag and the row's
 * link, then replace the fembed container of the hosting activity. Web instead starts
 * BrowserActivity with the same link. All three handlers are attached once per holder and read the
 * row through the holder's adapter position at tap time.
 */
package com.rallavo.app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Activities.BrowserActivity;
import com.rallavo.app.Fragments.Links;
import com.rallavo.app.Models.sModel;
import com.rallavo.app.R;

import java.util.List;

public class pAdapter extends RecyclerView.Adapter<pAdapter.MyViewHolder> {

    private Context mContext ;
    private List<sModel> mData ;
    private Activity mActivityx;

    /**
     * mContext is cast to AppCompatActivity by the play and download handlers and is used to start
     * BrowserActivity, so it has to be that activity.
     */
    public pAdapter(Context mContext, Activity mActivityx, List<sModel> mData) {
        this.mContext = mContext;
        this.mActivityx = mActivityx;
        this.mData = mData;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Inflate the layout
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_links,parent,false);
        // Handlers look up the row when tapped, so recycled holders act on the row now bound to
        // them.
        final MyViewHolder viewHolder = new MyViewHolder(v);

        viewHolder.download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Start Fragment from here!
                AppCompatActivity activity = (AppCompatActivity) mContext;
                Links links = new Links();
                Bundle bundle = new Bundle();
                // Links receives only "type" and "link"; source and vid are not passed on this
                // path.
                bundle.putString("type", "download");
                bundle.putString("link",mData.get(viewHolder.getAdapterPosition()).getLink());
                links.setArguments(bundle);
                // Play and download both target fembed, so either tap swaps out whichever Links
                // fragment is showing there.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fembed, links).commit();

            }
        });

        viewHolder.play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Start Fragment from here!
                AppCompatActivity activity = (AppCompatActivity) mContext;
                Links links = new Links();
                Bundle bundle = new Bundle();
                bundle.putString("type", "play");
                bundle.putString("link",mData.get(viewHolder.getAdapterPosition()).getLink());
                links.setArguments(bundle);
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fembed, links).commit();

            }
        });

        viewHolder.web.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The web action skips the fragment path and opens the row's link in
                // BrowserActivity under the "weburl" key.
                Intent intent = new Intent(mContext,BrowserActivity.class);

                intent.putExtra("weburl",mData.get(viewHolder.getAdapterPosition()).getLink());

                mContext.startActivity(intent);
            }
        });



        return viewHolder;
    }

    /**
     * Each card holds one text view and three buttons, all looked up once when the holder is
     * built.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView provider;
        Button play, download, web;

        public MyViewHolder(View itemView) {
            super(itemView);

            provider = itemView.findViewById(R.id.provider);
            play = itemView.findViewById(R.id.play);
            download = itemView.findViewById(R.id.download);
            web = itemView.findViewById(R.id.web);
        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        // toUpperCase is called on getProvider directly, so a null provider throws here; it uses
        // the device's default locale.
        holder.provider.setText(mData.get(position).getProvider().toUpperCase());

        //Animate Whenever new items appears
        setFadeAnimation(holder.itemView);


    }

    //ADD ANIMATION
    private void setFadeAnimation(View view){
        // Every bind fades the whole card in from transparent over 600 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);

    }


    @Override
    public int getItemCount() {
        // Reflects the list passed to the constructor, which is held as the same object and not
        // copied.
        return mData.size();
    }





}
