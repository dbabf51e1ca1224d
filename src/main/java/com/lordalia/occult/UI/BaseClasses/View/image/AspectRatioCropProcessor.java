/*
 * Fresco postprocessor that crops each decoded bitmap to a fixed width-to-height ratio. The
 * cropped bitmap comes from the pipeline's bitmap factory, and the source is left unchanged.
 */
package com.lordalia.occult.UI.BaseClasses.View.image;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory;
import com.facebook.imagepipeline.request.BasePostprocessor;

/**
 * 1.判断原图与目标图片的宽高比
 * 2.按目标宽高比剪裁原图：截取高度时从顶部开始，截取宽度时以原图中心为中心
 */
public class AspectRatioCropProcessor extends BasePostprocessor{
    /**
     * The two ratios are only used as a quotient, so a pair such as a view's width and height
     * works the same as the reduced pair.
     */
    private float widthRatio;
    private float heightRatio;

    public AspectRatioCropProcessor(float widthRatio,float heightRatio) {
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
    }

    @Override
    public CloseableReference<Bitmap> process(Bitmap source, PlatformBitmapFactory bitmapFactory) {
        CloseableReference<Bitmap> bmpRef = null;
        int width = source.getWidth();
        int height = source.getHeight();

        //求出图片需要截取的宽度或高度
        int dstHeight = (int) ((width/widthRatio)*heightRatio);

        //如果截取的高度小于原图，则从顶部截取高度，否则按原图中心点截取宽度
        if(dstHeight<height){
            // For example, a 1000x800 source at ratio 2:1 gives dstHeight (1000/2)*1 = 500. Since
            // 500 < 800, rows 0 to 499 are kept at full width.
            bmpRef = bitmapFactory.createBitmap(source,0,0,width,dstHeight);
        }else{
            // Here the source is too wide for the ratio, so the full height is kept. For example,
            // 1000x400 at 2:1 gives dstHeight 500 >= 400, and dstWidth is (400/1)*2 = 800.
            int dstWidth = (int) ((height/heightRatio)*widthRatio);

            // Centres the strip: 1000/2 - 800/2 = 100, so columns 100 to 899 are kept.
            int x = width/2-dstWidth/2;
            // The reference from createBitmap is returned as it is, so the caller owns it and must
            // close it.
            bmpRef = bitmapFactory.createBitmap(source,x,0,dstWidth,height);
        }
        return bmpRef;
    }
}
