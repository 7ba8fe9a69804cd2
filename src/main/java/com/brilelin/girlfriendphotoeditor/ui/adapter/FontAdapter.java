/*
 * Each Fonts item carries a family name and a selected flag; binding creates a typeface from the
 * name for the cell's sample text and sets the highlight from the flag. A tap rewrites every flag
 * so only the tapped item is set, rebinds all cells, then passes the item to OnFontClickListener.
 */
package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;
import com.brilelin.girlfriendphotoeditor.model.Fonts;

import java.util.List;

/**
 * Font row: each cell shows "Aa" in a system font family. A tap makes that font the only selected
 * one and reports it.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    private final List<Fonts> mFonts;
    private final OnFontClickListener mListener;

    public FontAdapter(List<Fonts> fonts, OnFontClickListener listener) {
        this.mFonts = fonts;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final Fonts font = mFonts.get(position);
        // Typeface.create runs on every bind, with no caching.
        holder.mFontText.setTypeface(Typeface.create(font.getFont(), Typeface.NORMAL));
        // 0 clears the highlight left on recycled cells; the highlight drawable is the same one
        // the filter row uses.
        holder.mFontText.setBackgroundResource(font.getSelectedFont() ? R.drawable.bg_filter_selected : 0);
        holder.mFontText.setOnClickListener(v -> {
            for (Fonts item : mFonts) {
                // Reference comparison: with a duplicate family name in the list, only the tapped
                // item becomes selected.
                item.setSelectedFont(item == font);
            }
            notifyDataSetChanged();
            // The listener runs after the flags change, so the new selection is already stored
            // when it is called.
            mListener.onFontClick(font);
        });
    }

    @Override
    public int getItemCount() {
        return mFonts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mFontText;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mFontText = itemView.findViewById(R.id.viewFontText);
        }
    }

    public interface OnFontClickListener {
        void onFontClick(Fonts font);
    }
}
