/*
 * Shows a loading spinner through a static holder that keeps the latest SpinnerDialog; each show
 * dismisses the previous dialog before creating a new one. SpinnerDialog rebuilds its content on
 * every show. The content is a frame with a rounded black background holding an 80-unit
 * SpinnerView. That view's 40-unit white arc turns with a one-second looping animator, and the
 * view invalidates itself after each onDraw.
 */
package com.bg.library.UI.popup;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.FrameLayout;
import com.bg.library.UI.anim.LoopAnimator;

public class LoadingDialog {

    private static SpinnerDialog dialog;

    /**
     * The field is left set after dismissing, so a later call dismisses the same dialog again.
     */
    public static void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void show(Context context) {
        dismiss();
        dialog = new SpinnerDialog(context);
        dialog.show();
    }

    static class SpinnerDialog extends BaseDialog {
        public SpinnerDialog(@NonNull Context context) {
            super(context, true);
        }

        @Override
        public void show() {
            // This dialog's own Dialog.dismiss, not the static LoadingDialog.dismiss: closes it
            // if it is already showing, before the content view is rebuilt and shown again.
            dismiss();
            FrameLayout frameLayout = new FrameLayout(getContext()) {
                private Paint paint = new Paint();

                @Override
                protected void dispatchDraw(Canvas canvas) {
                    paint.setAntiAlias(true);
                    float p = toPixels(10);
                    // The background is painted before the children, so the spinner appears over
                    // it; the paint keeps its default black color.
                    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), p, p, paint);
                    super.dispatchDraw(canvas);
                }
            };
            frameLayout.addView(new SpinnerView(getContext()), toPixels(80), toPixels(80));
            setContentView(frameLayout);
            super.show();
        }

        class SpinnerView extends View {
            /**
             * The arc's box stays at half the view's 80-unit size; onDraw only moves it so it
             * stays centred.
             */
            private RectF bounds = new RectF(0, 0, toPixels(40), toPixels(40));
            private Paint paint = new Paint();
            private LoopAnimator animator;

            public SpinnerView(Context context) {
                super(context);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(toPixels(1));
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.WHITE);
                animator = new LoopAnimator(1000);
                animator.setRepeatCount(ValueAnimator.INFINITE);
                // The loop starts in the constructor, before the view is attached or drawn.
                animator.start();
            }

            @Override
            protected void onDraw(Canvas canvas) {
                bounds.offsetTo(getWidth() / 2 - bounds.width() / 2, getHeight() / 2 - bounds.height() / 2);
                canvas.drawArc(bounds, animator.getProgress() * 359, 320, false, paint);
                // Invalidating after each draw keeps the rotation going for as long as the view is
                // drawn.
                invalidate();
            }
        }
    }
}
