/*
 * Treats each string as a local file path: Glide decodes the file into the cell, and a tap returns
 * the same path string to OnItemClickListener. GalleryActivity refills and refreshes the list in
 * place, then notifies this adapter.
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

import java.io.File;
import java.util.List;

/**
 * Shows the image file at each path; a tap gives back that path.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(String data);
    }

    private final Activity activity;
    private final List<String> mPaths;
    private final OnItemClickListener mListener;

    public StickerAdapter(Activity activity, List<String> paths, OnItemClickListener listener) {
        this.activity = activity;
        this.mPaths = paths;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String path = mPaths.get(position);
        // Wrapping the path in a File makes Glide read it from disk; a file removed after the list
        // was built fails at load time rather than here.
        Glide.with(activity).load(new File(path)).into(holder.mImageView);
        // The path, not the position, is captured, so the caller gets the exact string the cell
        // shows.
        holder.itemView.setOnClickListener(view -> mListener.onItemClick(path));
    }

    @Override
    public int getItemCount() {
        return mPaths.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_sticker must be an ImageView, as this cast assumes.
            mImageView = (ImageView) itemView;
        }
    }
}
