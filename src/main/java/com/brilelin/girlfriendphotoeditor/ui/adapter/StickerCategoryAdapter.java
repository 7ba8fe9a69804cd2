/*
 * Shows each StickerPack of the given list as one thumbnail in a RecyclerView and passes the
 * tapped pack to the CategorySelectListener. The list is kept by reference rather than copied, so
 * after changing it the caller must notify the adapter before the next layout.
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
import com.brilelin.girlfriendphotoeditor.model.StickerPack;

import java.util.List;

/**
 * One thumbnail per sticker pack.
 */
public class StickerCategoryAdapter extends RecyclerView.Adapter<StickerCategoryAdapter.ViewHolder> {

    public interface CategorySelectListener {
        void onCategorySelected(StickerPack stickerPack);
    }

    private final Activity activity;
    private final List<StickerPack> mPacks;
    private final CategorySelectListener mListener;

    public StickerCategoryAdapter(Activity activity, List<StickerPack> packs, CategorySelectListener listener) {
        this.activity = activity;
        this.mPacks = packs;
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The item layout's root must itself be an ImageView, because ViewHolder casts itemView to
        // one; attachToRoot is false because RecyclerView adds the view itself.
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_sticker_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StickerPack pack = mPacks.get(position);
        Glide.with(activity).load(pack.getThumb()).into(holder.mImageView);
        // A new click listener is set on every bind and captures this position's pack, so a
        // recycled row reports the pack it now shows rather than the one it showed before.
        holder.itemView.setOnClickListener(view -> mListener.onCategorySelected(pack));
    }

    @Override
    public int getItemCount() {
        return mPacks.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView mImageView;

        ViewHolder(View itemView) {
            super(itemView);
            mImageView = (ImageView) itemView;
        }
    }
}
