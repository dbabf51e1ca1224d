package com.lordalia.occult.content.mine.performer;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.service.callback.JsonCallback;

import org.json.JSONObject;

/**
 * 我的喜欢（分页加载）
 */
public class MyFavoritesPerformer implements Task<Boolean> {

    /**
     * 1-based page index, advanced once per page that came back.
     */
    private int pageIndex = 1;

    @Override
    public ResponseData run(final String key, final Boolean reload, final Callback callback) {

        // Unboxing a null reload throws a NullPointerException.
        if (reload) {
            pageIndex = 1;
        }

        JsonCallback handler = new JsonCallback() {
            @Override
            public void onResult(int code, JSONObject json) {
                // A null response reaches the callback as empty data, which is not a success.
                if (json != null) {
                    ResponseData data = new ResponseData();
                    data.setJson(json);
                    data.putValue("reload", reload);
                    // Only a page that came back moves the index on, so a failed page is asked
                    // for again by the next call.
                    if (data.isSuccess()) {
                        pageIndex++;
                    }
                    callback.onCallback(key, data);
                } else {
                    callback.onCallback(key, new ResponseData());
                }
            }
        };

        CacheManager.getInstance().getUserLikeList(pageIndex, handler);

        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
