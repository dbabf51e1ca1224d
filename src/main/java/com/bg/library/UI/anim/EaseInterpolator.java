/*
 * Blends linear time with a cosine ease-in-out curve, weighted by factor.
 */
package com.bg.library.UI.anim;

import android.animation.TimeInterpolator;

/**
 * 说明: 缓入缓出插值器，factor为0时线性，为1时完全缓入缓出
 */
public class EaseInterpolator implements TimeInterpolator {
    private float factor;

    public EaseInterpolator(float factor) {
        this.factor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // Rises from 0 at input 0 through 0.5 at 0.5 to 1 at 1.
        float ease = (float) (Math.cos((input + 1) * Math.PI) / 2.0f) + 0.5f;
        return input * (1 - factor) + ease * factor;
    }
}
