/*
 * Stand-in for SeekArc (com.triggertrap.seekarc, not served here): a circular progress view that
 * draws an arc proportional to progress (0..1000, the range the app animates over).
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SeekArc extends View {

    /**
     * Fixed, while the library's SeekArc defaults to a maximum of 100.
     */
    private static final int MAX = 1000;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        // The attrs are not read, so arc colours, angles and rotation set in layouts have no
        // effect, and the stub has no touch handling, while the library reads them and lets the
        // user drag.
        super(context, attrs, defStyleAttr);
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(0x33, 0x66, 0xcc));
    }

    /** Values outside 0..1000 are clamped. */
    public void setProgress(int progress) {
        int clamped = Math.max(0, Math.min(MAX, progress));
        if (clamped != this.progress) {
            this.progress = clamped;
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float side = Math.min(width, height) - 2 * inset;
        if (side <= 0) {
            return;
        }
        float left = getPaddingLeft() + (width - side) / 2;
        float top = getPaddingTop() + (height - side) / 2;
        oval.set(left, top, left + side, top + side);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // The arc starts at twelve o'clock and runs clockwise.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, arcPaint);
    }
}
