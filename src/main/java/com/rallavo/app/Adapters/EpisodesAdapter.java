/*
 * Lists eModel episodes as cards labelled with their episode value. A tap replaces the
 * fragmentlinks container with an EpisodeLinks fragment for that episode. Each holder gets its
 * handler once and looks up the row through getAdapterPosition at click time, so recycled holders
 * send the right item. The show, season and episode ids reach the fragment as Bundle strings.
 */
package com.rallavo.app.Adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Fragments.EpisodeLinks;
import com.rallavo.app.Models.eModel;
import com.rallavo.app.R;

import java.util.List;

public class EpisodesAdapter extends  RecyclerView.Adapter<EpisodesAdapter.MyViewHolder> {

    private Context mContext;
    private List<eModel> mData;
    RequestOptions option;

    public EpisodesAdapter(Context mContext, List<eModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public EpisodesAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View view = mInflater.inflate(R.layout.cardview_episodes, parent, false);
        final EpisodesAdapter.MyViewHolder viewHolder = new EpisodesAdapter.MyViewHolder(view);
        viewHolder.episode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The context passed to the constructor must be an AppCompatActivity whose layout
                // has a fragmentlinks container. Any other context throws ClassCastException on
                // the first tap.
                AppCompatActivity activity = (AppCompatActivity) mContext;
                EpisodeLinks fragment = new EpisodeLinks();
                Bundle bundle=new Bundle();
                // Sends the keys tvshow_id, season_id and episode_id. Each value is read from the
                // same tapped row.
                bundle.putString("tvshow_id", mData.get(viewHolder.getAdapterPosition()).getTvshow());
                bundle.putString("season_id", mData.get(viewHolder.getAdapterPosition()).getSeason());
                bundle.putString("episode_id", mData.get(viewHolder.getAdapterPosition()).getEpisode());
                fragment.setArguments(bundle);
                // Adds no back stack entry, so each tap swaps the links fragment rather than
                // stacking another one.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.fragmentlinks, fragment)
                        .commit();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EpisodesAdapter.MyViewHolder holder, int position) {
        holder.episode.setText(mData.get(position).getEpisode());
        setFadeAnimation(holder.itemView);
    }

    /**
     * Fades the card in over 600 ms each time a row is bound.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView episode;

        public MyViewHolder(View itemView) {
            super(itemView);
            episode = itemView.findViewById(R.id.episode);
        }
    }
}
