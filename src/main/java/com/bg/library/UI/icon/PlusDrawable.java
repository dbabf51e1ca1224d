/*
 * Draws a plus sign of one vertical and one horizontal 1 dp line crossing at the canvas centre,
 * dimmed to alpha 100 while pressed.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class PlusDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public PlusDrawable(Context context) {
        super(context);
        size = 8 * getDensity();
        paint.setAntiAlias(true);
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
        // Each arm reaches one size (8 dp) from centre, so at density 2 the cross spans 32 px each
        // way.
        canvas.drawLine(cx, cy - size, cx, cy + size, paint);
        canvas.drawLine(cx + size, cy, cx - size, cy, paint);
    }
}
