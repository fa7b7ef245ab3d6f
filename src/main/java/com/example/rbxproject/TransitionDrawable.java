/*
 * Draws a cycle of stacked layers, fading from the current layer to the next on each transition
 * and wrapping from the last layer back to the first. The animation is driven by draw itself: a
 * start call sets the state to starting, the next draw records the start time, and each later draw
 * computes an alpha from elapsed time and invalidates itself until the fade ends. When a timed
 * fade completes, the current layer index moves forward by one. setRate instead fixes the fade at
 * a caller-supplied fraction, redrawn each frame, and reverse fades back from that fraction to
 * zero.
 */
package com.example.rbxproject;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;

public class TransitionDrawable extends LayerDrawable implements Drawable.Callback {
    /**
     * State codes checked by the switch in draw; TRANSITION_NONE has no case there, so it leaves
     * done true and the layers are drawn without animating.
     */
    private static final int TRANSITION_NONE = 2;
    private static final int TRANSITION_RUNNING = 1;
    private static final int TRANSITION_STARTING = 0;
    private int layer_count;
    private int present;
    private int mAlpha = 0;
    private boolean mCrossFade;
    private int mFrom;
    private long mDuration;
    private long mOriginalDuration;
    private boolean mReverse;
    private long mStartTimeMillis;
    private int mTo;
    private int mTransitionState = TRANSITION_NONE;
    private float rate;
    private static final int TRANSITION_RATE = 3;

    public TransitionDrawable(Drawable...drawables) {
        super(drawables);
        this.layer_count=drawables.length;
        this.present=0;

    }

    public void startTransition(long durationMillis) {
        mFrom = 0;
        mTo = 255;
        mAlpha = 0;
        mOriginalDuration = durationMillis;
        mDuration = durationMillis;
        mReverse = false;
        mTransitionState = TRANSITION_STARTING;
        invalidateSelf();
    }
    public void resetTransition() {
        mAlpha = 0;
        mTransitionState = TRANSITION_NONE;
        invalidateSelf();
    }
    public void reverseTransition(long duration) {
        long time = SystemClock.uptimeMillis();
        if (time - mStartTimeMillis > mDuration) {
            if (mTo == 0) {
                mFrom = 0;
                mTo = 255;
                mAlpha = 0;
                mReverse = false;
            } else {
                mFrom = 255;
                mTo = 0;
                mAlpha = 255;
                mReverse = true;
            }
            mOriginalDuration = duration;
            mDuration = duration;
            mTransitionState = TRANSITION_STARTING;
            invalidateSelf();
        } else {
            mReverse = !mReverse;
            mFrom = mAlpha;
            mTo = mReverse ? 0 : 255;
            // Reversing mid-fade uses the time already elapsed as the new duration, or the time
            // remaining when turning forward again; a 1000 ms fade reversed after 300 ms runs from
            // the current alpha down to 0 over 300 ms.
            mDuration = (int) (mReverse ? time - mStartTimeMillis : mOriginalDuration - (time - mStartTimeMillis));
            mTransitionState = TRANSITION_STARTING;
        }
    }
    public void reverse(long duration) {
        mTo = 0;
        // Starts from the last setRate fraction, so rate 0.4 gives 102, or from full 255 when no
        // rate has been set.
        mAlpha = mFrom = rate!=0?(int) (rate * 255):255;
        mOriginalDuration = duration;
        mDuration = duration;
        mTransitionState = TRANSITION_STARTING;
        invalidateSelf();
    }

    int getNext(){
        // Wraps around, so with three layers a present index of 2 gives 0.
        if(this.present + 1 == this.layer_count){
            return 0;
        }else{
            return this.present + 1;
        }
    }

    int getPrevious(){
        if(this.present-1 ==-1){
            return this.layer_count - 1;
        }else{
            return this.present - 1;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        boolean done = true;
        switch (this.mTransitionState) {
            case TRANSITION_STARTING:
                this.mStartTimeMillis = SystemClock.uptimeMillis();
                this.mTransitionState = TRANSITION_RUNNING;
                done = false;
                break;
            case TRANSITION_RUNNING:
                if (this.mStartTimeMillis >= 0) {
                    // A 1000 ms fade drawn 250 ms after it started gives 0.25 and alpha 63; past
                    // the end the fraction is capped at 1, which gives mTo.
                    float normalized = ((float) (SystemClock.uptimeMillis() - this.mStartTimeMillis)) / this.mDuration;
                    if (normalized < 1.0f) {
                        done = false;
                    }
                    this.mAlpha = (int) (this.mFrom + (this.mTo - this.mFrom) * Math.min(normalized, 1.0f));
                    break;
                }
                break;
            case TRANSITION_RATE:
                // The rate fraction is capped at 1, and done stays false, so this state redraws
                // every frame until another call changes the state.
                this.mAlpha = (int) (this.mFrom + (this.mTo - this.mFrom) * Math.min(this.rate, 1.0f));
                done = false;
                break;
        }
        int alpha = this.mAlpha;
        boolean crossFade = this.mCrossFade;
        Drawable d1 = getDrawable(this.present);
        Drawable d2 = getDrawable(getNext());
        if (done) {
            // a finished transition advances to the next layer once; later draws show only it
            if (this.mTransitionState == TRANSITION_RUNNING){
                this.present=getNext();
                this.mTransitionState = TRANSITION_NONE;
                this.mAlpha = 0;
            }
            if (!crossFade || alpha == 0) {
                d1.draw(canvas);
            }
            if (alpha == 255){
                d2.draw(canvas);
            }
            return;
        }
        if (crossFade) {
            // Cross-fading dims the current layer as the next one brightens; alpha is set back to
            // 255 after drawing so the layer drawables are left opaque for other draws.
            d1.setAlpha(255 - alpha);
        }
        d1.draw(canvas);
        if (crossFade) {
            d1.setAlpha(255);
        }
        if (alpha > 0) {
            d2.setAlpha(alpha);
            d2.draw(canvas);
            d2.setAlpha(255);
        }
        if (!done) {
            invalidateSelf();
        }
    }
    public void setCrossFadeEnabled(boolean enabled) {
        this.mCrossFade = enabled;
    }
    public boolean isCrossFadeEnabled() {
        return this.mCrossFade;
    }
    public void setRate(float rate) {
        this.rate = rate;
        this.mFrom = 0;
        this.mTo = 255;
        this.mAlpha = 0;
        this.mTransitionState = TRANSITION_RATE;
        invalidateSelf();
    }
    void setRate(){}
}
