/*
 * Feeds an auto image slider with mModel items. Each page shows a backdrop, a poster, and an
 * HTML-rendered title and description. Glide loads both images and falls back to the ic_stat_name
 * drawable on error. The page count comes from setCount, not from the list, so the caller must set
 * it before pages are requested. Until then it is 0 and no pages show. Tapping a page opens
 * mActivity with that item's title and id.
 */
package com.rallavo.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.rallavo.app.Activities.mActivity;
import com.rallavo.app.Models.mModel;
import com.rallavo.app.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.List;

public class ImageSliderAdapter extends
        SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH> {

    private Context context;
    private List<mModel> mData;
    private int mCount;
    RequestOptions option;


    public ImageSliderAdapter(Context context, List<mModel> mData) {
        this.context = context;
        this.mData = mData;
        option = new RequestOptions().error(R.drawable.ic_stat_name);
    }

    /**
     * getCount reports this value. It must not exceed mData.size(). With a count of 5 on a 3-item
     * list, binding position 3 throws IndexOutOfBoundsException.
     */
    public void setCount(int count) {
        this.mCount = count;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {

        // The view is inflated with a null parent, so layout params on the root of cardview_slider
        // are not applied.
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_slider, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {

        // The backdrop fills the background view and the poster fills its own view. Either load
        // falls back to the error drawable if it fails.
        Glide.with(viewHolder.itemView)
                .load(mData.get(position).getBackdrop())
                .apply(option)
                .into(viewHolder.imageViewBackground);
        Glide.with(viewHolder.itemView)
                .load(mData.get(position).getPoster())
                .apply(option)
                .into(viewHolder.poster);

        viewHolder.title.setText(Html.fromHtml(mData.get(position).getTitle()));
        viewHolder.description.setText(Html.fromHtml(mData.get(position).getDescription()));
        // The listener is set again on every bind and captures the final position. It therefore
        // always opens the page this holder was last bound to.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, mActivity.class);
                intent.putExtra("title", mData.get(position).getTitle());
                intent.putExtra("data_id", mData.get(position).getId());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getCount() {
        //slider view count could be dynamic size
        return mCount;
    }

    /**
     * Inner holder that looks up the page's views once. It also keeps the inflated view in its own
     * itemView field, which the listener and Glide use.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        ImageView imageGifContainer;
        TextView title, description;
        ImageView poster;


        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);
            imageGifContainer = itemView.findViewById(R.id.iv_gif_container);
            title = itemView.findViewById(R.id.movietitle);
            description = itemView.findViewById(R.id.description);
            poster = itemView.findViewById(R.id.poster);
            this.itemView = itemView;
        }
    }
}
