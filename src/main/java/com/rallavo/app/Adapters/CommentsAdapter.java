/*
 * Binds a list of cModel comments to cards that show the user, time and comment text, each
 * rendered from HTML. Each card fades in as it is bound. Rows have no click handling, and the
 * adapter reads the caller's list directly, so a changed list needs a notify call before it shows.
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

import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Models.cModel;
import com.rallavo.app.R;

import java.util.List;

public class CommentsAdapter extends  RecyclerView.Adapter<CommentsAdapter.MyViewHolder> {

    private Context mContext;
    private Activity mActivityx;
    private List<cModel> mData;
    RequestOptions option;

    public CommentsAdapter(Context mContext, List<cModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public CommentsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View view = mInflater.inflate(R.layout.cardview_comments, parent, false);
        final CommentsAdapter.MyViewHolder viewHolder = new CommentsAdapter.MyViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CommentsAdapter.MyViewHolder holder, int position) {
        // Each field goes through Html.fromHtml, so tags and entities such as &amp; show as
        // rendered text rather than raw markup.
        holder.name.setText(Html.fromHtml(mData.get(position).getUser()));
        holder.time.setText(Html.fromHtml(mData.get(position).getTime()));
        holder.comment.setText(Html.fromHtml(mData.get(position).getComment()));
        setFadeAnimation(holder.itemView);
    }

    /**
     * Fades the card in from transparent over 850 ms on every bind, including rebinds while
     * scrolling.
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
     * Caches the three TextViews once per holder, so binding does no view lookups.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, time, comment;

        public MyViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            name = itemView.findViewById(R.id.name);
            comment = itemView.findViewById(R.id.comment);

        }
    }
}
