/*
 * Shows a content item's cover image as a single tile in a one-column RecyclerView grid. setData
 * copies only the cover PictureInfo into a list shared with the adapter and hands that list to it.
 * The adapter reads the same list for its item count and to choose single-image sizing. Outside a
 * detail page, a tap on the image reports a click and a browse event and signals the action
 * listener with code 1. The layer hides itself when the content has no image items.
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
public class FlowImageUnitLayer extends BaseLayer {

    private FrameLayout mView;

    /**
     * Shared between the layer and the adapter: setImageDisplayLogic hands it to the adapter, and
     * getItemCount and onBind read its size directly.
     */
    private ArrayList<PictureInfo> list = new ArrayList<>();
    private RecyclerView mImageDisplayRcy;
    private GridLayoutManager mGridManager;
    private ImageDisplayAdapter mDisplayAdapter;
    private int padding;
    private boolean isFromDetail = false;
    /**
     * Kept from the last setData so the click handler can build its event id.
     */
    private Content content;

    public FlowImageUnitLayer(@NonNull Context context) {
        this(context, null);
    }

    public FlowImageUnitLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }



    /**
     * Adapter over the layer's list; it receives its data through setDatas in
     * setImageDisplayLogic.
     */
    class ImageDisplayAdapter extends HeaderFooterRecyclerAdapter<PictureInfo> {

        @Override
        public int getItemCount() {

            // Counts the shared list, which holds at most one entry because setData adds only the
            // cover.
            return list != null ? list.size() : 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layer_image_display, parent,
                false);
            return new ImageHolder(v);
        }

        @Override
        public void onBind(RecyclerView.ViewHolder holder, int realPosition, PictureInfo picture) {

            // Pictures without a thumbnail URL are left unbound, so the recycled holder keeps
            // whatever it showed before.
            if (holder instanceof ImageHolder && picture.thumbnailUrl != null && picture.thumbnailUrl.length() > 0) {
                ImageHolder imageHolder = (ImageHolder) holder;
                // The tag remembers the URL already bound, so rebinding the same picture skips
                // reloading and re-sizing.
                if (imageHolder.mImageItem.getTag() == null || !imageHolder.mImageItem.getTag().equals(picture.thumbnailUrl)) {
                    imageHolder.mImageItem.setTag(picture.thumbnailUrl);

                    // After setData the list holds only the cover, so this branch is the one
                    // taken; the square branch applies to longer lists.
                    if (list.size() == 1) {
                        // A zero thumbnail height gives Infinity or NaN; Infinity is clamped to
                        // 1.78, and NaN (both sizes unknown) is taken as 1.0.
                        float floatRatio = (float) picture.thumbnailWidth / picture.thumbnailHeight;
                        // Example: 1200x900 gives 1.33 and is kept, 600x900 gives 0.67 and becomes
                        // 1.0, and 2000x500 gives 4.0 and is capped at 1.78.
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

                    // The GIF badge needs a .gif URL, no long-picture badge and more than one
                    // picture, so a single cover never shows it.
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

                        // Taps inside a detail page do nothing.
                        if (!isFromDetail) {
                            // Uses the content from the most recent setData; route R with id 42
                            // gives R/content42.
                            String eventId = Analytics.getCurrentRoute() + "/content" + content.id;
                            Analytics.reportClick(eventId, "picture");
                            Analytics.report(new ReportEvent(eventId, ReportEvent.EventType.browse, "picture"));

                            if (mActionListener != null) {
                                // Sends action code 1 with no payload; what a cover tap opens is
                                // left to the listener.
                                mActionListener.onUIAction(1, null);
                            }
                        }

                    }
                });
            }
        }
    }

    private void init() {

        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.unit_layer_image_display, null);

        addView(mView);

        padding = SystemInfo.screenInfo.dpToPx(10.0F);

        initUIs();


    }

    private void initEvents() {

    }

    private void initUIs() {

        mImageDisplayRcy = (RecyclerView) findViewById(R.id.image_display);
        mImageDisplayRcy.setFocusableInTouchMode(false);
        mImageDisplayRcy.requestFocus();
        // Starts with one column; setImageDisplayLogic sets the span afterwards.
        mGridManager = new GridLayoutManager(getContext(), 1);
        mImageDisplayRcy.setLayoutManager(mGridManager);
        // Nested scrolling is off, so this grid does not take part in nested scrolling with an
        // enclosing scrolling parent.
        mImageDisplayRcy.setNestedScrollingEnabled(false);

        mImageDisplayRcy.addItemDecoration(new GridSpacingItemDecoration());
        mImageDisplayRcy.setItemAnimator(new DefaultItemAnimator());

        mDisplayAdapter = new ImageDisplayAdapter();
        mImageDisplayRcy.setAdapter(mDisplayAdapter);

        initEvents();


    }


    private void setImageDisplayLogic(int columnCount) {

        // Every caller in this class passes 1, so this layer always shows a single column.
        mGridManager.setSpanCount(columnCount);
        mDisplayAdapter.setDatas(list);
    }

    @Override
    public void clearData() {
        DebugLog.debug("clearData " + this);
        // Emptying the shared list and passing it again leaves the adapter with no items.
        list.clear();

        setImageDisplayLogic(1);


    }

    @Override
    public void setData(ResponseData data) {
        super.setData(data);
        content = (Content) data;
        // Only the presence of items decides visibility; what gets shown is image.cover, not the
        // items themselves.
        if (content.media.image.items != null && content.media.image.items.size() > 0) {
            setVisibility(View.VISIBLE);
            list.clear();
            list.add(content.media.image.cover);


            setImageDisplayLogic(1);
            // No side padding, so the single tile spans the layer's full width.
            mView.setPadding(0, 0, 0, 0);


        } else {
            setVisibility(View.GONE);
        }


    }



    @Override
    public void setDetailMedia(boolean isDetailMedia) {
        super.setDetailMedia(isDetailMedia);
        // In this class the flag only affects tap handling, and it is read when the tap happens.
        isFromDetail  = isDetailMedia;

    }
}
