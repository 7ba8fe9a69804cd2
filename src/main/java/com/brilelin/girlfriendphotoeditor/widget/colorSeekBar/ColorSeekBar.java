/*
 * Draws a gradient bar with a ring-shaped thumb, maps touches along the bar to positions, and
 * reports the interpolated colour at the chosen position to the listener. colorAt blends the same
 * evenly spaced COLORS stops that the LinearGradient draws, so the reported colour matches the
 * colour under the thumb. onSizeChanged lays out the bar and its shader. Touches and
 * setColorBarPosition update mPosition, redraw, and notify the listener.
 */
package com.brilelin.girlfriendphotoeditor.widget.colorSeekBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal bar of colours from warm (left) to cool (right) with a draggable thumb. Positions run
 * from 0 to 100; 50 is the white middle. Colours are interpolated in code from COLORS.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        /**
         * alphaBarPosition is always 255 from this class, and color is opaque RGB.
         */
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private static final int MAX_POSITION = 100;
    // Evenly spaced stops, so position 50 falls exactly on the white middle stop.
    private static final int[] COLORS = {
            0xFFFF8C00, 0xFFFFC864, 0xFFFFFFFF, 0xFFA0C8FF, 0xFF3C78FF};

    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();
    private final float mDensity;
    private final float mThumbRadius;
    private OnColorChangeListener mListener;
    /**
     * The initial value does not notify the listener; the first report comes from
     * setColorBarPosition.
     */
    private int mPosition = MAX_POSITION / 2;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mThumbRadius = 10 * mDensity;
        mThumbPaint.setStyle(Paint.Style.STROKE);
        mThumbPaint.setStrokeWidth(3 * mDensity);
        mThumbPaint.setColor(Color.DKGRAY);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        mListener = listener;
    }

    /**
     * Moves the thumb to position (0..100) and reports the colour there.
     */
    public void setColorBarPosition(int position) {
        // Clamping pins the thumb at 0 or 100 when a drag goes past either end of the bar.
        mPosition = Math.max(0, Math.min(MAX_POSITION, position));
        invalidate();
        if (mListener != null) {
            // The listener is called on every call, even when the position is unchanged, such as
            // repeated move events within one step.
            mListener.onColorChangeListener(mPosition, 255, colorAt(mPosition));
        }
    }

    /**
     * Position (0..100) whose colour is nearest to color.
     */
    public int getColorIndexPosition(int color) {
        // Searches all 101 positions by squared RGB distance and ignores alpha. Only a strictly
        // smaller distance replaces best, so ties go to the lowest position. Pure white gives 50,
        // where distance is 0.
        int best = 0;
        long bestDistance = Long.MAX_VALUE;
        for (int i = 0; i <= MAX_POSITION; i++) {
            int c = colorAt(i);
            long dr = Color.red(c) - Color.red(color);
            long dg = Color.green(c) - Color.green(color);
            long db = Color.blue(c) - Color.blue(color);
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best;
    }

    private static int colorAt(int position) {
        // For position 30, f = 1.2, so i = 1 and t = 0.2: the colour is 20% of the way from the
        // second stop to the third. Position 100 gives f = 4. The min caps i at 3 so t = 1,
        // COLORS[4] is returned, and i + 1 stays in range.
        float f = position / (float) MAX_POSITION * (COLORS.length - 1);
        int i = Math.min((int) f, COLORS.length - 2);
        float t = f - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb(
                Math.round(Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                Math.round(Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                Math.round(Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Height defaults to 40 dp unless the parent's spec fixes or limits it.
        int height = resolveSize(Math.round(40 * mDensity), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = 4 * mDensity;
        // The bar is inset by the thumb radius plus the stroke width on both sides. This keeps the
        // thumb, which is centred on the bar's end at 0 or 100, inside the view.
        mBarRect.set(mThumbRadius + mThumbPaint.getStrokeWidth(), h / 2F - half,
                w - mThumbRadius - mThumbPaint.getStrokeWidth(), h / 2F + half);
        // The gradient is rebuilt here because its endpoints follow the bar's width. Null
        // positions spread the stops evenly, the same way colorAt does.
        mBarPaint.setShader(new LinearGradient(mBarRect.left, 0, mBarRect.right, 0,
                COLORS, null, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRoundRect(mBarRect, mBarRect.height() / 2, mBarRect.height() / 2, mBarPaint);
        // Position maps linearly: 0 is the bar's left edge and 100 its right edge.
        float x = mBarRect.left + mBarRect.width() * mPosition / MAX_POSITION;
        canvas.drawCircle(x, getHeight() / 2F, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Before the first layout the bar has zero width, so the division below is skipped.
            if (mBarRect.width() > 0) {
                if (getParent() != null) {
                    // Keeps a scrolling parent from claiming a horizontal drag partway through.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch at the bar's middle gives f = 0.5 and position 50. A touch left of the
                // bar gives a negative f, which setColorBarPosition clamps to 0.
                float f = (event.getX() - mBarRect.left) / mBarRect.width();
                setColorBarPosition(Math.round(f * MAX_POSITION));
            }
            return true;
        }
        // Up and cancel are consumed to close the gesture; other actions are left unhandled.
        return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
    }
}
