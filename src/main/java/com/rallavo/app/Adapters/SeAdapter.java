/*
 * Lists seModel seasons as cards labelled with their season value. Tapping a label puts an
 * Episodes fragment into the container with id episode, passing that season's id and its show's
 * id. Each holder gets its listener once in onCreateViewHolder. The listener finds the item
 * through getAdapterPosition at tap time, so it matches the row a recycled holder currently shows.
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
import com.rallavo.app.Fragments.Episodes;
import com.rallavo.app.Models.seModel;
import com.rallavo.app.R;

import java.util.List;

public class SeAdapter extends  RecyclerView.Adapter<SeAdapter.MyViewHolder> {

    private Context mContext;
    private List<seModel> mData;
    RequestOptions option;

    public SeAdapter(Context mContext, List<seModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public SeAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View view = mInflater.inflate(R.layout.cardview_season, parent, false);
        final SeAdapter.MyViewHolder viewHolder = new SeAdapter.MyViewHolder(view);
        viewHolder.season.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter's context must be an AppCompatActivity; otherwise this cast throws
                // ClassCastException when a season is tapped.
                AppCompatActivity activity = (AppCompatActivity) mContext;
                Episodes fragment = new Episodes();
                Bundle bundle=new Bundle();
                // Uses the same key names, season_id and tvshow_id, that EpisodesAdapter puts in
                // the Bundle it sends to EpisodeLinks.
                bundle.putString("season_id", mData.get(viewHolder.getAdapterPosition()).getSeason());
                bundle.putString("tvshow_id", mData.get(viewHolder.getAdapterPosition()).getTvshow());
                fragment.setArguments(bundle);
                // Replaces whatever fragment fills the container with id episode. No back stack
                // entry is added, so Back does not restore the previous one.
                activity.getSupportFragmentManager().beginTransaction().replace(R.id.episode, fragment)
                        .commit();
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(SeAdapter.MyViewHolder holder, int position) {
        holder.season.setText(mData.get(position).getSeason());
        setFadeAnimation(holder.itemView);
    }


    /**
     * Fades each bound row in from transparent over 600 ms, again on every rebind.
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

    /**
     * Caches the season TextView, which is both the label and the tap target.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView season;

        public MyViewHolder(View itemView) {
            super(itemView);
            season = itemView.findViewById(R.id.season);
        }
    }
}
