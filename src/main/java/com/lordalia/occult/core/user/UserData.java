/*
 * Holds the signed-in user's id, token and profile fields, filled from login or profile-update
 * replies. isLogin reports whether a token has been set.
 */
package com.lordalia.occult.core.user;

import com.bg.library.core.json.JsonData;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Cert;
import com.lordalia.occult.feed.model.User;

import java.util.List;

/**
 * 用户数据
 */
public class UserData extends ResponseData {

    public String uid;
    public String token;

    public String nickname;
    public String portrait;
    public String sign;
    public String gender;
    public List<Cert> certs;

    /**
     * 登录接口返回的数据：base、user、login
     */
    public void setLoginData(JsonData data) {
        // Profile fields are read first, and uid is then overwritten from base, so base.uid wins
        // over user.uid.
        setUserInfoUpdateData(data);
        uid = data.getObject("base").getString("uid");
        // Only this path sets token; a profile update leaves it unchanged.
        token = data.getObject("login").getString("token");
    }

    /**
     * Refreshes profile fields only; the token keeps its login value.
     */
    public void setUserInfoUpdateData(JsonData data) {
        JsonData user = data.getObject("user");
        uid = user.getString("uid");
        nickname = user.getString("nickname");
        gender = user.getString("gender");
        portrait = user.getString("portrait");
        sign = user.getString("sign");
        // certs are parsed by the User model from the same user object.
        certs = new User(user).certs;
    }

    // 当登录成功以后，肯定Token不为空
    public boolean isLogin() {
        // True once a login reply has stored a non-null token; nothing in this class clears it.
        return token != null;
    }
}
