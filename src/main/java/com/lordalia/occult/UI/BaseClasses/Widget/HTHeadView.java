/*
 * An image view that shows its picture clipped to a circle. It draws the image into an offscreen
 * layer and then erases the corners with a shared mask bitmap in DST_OUT mode. The mask is
 * 200x200, built lazily once and stretched to the view's bounds, so a non-square view gets an
 * ellipse.
 */
package com.lordalia.occult.UI.BaseClasses.Widget;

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

public class HTHeadView extends AppCompatImageView{


    /**
     * One mask shared by all instances, created on the first draw.
     */
    private static Bitmap sBitmap;
    private static final PaintFlagsDrawFilter filter=new PaintFlagsDrawFilter(0,Paint
            .ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

    public HTHeadView(Context context) {
        super(context);
    }

    public HTHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Bitmap createMarkBitmap(){
        if (sBitmap==null){
            sBitmap=Bitmap.createBitmap(200,200, Bitmap.Config.ARGB_8888);
            Canvas canvas=new Canvas(sBitmap);
            canvas.setDrawFilter(filter);
            Paint maskPaint=new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setColor(Color.BLACK);
            Path maskPath=new Path();
            // INVERSE_WINDING fills everything outside the circle of radius 100 centred at
            // (100,100), leaving the corners opaque black and the disc transparent.
            maskPath.setFillType(Path.FillType.INVERSE_WINDING);
            maskPath.addCircle(100,100,100,Path.Direction.CCW);
            canvas.drawPath(maskPath,maskPaint);
        }
        return sBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer keeps DST_OUT from erasing pixels drawn beneath this view.
        int saved=canvas.saveLayer(0,0,getWidth(),getHeight(),null,Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        Paint paint=new Paint();
        // DST_OUT erases destination pixels where the mask is opaque and keeps them where it is
        // transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        canvas.drawBitmap(createMarkBitmap(),null,new Rect(0,0,getWidth(),getHeight()),paint);
        // Restoring composites the clipped layer back onto the canvas.
        canvas.restoreToCount(saved);
    }
}
