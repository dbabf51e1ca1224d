/*
 * Routes configuration actions to their HTTP tasks and keeps the last server configuration result
 * in one shared ServerConfigRequest. The constructor maps each action name to a task. It registers
 * this object as transformer only for GetServerConfiguration, so transform stores that result and
 * getData hands back the same object.
 */
package com.lordalia.occult.config;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.bg.library.operation.Transformer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.config.device.DeviceTokenRequest;
import com.lordalia.occult.config.server.FetchServerConfigRequest;

public class ConfigRouter extends OperationPerformer implements Transformer {
    private ServerConfigRequest serverConfigRequest = new ServerConfigRequest();

    public ConfigRouter() {
        addTask(ApiActions.ConfigAction.GetServerConfiguration.toString(), new FetchServerConfigRequest());
        addTask(ApiActions.ConfigAction.SetDeviceTokenToServer.toString(), new DeviceTokenRequest());
        addTransformer(ApiActions.ConfigAction.GetServerConfiguration.toString(), this);
    }

    @Override
    public OperationData getData() {
        return getServerConfigRequest();
    }

    @Override
    public OperationData transform(String action, OperationData result) {
        return dispatch(action, result);
    }

    public ResponseData getServerConfigRequest() {
        return serverConfigRequest;
    }

    /**
     * valueOf throws IllegalArgumentException when action is not a ConfigAction name. For any
     * other valid action, the shared object comes back unchanged.
     */
    public ResponseData dispatch(String action, OperationData result) {
        switch (ApiActions.ConfigAction.valueOf(action)) {
            case GetServerConfiguration:
                serverConfigRequest.setResult(result);
                break;
        }
        return serverConfigRequest;
    }
}
