package com.brilelin.girlfriendphotoeditor.widget.ZoomViews;

import android.view.MotionEvent;
import android.view.View;

/**
 * Receives every touch event that a MultiTouchListener handles.
 */
public interface MyTouchListener {
    void callback(View v, MotionEvent event);
}
