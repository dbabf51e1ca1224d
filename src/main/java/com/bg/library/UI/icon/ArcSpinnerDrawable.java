/*
 * Draws a 320-degree stroked arc whose start angle follows a one-second looping animator, started
 * in the constructor and cancelled or restarted through setVisible. draw fits the arc into the
 * smaller of two sizes: the canvas's short side minus the stroke width, or the current bounds
 * width. It then centres the arc and invalidates itself, so frames keep coming while the drawable
 * is drawn.
 */
package com.bg.library.UI.icon;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import com.bg.library.UI.anim.LoopAnimator;

public class ArcSpinnerDrawable extends BaseIconDrawable {
    private LoopAnimator animator;
    private RectF bounds = new RectF();
    private Paint paint = new Paint();

    public ArcSpinnerDrawable(Context context) {
        super(context);
        float size = 36 * getDensity();
        bounds.set(0, 0, size, size);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(1 * getDensity());
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        animator = new LoopAnimator(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        // The loop stops when the view hides, detaches or replaces the drawable, and runs again
        // when it is shown.
        if (!visible) {
            animator.cancel();
        } else if (!animator.isStarted()) {
            animator.start();
        }
        return super.setVisible(visible, restart);
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Because bounds is reused, its width can only shrink from the starting 36 dp. For
        // example, a 30 px canvas with a 1 px stroke gives 29 px, and a later, larger canvas still
        // gets 29.
        float size = Math.min(Math.min(canvas.getWidth(), canvas.getHeight()) - paint.getStrokeWidth(), bounds.width());
        bounds.set(0, 0, size, size);
        bounds.offsetTo(canvas.getWidth() / 2 - bounds.width() / 2, canvas.getHeight() / 2 - bounds.height() / 2);
        canvas.drawArc(bounds, animator.getProgress() * 359, 320, false, paint);
        // Asking for another frame after each draw is what keeps the arc turning on screen.
        invalidateSelf();
    }
}
