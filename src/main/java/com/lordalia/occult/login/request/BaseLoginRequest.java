/*
 * Base for the login tasks, supplying a shared login URL, a parameter builder and synchronous
 * execution. Subclasses supply only run.
 */
package com.lordalia.occult.login.request;

import com.bg.library.operation.Task;
import com.lordalia.occult.config2.ServerUrls;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseLoginRequest<T> implements Task<T> {
    // v/lg/login.do
    protected static String loginUrl = ServerUrls.lgUrl + "v/lg/login.do";

    /**
     * Context entries are copied after the defaults, so a context key "type" or "user" replaces
     * them. A null context throws NullPointerException.
     */
    protected static Map<String,Object> buildParams(Map<String, Object> context, String type) {
        Map<String, Object> params = new HashMap<String,Object>();
        params.put("type", type);
        params.put("user", true);
        for (Map.Entry<String, Object> entry : context.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        return params;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

}
