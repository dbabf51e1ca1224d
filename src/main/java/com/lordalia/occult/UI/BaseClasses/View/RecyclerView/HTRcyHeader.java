/*
 * Pull-to-refresh header for a DragFrameLayout: one centred text line whose wording follows the
 * drag callbacks. When a key is set, finishing a refresh stores the current time under that key in
 * a private preferences file. Later reset and drag texts then add that time on a second line.
 */
package com.lordalia.occult.UI.BaseClasses.View.RecyclerView;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.UI.View.DragRecyclerView.DragFrameLayout;
import com.lordalia.occult.util.TimeFormatter;

/**
 * 下拉刷新的头部：一行提示文字，跟随下拉状态变化；设了 key 时显示并记下上次刷新的时间。
 */
public class HTRcyHeader extends FrameLayout implements DragFrameLayout.UIHandler {

    private TextView mTitle;
    private String mLastUpdateTimeKey;

    public HTRcyHeader(Context context) {
        super(context);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        // Converts 16dp to pixels; for example, a density of 3 gives 48px of padding above and
        // below.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(0, padding, 0, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mTitle.setText("下拉刷新");
    }

    public void setLastUpdateTimeKey(String key) {
        mLastUpdateTimeKey = key;
    }

    /**
     * 用对象的类名作 key
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        // Instances of the same class share one stored time, so all screens of one class see each
        // other's refreshes.
        setLastUpdateTimeKey(object.getClass().getName());
    }

    private SharedPreferences getPrefs() {
        return getContext().getSharedPreferences("HTRcyHeader", Context.MODE_PRIVATE);
    }

    private String getLastUpdateText() {
        // With no key, or nothing stored yet, time is 0, and the time line is dropped.
        long time = mLastUpdateTimeKey == null ? 0 : getPrefs().getLong(mLastUpdateTimeKey, 0);
        return time > 0 ? "\n上次更新 " + TimeFormatter.format(time) : "";
    }

    @Override
    public void onUIReset(DragFrameLayout frame) {
        mTitle.setText("下拉刷新" + getLastUpdateText());
    }

    @Override
    public void onUIPositionChange(DragFrameLayout frame, int offset, int headerHeight) {
        // Once the drag offset reaches the header height, letting go would refresh. For example,
        // with a 120px header, an offset of 119 shows the pull hint and 120 shows the release
        // hint.
        mTitle.setText((offset >= headerHeight ? "释放立即刷新" : "下拉刷新") + getLastUpdateText());
    }

    @Override
    public void onUIRefreshBegin(DragFrameLayout frame) {
        mTitle.setText("正在刷新...");
    }

    @Override
    public void onUIRefreshComplete(DragFrameLayout frame) {
        mTitle.setText("刷新完成");
        if (mLastUpdateTimeKey != null) {
            // apply writes in the background; the saved time first appears at the next reset or
            // drag, not in the completion text.
            getPrefs().edit().putLong(mLastUpdateTimeKey, System.currentTimeMillis()).apply();
        }
    }
}
