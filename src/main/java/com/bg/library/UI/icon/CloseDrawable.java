/*
 * Draws an X of two 1 dp lines crossing at the canvas centre, dimmed to alpha 100 while pressed.
 * This paint has no anti-aliasing set.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class CloseDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public CloseDrawable(Context context) {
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
        if (isPressed()) {
            paint.setAlpha(100);
        } else {
            paint.setAlpha(255);
        }
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // Each line reaches one size (8 dp) from centre on both axes, so at density 2 the lines
        // are the diagonals of a 32 by 32 px square.
        canvas.drawLine(cx - size, cy - size, cx + size, cy + size, paint);
        canvas.drawLine(cx + size, cy - size, cx - size, cy + size, paint);
    }
}
