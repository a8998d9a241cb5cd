/*
 * Shows search results as cards with year, title, type and a poster loaded by Glide, and opens a
 * detail screen when a card is tapped. The whole card is the tap target. Its handler is set once
 * per holder and reads the row through getAdapterPosition at tap time. Items whose type equals
 * "FILM" open mActivity, and every other type opens TvShowActivity. Both activities receive the
 * same seven extras. Rows are bound without a fade animation.
 */
package com.rallavo.app.Adapters;

import android.content.Context;
import android.content.Intent;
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
import com.rallavo.app.Activities.mActivity;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;

import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.MyViewHolder> {

    private List<mModel> data;
    private Context context;
    RequestOptions option;

    /**
     * The list comes first and the context second, the reverse of the other adapters in this
     * package.
     */
    public SearchAdapter(List<mModel> data, Context context) {
        this.data = data;
        this.context = context;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    @Override
    public SearchAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        final View view = mInflater.inflate(R.layout.cardview_search, parent, false);
        final SearchAdapter.MyViewHolder viewHolder = new SearchAdapter.MyViewHolder(view);
        viewHolder.cardview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The comparison is exact and case-sensitive. "FILM" goes to mActivity, while
                // "Film" or "SERIES" go to TvShowActivity. A null type throws NullPointerException
                // here.
                if (data.get(viewHolder.getAdapterPosition()).getType().equals("FILM")){
                    // Sends title, data_id, description, poster, backdrop, rating and year, each
                    // read again from the tapped row. A screen that reads these extras gets them
                    // whichever branch ran.
                    Intent intent = new Intent(context, mActivity.class);
                    intent.putExtra("title", data.get(viewHolder.getAdapterPosition()).getTitle());
                    intent.putExtra("data_id", data.get(viewHolder.getAdapterPosition()).getId());
                    intent.putExtra("description", data.get(viewHolder.getAdapterPosition()).getDescription());
                    intent.putExtra("poster", data.get(viewHolder.getAdapterPosition()).getPoster());
                    intent.putExtra("backdrop", data.get(viewHolder.getAdapterPosition()).getBackdrop());
                    intent.putExtra("rating", data.get(viewHolder.getAdapterPosition()).getRating());
                    intent.putExtra("year", data.get(viewHolder.getAdapterPosition()).getYear());
                    context.startActivity(intent);
                }else{
                    // Same seven extras as the film branch, sent to TvShowActivity instead.
                    Intent intent = new Intent(context, TvShowActivity.class);
                    intent.putExtra("title", data.get(viewHolder.getAdapterPosition()).getTitle());
                    intent.putExtra("data_id", data.get(viewHolder.getAdapterPosition()).getId());
                    intent.putExtra("description", data.get(viewHolder.getAdapterPosition()).getDescription());
                    intent.putExtra("poster", data.get(viewHolder.getAdapterPosition()).getPoster());
                    intent.putExtra("backdrop", data.get(viewHolder.getAdapterPosition()).getBackdrop());
                    intent.putExtra("rating", data.get(viewHolder.getAdapterPosition()).getRating());
                    intent.putExtra("year", data.get(viewHolder.getAdapterPosition()).getYear());
                    context.startActivity(intent);
                }
            }
        });

        return viewHolder;
    }



    @Override
    public void onBindViewHolder(SearchAdapter.MyViewHolder holder, int position) {

        // Year, title and type are shown as plain text, not parsed as HTML. The poster loads
        // through Glide, tied to the adapter's context, and falls back to ic_stat_name on error.
        holder.year.setText(data.get(position).getYear());
        holder.title.setText(data.get(position).getTitle());
        holder.type.setText(data.get(position).getType());
        Glide.with(context).load(data.get(position).getPoster()).apply(option).into(holder.poster);

    }

    /**
     * Fades a view from fully transparent to opaque over 600 ms.
     */
    private void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(600);
        view.startAnimation(anim);
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * An inner (non-static) holder, unlike the others in this package, so each instance holds a
     * reference to its adapter. The poster ImageView is found under the id image, and cardview is
     * the view that receives taps.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView year, title, type;
        ImageView poster;
        CardView cardview;



        public MyViewHolder(View itemView) {
            super(itemView);
            cardview = itemView.findViewById(R.id.cardview);
            year = itemView.findViewById(R.id.year);
            title = itemView.findViewById(R.id.title);
            type = itemView.findViewById(R.id.type);
            poster = itemView.findViewById(R.id.image);

        }
    }
}
