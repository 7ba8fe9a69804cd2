package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Colors;

import java.util.List;

/**
 * Colour row: each cell is a swatch of its colour, the selected one with a thick border. A tap
 * makes that colour the only selected one and reports it.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private final List<Colors> mColors;
    private final OnColorClickListener mListener;

    public ColorAdapter(List<Colors> colors, OnColorClickListener listener) {
        this.mColors = colors;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_color, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Colors color = mColors.get(position);
        GradientDrawable swatch = new GradientDrawable();
        swatch.setColor(Color.parseColor(color.getColor()));
        // A thin grey edge keeps a white swatch visible; the selected one gets a thick accent edge.
        if (color.getSelectedColor()) {
            swatch.setStroke(8, Color.parseColor("#FFC107"));
        } else {
            swatch.setStroke(2, Color.GRAY);
        }
        holder.mColorView.setBackground(swatch);
        holder.mColorView.setOnClickListener(v -> {
            for (Colors item : mColors) {
                item.setSelectedColor(item == color);
            }
            notifyDataSetChanged();
            mListener.onColorClick(color);
        });
    }

    @Override
    public int getItemCount() {
        return mColors.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final View mColorView;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mColorView = itemView.findViewById(R.id.viewColorView);
        }
    }

    public interface OnColorClickListener {
        void onColorClick(Colors color);
    }
}
