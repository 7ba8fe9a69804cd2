/*
 * Binds promoted apps to cells showing a name and an image that Glide loads from the image string,
 * and reports a tapped app through ItemClicked. Opening the app's path is left to the listener;
 * the adapter only forwards the SkipAds object.
 */
package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.SkipAds;

import java.util.List;

/**
 * One cell per promoted app: its image and name.
 */
public class SkipAdsAdapter extends RecyclerView.Adapter<SkipAdsAdapter.ViewHolder> {

    public interface ItemClicked {
        void onClicked(SkipAds app);
    }

    private final List<SkipAds> mData;
    private final ItemClicked mListener;

    public SkipAdsAdapter(List<SkipAds> data, ItemClicked listener) {
        this.mData = data;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_skip_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SkipAds item = mData.get(position);
        holder.mNameView.setText(item.getName());
        // Glide.with(view) binds the load to the view's host, so this adapter keeps no Activity
        // field.
        Glide.with(holder.itemView).load(item.getImage()).into(holder.mImageView);
        // Captures the item, so the listener gets the same SkipAds object the cell displayed.
        holder.itemView.setOnClickListener(view -> mListener.onClicked(item));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;
        final TextView mNameView;

        ViewHolder(View itemView) {
            super(itemView);
            // findViewById returns null if item_skip_ads lacks these ids, and binding would then
            // throw.
            mImageView = itemView.findViewById(R.id.viewItemImage);
            mNameView = itemView.findViewById(R.id.viewItemName);
        }
    }
}
