/*
 * Holds one image search response as Gson fills it: the hits list plus the total and totalHits
 * counts, mapped from those JSON keys by SerializedName. The counts are boxed Longs, so they are
 * null when a key is absent.
 */
package com.brilelin.girlfriendphotoeditor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Background {

    @SerializedName("hits")
    private List<Images> mHits;
    @SerializedName("total")
    private Long mTotal;
    @SerializedName("totalHits")
    private Long mTotalHits;

    public List<Images> getImages() {
        return mHits;
    }

    public void setImages(List<Images> hits) {
        this.mHits = hits;
    }

    public Long getTotal() {
        return mTotal;
    }

    public void setTotal(Long total) {
        this.mTotal = total;
    }

    public Long getTotalHits() {
        return mTotalHits;
    }

    public void setTotalHits(Long totalHits) {
        this.mTotalHits = totalHits;
    }
}
