/*
 * Shows a content item's header in this layer variant: title, a view count string, the author's
 * nickname, a formatted creation time and a row of recommendation tag labels. setData fills all of
 * them from the Content in one pass, and the tag row is rebuilt from scratch on every call.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.RecommendTag;
import com.lordalia.occult.feed.model.User;
import com.lordalia.occult.util.TimeFormatter;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.List;

public class ApUserLayer extends UserAbstractLayer {
    private LinearLayout mView;

    private TextView mTitle;
    private TextView mCount;
    private TextView mAuthor;
    private TextView mTime;
    private LinearLayout tagContainer;

    public ApUserLayer(@NonNull Context context) {
        this(context, null);
    }

    public ApUserLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.ap_layer_content_user, null);

        addView(mView);

        initUIs();
    }

    private void initUIs() {
        mTitle = ViewFinder.findView(mView, R.id.title);
        mCount = ViewFinder.findView(mView, R.id.count);
        mAuthor = ViewFinder.findView(mView, R.id.author);
        mTime = ViewFinder.findView(mView, R.id.time);
        tagContainer = ViewFinder.findView(mView,R.id.tag_layout);

        initEvents();
    }

    private void initEvents() {

    }

    /**
     * Empty or null input yields an empty string; otherwise the count is wrapped, so "12" becomes
     * "浏览12次".
     */
    private String generateCountStr(String play_times) {
        if (TextUtils.isEmpty(play_times)) {
            return "";
        }
        return "浏览" + play_times + "次";
    }

    /**
     * Clears the row first, so a null or empty list leaves no tags from an earlier item. Each tag
     * becomes a fixed 23x12dp label with white 8sp text. The tag's textColor is used as the
     * background, and the label gets an 8dp left margin and a -2dp top margin that lifts it
     * slightly.
     */
    private void generateRecommendTag(List<RecommendTag> recommendTags){
        tagContainer.removeAllViews();

        if(recommendTags == null || recommendTags.size() == 0){
            return;
        }

        for(RecommendTag item: recommendTags){
            TextView textView = new TextView(getContext());
            textView.setBackgroundColor(item.textColor);
            textView.setText(item.text);
            textView.setPadding(SystemInfo.screenInfo.dpToPx(0), SystemInfo.screenInfo.dpToPx(1f),
                    SystemInfo.screenInfo.dpToPx(0), SystemInfo.screenInfo.dpToPx(0));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
            textView.setTextColor(getResources().getColor(R.color.color_w));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(SystemInfo.screenInfo.dpToPx(23), SystemInfo.screenInfo.dpToPx(12));
            params.leftMargin = SystemInfo.screenInfo.dpToPx(8);
            params.topMargin = SystemInfo.screenInfo.dpToPx(-2);
            tagContainer.addView(textView, params);
        }
    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        Content content = (Content) data;
        // Only the content itself is null-checked; content.user and content.recommendTag are read
        // directly and must be non-null.
        if (content != null) {
            User user = content.user;
            mTitle.setText(content.title);
            mCount.setText(generateCountStr(content.getPlay()));
            mAuthor.setText(user.nickname);

            setTime(content.createTime);

            generateRecommendTag(content.recommendTag.tags);
        }
    }

    private void setTime(long time) {
        mTime.setText(TimeFormatter.format(time));
    }
}
