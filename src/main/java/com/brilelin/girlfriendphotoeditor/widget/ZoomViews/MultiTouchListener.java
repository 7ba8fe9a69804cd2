package com.brilelin.girlfriendphotoeditor.widget.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger and scales and rotates it with two. Every event is
 * handed to the MyTouchListener first.
 */
public class MultiTouchListener implements View.OnTouchListener {

    private static final float MIN_SCALE = 0.5F;
    private static final float MAX_SCALE = 5.0F;

    private final MyTouchListener mTouchListener;
    private float mPrevX, mPrevY;
    private float mPrevSpan = -1, mPrevAngle;
    // Set when the number of fingers changes, so the next move starts fresh instead of jumping.
    private boolean mRestart = true;

    public MultiTouchListener(MyTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (mTouchListener != null) {
            mTouchListener.callback(view, event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mRestart = true;
                mPrevSpan = -1;
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mPrevX = event.getRawX();
                    mPrevY = event.getRawY();
                    mRestart = false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1) {
                    // Raw coordinates do not change when the view itself moves.
                    float x = event.getRawX();
                    float y = event.getRawY();
                    if (!mRestart) {
                        view.setTranslationX(view.getTranslationX() + x - mPrevX);
                        view.setTranslationY(view.getTranslationY() + y - mPrevY);
                    }
                    mPrevX = x;
                    mPrevY = y;
                    mRestart = false;
                } else {
                    // Local coordinates are in the view's own frame: undo its scale and rotation.
                    float dx = event.getX(1) - event.getX(0);
                    float dy = event.getY(1) - event.getY(0);
                    float span = (float) Math.hypot(dx, dy) * view.getScaleX();
                    float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) + view.getRotation();
                    if (mPrevSpan > 0) {
                        float scale = view.getScaleX() * span / mPrevSpan;
                        scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                        view.setRotation(view.getRotation() + angle - mPrevAngle);
                    }
                    mPrevSpan = span;
                    mPrevAngle = angle;
                }
                break;
            default:
                break;
        }
        return true;
    }
}
