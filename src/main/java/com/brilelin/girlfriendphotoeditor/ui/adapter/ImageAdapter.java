/*
 * Binds search hits to image cells: Glide loads each hit's preview URL into the cell, and a tap
 * hands the whole Images object, large image URL included, to OnItemClickListener. Glide is bound
 * to the given activity, so pending loads follow that activity's lifecycle.
 */
package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Images;

import java.util.List;

/**
 * The preview image of each search hit.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(Images images);
    }

    private final Activity activity;
    private final List<Images> mImages;
    private final OnItemClickListener mListener;

    public ImageAdapter(Activity activity, List<Images> images, OnItemClickListener listener) {
        this.activity = activity;
        this.mImages = images;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the activity rather than the parent's context; the layout's root must be
        // an ImageView for the cast in the holder.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Images item = mImages.get(position);
        // into() replaces any request still pending on a recycled view, so a reused cell does not
        // end up with an earlier hit's preview.
        Glide.with(activity).load(item.getPreviewURL()).into(holder.mImageView);
        // Captures the item itself, so the listener gets the object rather than a position.
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(item));
    }

    @Override
    public int getItemCount() {
        return mImages.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }
    }
}
