/*
 * Posts a version check to the lgUrl service and wraps the reply in a ResponseData. The form
 * carries os, versionCode, androidId as mid and, when one is stored, the token.
 */
package com.lordalia.occult.core.common.task;

import com.bg.library.app.SystemInfo;
import com.bg.library.operation.Callback;
import com.bg.library.operation.Task;
import com.bg.library.net.http.HttpClient;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.config2.ServerUrls;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.network.ApiClient;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionTask implements Task<String> {

    /**
     * Built once at class load from lgUrl as resolved then. lgUrl ends in a slash in both env
     * branches, so an occult.server value needs one too.
     */
    protected static String checkVersionUrl = ServerUrls.lgUrl + "v/common/checkVersion.do";

    @Override
    public ResponseData run(String action, String params, Callback callback) {
        Map<String, Object> map = new HashMap<>();
        String token = Saver.getString("KEY_TOKEN", "");
        if (!token.isEmpty()) {
            map.put("token", token);
        }
        map.put("os", "android");
        map.put("versionCode", SystemInfo.versionCode);
        map.put("mid", SystemInfo.androidId);

        HttpClient.Response rsp = ApiClient.post(checkVersionUrl, map);
        ResponseData data = new ResponseData();
        data.parseResponse(rsp);
        return data;
    }

    @Override
    public boolean isAsync() {
        return false;
    }
}
