/*
 * Shows up to nine of a content item's images in a grid whose column count follows the image
 * count. One image fills the width, two or four use two columns, and any other count uses three.
 * setData copies all image items into a list shared with the adapter, which caps the visible count
 * at nine and sizes a lone image by its aspect ratio. Tapping an image reports a click and a
 * browse event, then opens ImageBrowserActivity on the full list at the tapped position.
 * setDetailMedia only changes the analytics id built at tap time.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers.UnitLayer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.ImageBrowserActivity;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.GridSpacingItemDecoration;
import com.lordalia.occult.UI.BaseClasses.View.RecyclerView.HeaderFooterRecyclerAdapter;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.BaseLayer;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model2.PictureInfo;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class ImageUnitLayer extends BaseLayer {

    private FrameLayout mView;

    /**
     * Holds every image item, even beyond nine; the adapter shows only the first nine, but the
     * browser opened on tap receives the whole list.
     */
    private ArrayList<PictureInfo> list = new ArrayList<>();
    private RecyclerView mImageDisplayRcy;
    private GridLayoutManager mGridManager;
    private ImageDisplayAdapter mDisplayAdapter;
    /**
     * 10dp in pixels, used as side padding for the two- and three-column grids.
     */
    private int padding;
    private boolean isFromDetail = false;
    private Content content;

    public ImageUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public ImageUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    class ImageDisplayAdapter extends HeaderFooterRecyclerAdapter<PictureInfo> {

        @Override
        public int getItemCount() {

            // Example: 12 images show 9 tiles in three rows of three; 5 images show 5 tiles across
            // two rows.
            return list.size() <= 9 ? list.size() : 9;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_image_display, parent,
                false);
            return new ImageHolder(v);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, PictureInfo picture) {

            if (holder instanceof ImageHolder && picture.thumbnailUrl != null && picture.thumbnailUrl.length() > 0) {
                ImageHolder imageHolder = (ImageHolder) holder;
                // The tag remembers the URL already bound, so rebinding the same picture skips
                // reloading and re-sizing.
                if (imageHolder.mImageItem.getTag() == null || !imageHolder.mImageItem.getTag().equals(picture.thumbnailUrl)) {
                    imageHolder.mImageItem.setTag(picture.thumbnailUrl);

                    // Only a lone image gets its own aspect ratio; grid tiles stay square.
                    if (list.size() == 1) {
                        // A zero thumbnail height gives Infinity or NaN; Infinity is clamped to
                        // 1.78, and NaN (both sizes unknown) is taken as 1.0.
                        float floatRatio = (float) picture.thumbnailWidth / picture.thumbnailHeight;
                        // Example: 1200x900 gives 1.33 and is kept, 600x900 becomes 1.0, and
                        // 2000x500 is capped at 1.78.
                        if (!(floatRatio >= 1)) {
                            floatRatio = 1.0F;
                        } else if (floatRatio > 1.78) {
                            floatRatio = 1.78F;
                        }

                        imageHolder.mImageItem.setAspectRatio(floatRatio);

                        ImageLoader.loadImageOnLayout(imageHolder.mImageItem, picture.thumbnailUrl, true);
                    } else {
                        imageHolder.mImageItem.setAspectRatio(1.0F);
                        ImageLoader.loadImageOnLayout(imageHolder.mImageItem, picture.thumbnailUrl, false);
                    }


                    // The long-picture badge depends only on the thumbnail dimensions, as judged
                    // by NetworkUtil.isLongPicture.
                    boolean isLongPic = NetworkUtil.isLongPicture(picture.thumbnailWidth, picture.thumbnailHeight);
                    if (isLongPic) {
                        imageHolder.mLongPic.setVisibility(View.VISIBLE);
                    } else {
                        imageHolder.mLongPic.setVisibility(View.INVISIBLE);
                    }

                    // The GIF badge shows only on grid tiles, which need more than one image, when
                    // the picture is not a long picture and its URL ends in .gif.
                    if (!isLongPic && picture.thumbnailUrl.endsWith(".gif") && list.size() != 1) {
                        imageHolder.mGifIcon.setVisibility(View.VISIBLE);
                    } else {
                        imageHolder.mGifIcon.setVisibility(View.INVISIBLE);

                    }
                }
            }
        }


        class ImageHolder extends HeaderFooterViewHolder {


            public SimpleDraweeView mImageItem;
            public ImageView mGifIcon;
            public TextView mLongPic;

            public ImageHolder(View view) {
                super(view);


                mImageItem = (SimpleDraweeView) view.findViewById(R.id.image_item);
                mGifIcon = (ImageView) view.findViewById(R.id.gif_icon);
                mLongPic = (TextView) view.findViewById(R.id.long_picture);


                mImageItem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Example: route R and content 42 give R/content42, or R/content42/detail
                        // in a detail page; this id goes to both reports and to the browser.
                        String eventId = isFromDetail ? Analytics.getCurrentRoute() + "/content" + content.id + "/detail" : Analytics.getCurrentRoute() + "/content" + content.id;
                        Analytics.reportClick(eventId, "picture");
                        Analytics.report(new ReportEvent(eventId, ReportEvent.EventType.browse, "picture"));


                        // getRealPosition maps this holder to its data position, so the browser
                        // opens on the tapped picture within the full list.
                        ImageBrowserActivity.launch(getContext(), list, getRealPosition(ImageHolder.this), eventId);
                    }
                });
            }
        }
    }

    private void init() {

        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_image_display, null);

        addView(mView);

        // Computed once here; setData reuses it as side padding for multi-column layouts.
        padding = SystemInfo.screenInfo.dpToPx(10.0F);

        initUIs();


    }

    private void initEvents() {

    }

    private void initUIs() {

        mImageDisplayRcy = (RecyclerView) findViewById(R.id.image_display);
        mImageDisplayRcy.setFocusableInTouchMode(false);
        mImageDisplayRcy.requestFocus();
        // Starts with one column; setData then picks 1, 2 or 3 columns by image count.
        mGridManager = new GridLayoutManager(getContext(), 1);
        mImageDisplayRcy.setLayoutManager(mGridManager);
        mImageDisplayRcy.setNestedScrollingEnabled(false);

        mImageDisplayRcy.addItemDecoration(new GridSpacingItemDecoration());
        mImageDisplayRcy.setItemAnimator(new DefaultItemAnimator());

        mDisplayAdapter = new ImageDisplayAdapter();
        mImageDisplayRcy.setAdapter(mDisplayAdapter);

        initEvents();


    }


    private void setImageDisplayLogic(int columnCount) {

        mGridManager.setSpanCount(columnCount);
        mDisplayAdapter.setDatas(list);
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData " + this);
        // Resets the layer to an empty single-column grid.
        list.clear();

        setImageDisplayLogic(1);


    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        content = (Content) data;
        // Null or empty items hide the whole layer and leave the previous list and layout in
        // place.
        if (content.media.image.items != null && content.media.image.items.size() > 0) {
            setVisibility(View.VISIBLE);
            list.clear();
            // Every item is copied, not just the first nine.
            list.addAll(content.media.image.items);
            int size = list.size();
            // Example: 4 images give a 2x2 grid with side padding, 5 give three columns across two
            // rows, and 9 give 3x3.
            if (size == 1) {
                setImageDisplayLogic(1);
                // A lone image spans the full width with no padding.
                mView.setPadding(0, 0, 0, 0);

            } else if (size == 2 || size == 4) {
                setImageDisplayLogic(2);
                mView.setPadding(padding, 0, padding, 0);

            } else {
                setImageDisplayLogic(3);
                mView.setPadding(padding, 0, padding, 0);


            }
        } else {
            setVisibility(View.GONE);
        }


    }

    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);
        // Read at tap time, so a change applies to later taps without rebinding.
        isFromDetail = isDetailMedia;
    }
}
