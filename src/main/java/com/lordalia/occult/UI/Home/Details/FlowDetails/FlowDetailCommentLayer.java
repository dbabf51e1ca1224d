/*
 * Lists one post's detail and comments in a single RecyclerView: the author header, a description,
 * the post's image slices, a tag summary row, a comment count row, the comments and a load-more
 * foot. After setData, the cover and images download one after another, and each success re-slices
 * all local files and reloads the list. Comment pages come from loadComments, fired by a foot
 * click or by an idle scroll that ends at the foot, and each result sets a foot state and redraws
 * the comment rows. Scroll state switches the image binder's auto-loading through setIdle.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.Home.Details.CommentCountLayer;
import com.lordalia.occult.UI.Home.Details.CommentFootView;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.feed.model.Comment;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.Counter;
import com.lordalia.occult.feed.model2.ImageInfo2;
import com.lordalia.occult.feed.model2.PictureInfo;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.view.ViewFinder;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;
import me.drakeet.multitype.MultiTypeAsserts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlowDetailCommentLayer extends AbstractDetailCommentLayer implements CommentFootAdapter.CommentFootListener
{
    /**
     * Values written into Content.index; the class linker sends 0 to the header binder, 2 to the
     * description binder, and any other value, such as the summary's 1, to ContentTagAdapter.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_SUMMARY = 1;
    private final int TYPE_DESCRIPTION = 2;

    private FrameLayout container;

    private RecyclerView recyclerView;
    private Items items;
    private LinearLayoutManager layoutManager;
    private MultiTypeAdapter adapter;

    /**
     * A single foot row reused across rebuilds; its count holds the foot state.
     */
    private Counter footItem;

    private UserFlowAdapter userBinder;
    private CommentAdapter commentBinder;
    private FlowImageAdapter imageBinder;

    /**
     * Local files of finished downloads, in the order they finished.
     */
    private List<String> localPaths = new ArrayList<>();
    private List<ImageInfo2> imageSlices = new ArrayList<>();
    /**
     * The current download list; its identity tells callbacks of an older chain to stop.
     */
    private ArrayList<PictureInfo> imageUrls = new ArrayList<>();

    /**
     * Assigned in setData; most methods read it without a null check, so setData must run first.
     */
    private ContentComments detail;


    public FlowDetailCommentLayer(@NonNull Context context)
    {
        this(context, null);
    }

    public FlowDetailCommentLayer(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);

        initContainer();
    }

    /**
     * A sequential downloader: each callback starts index + 1, so only one image is in flight per
     * chain. A failure skips that path but the chain continues.
     */
    private void downloadImages(ArrayList<PictureInfo> images, int index)
    {
        DebugLog.debug("FlowDetailCommentLayer image url: " + images.get(index).highUrl);
        final int next = index + 1;

        RequestManager.getInstance().perform(ApiActions.CommonAction.DownloadImage.toString(), images.get(index).highUrl, new Callback()
        {
            @Override
            public void onCallback(String action, OperationData data)
            {
                // A later setData starts a chain on a new list; this older chain stops here.
                if (images != imageUrls)
                {
                    return;
                }
                if (data.isDataWithoutError())
                {
                    String path = data.getString("path");
                    DebugLog.debug("FlowDetailCommentLayer download path: " + path);
                    localPaths.add(path);

                    // Every success rebuilds the slices from all paths and reloads every row.
                    rebuildImageSlices();
                }

                // Stops after the last list entry.
                if (next < images.size())
                {
                    downloadImages(images, next);
                }
            }
        });
    }

    /**
     * Rebuilds the rows in this order: header, description, image slices, summary, count row,
     * comments, foot. With needReload false, only the rows from the count row on are notified.
     */
    private void updateItems(boolean needReload)
    {
        int oldCount = items.size();
        items.clear();

        // The shared content object is reused and its index set to 0, so it binds as the user
        // header.
        Content userFlow = detail.content;
        userFlow.index = TYPE_HEADER;
        items.add(userFlow);

        Content description = new Content();
        description.index = TYPE_DESCRIPTION;
        description.media = detail.content.media;
        items.add(description);

        items.addAll(imageSlices);

        Content summary = new Content();
        summary.index = TYPE_SUMMARY;
        // The summary row carries only the content tag.
        summary.contentTag = detail.content.contentTag;
        items.add(summary);

        // The ContentComments object serves as the count row.
        items.add(detail);

        items.addAll(detail.commentList);

        // footItem is re-added as the last row, carrying whatever state was set before this call.
        items.add(footItem);

        // update items
        MultiTypeAsserts.assertAllRegistered(adapter, items);
        adapter.setItems(items);

        if (needReload)
        {
            adapter.notifyDataSetChanged();
        }
        else
        {
            // Header, description, n slices and summary come first, so with 2 slices the count row
            // is at 5. Growing from 20 to 40 comments gives oldCount 27 and a new size of 47,
            // hence changed(5, 22) and inserted(27, 20).
            int startPos = imageSlices.size() + 3; // above content items count
            // Covers the count row, every comment row and the foot row; rows past the old end are
            // new, so they are reported as inserted.
            int count = detail.commentList.size() + 2; // + count view + foot view

            adapter.notifyItemRangeChanged(startPos, oldCount - startPos);
            adapter.notifyItemRangeInserted(oldCount, startPos + count - oldCount);
        }
    }

    /**
     * The layout is inflated with no parent and added before initRecyclerView searches it for the
     * list.
     */
    private void initContainer()
    {
        container = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_details_comment, null);
        addView(container);

        initRecyclerView();
    }

    private void initRecyclerView()
    {
        recyclerView = (RecyclerView) ViewFinder.findView(container, R.id.details_comment_rcy_view);
        layoutManager = new LinearLayoutManager(getContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new MultiTypeAdapter();

        // The list starts empty with a NORMAL foot; rows appear only once a download or comment
        // result calls updateItems.
        items = new Items();
        footItem = new Counter();
        footItem.count = CommentFootView.NORMAL;

        userBinder = new UserFlowAdapter();
        commentBinder = new CommentAdapter(getContext());
        imageBinder = new FlowImageAdapter();

        // content
        adapter.register(Content.class)
                .to(userBinder, new ApDescriptionAdapter(), new ContentTagAdapter())
                .withClassLinker(new ClassLinker<Content>() {
                    @Override
                    @NonNull
                    public Class<? extends ItemViewBinder<Content, ?>> index(int position, @NonNull Content entity) {
                        // Chooses the binder from the index set in updateItems.
                        return entity.index == TYPE_HEADER ? UserFlowAdapter.class : entity.index == TYPE_DESCRIPTION ? ApDescriptionAdapter.class : ContentTagAdapter.class;
                    }
                });

        // flow
        adapter.register(ImageInfo2.class, imageBinder);

        // comment
        adapter.register(ContentComments.class, new CommentCountAdapter());
        adapter.register(Comment.class, commentBinder);

        // foot
        adapter.register(Counter.class, new CommentFootAdapter(this));

        recyclerView.setAdapter(adapter);
        MultiTypeAsserts.assertHasTheSameAdapter(recyclerView, adapter);

        // FlowScrollListener drives load-more and image auto-loading.
        recyclerView.addOnScrollListener(new FlowScrollListener());

        initExtras();
    }

    private void initExtras()
    {
    }

    @Override
    public void refresh()
    {
        // Recycles whatever the image binder holds; the items are left unchanged.
        if (imageBinder != null)
        {
            imageBinder.recycleAll();
        }
    }

    @Override
    public void onFootClick(CommentFootView footView)
    {
        // Loads immediately, unlike the scroll path, which shows LOADING and waits 500 ms.
        loadComments();
    }

    /**
     * The result is handled in the callback: success rebuilds the rows through
     * setCommentData(false) and then performs any pending scroll to the comments.
     */
    public void loadComments()
    {
        Map<String, String> params = new HashMap<>();

        params.put("mediaId", detail.contentId);
        params.put("size", "20");
        params.put("type", "1");
        params.put("recordId", detail.lastCommentId); // 获取评论列表的游标 0表示第一页
        // A millisecond timestamp goes with each request.
        params.put("ts", String.valueOf(System.currentTimeMillis()));

        RequestManager.getInstance().perform(ApiActions.ContentAction.CommentList.toString(), params, new Callback()
        {
            @Override
            public void onCallback(String action, OperationData data)
            {
                if (data.isDataWithoutError())
                {
                    setCommentData(false);

                    // scroll to pending
                    scrollToPendingComment();
                }
                else
                {
                    // A failed result shows NETWORK_BROKEN and redraws only the comment rows.
                    footItem.count = CommentFootView.NETWORK_BROKEN;
                    updateItems(false);
                }
            }
        });
    }

    // scroll to pending comment to meet current index
    public void scrollToPendingComment()
    {
        // Without a comment list or views, the pending flag stays set for a later call.
        if (detail.commentList != null && recyclerView != null && layoutManager != null)
        {
            if (scrollToComment && !detail.isCountZero())
            {
                // The count row follows the header, the description, the slices and the summary;
                // with 2 slices it is row 5, and the offset is the count layer's top margin.
                int startPos = imageSlices.size() + 3;
                layoutManager.scrollToPositionWithOffset(startPos, CommentCountLayer.getMarginTop());
            }

            // The request is consumed even when the comment count is zero and nothing scrolled.
            scrollToComment = false;
        }
    }

    @Override
    public View getCommentHeadView()
    {
        // Returns the first laid-out child, which after scrolling is the topmost visible row
        // rather than row 0.
        return adapter.getItemCount() > 0 ? recyclerView.getChildAt(0) : null;
    }

    @Override
    public double getImageAccessProgress()
    {
        // Zero slices returns 0.0 before any division.
        if (imageSlices.size() == 0) return 0.0;

        // The ratio is the last visible adapter position over the slice count: with 8 slices,
        // position 3 gives 0.375, and 7 or more gives 1.0.
        int finalPos = layoutManager.findLastVisibleItemPosition();

        if (finalPos >= imageSlices.size() - 1)
        {
            return 1.0;
        }
        else
        {
            return finalPos / (double) imageSlices.size();
        }
    }

    public int rebuildImageSlices()
    {
        // Clears and rebuilds from every local path on each call.
        imageSlices.clear();
        // get image info
        for (int i = 0; i < localPaths.size(); i++)
        {
            try
            {
                final String path = localPaths.get(i);

                DebugLog.debug("FlowDetailCommentLayer local url: " + localPaths.get(i));

                BitmapFactory.Options info = new BitmapFactory.Options();
                info.inJustDecodeBounds = true;
                // inJustDecodeBounds makes decodeFile read only the size and the MIME type.
                BitmapFactory.decodeFile(path, info);

                // GIF paths are left out.
                if ("image/gif".equals(info.outMimeType)) continue;

                info.inJustDecodeBounds = false;
                info.inSampleSize = 1;

                int imageWidth = info.outWidth;
                int imageHeight = info.outHeight;

                // Tall images, with height over twice the width, become square slices with the
                // width as side plus a remainder; a 400x1000 image gives 0-400, 400-800 and
                // 800-1000.
                if (imageHeight > imageWidth * 2)
                { // slice
                    final int sliceHeight = imageWidth;
                    int sliceCount = imageHeight / sliceHeight;

                    for (int j = 0; j < sliceCount; j++)
                    {
                        ImageInfo2 slice = new ImageInfo2();
                        slice.sampleSize = i;
                        slice.path = path;
                        // One options object is shared by every slice of the image.
                        slice.options = info;
                        slice.region = new Rect(0, j * sliceHeight, imageWidth, (j + 1) * sliceHeight);
                        imageSlices.add(slice);
                    }

                    if (imageHeight % imageWidth > 0)
                    {
                        ImageInfo2 slice = new ImageInfo2();
                        slice.sampleSize = i;
                        slice.path = path;
                        slice.options = info;
                        slice.region = new Rect(0, sliceCount * imageWidth, imageWidth, imageHeight);
                        imageSlices.add(slice);
                    }
                }
                else
                { // not slice
                    ImageInfo2 slice = new ImageInfo2();
                    slice.sampleSize = i;
                    slice.path = path;
                    slice.region = new Rect(0, 0, imageWidth, imageHeight);
                    slice.options = info;
                    // The sample size steps up until the scaled width is no wider than the screen;
                    // a 3000-wide image on a 1440-wide screen ends at 3, since 3000/3 = 1000.
                    while (info.outWidth / slice.options.inSampleSize > SystemInfo.screenInfo.width)
                    {
                        slice.options.inSampleSize++;
                    }

                    imageSlices.add(slice);
                }
            }
            catch (Exception e)
            {
                // A failing path is logged and skipped.
                e.printStackTrace();
            }
        }

        // Reloads every row, because slice rows move everything below them.
        updateItems(true);

        return imageSlices.size();
    }

    @Override
    public void setCommentData(boolean needRestore)
    {
        // EMPTY when detail.isCountZero() holds, else NO_MORE_DATA when commentTotal is 0, else
        // NORMAL.
        footItem.count = detail.isCountZero() ? CommentFootView.EMPTY :
                detail.commentTotal == 0 ? CommentFootView.NO_MORE_DATA : CommentFootView.NORMAL;

        // needRestore chooses between a full reload and a notify from the count row on.
        updateItems(needRestore);
    }

    @Override
    public void setData(ResponseData data)
    {
        super.setData(data);

        // The response must be a ContentComments; the cast throws otherwise.
        detail = (ContentComments) data;

        if (commentBinder != null)
        {
            commentBinder.setContent(detail);
        }

        // The paths are reset for the new content, while imageSlices keeps the old rows until the
        // first new download rebuilds them.
        localPaths.clear();
        // A fresh instance, so a running older chain sees a mismatch and stops.
        imageUrls = new ArrayList<>();

        // The cover comes from media.image.cover and goes first, which keeps index 0 valid.
        imageUrls.add(detail.content.media.image.cover);
        imageUrls.addAll(detail.content.media.image.items);

        downloadImages(imageUrls, 0);
        // The first page is requested only when the cursor is "0". The cursor becomes "-1" after
        // the request's params are built, so the request still sends "0", and the same object will
        // not trigger it again.
        if (detail.lastCommentId.equals("0"))
        {
            loadComments();
            detail.lastCommentId = "-1";
        }
    }

    @Override
    public void setFollowState(int followState)
    {
        if (userBinder != null)
        {
            // The state goes to the header binder; no row is notified here.
            userBinder.setFollowState(followState);
        }
    }

    public void setIdle(boolean idle)
    {
        if (imageBinder != null)
        {
            // Auto-loading is off while scrolling and back on at idle, when pending regions are
            // also reloaded.
            imageBinder.setAutoLoad(idle);

            if (idle)
            {
                imageBinder.reloadPendingRegions();
            }
        }
    }

    /**
     * Remembers the visible positions while scrolling and starts the next page when scrolling
     * stops at the foot.
     */
    class FlowScrollListener extends RecyclerView.OnScrollListener
    {
        private int lastVisiblePosition;
        private int firstVisiblePosition;
        private int visibleCount;

        private void retryLoadMore(RecyclerView recyclerView)
        {
            // At this point lastVisiblePosition is the last adapter row, the foot.
            View footView = recyclerView.getLayoutManager().findViewByPosition(lastVisiblePosition);

            if (footView instanceof CommentFootView)
            {
                CommentFootView f = (CommentFootView) footView;

                if (f.canLoadMore())
                {
                    // The foot shows LOADING at once; the request follows 500 ms later on the main
                    // thread.
                    f.setFootStatus(CommentFootView.LOADING);

                    //  add delay effect
                    App.getWorkThread().runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            loadComments();
                        }
                    }, 500);
                }
            }
        }

        // on state changed
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState)
            {
                case RecyclerView.SCROLL_STATE_IDLE:
                    //判断是否滚动到底部
                    if (lastVisiblePosition + 1 == adapter.getItemCount())
                    {
                        retryLoadMore(recyclerView);
                    }

                    setIdle(true);
                    break;

                default:
                    // Any non-idle state disables auto-loading.
                    setIdle(false);
                    break;
            }
        }

        // on scrolled
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();

            // Positions refresh on each scroll event, so the idle check uses the values from the
            // last movement.
            if (manager instanceof LinearLayoutManager)
            {
                LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
                //获取最后一个可见的itemPosition
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                visibleCount = layoutManager.getChildCount();
            }
        }
    }
}
