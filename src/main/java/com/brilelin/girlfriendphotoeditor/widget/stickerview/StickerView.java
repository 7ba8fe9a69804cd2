/*
 * Draws one bitmap through mMatrix and, in edit mode, draws the transformed frame with handles on
 * the left-top and right-bottom corners. setBitmap and onSizeChanged both call placeBitmap, which
 * fits the bitmap once a bitmap and a view size both exist. On ACTION_DOWN, onTouchEvent checks
 * the handles and then the bitmap to choose mMode. Later moves drag, scale or rotate mMatrix. The
 * OperationListener hears deletes and the first touch on a sticker that is not in edit mode.
 */
package com.brilelin.girlfriendphotoeditor.widget.stickerview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size overlay that draws one sticker bitmap through a Matrix. In edit mode it shows a frame,
 * a delete handle (top-left) and a scale/rotate handle (bottom-right). Touches outside the bitmap
 * are not consumed, so stickers and the photo below still get them.
 */
public class StickerView extends View {

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);
    }

    /**
     * mMode is chosen on ACTION_DOWN and decides what later moves of the same gesture do.
     * MODE_NONE means the gesture was not taken.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;

    private final Matrix mMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCrossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mHandleRadius;
    private Bitmap mBitmap;
    private boolean mInEdit;
    // True once the bitmap has been placed in the middle of the laid-out view.
    private boolean mPlaced;
    private OperationListener mListener;
    private int mMode = MODE_NONE;
    /**
     * The last touch point is used for dragging. The last distance and angle from the bitmap
     * centre are used for the rotate handle. Each move compares against these values and then
     * replaces them.
     */
    private float mLastX, mLastY, mLastDistance, mLastAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // Handles are drawn with a 12 dp radius, and nearPoint accepts touches up to 18 dp away.
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mCrossPaint.setColor(Color.WHITE);
        mCrossPaint.setStrokeWidth(2 * density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // Clearing mPlaced makes the new bitmap be re-fitted and centred, which drops the previous
        // transform. If the view has no size yet, onSizeChanged places it later.
        mPlaced = false;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        mInEdit = inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Centres the bitmap, scaled to fit half of the view, once the view has a size.
     */
    private void placeBitmap() {
        if (mPlaced || mBitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A 400x200 bitmap in an 800x800 view gives scale min(1, 2) = 1. The bitmap is drawn at
        // 400x200 with its left-top corner at (200, 300).
        float scale = Math.min(getWidth() / 2F / mBitmap.getWidth(), getHeight() / 2F / mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2F,
                (getHeight() - mBitmap.getHeight() * scale) / 2F);
        // Placement runs once per bitmap, so later size changes keep the user's moves, scales and
        // rotations.
        mPlaced = true;
    }

    /**
     * Corners of the transformed bitmap: left-top, right-top, right-bottom, left-bottom, then the
     * centre.
     */
    private float[] points() {
        // mBitmap must not be null here; both callers check it first.
        float w = mBitmap.getWidth(), h = mBitmap.getHeight();
        float[] pts = {0, 0, w, 0, w, h, 0, h, w / 2F, h / 2F};
        mMatrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A recycled bitmap cannot be drawn, so nothing is drawn in that case.
        if (mBitmap == null || mBitmap.isRecycled()) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
        if (!mInEdit) {
            return;
        }
        float[] p = points();
        for (int i = 0; i < 4; i++) {
            // j wraps to 0, so the fourth line closes the frame from left-bottom back to left-top.
            int j = (i + 1) % 4;
            canvas.drawLine(p[2 * i], p[2 * i + 1], p[2 * j], p[2 * j + 1], mFramePaint);
        }
        // Delete handle: red circle with a white "x".
        float r = mHandleRadius, c = r / 2.5F;
        // Both handles share one paint, so its colour is set before each is drawn.
        mHandlePaint.setColor(Color.RED);
        canvas.drawCircle(p[0], p[1], r, mHandlePaint);
        canvas.drawLine(p[0] - c, p[1] - c, p[0] + c, p[1] + c, mCrossPaint);
        canvas.drawLine(p[0] - c, p[1] + c, p[0] + c, p[1] - c, mCrossPaint);
        // Scale / rotate handle: blue circle.
        mHandlePaint.setColor(Color.BLUE);
        // p[4], p[5] is the right-bottom corner, where the scale/rotate handle sits.
        canvas.drawCircle(p[4], p[5], r, mHandlePaint);
    }

    private boolean nearPoint(float x, float y, float px, float py) {
        // The hit area is 1.5 times the drawn radius, which makes the small handles easier to tap.
        return Math.hypot(x - px, y - py) <= mHandleRadius * 1.5F;
    }

    /**
     * Maps the touch point back into bitmap coordinates and tests it against the bitmap bounds.
     */
    private boolean insideBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A singular matrix has no inverse; the touch then counts as outside the bitmap.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        // Testing in bitmap space follows the rotated outline exactly, which a test against the
        // bounding box of the mapped corners would not.
        return pt[0] >= 0 && pt[1] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        // Corners and centre come from the matrix as it stands before this event is applied.
        float[] p = points();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete handle is checked first, so a tap where it overlaps the bitmap
                // deletes instead of dragging.
                if (mInEdit && nearPoint(x, y, p[0], p[1])) {
                    mMode = MODE_NONE;
                    if (mListener != null) {
                        mListener.onDeleteClick();
                    }
                    return true;
                }
                if (mInEdit && nearPoint(x, y, p[4], p[5])) {
                    mMode = MODE_ROTATE;
                    // The starting distance and angle from the centre p[8], p[9] are the reference
                    // for the first move.
                    mLastDistance = (float) Math.hypot(x - p[8], y - p[9]);
                    mLastAngle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    return true;
                }
                if (insideBitmap(x, y)) {
                    mMode = MODE_DRAG;
                    mLastX = x;
                    mLastY = y;
                    // The first touch on a sticker that is not in edit mode asks the listener to
                    // edit it. The same touch still starts a drag.
                    if (!mInEdit && mListener != null) {
                        mListener.onEdit(this);
                    }
                    return true;
                }
                mMode = MODE_NONE;
                // Returning false passes the gesture to views beneath, and this view gets no
                // further events from it.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                } else if (mMode == MODE_ROTATE) {
                    // Scale by the change of distance from the centre, rotate by the change of angle.
                    float distance = (float) Math.hypot(x - p[8], y - p[9]);
                    float angle = (float) Math.toDegrees(Math.atan2(y - p[9], x - p[8]));
                    // Moving the handle from 100 px to 150 px from the centre gives scale 1.5. A
                    // starting distance of 0, from touching exactly at the centre, leaves the
                    // scale unchanged.
                    float scale = mLastDistance > 0 ? distance / mLastDistance : 1F;
                    // Stop shrinking once the frame diagonal is about as small as two handles.
                    float diagonal = (float) Math.hypot(p[4] - p[0], p[5] - p[1]);
                    // Only shrinking is limited: with a 12 dp radius, the frame diagonal cannot be
                    // shrunk below 48 dp. Growth is unbounded.
                    if (scale < 1F && diagonal * scale < mHandleRadius * 4) {
                        scale = 1F;
                    }
                    // Scaling and rotating about the centre keep the sticker's middle fixed while
                    // its corners follow the handle.
                    mMatrix.postScale(scale, scale, p[8], p[9]);
                    mMatrix.postRotate(angle - mLastAngle, p[8], p[9]);
                    mLastDistance = distance;
                    mLastAngle = angle;
                    invalidate();
                }
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Reports whether this view had taken the gesture, then resets mMode for the next
                // one.
                boolean handled = mMode != MODE_NONE;
                mMode = MODE_NONE;
                return handled;
            default:
                return mMode != MODE_NONE;
        }
    }
}
