/*
 * Draws a left-pointing chevron of two 1 dp lines that meet left of the canvas centre. It is
 * dimmed to alpha 100 while BaseIconDrawable reports the pressed state.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class ArrowDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public ArrowDrawable(Context context) {
        super(context);
        size = 8 * getDensity();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1 * getDensity());
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Alpha is rewritten on every draw, so a value passed to setAlpha lasts only until the
        // next frame.
        if (isPressed()) {
            paint.setAlpha(100);
        } else {
            paint.setAlpha(255);
        }
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // At density 2, size is 16 px: the tip sits at cx-8, and the ends reach cx+8 at cy-16 and
        // cy+16.
        canvas.drawLine(cx - size / 2f, cy, cx + size / 2, cy - size, paint);
        canvas.drawLine(cx - size / 2f, cy, cx + size / 2, cy + size, paint);
    }
}
