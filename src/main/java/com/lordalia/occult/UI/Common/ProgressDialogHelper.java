/*
 * Builds and shows modal dialogs: a spinning loader, a confirm or alert box, or a view the caller
 * supplies. Each is kept in a static map under a string key so any code can close it later.
 * create(key) closes and replaces whatever was under that key, the chained setters configure the
 * instance, and show() wraps the chosen content in a ProgressDialog. The inner classes are
 * non-static, so they read the helper's cancelable and backgroundColor fields and the shared
 * density that dp uses. Confirm buttons call dismissAll, which closes every registered dialog, not
 * only their own.
 */
package com.lordalia.occult.UI.Common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.occult.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class ProgressDialogHelper {

    /**
     * Registry of live helpers by key: create adds entries, and dismiss and dismissAll remove
     * them.
     */
    private static Map<String, ProgressDialogHelper> instances = new HashMap<>();
    /**
     * Screen density from the latest create call. dp uses it for every helper, so it is 1 until
     * create has run once.
     */
    private static float density = 1f;

    private Context context;
    private ProgressDialog dialog;

    private String title;
    private String message;
    private ProgressType style = ProgressType.LOADING;
    private String leftText;
    private String rightText;
    private boolean cancelable = false;

    private View customView;
    private int backgroundColor = 0;
    private ClickCallback leftCallback;
    private ClickCallback rightCallback;

    private ProgressDialogHelper(Context context) {
        this.context = context;
    }

    public static ProgressDialogHelper create(Context context, String key) {
        // Density is refreshed here because dp is static and every layout size below depends on
        // it.
        density = context.getResources().getDisplayMetrics().density;
        // Closes any dialog already under this key, so replacing the map entry does not leave it
        // on screen with no way to reach it.
        dismiss(key);
        ProgressDialogHelper result = new ProgressDialogHelper(context);
        instances.put(key, result);
        return result;
    }

    private static int dp(int i) {
        // The cast truncates toward zero: dp(1) at density 1.5 is 1, and dp(60) at density 2.75 is
        // 165.
        return (int) (i * density);
    }

    public static void dismissAll() {
        for (Entry<String, ProgressDialogHelper> item : instances.entrySet()) {

            ProgressDialogHelper helper = item.getValue();
            if (helper != null && helper.dialog != null) {
                // Exceptions are swallowed so one failing dialog cannot stop the rest from closing
                // or the map from being cleared.
                try {
                    helper.dialog.dismiss();
                } catch (Exception e) {

                }
            }
        }
        instances.clear();
    }

    public static void dismiss(String key) {
        ProgressDialogHelper helper = instances.get(key);
        // For an unknown key, or a helper that never showed, this does nothing beyond removing the
        // entry.
        if (helper != null && helper.dialog != null) {
            try {
                helper.dialog.dismiss();
            } catch (Exception e) {

            }
        }
        if (instances.containsKey(key))
            instances.remove(key);
    }

    public ProgressDialogHelper setCustomView(View customView) {
        this.customView = customView;
        return this;
    }

    public ProgressDialogHelper setStyle(ProgressType style) {
        this.style = style;
        return this;
    }

    public ProgressDialogHelper setMessage(String message) {
        this.message = message;
        return this;
    }


    public ProgressDialogHelper setRightButton(String text, ClickCallback callback) {
        this.rightText = text;
        this.rightCallback = callback;
        return this;
    }

    public ProgressDialogHelper setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Each call builds a fresh dialog from the current settings, so setters called after show take
     * effect only on the next show.
     */
    public void show() {
        // the dialog this instance showed before is closed first
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
        }
        switch (style) {
            // LOADING_WITH_TEXT shows the same LoadingView as LOADING; message is not used by
            // either.
            case LOADING:
            case LOADING_WITH_TEXT:
                //正在执行长任务
                dialog = new ProgressDialog(context, new LoadingView(context));
                break;
            // ALERT is a CONFIRM with the one right button
            case ALERT:
            case CONFIRM:
                dialog = new ProgressDialog(context, new ConfirmLayout(context, title, message, leftText, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismissAll runs before the callback, so a dialog the callback opens is
                        // not closed at once.
                        ProgressDialogHelper.dismissAll();
                        if (leftCallback != null) leftCallback.onConfirm();
                    }
                }, rightText, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ProgressDialogHelper.dismissAll();
                        if (rightCallback != null) rightCallback.onConfirm();
                    }
                }));
                break;
            case CUSTOM_VIEW:
                // Without a custom view nothing is shown, and the earlier dialog stays closed.
                if(customView == null){
                    Toast.makeText(context, "没有调用HTProgress setCustomView", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog = new ProgressDialog(context, customView);
                break;
            default:
                break;
        }
        // Cancelling on a touch outside is fixed at show time, while the back key reads cancelable
        // each time it is released.
        dialog.setCanceledOnTouchOutside(cancelable);
        try {
            // Any exception from showing is printed and otherwise ignored, leaving dialog set but
            // not on screen.
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog whose content is a FrameLayout filled with backgroundColor, which is transparent by
     * default, with the given view centered in it.
     */
    class ProgressDialog extends Dialog {

        private FrameLayout container;

        public ProgressDialog(Context context, View mainLayout) {
            super(context, R.style.progress);
            container = new FrameLayout(context);
            container.setBackgroundColor(backgroundColor);
            if (mainLayout != null) {
                // Because of this cast, the content must carry FrameLayout.LayoutParams or none;
                // its gravity is then forced to center.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout
                        .getLayoutParams();
                if (params == null) {
                    params = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                }
                params.gravity = Gravity.CENTER;
                // a custom view shown before is still a child of the earlier dialog
                if (mainLayout.getParent() != null) {
                    ((ViewGroup) mainLayout.getParent()).removeView(mainLayout);
                }
                container.addView(mainLayout, params);
            } else {
                Toast.makeText(context, "setCustomView 为空", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The container is built in the constructor and attached here, when the dialog is
            // first created.
            setContentView(container);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
            // Consuming the back key's release stops the dialog's default back handling from
            // cancelling it while cancelable is false.
            if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
                return true;
            }
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Square 60dp loader: a translucent white rounded panel with a 320-degree grey arc whose start
     * angle advances with elapsed time.
     */
    class LoadingView extends View {

        private RectF arcRect = new RectF();
        private Paint paint = new Paint();
        private long time = 0;


        private LoadingView(Context context) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(dp(60), dp(60), Gravity.CENTER));
        }

        /**
         * Start angle in degrees. It is set after each draw, so every frame uses the angle worked
         * out at the end of the frame before.
         */
        int angle;

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xDDFFFFFF);

            arcRect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(arcRect, dp(10), dp(10), paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1));
            paint.setColor(0xFF7C7C7C);
            arcRect.inset(dp(15), dp(15));
            canvas.drawArc(arcRect, angle, 320, false, paint);

            // A time of 0 marks the first frame, which starts the clock.
            if(time == 0){
                time = System.currentTimeMillis();
            }
            long t = System.currentTimeMillis() - time;
            float progress = t / 1000f;
            // one full turn per second, then start over
            if(progress >= 1){
                time = System.currentTimeMillis();
                progress = 1.0f;
            }
            // For example, 250 ms into a turn gives 90 degrees. At the reset the angle is 360,
            // which looks the same as 0.
            angle = (int) (360 * progress);
            // Requesting another draw from inside onDraw keeps the spinner redrawing frame after
            // frame while it is attached.
            invalidate();
        }
    }

    /**
     * Confirm box 250dp wide: an optional bold title, the message, a hairline divider, and a 45dp
     * button row. The row holds an optional left button and a right button that share its width
     * equally.
     */
    class ConfirmLayout extends LinearLayout {

        private Bitmap mask;
        private Rect bounds = new Rect();
        private Paint maskPaint = new Paint();

        public ConfirmLayout(Context context, String title, String message, String leftText, OnClickListener leftListener, String rightText, OnClickListener rightListener) {
            super(context);
            setLayoutParams(new FrameLayout.LayoutParams(dp(250),
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            LinearLayout container = new LinearLayout(context);
            container.setOrientation(VERTICAL);
            container.setBackgroundColor(0xFFFFFFFF);
            addView(container, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            // The right button is always added, so a blank right label falls back to a default
            // text. A blank message becomes a single space.
            if (TextUtils.isEmpty(message))
                message = " ";
            if (TextUtils.isEmpty(rightText))
                rightText = "确认";
            int padding = 10;
            if (!TextUtils.isEmpty(title)) {

                TextView view = new TextView(getContext());
                view.setText(title);
                view.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                view.setPadding(dp(10), dp(20), dp(10), dp(0));
                view.getPaint().setFakeBoldText(true);
                view.setTextColor(0xFF000000);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                view.setSingleLine();
                container.addView(view);
                // With a title above it, the message gets no top padding; without one it gets
                // 10dp.
                padding = 0;
            }

            TextView view = new TextView(getContext());
            view.setText(message);
            view.setGravity(Gravity.CENTER);
            view.setPadding(dp(10), dp(padding), dp(10), dp(20));
            view.setTextColor(0xCC000000);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            container.addView(view);

            View line = new View(getContext());
            line.setBackgroundColor(0x66000000);
            // dp(1)/2 is integer math: 0 at density 1, so the line is hidden, and 1 px at density
            // 2 or 3.
            container.addView(line, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(1) / 2));

            LinearLayout buttons = new LinearLayout(getContext());
            buttons.setOrientation(HORIZONTAL);
            container.addView(buttons, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dp(45)));

            // The left button and its vertical divider are added only for a non-empty left label;
            // otherwise the right button fills the row alone.
            if (!TextUtils.isEmpty(leftText)) {
                TextView button = new TextView(context);
                button.setText(leftText);
                button.setGravity(Gravity.CENTER);
                button.setPadding(dp(10), dp(0), dp(10), dp(0));
                button.setTextColor(0xFF2CA1F3);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                button.setSingleLine();
                button.setClickable(true);
                button.setBackground(new PressedStateDrawable());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.weight = 1;
                buttons.addView(button, params);
                button.setOnClickListener(leftListener);

                line = new View(getContext());
                line.setBackgroundColor(0x66000000);
                buttons.addView(line, new LinearLayout.LayoutParams(dp(1) / 2, LayoutParams.MATCH_PARENT));
            }

            TextView button = new TextView(context);
            button.setText(rightText);
            button.setGravity(Gravity.CENTER);
            button.setPadding(dp(10), dp(0), dp(10), dp(0));
            button.setBackground(new PressedStateDrawable());
            button.setTextColor(0xFF2CA1F3);
            button.setClickable(true);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            button.setSingleLine();
            button.setOnClickListener(rightListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.weight = 1;
            buttons.addView(button, params);

        }

        /**
         * Draws the children into an offscreen layer, then uses DST_IN with the mask to keep only
         * the pixels inside the rounded rectangle, which cuts off the corners.
         */
        @Override
        protected void dispatchDraw(Canvas canvas) {
            // rounded-corner mask, built once at half size and scaled when drawn
            if(mask == null){
                // The mask is built once, from the first size seen. Its radius is 4% of the half
                // width and doubles when scaled: a width of 500 gives a 250 px mask with a 10 px
                // radius, drawn at 20 px.
                bounds.set(0, 0, getWidth()/2, getHeight()/2);
                mask = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
                Canvas maskCanvas = new Canvas(mask);
                Path path = new Path();
                path.addRoundRect(new RectF(bounds), bounds.width() * 0.04f, bounds.width() * 0.04f,  Path.Direction.CCW);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xFF000000);
                maskCanvas.drawPath(path, paint);
            }

            bounds.set(0, 0, getWidth(), getHeight());
            // The layer limits DST_IN to what this view draws, so the dialog background beneath it
            // is not cut.
            int layer = canvas.saveLayer(new RectF(bounds), null, Canvas.ALL_SAVE_FLAG);

            super.dispatchDraw(canvas);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(mask, null, bounds, maskPaint);
            canvas.restoreToCount(layer);

        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if(mask != null){
                // Freed on detach and set to null, so a view that is attached again builds a new
                // mask.
                mask.recycle();
                mask = null;
            }
        }
    }

    public enum ProgressType {
        LOADING, ALERT, CONFIRM, CUSTOM_VIEW, LOADING_WITH_TEXT;
    }

    /**
     * Called after dismissAll when a confirm button is tapped.
     */
    public interface ClickCallback {
        public void onConfirm();
    }
}
