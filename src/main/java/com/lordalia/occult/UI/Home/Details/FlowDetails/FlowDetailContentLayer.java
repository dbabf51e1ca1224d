/*
 * Hosts the comment section of a flow detail page inside the container view found in the given
 * content view. setData picks a comment layer class from the content's media type, adds it to the
 * container and passes it the data. The other public methods forward follow state, comment
 * refresh, progress and release to that layer, and do nothing before setData has run.
 * setScrollToComment only takes effect if it is called before setData, because the flag is read
 * when the layer is created.
 */
package com.lordalia.occult.UI.Home.Details.FlowDetails;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.content.model.MediaLayerType;
import com.lordalia.occult.content.comment.ContentComments;
import com.lordalia.occult.util.view.ViewFinder;

public class FlowDetailContentLayer extends ListenerHolder implements View.OnClickListener {

    private LinearLayout container;
    private AbstractDetailCommentLayer commentLayer;
    private ContentComments detailData;
    private boolean scrollToComment;

    public FlowDetailContentLayer(View content) {
        super(content);
        container = (LinearLayout) ViewFinder.findView(content, R.id.container);
    }


    private void createCommentLayer(MediaLayerType mediaType) {
        // AP_FLOW media gets ApFlowDetailCommentLayer, and any other type gets
        // FlowDetailCommentLayer, including a null type, since equals with null is false.
        if (MediaLayerType.AP_FLOW.equals(mediaType)) {
            commentLayer = new ApFlowDetailCommentLayer(container.getContext());
        } else {
            commentLayer = new FlowDetailCommentLayer(container.getContext());
        }
        if (scrollToComment) {
            commentLayer.setScrollToComment(true);
        }
        // Each setData call adds another layer without removing the earlier one.
        container.addView(commentLayer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 刷新详情页评论等相关内容
     */
    public void refreshComments() {
        if (commentLayer != null) {
            commentLayer.setCommentData(true);
        }
    }

    public void setFollowState(int followState) {
        if (commentLayer != null) {
            commentLayer.setFollowState(followState);
        }
    }

    public void setData(ContentComments detailData) {
        this.detailData = detailData;

        // detailData.content and its media must not be null.
        createCommentLayer(detailData.content.media.type);
        commentLayer.setData(this.detailData);
    }

    public void setScrollToComment(boolean scrollToComment) {
        this.scrollToComment = scrollToComment;
    }

    public void setLayerEnabled(boolean isLayerEnabled) {

    }

    @Override
    public void onClick(View v) {

    }

    public double getImageAccessProgress() {
        if (commentLayer != null) {
            return commentLayer.getImageAccessProgress();
        }
        // Before setData there is no comment layer, so the progress reads as 0.
        return 0;
    }

    public void release() {
        if (commentLayer != null) {
            commentLayer.refresh();
        }
    }

}
