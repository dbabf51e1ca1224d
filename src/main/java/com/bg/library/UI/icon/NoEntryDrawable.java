/*
 * Draws an outlined circle of 8 dp radius around the canvas centre, with a short diagonal line
 * running out from its lower right. The icon is dimmed to alpha 100 while pressed.
 */
package com.bg.library.UI.icon;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;

public class NoEntryDrawable extends BaseIconDrawable {
    private Paint paint = new Paint();
    private float size;

    public NoEntryDrawable(Context context) {
        super(context);
        size = 8 * getDensity();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1 * getDensity());
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if(isPressed()){
            paint.setAlpha(100);
        }else{
            paint.setAlpha(255);
        }
        float radius = 8 * getDensity();
        int cx = canvas.getWidth() / 2;
        int cy = canvas.getHeight() / 2;
        canvas.drawCircle(cx,cy,radius,paint);
        // The line starts 0.64 radius along each axis, about 0.905 radius from centre and so just
        // inside the circle, and ends at 1.2 radius. At density 2 it runs from 10.24 to 19.2 px
        // right of and below centre.
        canvas.drawLine(cx + radius * 0.64f,cy + radius * 0.64f,cx + radius * 1.2f,cy + radius * 1.2f,paint);
    }
}
