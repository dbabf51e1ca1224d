/*
 * Shows short single-line messages through one Toast that is built once and reused. Each showText
 * builds a new pill-shaped view and sets it on that same Toast before showing it. The view is a
 * translucent grey rounded frame around black 16 sp text.
 */
package com.bg.library.UI.popup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Reuses one ToastWrapper for the process, built from the application context.
 */
public class ToastHelper {
    /**
     * Created on the first show and kept afterwards; later calls reuse it whatever context they
     * pass.
     */
    private static ToastWrapper toast;

    public static void show(Context context, String text) {
        // The application context, so the wrapper kept for the process holds no Activity.
        if (toast == null) {
            toast = new ToastWrapper(context.getApplicationContext());
        }
        toast.showText(text);
    }

    static class ToastWrapper {
        private Context context;
        private Toast toast;

        public ToastWrapper(@NonNull Context context) {
            this.context = context;
            toast = new Toast(getContext());
            // TOP gravity with a y offset of half the display height puts the toast's top edge at
            // the vertical middle of the screen.
            toast.setGravity(Gravity.TOP, 0, ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight() / 2);
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        public int toPixels(int dip) {
            // Truncated after the multiply: for example, 2.75 and 10 dip give 27 px.
            return (int) (getContext().getResources().getDisplayMetrics().scaledDensity * dip);
        }

        public Context getContext() {
            return context;
        }

        public void showText(String message) {
            FrameLayout frameLayout = new FrameLayout(getContext()) {
                private Paint paint = new Paint();

                @Override
                protected void dispatchDraw(Canvas canvas) {
                    paint.setAntiAlias(true);
                    // The 0xCC alpha byte leaves the grey partly see-through.
                    paint.setColor(0xCCBEBEBF);
                    // A corner radius of half the height turns the ends into semicircles. The
                    // halving is integer division: a 61 px frame gets 30 px corners.
                    float p = getHeight() / 2;
                    canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), p, p, paint);
                    super.dispatchDraw(canvas);
                }
            };
            TextView textView = new TextView(getContext());
            textView.setText(message);
            textView.setSingleLine(true);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = toPixels(10);
            // Horizontal padding is five times the vertical. At a scaled density of 2.75 that
            // gives 27 px top and bottom and 135 px left and right.
            textView.setPadding(padding * 5, padding, padding * 5, padding);
            frameLayout.addView(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            toast.setView(frameLayout);
            toast.show();
        }
    }
}
