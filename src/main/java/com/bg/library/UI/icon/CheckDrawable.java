/*
 * Draws a check mark of two anti-aliased 1 dp lines that meet at a vertex below the canvas centre.
 * It is dimmed to alpha 100 while pressed.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class CheckDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public CheckDrawable(Context context) {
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
        // The short stroke starts half a size left of centre and 0.1 size below it, then drops to
        // the vertex one size below centre. The long stroke rises from there to one size right and
        // one size above. At density 2 these points are (cx-8, cy+1.6), (cx, cy+16) and (cx+16,
        // cy-16).
        float[] in = {cx - size / 2, cy + size * 0.1f};
        float[] center = {cx, cy + size};
        float[] out = {cx + size, cy - size};
        canvas.drawLine(in[0], in[1], center[0], center[1], paint);
        canvas.drawLine(center[0], center[1], out[0], out[1], paint);
    }
}
