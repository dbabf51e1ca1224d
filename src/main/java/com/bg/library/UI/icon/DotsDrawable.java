/*
 * Draws three dots of 1 dp radius in a row through the canvas centre, dimmed to alpha 100 while
 * pressed.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class DotsDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public DotsDrawable(Context context) {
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
        float radius = 1 * getDensity();
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        // Dot centres sit one size (8 dp) apart. At density 3 that is 24 px, giving dots at cx-24,
        // cx and cx+24 with a 3 px radius. The paint keeps its default fill style, so the dots are
        // solid.
        canvas.drawCircle(cx - size, cy, radius, paint);
        canvas.drawCircle(cx, cy, radius, paint);
        canvas.drawCircle(cx + size, cy, radius, paint);
    }
}
