/*
 * Wires the GetServerConfiguration operation to ConfigurationPerformer and to this handler as
 * parser, folding each configuration reply into one long-lived LaunchData.
 */
package com.lordalia.occult.DataCenter.Launch;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataParser;
import com.lordalia.occult.DataCenter.Launch.Configuration.ConfigurationPerformer;

/**
 * 启动页面所需要的数据处理器
 */
public class LaunchHandler extends HTDataHandler implements HTDataParser {

    private LaunchData mLaunchData;

    public LaunchHandler()
    {
        super();
        mLaunchData = new LaunchData();
        bindOperation("GetServerConfiguration", new ConfigurationPerformer());
        bindDataParser("GetServerConfiguration", this);
    }

    @Override
    public HTData getData() {
        return mLaunchData;
    }

    @Override
    public HTData parse(String operation, HTData data) {
        // Other operations leave the launch data untouched, but the same LaunchData instance is
        // returned either way, so callers see the accumulated state.
        if ("GetServerConfiguration".equals(operation))
        {
            mLaunchData.setConfigurationData(data);
        }
        return mLaunchData;
    }
}
