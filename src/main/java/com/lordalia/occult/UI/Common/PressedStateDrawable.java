/*
 * Button background that lays a faint translucent black over the button while it is pressed and
 * its window has focus, and draws transparent otherwise.
 */
package com.lordalia.occult.UI.Common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

 class PressedStateDrawable extends StateListDrawable {

     public PressedStateDrawable() {
         super();
         this.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_window_focused}, new ColorFillDrawable(0x22000000));
         // The empty state set matches every state, so it must be added last or it would hide the
         // pressed entry.
         this.addState(new int[]{}, new ColorFillDrawable(0x00000000));
     }

     class ColorFillDrawable extends Drawable {

         private int color = 0xFF000000;

         public ColorFillDrawable(int color) {
             this.color = color;
         }

         @Override
         public void draw(Canvas canvas) {
             // drawColor fills the canvas's whole clip area rather than the drawable's bounds.
             canvas.drawColor(color);
         }

         @Override
         public void setAlpha(int alpha) {

         }

         @Override
         public int getOpacity() {
             return PixelFormat.UNKNOWN;
         }

         @Override
         public void setColorFilter(ColorFilter cf) {

         }
     }
 }
