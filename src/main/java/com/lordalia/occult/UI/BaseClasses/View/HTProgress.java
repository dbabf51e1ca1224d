/*
 * Shows modal dialogs and a sliding text banner under an anchor view; the dialog is a spinning
 * loader, a confirm box with one or two buttons, or a view the caller supplies. create registers
 * each instance under a string key in a static map and closes any dialog already shown under that
 * key; the setters then store settings that show() reads when it builds a new Dialog. The static
 * dismiss and dismissAll close dialogs by key or all at once and drop their map entries, and each
 * confirm button runs dismissAll before its callback. Pixel sizes come from dp2px, which uses the
 * density saved by the latest create, so create must run before any view is built.
 */
package com.lordalia.occult.UI.BaseClasses.View;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lordalia.occult.R;

import java.util.HashMap;
import java.util.Map;

public class HTProgress {
    /**
     * Shared by every instance: at most one HTProgress per key, replaced by create and emptied by
     * dismiss and dismissAll.
     */
    private static Map<String,HTProgress> progressMap = new HashMap<>();
    private Context context;
    private TYPE type = TYPE.LOADING;
    private Progress progress;
    private String title;
    private String content;
    private String cancelText;
    private String sureText;
    private HTProgressCallback cancelCallback;
    private HTProgressCallback sureCallback;
    private View customView;
    /**
     * Also decides whether the back key can close the dialog; see Progress.onKeyUp.
     */
    private boolean canceledOutSide = false;
    /**
     * Used as the dialog root's fill and the banner's fill; the default 0 is fully transparent.
     */
    private int backgroundColor = 0;
    /**
     * Static, so the density of the context passed to the most recent create applies to every
     * instance.
     */
    private static float sScale = 1.0f;

    public enum TYPE {
        LOADING,
        ALERT,
        CONFIRM,
        CUSTOM_VIEW,
        LOADING_WITH_TEXT,
    }

    public static HTProgress create(Context context,String key){
        sScale = context.getResources().getDisplayMetrics().density;
        // Closes and unregisters the previous dialog under the same key before the new instance
        // takes its place.
        dismiss(key);
        HTProgress p = new HTProgress(context);
        progressMap.put(key,p);
        return p;
    }

    private HTProgress(Context context) {
        this.context = context;
    }

    public HTProgress setType(TYPE type) {
        this.type = type;
        return this;
    }

    public HTProgress setTitle(String title) {
        this.title = title;
        return this;
    }

    public HTProgress setContent(String content) {
        this.content = content;
        return this;
    }

    public HTProgress setCancelButton(String text, HTProgressCallback cb){
        this.cancelText = text;
        this.cancelCallback = cb;
        return this;
    }

    public HTProgress setSureButton(String text,HTProgressCallback cb) {
        this.sureText = text;
        this.sureCallback = cb;
        return this;
    }

    public HTProgress setCustomView(View view) {
        customView = view;
        return this;
    }

    public HTProgress setBackground(int color) {
        this.backgroundColor = color;
        return this;
    }

    public HTProgress setCanceledOnTouchOutSide(boolean cancel) {
        this.canceledOutSide = cancel;
        return this;
    }

