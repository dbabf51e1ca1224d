package com.lordalia.occult.UI.BaseClasses.Widget.BaseViews;

import android.content.Context;
import android.graphics.Rect;
import android.widget.ImageView;

/**
 * Shows one tile (Rect) cut from a long image: the view takes the full width and the height
 * that keeps the tile's proportions.
 */
public class CutImageView extends ImageView {
    private Rect rect;

    public CutImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    public void setRect(Rect rect) {
        this.rect = rect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a usable tile, measure normally; this also keeps the division below from
        // dividing by zero.
        if (rect == null || rect.width() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height keeps the tile's ratio, e.g. width 1080 and a 200x100 tile give 540.
        setMeasuredDimension(width, width * rect.height() / rect.width());
    }
}
