/*
 * Shows a list of CategoryModel entries as cards with upper-cased names, and a tap on a name opens
 * that category. Each holder gets its click handler once, in onCreateViewHolder. The handler reads
 * the current row through getAdapterPosition at tap time, so it stays correct when holders are
 * recycled. If the adapter's context is a Categories activity, the tap swaps a Category fragment
 * into that activity's categoriesFrame. From any other context it starts Categories with the same
 * two values as intent extras.
 */
package com.rallavo.app.Adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.rallavo.app.Activities.Categories;
import com.rallavo.app.Fragments.Category;
import com.rallavo.app.Models.CategoryModel;
import com.rallavo.app.R;

import java.util.List;

public class CategoryAdapter extends  RecyclerView.Adapter<CategoryAdapter.MyViewHolder> {

    /**
     * Used to inflate rows and to choose how a tap navigates. In the fragment branch it must also
     * be an AppCompatActivity, or the cast fails.
     */
    private Context mContext;
    private List<CategoryModel> mData;

    public CategoryAdapter(Context mContext, List<CategoryModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public CategoryAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        final View view = mInflater.inflate(R.layout.cardview_category, parent, false);
        final MyViewHolder viewHolder = new MyViewHolder(view);
        // Only the name TextView listens, so taps elsewhere on the card do nothing.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Inside Categories the fragment is replaced in place instead of starting another
                // Categories. Both branches pass the same two keys: "category" from getValue and
                // "name" from getName.
                if(mContext instanceof Categories){
                    AppCompatActivity activity = (AppCompatActivity) mContext;
                    Category fragment = new Category();
                    Bundle bundle=new Bundle();
                    bundle.putString("category", mData.get(viewHolder.getAdapterPosition()).getValue());
                    bundle.putString("name", mData.get(viewHolder.getAdapterPosition()).getName());
                    fragment.setArguments(bundle);
                    // No addToBackStack call, so Back does not return to the fragment that was
                    // replaced.
                    activity.getSupportFragmentManager().beginTransaction().replace(R.id.categoriesFrame, fragment)
                            .commit();
                }else{
                    Intent intent = new Intent(mContext, Categories.class);
                    intent.putExtra("category", mData.get(viewHolder.getAdapterPosition()).getValue());
                    intent.putExtra("name", mData.get(viewHolder.getAdapterPosition()).getName());
                    mContext.startActivity(intent);
                }

            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.MyViewHolder holder, int position) {
        // Only the displayed text is upper-cased; the click passes the model's name in its
        // original case.
        holder.name.setText(mData.get(position).getName().toUpperCase());
        setFadeAnimation(holder.itemView);
    }

    /**
     * Fades the row from transparent to opaque over 600 ms. Because it runs on every bind, rows
     * scrolled back into view fade in again.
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
        TextView name;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
        }
    }
}