    /**
     * Builds a new dialog from the current settings on every call, dismissing the one this instance
     * showed before. CUSTOM_VIEW without a view shows a toast and returns without showing a dialog.
     * LOADING_WITH_TEXT shows the spinner of LOADING; ALERT is a CONFIRM, with one button when no
     * cancel text is set.
     */
    public void show() {
        // A new Dialog is built on each show, so the one this instance showed before is closed
        // first; any failure while closing it is ignored.
        if(progress!=null) {
            try {
                progress.dismiss();
            }catch(Exception e) {}
        }
        switch (type) {
            case LOADING:
            case LOADING_WITH_TEXT:
                progress = new Progress(context,new LoadingView(context));
                break;

            case ALERT:
            case CONFIRM:
                progress = new Progress(context,new ConfirmView(context,title,content,cancelText,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        // Closes every registered dialog, not only this one, and clears the map
                        // before the callback runs, so a callback may safely create and show a new
                        // dialog.
                        dismissAll();
                        if(cancelCallback!=null) {
                            cancelCallback.callback();
                        }
                    }
                },sureText,new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dismissAll();
                        if(sureCallback!=null) {
                            sureCallback.callback();
                        }
                    }
                }));
                break;

            case CUSTOM_VIEW:
                if(customView==null) {
                    Toast.makeText(context,"没有调用HTProgress setCustomView",Toast.LENGTH_SHORT).show();
                    return;
                }
                progress = new Progress(context,customView);
                break;
        }
        // Reached only when a dialog was built; the CUSTOM_VIEW branch without a view has already
        // returned.
        progress.setCanceledOnTouchOutside(canceledOutSide);
        try {
            progress.show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-width, non-touchable banner below v that slides down, stays, slides up and then
     * dismisses itself; calling again replaces a banner that is still showing.
     */
    public void showToastAsDropDown(View v,String text,int textColor) {
        if(popupWindow!=null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow();
        TextView view = new TextView(context){
            // action 0 is the slide-in phase and action 1 the slide-out phase; time is when the
            // current phase started, and 0 means not started yet.
            int action = 0;
            long time = 0;
            @Override
            protected void onDraw(Canvas canvas) {
                canvas.save();
                if(time==0) {
                    time = System.currentTimeMillis();
                }
                float height = getHeight();
                // Progress through the current 300 ms phase: 150 ms in gives t = 0.5.
                float t = (System.currentTimeMillis()-time)/300.0f;
                if(t<1) {
                    if(action==0){
                        // Slides in from one height above: with height 40 and t = 0.5, y = -40 +
                        // 20 = -20.
                        float y = -height+height*t;
                        canvas.translate(0,y);
                    }else{
                        float y = -height*t;
                        canvas.translate(0,y);
                    }
                    // Requests the next frame right away, so the slide is animated.
                    invalidate();
                }else{
                    if(action==0) {
                        canvas.translate(0,0);
                        // Slide-in finished; the next frame is drawn one second later, which
                        // starts the slide-out phase and holds the banner in view until then.
                        postInvalidateDelayed(1000);
                        action = 1;
                        time = 0;
                    }else{
                        // Slide-out finished: the frame is drawn shifted a full height up, and the
                        // popup is dismissed.
                        canvas.translate(0,-height);
                        popupWindow.dismiss();
                        popupWindow = null;
                    }
                }
                // The fill is drawn inside the translated canvas, so it moves with the text.
                Rect r = new Rect(0,0,getWidth(),getHeight());
                Paint p = new Paint();
                p.setColor(backgroundColor);
                canvas.drawRect(r,p);
                super.onDraw(canvas);
                canvas.restore();
            }
        };
        view.setText(text);
        view.setTextColor(textColor);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        // Vertical padding of 10 dp, computed with the density saved by create.
        view.setPadding(0,HTProgress.dp2px(10),0,HTProgress.dp2px(10));
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setTouchable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.showAsDropDown(v);

    }

    /**
     * Dialog whose content is a FrameLayout filled with backgroundColor and holding the given view
     * centered.
     */
    class Progress extends Dialog {
        private FrameLayout rootView;
        public Progress(Context context,View view) {
            super(context, R.style.progress);
            rootView = new FrameLayout(context);
            rootView.setBackgroundColor(backgroundColor);
            if(view!=null) {
                // Keeps the view's own size when it already has FrameLayout params; otherwise the
                // view wraps its content. Gravity is forced to center in both cases.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                if(params==null) {
                    params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
                }
                params.gravity = Gravity.CENTER;
                // A custom view shown before is still a child of the earlier dialog's root.
                if(view.getParent()!=null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                rootView.addView(view, params);
            }else{
                Toast.makeText(context,"setCustomView 为空",Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(rootView);
        }

        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {
           // The back key is consumed, so the dialog stays open, unless outside-touch cancelling
           // was enabled.
           if(keyCode==KeyEvent.KEYCODE_BACK&&!canceledOutSide) {
               return true;
           }
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Fixed 60 dp square drawing a light rounded box and a 320-degree arc that rotates once per
     * second.
     */
    class LoadingView extends View {

        private RectF r = new RectF();
        private Paint paint = new Paint();
        private long time = 0;
        /**
         * Start angle of the arc; it is computed after drawing, so each frame uses the angle from
         * the one before it.
         */
        private int angle;
        private LoadingView(Context context) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(60),dp2px(60), Gravity.CENTER);
            setLayoutParams(params);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0xddffffff);
            r.set(0,0,getWidth(),getHeight());
            canvas.drawRoundRect(r,dp2px(10),dp2px(10),paint);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp2px(1));
            paint.setColor(0xff7c7c7c);
            // The arc sits 15 dp inside the box edges: a 60 dp box leaves a 30 dp arc.
            r.inset(dp2px(15),dp2px(15));
            canvas.drawArc(r,angle,320,false,paint);

            if(time==0) {
                time = System.currentTimeMillis();
            }
            // Elapsed seconds in the current turn; after a full second the clock restarts and t is
            // capped at 1, so angle stays in 0..360.
            float t = (System.currentTimeMillis()-time)/1000.0f;
            if(t>=1) {
                time = System.currentTimeMillis();
                t = 1.0f;
            }
            // For example, 250 ms into a turn gives angle 90.
            angle = (int) (360 * t);
            invalidate();
        }
    }

    /**
     * Fixed 250 dp wide box with an optional bold title, a message, a thin divider and a row of
     * buttons; its corners are rounded by masking in dispatchDraw.
     */
    class ConfirmView extends LinearLayout {

        private Rect rect = new Rect();
        private Bitmap bitmap;
        private Paint paint = new Paint();
        public ConfirmView(Context context,String title,String content,
                           String cancel,View.OnClickListener cancelListener,
                           String sure,View.OnClickListener sureListener) {
            super(context);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(250),LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            setLayoutParams(params);
            LinearLayout parent = new LinearLayout(context);
            parent.setOrientation(VERTICAL);
            parent.setBackgroundColor(Color.WHITE);
            addView(parent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
            // An empty message becomes a single space, so the message line still takes up height.
            if(TextUtils.isEmpty(content)) {
                content = " ";
            }
            // With no sure text, a built-in default label is used.
            if(TextUtils.isEmpty(sure)) {
                sure = "确认";
            }
            // Top padding of the message: 10 dp with no title, 0 dp when the title's own 20 dp top
            // padding already gives the space.
            int contentPaddingTop = 10;
            if(!TextUtils.isEmpty(title)) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                titleView.setPadding(dp2px(10),dp2px(20),dp2px(10),dp2px(0));
                titleView.getPaint().setFakeBoldText(true);
                titleView.setTextColor(0xff000000);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                titleView.setSingleLine();
                parent.addView(titleView);
                contentPaddingTop = 0;
            }

            TextView contentView = new TextView(context);
            contentView.setText(content);
            contentView.setGravity(Gravity.CENTER);
            contentView.setPadding(dp2px(10),dp2px(contentPaddingTop),dp2px(10),dp2px(20));
            contentView.setTextColor(0xcc000000);
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            parent.addView(contentView);

            View line = new View(getContext());
            line.setBackgroundColor(0x66000000);
            // Divider of half a dp, cut down to whole pixels: at density 3 it is 3 / 2 = 1 px.
            parent.addView(line,LayoutParams.MATCH_PARENT,dp2px(1)/2);

            LinearLayout buttonLayout = new LinearLayout(getContext());
            buttonLayout.setOrientation(HORIZONTAL);
            parent.addView(buttonLayout,LayoutParams.MATCH_PARENT,dp2px(45));

            // The cancel button and its vertical divider are added only when cancel text is given;
            // otherwise the sure button fills the row alone.
            if(!TextUtils.isEmpty(cancel)) {
                TextView cancelView = new TextView(context);
                cancelView.setText(cancel);
                cancelView.setGravity(Gravity.CENTER);
                cancelView.setPadding(dp2px(10),0,dp2px(10),0);
                cancelView.setTextColor(0xff2ca1f3);
                cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
                cancelView.setSingleLine();
                cancelView.setClickable(true);
                cancelView.setBackground(new StateDrawable());
                LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
                p1.weight = 1;
                buttonLayout.addView(cancelView,p1);
                cancelView.setOnClickListener(cancelListener);

                View line1 = new View(getContext());
                line1.setBackgroundColor(0x66000000);
                buttonLayout.addView(line1,dp2px(1)/2,LayoutParams.MATCH_PARENT);
            }
            TextView sureView = new TextView(context);
            sureView.setText(sure);
            sureView.setGravity(Gravity.CENTER);
            sureView.setPadding(dp2px(10),0,dp2px(10),0);
            sureView.setBackground(new StateDrawable());
            sureView.setTextColor(0xff2ca1f3);
            sureView.setClickable(true);
            sureView.setTextSize(TypedValue.COMPLEX_UNIT_SP,18);
            sureView.setSingleLine();
            sureView.setOnClickListener(sureListener);
            // Both buttons get weight 1, so with two buttons each takes half the row.
            LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            p1.weight = 1;
            buttonLayout.addView(sureView,p1);

        }

        /**
         * Button background: a translucent dark overlay while pressed in a focused window,
         * transparent otherwise.
         */
        class StateDrawable extends StateListDrawable {
            public StateDrawable(){
                int pressed = android.R.attr.state_pressed;
                int window_focused = android.R.attr.state_window_focused;
                addState(new int[]{pressed,window_focused},new Background(0x22000000));
                // The empty state set matches every state, so it has to be added last to leave the
                // pressed state reachable.
                addState(new int[]{},new Background(0x00000000));
            }
            /**
             * Fills the whole canvas it is drawn on with one fixed color.
             */
            class Background extends Drawable {
                private int color = 0xff000000 ;
                public Background(int color) {
                    this.color = color;
                }
                @Override
                public void draw(Canvas canvas) {
                    canvas.drawColor(color);
                }

                @Override
                public void setAlpha(int alpha) {

                }

                @Override
                public void setColorFilter(ColorFilter colorFilter) {

                }

                @Override
                public int getOpacity() {
                    return PixelFormat.UNKNOWN;
                }
            }
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // The mask is built once at half the view's size, from the size at the first draw, and
            // stretched to full size below; a 500 px wide view gets a 250 px mask with 10 px
            // corners, which show as 20 px.
            if(bitmap==null) {
                rect.set(0,0,getWidth()/2,getHeight()/2);
                bitmap = Bitmap.createBitmap(rect.width(), rect.height(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                Path p = new Path();
                p.addRoundRect(new RectF(rect), rect.width()*0.04f, rect.width()*0.04f, Path.Direction.CCW);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setColor(0xff000000);
                c.drawPath(p, paint);
            }
            rect.set(0,0,getWidth(),getHeight());
            // Children draw into an offscreen layer so the mask affects only this view's pixels.
            int sc = canvas.saveLayer(new RectF(rect),null, Canvas.MATRIX_SAVE_FLAG |
                    Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                    Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                    Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            super.dispatchDraw(canvas);
            // DST_IN keeps child pixels only where the mask is opaque, which cuts the corners off
            // along the rounded path.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawBitmap(bitmap, null, rect, paint);
            canvas.restoreToCount(sc);
        }

        /**
         * Frees the mask; a view attached again rebuilds it on its next draw.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            if(bitmap!=null) {
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * Truncates toward zero: at density 2.75, 10 dp gives 27 px.
     */
    private static int dp2px(int dp) {
        return (int)(dp*sScale);
    }

    /**
     * The banner currently showing, if any; the banner's own draw code clears it after its final
     * frame.
     */
    private PopupWindow popupWindow;

    public interface HTProgressCallback {
        void callback();
    }

    /**
     * Closes the dialog under key, ignoring any failure while closing, and removes the entry even
     * when no dialog was ever shown under it.
     */
    public static void dismiss(String key) {
        HTProgress p = progressMap.get(key);
        if(p!=null&&p.progress!=null) {
            try {
                p.progress.dismiss();
            }catch(Exception e) {}
        }
        if(progressMap.containsKey(key)) {
            progressMap.remove(key);
        }
    }

    /**
     * Closes every registered dialog, then empties the map in one step after the loop, since the
     * map is not changed while it is being iterated.
     */
    public static void dismissAll() {
        for(Map.Entry<String,HTProgress> entry:progressMap.entrySet()) {
            HTProgress p = entry.getValue();
            if(p!=null&&p.progress!=null) {
                try {
                    p.progress.dismiss();
                }catch(Exception e) {}
            }
        }
        progressMap.clear();
    }


}
