/*
 * Draws a list icon: three horizontal lines, each led by a filled dot. The lines sit 0.6 size
 * apart above, on and below the canvas centre, and the icon is dimmed to alpha 100 while pressed.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class MenuDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public MenuDrawable(Context context) {
        super(context);
        size = 10 * getDensity();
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
        float radius = 2 * getDensity();
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        float span = size * 0.6f;
        // Each dot centre sits two radii left of where its line starts. At density 2, size is 20
        // px and the radius is 4 px. The lines then run from cx-10 to cx+20 at cy-12, cy and
        // cy+12, and the dots sit at cx-18, leaving a 4 px gap.
        float left = cx - size / 2 - radius * 2;
        canvas.drawLine(cx - size / 2, cy - span, cx + size, cy - span, paint);
        canvas.drawCircle(left, cy - span, radius, paint);
        canvas.drawLine(cx - size / 2, cy, cx + size, cy, paint);
        canvas.drawCircle(left, cy, radius, paint);
        canvas.drawLine(cx - size / 2, cy + span, cx + size, cy + span, paint);
        canvas.drawCircle(left, cy + span, radius, paint);
    }
}
