/*
 * Shows each string of the caller's keyword list as the text of a cell and reports the tapped
 * string through ItemClickListener. The adapter keeps no selection state, so a tap only forwards
 * the term.
 */
package com.brilelin.girlfriendphotoeditor.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilelin.girlfriendphotoeditor.R;

import java.util.List;

/**
 * One chip per search keyword.
 */
public class FilterKeyWordAdapter extends RecyclerView.Adapter<FilterKeyWordAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onKeyWordClicked(String term);
    }

    private final List<String> mKeyWords;
    private final ItemClickListener mListener;

    public FilterKeyWordAdapter(List<String> keyWords, ItemClickListener listener) {
        this.mKeyWords = keyWords;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_keyword, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String term = mKeyWords.get(position);
        holder.mKeyWordView.setText(term);
        // The lambda captures term rather than the position, so a bound cell reports the string it
        // shows until it is bound again.
        holder.itemView.setOnClickListener(view -> mListener.onKeyWordClicked(term));
    }

    @Override
    public int getItemCount() {
        return mKeyWords.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView mKeyWordView;

        ViewHolder(View itemView) {
            super(itemView);
            // The root of item_keyword must itself be a TextView, or this cast throws
            // ClassCastException when the holder is created.
            mKeyWordView = (TextView) itemView;
        }
    }
}
