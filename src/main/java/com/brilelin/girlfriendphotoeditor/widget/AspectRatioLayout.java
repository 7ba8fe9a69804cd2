package com.brilelin.girlfriendphotoeditor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout that keeps a fixed height / width ratio (1:1). The editor stacks the blurred
 * background, the photo and the sticker layer in it and captures it when saving.
 */
public class AspectRatioLayout extends FrameLayout {

    private float mRatio = 1.0F;

    public AspectRatioLayout(Context context) {
        super(context);
    }

    public AspectRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = Math.round(width * mRatio);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Shrink to the given height when the full width would not fit.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && height > maxHeight) {
            height = maxHeight;
            width = Math.round(height / mRatio);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
