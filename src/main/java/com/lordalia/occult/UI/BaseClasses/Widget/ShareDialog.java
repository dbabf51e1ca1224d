/*
 * Bottom-sheet dialog with one row of equal-width share channels and a cancel line below it.
 * Tapping a channel calls onItemClick with that channel's 1-based position as a string; subclasses
 * carry out the share and may call the stored success listener. A channel tap does not dismiss the
 * dialog here; only cancel does.
 */
package com.lordalia.occult.UI.BaseClasses.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分享面板：底部一排分享渠道，点击后交给 onItemClick。
 * 渠道类型："1" 微博，"2" 微信，"3" 朋友圈，"4" QQ，"5" QQ空间。
 */
public abstract class ShareDialog extends Dialog {

    public interface OnShareSuccessListener {
        void onSuccess();
    }

    /**
     * The order fixes the shareType codes: index i gives String.valueOf(i + 1), so reordering or
     * inserting an entry changes every later code.
     */
    private static final String[] CHANNELS = {"微博", "微信", "朋友圈", "QQ", "QQ空间"};

    /**
     * The base class only stores this listener; subclasses decide when to call it.
     */
    protected OnShareSuccessListener mShareSuccessListener;

    public ShareDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < CHANNELS.length; i++) {
            // Copied into a final local so each click listener keeps its own code; for example, i
            // = 2 gives "3" for 朋友圈.
            final String shareType = String.valueOf(i + 1);
            TextView item = createItem(context, CHANNELS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(shareType);
                }
            });
            // A width of 0 with weight 1 splits the row evenly, so each of the five channels takes
            // a fifth.
            row.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        TextView cancel = createItem(context, "取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        panel.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(panel);
        Window window = getWindow();
        // Set after setContentView so the window sits at the bottom and spans the full screen
        // width, with height fitted to the panel.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        return item;
    }

    public void setOnShareSuccessListener(OnShareSuccessListener listener) {
        mShareSuccessListener = listener;
    }

    public abstract void onItemClick(String shareType);
}
