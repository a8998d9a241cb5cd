/*
 * Binds cModel entries to cards that show an HTML-rendered name and an image loaded by Glide into
 * a CircularImageView. Each card fades in as it is bound. Rows have no click handling. The adapter
 * reads the caller's list directly, so a changed list needs a notify call on the adapter before it
 * shows.
 */
package com.rallavo.app.Adapters;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Models.cModel;
import com.rallavo.app.R;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

public class cAdapter extends  RecyclerView.Adapter<cAdapter.MyViewHolder> {

    private Context mContext;
    private Activity mActivityx;
    private List<cModel> mData;
    RequestOptions option;

    public cAdapter(Context mContext, List<cModel> mData) {
        this.mContext = mContext;
        this.mActivityx = mActivityx;
        this.mData = mData;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public cAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View view = mInflater.inflate(R.layout.cardview_actors, parent, false);
        final cAdapter.MyViewHolder viewHolder = new cAdapter.MyViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(cAdapter.MyViewHolder holder, int position) {
        // Html.fromHtml renders tags and entities in the name instead of showing them raw.
        holder.name.setText(Html.fromHtml(mData.get(position).getName()));
        // The Glide request is tied to mContext's lifecycle. If a load fails, the error drawable
        // ic_stat_name from option is shown.
        Glide.with(mContext).load(mData.get(position).getImage()).apply(option).into(holder.image);
        setFadeAnimation(holder.itemView);
    }

    /**
     * Fades the card in over 850 ms on every bind, including when rows are scrolled back into
     * view.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(850);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the circular image and the name text once per holder, so binding does no view
     * lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CircularImageView image;
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            name = itemView.findViewById(R.id.name);

        }
    }
}
