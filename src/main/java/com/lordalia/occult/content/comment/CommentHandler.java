/*
 * Registers one request task per content action, keyed by the action's string form, so running an
 * action by key reaches the matching request object. Only the CommentList result is routed back
 * through this handler as a transformer. transform passes it to dispatch, which stores it on the
 * single ContentDetailsData held here, and getData returns that same object. Results of the other
 * actions are not registered for transformation in this class, so they never reach dispatch from
 * here.
 */
package com.lordalia.occult.content.comment;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions.ContentAction;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.media.action.AddCollectRequest;
import com.lordalia.occult.media.action.AddCommentRequest;
import com.lordalia.occult.media.action.AddLikeRequest;
import com.lordalia.occult.media.action.CancelCollectRequest;
import com.lordalia.occult.media.action.CancelLikeRequest;
import com.lordalia.occult.media.action.ComplaintRequest;
import com.lordalia.occult.media.action.FollowUserRequest;
import com.lordalia.occult.media.action.GetMediaRequest;
import com.lordalia.occult.media.action.IsCollectedRequest;
import com.lordalia.occult.media.action.IsLikedRequest;
import com.lordalia.occult.media.action.ScrollCommentsRequest;
import com.lordalia.occult.media.action.ShareRequest;

public class CommentHandler extends OperationPerformer implements Transformer {

    /**
     * One instance lives as long as the handler, so each CommentList result is set on the same
     * object that getData hands out.
     */
    private ContentDetailsData detailsData = new ContentDetailsData();

    public CommentHandler() {

        addTask(ContentAction.GetContent.toString(), new GetMediaRequest());

        addTask(ContentAction.LikeAdd.toString(), new AddLikeRequest());
        addTask(ContentAction.LikeCancel.toString(), new CancelLikeRequest());
        addTask(ContentAction.IsLiked.toString(), new IsLikedRequest());

        addTask(ContentAction.CommentAdd.toString(), new AddCommentRequest());
        addTask(ContentAction.CommentList.toString(), new ScrollCommentsRequest());

        addTask(ContentAction.CollectAdd.toString(), new AddCollectRequest());
        addTask(ContentAction.CollectCancel.toString(), new CancelCollectRequest());
        addTask(ContentAction.IsCollected.toString(), new IsCollectedRequest());

        addTask(ContentAction.Complaint.toString(), new ComplaintRequest());
        addTask(ContentAction.Share.toString(), new ShareRequest());

        addTask(ContentAction.Follow.toString(), new FollowUserRequest());

        // Only this key is routed through transform. A transformer added for another action also
        // needs a case in dispatch, or that result is dropped and the held data is returned
        // unchanged.
        addTransformer(ContentAction.CommentList.toString(), this);

    }

    @Override
    public OperationData getData() {
        return getDetailsData();
    }

    @Override
    public OperationData transform(String key, OperationData data) {
        return dispatch(key, data);
    }

    public ContentDetailsData dispatch(String key, OperationData data) {

        // valueOf throws IllegalArgumentException when key is not the name of a ContentAction
        // constant.
        ContentAction type = ContentAction.valueOf(key);
        switch (type) {

            case CommentList:
                detailsData.setResult(data);
                break;

        }

        // The held data is returned even for keys with no case, so callers always get the same
        // object.
        return detailsData;
    }

    public ResponseData getDetailsData() {
        return detailsData;
    }
}
