/*
 * A linear ValueAnimator running from 0 to 1 over the given duration, read through getProgress.
 */
package com.bg.library.UI.anim;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 说明: 循环动画，进度从0到1
 */
public class LoopAnimator extends ValueAnimator {

    public LoopAnimator(long duration) {
        setFloatValues(0f, 1f);
        setDuration(duration);
        setInterpolator(new LinearInterpolator());
    }

    public float getProgress() {
        Object value = getAnimatedValue();
        // Any value that is not a Float reads as 0.
        return value instanceof Float ? (Float) value : 0f;
    }
}
