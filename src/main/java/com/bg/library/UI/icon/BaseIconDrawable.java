package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

/**
 * A skeleton for vector style drawables.
 * Tracks the pressed state and forwards color, alpha and
 * color filter changes to the drawing Paint.
 */
public abstract class BaseIconDrawable extends Drawable {
    private boolean pressed = false;
    private float density = 1;
    private float size;

    public BaseIconDrawable(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        // Default intrinsic size is 36 dp. For example, at density 2 it is 72 px, truncated to an
        // int by the getters.
        size = 36 * density;
    }

    /**
     * The Paint used for drawing. Color, alpha and color filter
     * changes are applied to it.
     */
    public abstract Paint getPaint();

    /**
     * Change the whole drawable drawing color, which is {@link #getPaint()}
     * The effect is immediate, no animation involved.
     */
    public void setColor(int color) {
        // Guarded for a null paint, but setAlpha and setColorFilter call getPaint without a check.
        if (getPaint() != null) {
            getPaint().setColor(color);
        }
        invalidateSelf();
    }

    public float getDensity() {
        return density;
    }

    /**
     * Changed to TRUE once onStateChanged contains 'android.R.attr.state_pressed'
     * Changed to FALSE once onStateChanged doesn't contain 'android.R.attr.state_pressed'
     */
    public boolean isPressed() {
        return pressed;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) size;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) size;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Stateful, so onStateChange receives state sets and the pressed look can update.
        return true;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean pressed = false;
        // Only state_pressed matters; all other states are ignored.
        for (int e : stateSet) {
            if (e == android.R.attr.state_pressed) {
                pressed = true;
                break;
            }
        }
        this.pressed = pressed;
        invalidateSelf();
        // Always returns true, so every state change triggers a redraw even when the pressed flag
        // is unchanged.
        return true;
    }

    @Override
    public void setAlpha(@IntRange(from = 0, to = 255) int alpha) {
        getPaint().setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        getPaint().setColorFilter(colorFilter);
    }
}
