/*
 * Draws a gray track, an orange segment between the thumbs and two round thumbs, mapping integer
 * values to x inside the padding with a thumb-radius margin at each end. ACTION_DOWN picks a
 * thumb, each move turns x back into a value clamped to [0, bigRange] and keeps the thumbs from
 * crossing, and up or cancel lets go. beginValue starts at 0 and has no setter.
 */
package com.meldanix.nashco.musicedit.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A range slider with two thumbs over 0 to the big range, in whole seconds. Dragging a thumb
 * reports the range to the listener; the setters report nothing.
 */
public class DoubleSlideSeekBar extends View {

    /**
     * Receives the range after a thumb moves; begin <= end always holds.
     */
    public interface OnRangeListener {
        void onRange(int begin, int end);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ten dp in pixels: it fixes the height and insets the track so thumbs at 0 and bigRange are
     * drawn whole.
     */
    private final float thumbRadius;
    private int bigRange;
    private int beginValue;
    private int endValue;
    // 0 while no thumb is held, 1 for the begin thumb, 2 for the end thumb.
    private int dragging;
    private OnRangeListener rangeListener;

    public DoubleSlideSeekBar(Context context) {
        this(context, null);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbRadius = 10 * getResources().getDisplayMetrics().density;
    }

    public void setBigRange(int bigRange) {
        this.bigRange = bigRange;
        invalidate();
    }

    public void setBigValue(int bigValue) {
        // Stores endValue as given and redraws; the listener is not called.
        this.endValue = bigValue;
        invalidate();
    }

    public void setOnRangeListener(OnRangeListener listener) {
        this.rangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the thumb diameter plus vertical padding; resolveSize lets an exact or smaller
        // at-most spec win, while the width takes the offered size.
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float trackWidth() {
        // Example: width 300 px, no padding, density 2 so radius 20: 300 - 40 = 260.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    private float xOf(int value) {
        // With bigRange 100, value 50 maps to 20 + 260 * 50 / 100 = 150. Math.max keeps a bigRange
        // of 0, before setBigRange, from dividing by zero, so every value sits at the left end.
        return getPaddingLeft() + thumbRadius + trackWidth() * value / Math.max(bigRange, 1);
    }

    private int valueAt(float x) {
        // The inverse of xOf: x = 150 gives (150 - 20) / 260 * 100 = 50. Touches past either end
        // clamp to 0 or bigRange.
        int value = Math.round((x - getPaddingLeft() - thumbRadius) / trackWidth() * bigRange);
        return Math.max(0, Math.min(bigRange, value));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical centre of the area inside the padding.
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        paint.setStrokeWidth(thumbRadius / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(0), y, xOf(bigRange), y, paint);
        paint.setColor(Color.rgb(255, 87, 34));
        // Drawn after the gray line so it covers it; the thumbs go last, over both lines.
        canvas.drawLine(xOf(beginValue), y, xOf(endValue), y, paint);
        canvas.drawCircle(xOf(beginValue), y, thumbRadius, paint);
        canvas.drawCircle(xOf(endValue), y, thumbRadius, paint);
    }

    /**
     * The thumb nearer the touch follows it; when both are equally near, the one on the side of
     * the touch moves, so thumbs that meet can part again.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toBegin = Math.abs(x - xOf(beginValue));
                float toEnd = Math.abs(x - xOf(endValue));
                // Example with both thumbs at x 150: a touch at 160 is equally near both and right
                // of the end thumb, so the end thumb (2) moves; a touch at 140 takes the begin
                // thumb.
                dragging = toEnd < toBegin || (toEnd == toBegin && x > xOf(endValue)) ? 2 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
                int value = valueAt(x);
                if (dragging == 1) {
                    // Clamping against the other thumb keeps begin <= end: dragging the begin
                    // thumb past the end thumb parks it on it.
                    beginValue = Math.min(value, endValue);
                } else if (dragging == 2) {
                    endValue = Math.max(value, beginValue);
                } else {
                    // A move with no thumb held is consumed without a redraw or a callback.
                    return true;
                }
                invalidate();
                if (rangeListener != null) {
                    // Called on every move, even when the value did not change.
                    rangeListener.onRange(beginValue, endValue);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Without this reset, later moves would keep dragging the last thumb.
                dragging = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
