/*
 * A TextView that reports when its text is cut off by the max-line limit, and that can split
 * touches into single and double taps. After each layout it compares the line count and the last
 * line's ellipsis against the limit, and notifies the listener only when the result flips. expand
 * and retract change the limit, which triggers a new layout and so a new check. Once a
 * double-click listener is set, every touch goes to the gesture detector instead of the normal
 * TextView handling.
 */
package com.lordalia.occult.UI.BaseClasses.View;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 可展开/收起的文字：超过行数上限时被截断（isExpandable 为 true），并区分单击和双击。
 */
public class HTTextView extends TextView {

    public interface OverLineChangedListener {
        void onChanged(HTTextView v, boolean overLine);
    }

    public interface DoubleClickListener {
        void onDoubleClick(View v);

        void onSingleClick(View v);
    }

    private OverLineChangedListener mOverLineListener;
    private DoubleClickListener mDoubleClickListener;
    private GestureDetector mGestureDetector;
    private boolean isOverLine;

    public HTTextView(Context context) {
        this(context, null);
    }

    public HTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming ACTION_DOWN is what lets the detector receive the rest of the gesture
                // and recognise taps.
                return true;
            }

            // A single tap is confirmed only after the double-tap timeout passes, so a double tap
            // does not also fire two single clicks.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // The detector gets events only while mDoubleClickListener is non-null (see
                // onTouchEvent), so these calls have a target.
                mDoubleClickListener.onSingleClick(HTTextView.this);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mDoubleClickListener.onDoubleClick(HTTextView.this);
                return true;
            }
        });
    }

    public void setOnOverLineChangedListener(OverLineChangedListener listener) {
        mOverLineListener = listener;
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        mDoubleClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDoubleClickListener != null) {
            // super.onTouchEvent is skipped here, so ordinary click and long-click handling gets
            // no events while a double-click listener is set.
            return mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * 文字被行数上限截断时可以展开
     */
    public boolean isExpandable() {
        return isOverLine;
    }

    public void expand() {
        // Integer.MAX_VALUE lifts the line limit; the next layout then finds no overflow and
        // reports false if it had been true.
        setMaxLines(Integer.MAX_VALUE);
    }

    public void retract(int maxLines) {
        setMaxLines(maxLines);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Layout layout = getLayout();
        // getLayout is null until the text has been laid out, so there is nothing to measure yet.
        if (layout == null) {
            return;
        }
        int lines = layout.getLineCount();
        // Text is cut off in either of two ways. One is more lines than the limit. The other is an
        // ellipsis on the last shown line: for example, with maxLines 3 and an end ellipsis, the
        // layout can hold exactly 3 lines with the last one truncated, and the line count alone
        // would miss it.
        boolean overLine = lines > getMaxLines()
                || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0);
        // Only changes are reported, so repeated layouts do not repeat callbacks.
        if (overLine != isOverLine) {
            isOverLine = overLine;
            if (mOverLineListener != null) {
                mOverLineListener.onChanged(this, overLine);
            }
        }
    }
}
