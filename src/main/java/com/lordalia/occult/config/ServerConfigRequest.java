/*
 * Holds a ServerConfig and forwards each result to it through setResult, so the parsed fields live
 * on config rather than here.
 */
package com.lordalia.occult.config;

import com.bg.library.operation.OperationData;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.config.server.ServerConfig;

public class ServerConfigRequest extends ResponseData {
    public ServerConfig config = new ServerConfig();
    public void setResult(OperationData result) {
        config.setResult(result);
    }

    @Override
    public void onParsed() {

    }
}
