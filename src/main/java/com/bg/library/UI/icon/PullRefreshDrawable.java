/*
 * Draws a pull-to-refresh indicator inside a circle of up to 25 dp, with two 1-degree marks at 240
 * and 300 degrees. Before start it shows a resting 190-degree arc. After start it shows a head
 * that moves clockwise from 90 degrees, stretches into an arc and then shrinks, following a 1.5 s
 * eased looping animator. start, stop and hide only switch the running flag and visibility. Each
 * draw invalidates itself to request the next frame.
 */
package com.bg.library.UI.icon;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import com.bg.library.UI.anim.EaseInterpolator;
import com.bg.library.UI.anim.LoopAnimator;

public class PullRefreshDrawable extends BaseIconDrawable {
    private Paint paint;
    private RectF bounds = new RectF();
    private LoopAnimator animator;
    private float angle;
    private float sweep;
    private float speed;
    private float highMark;
    private float lowMark;
    private boolean highReached;
    private boolean lowReached;
    private boolean running;

    public PullRefreshDrawable(Context context) {
        super(context);
        float size = 25 * getDensity();
        bounds.set(0, 0, size, size);
        lowMark = 240;
        highMark = 300;
        speed = 719;
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3 * getDensity());
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);
        animator = new LoopAnimator(1500);
        animator.setInterpolator(new EaseInterpolator(0.5f));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }

    @Override
    public Paint getPaint() {
        return paint;
    }

    /**
     * start makes the drawable visible and then starts the loop; from then on draw reads the
     * animator's progress.
     */
    public void start() {
        setVisible(true, true);
        running = true;
        animator.start();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        float size = Math.min(Math.min(canvas.getWidth(), canvas.getHeight()) - paint.getStrokeWidth(), bounds.width());
        bounds.set(0, 0, size, size);
        bounds.offsetTo(canvas.getWidth() / 2 - bounds.width() / 2, canvas.getHeight() / 2 - bounds.height() / 2);
        if (running) {
            // Head position of the moving arc, driven by the looping animator.
            angle = 90 + animator.getProgress() * speed;

            // Past 359, the excess over 359 picks the phase. Below 180, the arc grows from 359 by
            // the excess. From 180 to 270, a 180-degree arc moves on with its end at the excess.
            // Beyond 270, the sweep shrinks by the amount past 270 while the end keeps moving. For
            // example, 709 gives an excess of 350, a sweep of 100 and an arc from 250 to 350.
            if (angle > 359) {
                sweep = angle - 359;
                if (sweep < 180) {
                    angle = 359;
                } else {
                    if (angle - 359 < 270) {
                        sweep = 180;
                        angle = angle - 359 - sweep;
                    } else {
                        sweep = 180 - (angle - 359 - 270);
                        angle = angle - 359 - sweep;
                    }
                    // Each mark shows while the arc's end is still below it: an end at 200 shows
                    // both marks, and an end at 350 shows neither. In the growing phase above,
                    // both flags keep their values from the previous frame.
                    lowReached = angle + sweep < lowMark;
                    highReached = angle + sweep < highMark;
                }
            } else {
                // Before passing 359 the head is a 1-degree dot, and each mark appears once the
                // dot has moved past it.
                sweep = 1;
                lowReached = angle > lowMark;
                highReached = angle > highMark;
            }
            canvas.drawArc(bounds, angle, sweep, false, paint);
        } else {
            // The resting shape runs 190 degrees from 355 and ends at 185; both marks are drawn
            // with it.
            canvas.drawArc(bounds, 355, 190, false, paint);
        }
        if (lowReached || !running) {
            canvas.drawArc(bounds, lowMark, 1, false, paint);
        }
        if (highReached || !running) {
            canvas.drawArc(bounds, highMark, 1, false, paint);
        }
        invalidateSelf();
    }

    /**
     * stop leaves the animator running; draw just stops reading it and shows the resting arc.
     */
    public void stop() {
        setVisible(true, true);
        running = false;
    }

    /**
     * hide only marks the drawable invisible, leaving running and the animator as they are.
     */
    public void hide() {
        setVisible(false, false);
    }
}
