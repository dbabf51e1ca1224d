/*
 * Downloads an image from an http or https address into SystemInfo.imageCachePath. It returns the
 * local path in the same status and data shape that ResponseData.parse keeps on success.
 */
package com.lordalia.occult.core.common.task;

import com.bg.library.core.json.JsonData;
import com.bg.library.core.json.Result;
import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

/**
 * 图片下载的任务
 */
public class DownloadImageTask implements Task<String> {

    @Override
    public ResponseData run(String action, String urlString, Callback callback) {
        ResponseData data = new ResponseData();
        // Null or non-http input skips the download and returns a ResponseData holding the shared
        // emptyData result; the prefix check also lets https through.
        if (urlString != null && urlString.startsWith("http")) {
            String localUrl = ApiClient.download(urlString, SystemInfo.imageCachePath);
            if (localUrl != null) {
                JsonData resultData = JsonData.of("status", "success", "data", JsonData.of("path", localUrl).getJson());
                data.setJsonData(resultData);
            } else {
                // A result of its own, so the shared emptyData keeps its message.
                data.setResult(new Result(Integer.MIN_VALUE, "下载失败", null));
            }
        }
        return data;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
