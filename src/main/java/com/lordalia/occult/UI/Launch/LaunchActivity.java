package com.lordalia.occult.UI.Launch;

import android.os.Bundle;

import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;

import java.util.Collections;
import java.util.HashMap;

/**
 * Launch screen that HomeActivity starts over itself. LaunchView builds the LaunchPresenter on
 * launch_container, which finishes this activity after the ad wait and so uncovers home.
 */
public class LaunchActivity extends HTActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold launch_container for LaunchView.
        setContentView(R.layout.activity_launch);
        // 获取服务器配置，LaunchPresenter 离开启动页时读取（DataType.LaunchData）
        RequestManager.getInstance().perform(ApiActions.ConfigAction.GetServerConfiguration.toString(),
                new HashMap<String, Object>(), null);
        // 保存过 token 时自动登录
        if (!Saver.getString("KEY_TOKEN", "").isEmpty()) {
            // The callback is null. The result is handled by UserRouter's login transformer, which
            // saves the token and posts the login event.
            RequestManager.getInstance().perform(ApiActions.LoginAction.LoginWithAuto.toString(),
                    Collections.<String, Object>singletonMap("token", Saver.getString("KEY_TOKEN", "")), null);
        }
        // The view is added only after both requests have started.
        addHost(new LaunchView(this));
    }
}
