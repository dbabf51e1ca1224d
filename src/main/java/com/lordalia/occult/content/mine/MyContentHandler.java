/*
 * Maps four user actions to performers by key. The results of the three list actions are routed
 * back through transform into the matching loader of one shared MyContentData. DeleteComment has a
 * task but no transformer, so its result does not touch the held data, and getData always returns
 * that same object.
 */
package com.lordalia.occult.content.mine;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions.UserAction;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.mine.performer.DeleteCommentPerformer;
import com.lordalia.occult.content.mine.performer.MyCollectsPerformer;
import com.lordalia.occult.content.mine.performer.MyCommentsPerformer;
import com.lordalia.occult.content.mine.performer.MyFavoritesPerformer;

/**
 * 个人信息
 */
public class MyContentHandler extends OperationPerformer implements Transformer {

    private MyContentData myContentData = new MyContentData();

    public MyContentHandler() {

        addTask(UserAction.MyComments.toString(), new MyCommentsPerformer());
        addTask(UserAction.MyFavorites.toString(), new MyFavoritesPerformer());
        addTask(UserAction.MyCollects.toString(), new MyCollectsPerformer());
        addTask(UserAction.DeleteComment.toString(), new DeleteCommentPerformer());

        // Each key registered here needs a case in transform; a key without one leaves the loaders
        // unchanged and just returns the held data.
        addTransformer(UserAction.MyComments.toString(), this);
        addTransformer(UserAction.MyFavorites.toString(), this);
        addTransformer(UserAction.MyCollects.toString(), this);
    }

    @Override
    public OperationData getData() {
        return getMyContentData();
    }

    @Override
    public OperationData transform(String key, OperationData data) {
        // valueOf throws IllegalArgumentException when key does not name a UserAction constant.
        UserAction action = UserAction.valueOf(key);

        switch (action) {
            // 我的评论
            case MyComments: {
                // The data from the paging performers carries a "reload" value beside the JSON,
                // and a failed page arrives as an empty ResponseData.
                myContentData.comments.setResult(data);
                break;
            }

            // 我的喜欢
            case MyFavorites: {
                myContentData.favorites.setResult(data);
                break;
            }

            // 我的收藏
            case MyCollects: {
                myContentData.collects.setResult(data);
                break;
            }
        }

        return myContentData;
    }

    public ResponseData getMyContentData() {
        return myContentData;
    }
}
