/*
 * Aggregates launch-screen data, here only the server configuration, which is filled via
 * setConfigurationData while this class's own onData reads nothing.
 */
package com.lordalia.occult.DataCenter.Launch;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.Launch.Configuration.ConfigurationData;

/**
 * 启动页面所需要的数据
 */

public class LaunchData extends HTData {

    public ConfigurationData config;

    public LaunchData()
    {
        super();
        this.config = new ConfigurationData();
    }

    public void setConfigurationData(HTData data)
    {
        // Passes the reply to config as serialized JSON text.
        this.config.setData(data.getJSONObject().toString());
    }

    @Override
    public void onData(HTJSONObject data) {

    }
}
