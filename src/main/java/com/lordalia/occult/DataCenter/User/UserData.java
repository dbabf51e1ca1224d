/*
 * Holds the user's identity, token and profile, parsed from a wrapper JSON whose type field picks
 * the path: login fills every field from nested base, user and login objects, while update
 * refreshes profile fields from a nested user object. isLogin reports whether a usable login
 * result is present.
 */
package com.lordalia.occult.DataCenter.User;

import android.text.TextUtils;

import com.lordalia.occult.BaseClasses.Objects.HTJSONObject;
import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.Utils.Log.LogUtils;

import org.json.JSONObject;

/**
 * 用户数据
 */
public class UserData extends HTData {

    public String uid;
    public String pid;
    public String token;

    public String nickname;
    public String lordaliaNum;
    public String portrait;
    public String sign;
    public int grade;
    public String gender;

    public UserData(JSONObject obj)
    {
        super(obj);
    }

    public UserData()
    {
        super();
    }

    @Override
    public void onData(HTJSONObject jsonData) {
        // An abnormal reply is only logged; fields from any earlier successful parse are left as
        // they were.
        if (!isDataNormal())
        {
            LogUtils.d("UserData onError " + error);
        }
        else
        {
            String type = jsonData.stringByKey("type");
            // The type value is compared exactly, so only "login" and "update" select a branch;
            // any other or missing type leaves all fields unchanged.
            if (!TextUtils.isEmpty(type) && type.equals("login"))
            {
                setLoginData(new HTJSONObject(jsonData.JSONObjectByKey("data")));
            }

            if (!TextUtils.isEmpty(type) && type.equals("update"))
            {
                setUserInfoUpdateData(new HTJSONObject(jsonData.JSONObjectByKey("data")));
            }
        }
    }

    private void setLoginData(HTJSONObject jsonData)
    {
        HTJSONObject base = new HTJSONObject(jsonData.JSONObjectByKey("base"));
        uid = base.stringByKey("uid");
        pid = base.stringByKey("pid");

        new HTJSONObject(jsonData.JSONObjectByKey("userStatus"));
        HTJSONObject user = new HTJSONObject(jsonData.JSONObjectByKey("user"));
        nickname = user.stringByKey("nickname");
        lordaliaNum = user.stringByKey("lordaliaNum");
        portrait = user.stringByKey("portrait");
        gender = user.stringByKey("gender");
        grade = user.integerByKey("grade");
        sign = user.stringByKey("sign");

        HTJSONObject login = new HTJSONObject(jsonData.JSONObjectByKey("login"));
        token = login.stringByKey("token");
    }

    private void setUserInfoUpdateData(HTJSONObject jsonData)
    {
        // An update carries no pid, token or grade, so those keep their values from the last
        // login.
        HTJSONObject user = new HTJSONObject(jsonData.JSONObjectByKey("user"));
        uid = user.stringByKey("uid");
        nickname = user.stringByKey("nickname");
        gender = user.stringByKey("gender");
        portrait = user.stringByKey("portrait");
        sign = user.stringByKey("sign");
        lordaliaNum = user.stringByKey("lordaliaNum");
    }

    // 当登录成功以后，肯定Token不为空
    public boolean isLogin()
    {
        // Needs both a normal reply and a token from a login parse; an update never sets token, so
        // an update by itself cannot make this true.
        return isDataNormal() && token != null;
    }
}
