/*
 * Shows its image clipped to a circle. onDraw draws the normal image into an offscreen layer, then
 * draws a mask over it with DST_OUT, which erases every pixel where the mask is opaque. The mask
 * is black everywhere outside a circle. One 200 by 200 mask is built lazily and shared by all
 * instances through a static field.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.BaseViews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

public class HTHeadView extends AppCompatImageView {

    private static final PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG |
            Paint.FILTER_BITMAP_FLAG); //抗锯齿

    private static Bitmap sBitmap; //遮罩位图

    public HTHeadView(Context context) { super(context); }

    public HTHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap createMarkBitmap() {
        if (sBitmap == null) {
            sBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            Canvas markC = new Canvas(sBitmap);
            markC.setDrawFilter(filter);
            Paint markP = new Paint();
            markP.setAntiAlias(true);																// 设置抗锯齿
            markP.setColor(Color.BLACK);

            Path path = new Path();
            path.setFillType(Path.FillType.INVERSE_WINDING);
            // INVERSE_WINDING fills the area outside a circle that touches all four edges, leaving
            // the circle itself transparent.
            path.addCircle(100, 100, 100, Path.Direction.CCW);      // 反向填充：绘制圆以外的区域
            markC.drawPath(path, markP);
        }
        return sBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer lets DST_OUT erase only the image, not whatever was drawn behind the
        // view.
        int sc = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);

        super.onDraw(canvas);

        Paint p = new Paint();
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));

        // The mask is scaled to the view's bounds, so a non-square view is cut to an ellipse.
        canvas.drawBitmap(createMarkBitmap(), null, new Rect(0, 0, getWidth(), getHeight()), p);

        canvas.restoreToCount(sc);
    }

}
