/*
 * Applies a follow or unfollow of one user to the cached home data in place. Every uploader entry
 * and every content item, across all channels, whose user uid matches gets the new follow state.
 * The change is recorded on the store first, and run returns null, so callers read the outcome
 * from the shared store.
 */
package com.lordalia.occult.performer.tag;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.UpUser;
import com.lordalia.occult.util.DebugLog;

import java.util.HashMap;

public class RefreshHomeFollowDataPerformer implements Task<HashMap<String,Object>>{
    @Override
    public boolean isAsync() {
        return false;
    }

    @Override
    public ResponseData run(String requestId, HashMap<String, Object> arg, Callback cb) {
        DebugLog.debug("RefreshHomeFollowDataPerformer performOperation ");
        HomeTagStore data = (HomeTagStore)RequestManager.getInstance().loadByType(DataType.HomeData);
        data.saveFollowUserChange(true);
        // String.valueOf lets the uid arrive as a number or a string, since matching compares
        // string forms.
        String uid = String.valueOf(arg.get("userUid"));
        // isFollow must be present, because unboxing a missing value throws NullPointerException.
        boolean isFollow = (Boolean) arg.get("isFollow");
        for(Channel channel : data.tagList) {
            if (channel.uploaderTag != null) {
                for(UpUser user: channel.uploaderTag.upUserList) {
                    if (user.user.uid.equals(uid)) {
                        user.follow = isFollow;
                    }
                }
            }
            if (channel.contents != null) {
                for(Content content: channel.contents) {
                    if (content.user.uid.equals(uid)) {
                        content.setFollow(isFollow);
                    }
                }
            }
        }
        return  null;
    }
}
