/*
 * Parses replies of the five login operations and UserInfoUpdate into one shared UserData, and
 * binds performers for profile update and portrait upload. Each normal reply is wrapped with a
 * type tag so UserData picks the login or update path, while an abnormal reply is passed through
 * as it is. A successful login also stores the token and posts a login event.
 */
package com.lordalia.occult.DataCenter.User;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataParser;
import com.lordalia.occult.DataCenter.User.UserPerformer.UploadUserPortraitPerformer;
import com.lordalia.occult.DataCenter.User.UserPerformer.UserInfoUpdatePerformer;
import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.Utils.Localize.Saver;

import org.json.JSONObject;

/**
 * 用户数据操作类
 */
public class UserHandler extends HTDataHandler implements HTDataParser<UserData> {

    private UserData data;

    public UserHandler()
    {
        super();
        data = new UserData();
        bindDataParser("LoginWithPhone", this);
        bindDataParser("LoginWithWeChat", this);
        bindDataParser("LoginWithQQ", this);
        bindDataParser("LoginWithSina", this);
        bindDataParser("LoginWithAuto", this);
        bindDataParser("UserInfoUpdate", this);

        bindOperation("UserInfoUpdate", new UserInfoUpdatePerformer());
        bindOperation("UserImageUpload", new UploadUserPortraitPerformer());
    }

    @Override
    public HTData getData() {
        return this.data;
    }

    @Override
    public UserData parse(String operation, HTData o) {

        // Any operation other than UserInfoUpdate is parsed as a login reply.
        if ("UserInfoUpdate".equals(operation))
        {
            parseUserInfoUpdate(operation, o);
        }
        else
        {
            parseLoginData(operation, o);
        }

        return this.data;
    }

    private void parseLoginData(String operation, HTData o)
    {
        // Any exception ends the parse silently; parse still returns the shared data in whatever
        // state it had reached.
        try
        {
            JSONObject obj = o.getJSONObject();

            if (o.isDataNormal())
            {
                // Wraps the reply as {"type":"login","data":reply}, the shape UserData.onData
                // expects.
                JSONObject dataObj = new JSONObject();
                dataObj.put("type", "login");
                dataObj.put("data", obj);
                this.data.setData(dataObj.toString());
            }
            else
            {
                this.data.setData(obj.toString());
            }

            // When true, the token is saved under KEY_TOKEN and the login event carries the
            // operation name, e.g. LoginWithQQ.
            if (this.data.isLogin())
            {
                Saver.set("KEY_TOKEN", this.data.token);
                // 登录成功以后执行回调
                EventBus.getInstance().postEvent("EventBus.login.OnUserLogin", operation);
            }
        }
        catch (Exception e)
        {

        }
    }

    private void parseUserInfoUpdate(String operation, HTData o)
    {
        try
        {
            JSONObject obj = o.getJSONObject();

            if (o.isDataNormal())
            {
                // Same wrapping as for login but tagged "update", which sends UserData down the
                // profile-only path.
                JSONObject dataObj = new JSONObject();
                dataObj.put("type", "update");
                dataObj.put("data", obj);
                this.data.setData(dataObj.toString());
            }
            else
            {
                this.data.setData(obj.toString());
            }
        }
        catch (Exception e)
        {

        }
    }
}
