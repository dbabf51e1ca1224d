/*
 * Builds a bottom sheet dialog in show: an optional gray title row, one row per added item, and a
 * separate cancel row, stacked on a gray box. Title and items are collected before show, and each
 * show builds a fresh box from them. Tapping an item dismisses the dialog and then reports its
 * index; cancel only dismisses.
 */
package com.bg.library.UI.popup;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明: 底部弹出的选项列表，最后一项为"取消"；点选项先关闭，再以选项序号（从 0 起）回调
 */
public class ActionSheetDialog extends BaseDialog {
    private CharSequence title;
    private List<String> items = new ArrayList<>();
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public ActionSheetDialog(@NonNull Context context) {
        // Transparent window, so only the row box is drawn.
        super(context, true);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
    }

    public void addItem(String item) {
        items.add(item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private TextView addRow(LinearLayout box, CharSequence text, int sp, int color, int marginTop) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        row.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toPixels(50));
        // Rows are 1 px apart so the gray box shows through as dividers.
        params.topMargin = marginTop;
        box.addView(row, params);
        return row;
    }

    @Override
    public void show() {
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFE5E5E5);
        if (title != null) {
            addRow(box, title, 13, Color.GRAY, 0);
        }
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            // The first row gets no gap when no title precedes it, so the top edge has no divider.
            addRow(box, items.get(i), 16, Color.BLACK, box.getChildCount() > 0 ? 1 : 0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed before the callback, so a listener that opens another dialog does
                    // so after the sheet has closed.
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
        }
        // A 6 dp gap sets cancel apart from the items.
        addRow(box, "取消", 16, Color.BLACK, toPixels(6)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Each call replaces the content, so items added between shows appear the next time.
        setContentView(box);
        // Full width at the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }
}
