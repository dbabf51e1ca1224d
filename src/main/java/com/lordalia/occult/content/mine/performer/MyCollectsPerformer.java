package com.lordalia.occult.content.mine.performer;

import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.service.callback.JsonCallback;

import org.json.JSONObject;

/**
 * 我的收藏（分页加载）
 */
public class MyCollectsPerformer implements Task<Boolean> {

    /**
     * 1-based page index, advanced once per request.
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
                // A null response never reaches the callback, so the caller waits with no result.
                if (json != null) {
                    ResponseData data = new ResponseData();
                    data.setJson(json);
                    data.put2("reload", reload);
                    callback.onCallback(key, data);
                }
            }
        };

        // The index advances before the reply arrives, so a failed page is skipped on the next
        // call unless reload is set.
        CacheManager.getInstance().getUserCollectList(pageIndex, handler);
        pageIndex++;

        return null;
    }

    @Override
    public boolean isAsync() {
        return true;
    }
}
