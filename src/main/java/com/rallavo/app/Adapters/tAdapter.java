/*
 * Shows tModel items as TV-show cards with title, year, rating and a backdrop image, and opens
 * TvShowActivity with the item's details on a tap. The card handler is set once per holder and
 * reads the row from the holder's current adapter position. onBindViewHolder fills the views,
 * loads the backdrop through Glide and fades the card in over 1000 ms.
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
import com.rallavo.app.Activities.TvShowActivity;
import com.rallavo.app.Models.tModel;
import com.rallavo.app.R;

import java.util.List;

public class tAdapter extends RecyclerView.Adapter<tAdapter.MyViewHolder> {

    private Context mContext ;
    RequestOptions option;
    private List<tModel> mData ;

    /**
     * option gives every image load the ic_stat_name fallback when loading fails.
     */
    public tAdapter(Context mContext, List<tModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        //Request Options
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        //Inflate the layout
        v = LayoutInflater.from(mContext).inflate(R.layout.cardview_tvshow,parent,false);
        // The position is read when the card is tapped, not captured, so a recycled holder opens
        // the show it currently displays.
        final MyViewHolder viewHolder = new MyViewHolder(v);
        //Card View onClick
        viewHolder.view_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,TvShowActivity.class);


                //Transition data to Activity
                intent.putExtra("title",mData.get(viewHolder.getAdapterPosition()).getTitle());
                // The keys match those the movie cards send, with "data_id" carrying the item's
                // id. TvShowActivity reads the values by these names.
                intent.putExtra("data_id",mData.get(viewHolder.getAdapterPosition()).getId());
                intent.putExtra("description",mData.get(viewHolder.getAdapterPosition()).getDescription());
                intent.putExtra("poster",mData.get(viewHolder.getAdapterPosition()).getPoster());
                intent.putExtra("backdrop",mData.get(viewHolder.getAdapterPosition()).getBackdrop());
                intent.putExtra("rating",mData.get(viewHolder.getAdapterPosition()).getRating());
                intent.putExtra("year",mData.get(viewHolder.getAdapterPosition()).getYear());
                // mContext starts the activity without FLAG_ACTIVITY_NEW_TASK, so it is expected
                // to be an Activity.
                mContext.startActivity(intent);

            }
        });



        return viewHolder;
    }

    /**
     * Caches the card's views once so binding only sets their content.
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

        // Html.fromHtml turns entities and tags in the text fields into styled text before
        // display.
        holder.title.setText(Html.fromHtml(mData.get(position).getTitle()));
        holder.year.setText(Html.fromHtml(mData.get(position).getYear()));
        holder.rating.setText(Html.fromHtml(mData.get(position).getRating()));

        // The thumbnail shows the backdrop, not the poster the movie cards use. Glide loads it
        // asynchronously and falls back to ic_stat_name on error.
        Glide.with(mContext).load(mData.get(position).getBackdrop()).apply(option).into(holder.img_thumbnail);

        //Animate Whenever new items appears
        setFadeAnimation(holder.itemView);
    }
    //ADD ANIMATION
    private void setFadeAnimation(View view){
        AlphaAnimation anim = new AlphaAnimation(0.0f,1.0f);
        // At 1000 ms this fade is the slowest of the card fades, and it repeats on every rebind.
        anim.setDuration(1000);
        view.startAnimation(anim);

    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor, so changes to it need a
        // matching notify call.
        return mData.size();
    }





}
