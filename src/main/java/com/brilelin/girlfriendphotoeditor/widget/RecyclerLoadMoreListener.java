package com.brilelin.girlfriendphotoeditor.widget;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Calls onLoadMore once when the list is scrolled down to its end, and again only after the item
 * count has changed (the next page arrived or the list was reloaded).
 */
public abstract class RecyclerLoadMoreListener extends RecyclerView.OnScrollListener {

    private boolean mLoading = false;
    private int mItemCount = 0;

    public abstract void onLoadMore();

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count != mItemCount) {
            mItemCount = count;
            mLoading = false;
        }
        if (dy > 0 && !mLoading && !recyclerView.canScrollVertically(1)) {
            mLoading = true;
            onLoadMore();
        }
    }
}
