/*
 * Routes the details-page operations to their performers and owns the single DetailsData they
 * share. The constructor binds eight operations to performers, and registers this handler as the
 * parser for CommentList only. parse merges a comment-list response into the shared DetailsData
 * and hands back that same object. Callers reach the same instance through getData, and it must
 * have had setContentData called before a comment list arrives.
 */
package com.lordalia.occult.DataCenter.Home.Details;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataParser;
import com.lordalia.occult.DataCenter.Config.Operations;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsAddCommentPerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsAddLikePerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsCancelLikePerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsCommentListPerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsComplaintPerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsFollowPerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsIsLikedPerformer;
import com.lordalia.occult.DataCenter.Home.DetailsPerformer.DetailsSharePerformer;

public class DetailsHandler extends HTDataHandler implements HTDataParser<DetailsData> {

    /**
     * Created once in the constructor and kept for the handler's lifetime; each page view reuses
     * it by calling setContentData.
     */
    private DetailsData data;

    public DetailsHandler() {
        data = new DetailsData();
        bindOperation(Operations.Details.LikeAdd, new DetailsAddLikePerformer());
        bindOperation(Operations.Details.LikeCancel, new DetailsCancelLikePerformer());
        bindOperation(Operations.Details.IsLiked, new DetailsIsLikedPerformer());

        bindOperation(Operations.Details.CommentAdd, new DetailsAddCommentPerformer());
        bindOperation(Operations.Details.CommentList, new DetailsCommentListPerformer());

        bindOperation(Operations.Details.Complaint, new DetailsComplaintPerformer());
        bindOperation(Operations.Details.Share, new DetailsSharePerformer());
        bindOperation(Operations.Details.Follow, new DetailsFollowPerformer());

        bindDataParser(Operations.Details.CommentList, this);
    }

    @Override
    public HTData getData() {
        return data;
    }

    @Override
    public DetailsData parse(String operationName, HTData data) {
        if (operationName == Operations.Details.CommentList) {
            this.data.setData(data);
        }
        return this.data;
    }

}
