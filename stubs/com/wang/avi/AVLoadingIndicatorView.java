/*
 * Stand-in for AVLoadingIndicatorView (com.wang.avi, not served here): a small "now playing"
 * indicator of three pulsing bars. show()/hide() set the visibility and start/stop the
 * animation; getIndicator() gives the animated drawable.
 */
package com.wang.avi;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {

    private final BarsDrawable indicator = new BarsDrawable();

    public AVLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes such as the indicator name and colour are not read, so the bars are always
        // grey, while the library picks its indicator and colour from them.
        indicator.setCallback(this);
    }

    /**
     * Shows and animates at once, while the library waits a short delay before showing and keeps
     * the view up for a minimum time before hiding.
     */
    public void show() {
        setVisibility(VISIBLE);
        indicator.start();
    }

    public void hide() {
        indicator.stop();
        setVisibility(GONE);
    }

    /** The animated drawable; start() and stop() run and halt the bars. */
    public Animatable getIndicator() {
        return indicator;
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == indicator || super.verifyDrawable(who);
    }

    @Override
    protected void onDetachedFromWindow() {
        indicator.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicator.setBounds(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        indicator.draw(canvas);
    }

    /** Three bars whose heights follow a phase running 0..1 while started; full height when stopped. */
    private static class BarsDrawable extends Drawable implements Animatable {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        private float phase;

        BarsDrawable() {
            paint.setColor(Color.GRAY);
            animator.setDuration(900);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }

        @Override
        public void start() {
            if (!animator.isStarted()) {
                animator.start();
            }
        }

        @Override
        public void stop() {
            animator.cancel();
            phase = 0f;
            invalidateSelf();
        }

        @Override
        public boolean isRunning() {
            return animator.isStarted();
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float barWidth = b.width() / 5f;
            for (int i = 0; i < 3; i++) {
                float scale = 1f;
                if (isRunning()) {
                    // Each bar is a third of a cycle behind the previous one.
                    double angle = 2 * Math.PI * (phase + i / 3.0);
                    scale = 0.3f + 0.7f * (float) (0.5 + 0.5 * Math.sin(angle));
                }
                float left = b.left + barWidth * (2 * i);
                float top = b.bottom - b.height() * scale;
                canvas.drawRect(left, top, left + barWidth, b.bottom, paint);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
