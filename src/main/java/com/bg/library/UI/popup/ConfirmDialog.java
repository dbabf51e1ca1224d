/*
 * Confirmation dialog configured through chained setters and built in show: a rounded white box
 * with an optional bold title, the message, a divider and a row of up to two buttons. Only buttons
 * whose text was set are added, negative first, so it sits on the left. Each button dismisses the
 * dialog before calling its own listener.
 */
package com.bg.library.UI.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 说明: 确认对话框：标题（可选）、内容和一个或两个按钮；点任一按钮先关闭对话框，再调用它的监听（可为 null）
 */
public class ConfirmDialog extends BaseDialog {
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public ConfirmDialog(@NonNull Context context) {
        super(context, true);
    }

    /**
     * Setters only store values; they take effect at the next show.
     */
    public ConfirmDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        return this;
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        return this;
    }

    private TextView newText(String text, int sp, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private void addButton(LinearLayout parent, String text, int color, final View.OnClickListener listener) {
        TextView button = newText(text, 16, color);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Width 0 with weight 1 splits the row evenly: two buttons get half each, a single one the
        // whole width.
        parent.addView(button, new LinearLayout.LayoutParams(0, toPixels(48), 1));
    }

    @Override
    public void show() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(toPixels(8));
        box.setBackground(background);
        // At least 270 dp wide, however short the text.
        box.setMinimumWidth(toPixels(270));
        int p = toPixels(20);
        if (title != null) {
            TextView titleView = newText(title, 17, Color.BLACK);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            // No bottom padding, so the message's top padding alone spaces title and message.
            titleView.setPadding(p, p, p, 0);
            box.addView(titleView);
        }
        // The message row is always added, even when no message was set.
        TextView messageView = newText(message, 15, Color.DKGRAY);
        messageView.setPadding(p, p, p, p);
        box.addView(messageView);
        View line = new View(getContext());
        line.setBackgroundColor(0xFFE5E5E5);
        // A 1 px divider above the buttons.
        box.addView(line, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        LinearLayout buttons = new LinearLayout(getContext());
        // A LinearLayout defaults to horizontal, so the buttons sit side by side.
        box.addView(buttons);
        if (negativeText != null) {
            addButton(buttons, negativeText, Color.GRAY, negativeListener);
        }
        if (positiveText != null) {
            addButton(buttons, positiveText, 0xFF2BA0F4, positiveListener);
        }
        // Each show rebuilds the content from the stored fields.
        setContentView(box);
        super.show();
    }
}
