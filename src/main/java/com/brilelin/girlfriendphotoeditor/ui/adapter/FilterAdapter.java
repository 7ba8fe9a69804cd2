/*
 * Binds each Filter to a cell that shows the shared thumbnail tinted with
 * FilterActivity.colorFilter(resID), with the name stored as its path. Selection lives in the
 * Filter objects themselves: a tap clears every other flag, rebinds all cells, then calls the
 * listener, so the highlight and the activity's choice change together. The adapter works on the
 * caller's list reference.
 */
package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Filter;
import com.brilelin.girlfriendphotoeditor.ui.activity.FilterActivity;

import java.util.List;

/**
 * Filter row: each cell shows the photo thumbnail under its filter and the filter's name. A tap
 * makes that filter the only selected one and reports it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private final List<Filter> mFilters;
    /**
     * Null when the activity had no photo; cells then show only the name.
     */
    private final Bitmap mThumbnail;
    private final OnFilterClickListener mListener;

    public FilterAdapter(List<Filter> filters, Bitmap thumbnail, OnFilterClickListener listener) {
        this.mFilters = filters;
        this.mThumbnail = thumbnail;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Filter filter = mFilters.get(position);
        holder.mFilterImage.setImageBitmap(mThumbnail);
        // Each bind creates a new ColorMatrixColorFilter, and resID must be a valid PRESETS index.
        holder.mFilterImage.setColorFilter(FilterActivity.colorFilter(filter.getResID()));
        holder.mFilterName.setText(filter.getPath());
        // Resource 0 removes the background, which a recycled view would otherwise keep from the
        // cell it showed before.
        holder.itemView.setBackgroundResource(filter.isSelected() ? R.drawable.bg_filter_selected : 0);
        holder.itemView.setOnClickListener(v -> {
            for (Filter item : mFilters) {
                // Compares by reference, so two Filter objects with equal fields still count as
                // different cells.
                item.setSelected(item == filter);
            }
            // Rebinds every cell, because both the old and the new selection must redraw.
            notifyDataSetChanged();
            mListener.onFilterClick(filter);
        });
    }

    @Override
    public int getItemCount() {
        return mFilters.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mFilterImage;
        final TextView mFilterName;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mFilterImage = itemView.findViewById(R.id.viewFilterImage);
            mFilterName = itemView.findViewById(R.id.viewFilterName);
        }
    }

    public interface OnFilterClickListener {
        void onFilterClick(Filter filter);
    }
}
