/*
 * Shows mModel items as movie cards with title, year, rating and a poster, and opens mActivity
 * with that item's details when a card is tapped. The tap handler is set once per holder and reads
 * the row through the holder's current adapter position, while onBindViewHolder fills the views
 * and starts a 400 ms fade-in.
 */
package com.rallavo.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Activities.mActivity;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;

import java.util.List;

public class mAdapter extends RecyclerView.Adapter<mAdapter.MyViewHolder> {

    private Context mContext ;
    private List<mModel> mData ;
    RequestOptions option;

    /**
     * The error option set here is applied to every poster load in onBindViewHolder.
     */
    public mAdapter(Context mContext, List<mModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        //Request Options
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Inflate the layout
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_movie,parent,false);
        // The handler reads the position when tapped rather than capturing it, so a reused holder
        // opens the movie it is currently showing.
        final MyViewHolder viewHolder = new MyViewHolder(v);
        //Card View onClick
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,mActivity.class);


                //Transition data to Activity
                intent.putExtra("title",mData.get(viewHolder.getAdapterPosition()).getTitle());
                // These seven extra keys are what mActivity receives; renaming one here without
                // changing the reader loses that value.
                intent.putExtra("data_id",mData.get(viewHolder.getAdapterPosition()).getId());
                intent.putExtra("description",mData.get(viewHolder.getAdapterPosition()).getDescription());
                intent.putExtra("poster",mData.get(viewHolder.getAdapterPosition()).getPoster());
                intent.putExtra("backdrop",mData.get(viewHolder.getAdapterPosition()).getBackdrop());
                intent.putExtra("rating",mData.get(viewHolder.getAdapterPosition()).getRating());
                intent.putExtra("year",mData.get(viewHolder.getAdapterPosition()).getYear());
                // No FLAG_ACTIVITY_NEW_TASK is added, so mContext is expected to be an Activity
                // context.
                mContext.startActivity(intent);

            }
        });



        return viewHolder;
    }

    /**
     * Looks up the card's views once so that each bind only sets their content.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, rating, year;
        ImageView img_thumbnail;
        CardView view_container;

        public MyViewHolder(View itemView) {
            super(itemView);
            view_container = itemView.findViewById(R.id.cardview);
            title = itemView.findViewById(R.id.title);
            rating = itemView.findViewById(R.id.rating);
            year = itemView.findViewById(R.id.year);
            img_thumbnail = itemView.findViewById(R.id.image);        }
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

       // Html.fromHtml renders any markup or entities in the text, so "&amp;" shows as "&".
       holder.title.setText(Html.fromHtml(mData.get(position).getTitle()));
        holder.year.setText(Html.fromHtml(mData.get(position).getYear()));
        holder.rating.setText(Html.fromHtml(mData.get(position).getRating()));

        // Glide loads the poster asynchronously and tied to mContext's lifecycle. If the load
        // fails, option shows ic_stat_name instead.
        Glide.with(mContext).load(mData.get(position).getPoster()).apply(option).into(holder.img_thumbnail);

        //Animate Whenever new items appears
        setFadeAnimation(holder.itemView);
    }
    //ADD ANIMATION
        private void setFadeAnimation(View view){
            AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
            anim.setDuration(400);
            view.startAnimation(anim);

        }


    @Override
    public int getItemCount() {
        // The size is read from the shared list each time, so the list must only change together
        // with a notify call on this adapter.
        return mData.size();
    }





}
