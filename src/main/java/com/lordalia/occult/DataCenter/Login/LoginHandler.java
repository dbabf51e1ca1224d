/*
 * Registers six network operations under their operation names: the SMS code request and login by
 * phone, WeChat, QQ, Sina or auto login. No parsers are bound and no data is kept here;
 * UserHandler binds the parsers for the five login operations, so those replies end up in its
 * UserData.
 */
package com.lordalia.occult.DataCenter.Login;

import com.lordalia.occult.DataCenter.BaseClasses.HTData;
import com.lordalia.occult.DataCenter.BaseClasses.HTDataHandler;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.LoginPhone;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.LoginQQ;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.LoginSina;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.LoginWeChat;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.LoginWithAuto;
import com.lordalia.occult.DataCenter.Login.LoginPerformer.SmsCodePerformer;

/**
 * 登录数据操作类
 */
public class LoginHandler extends HTDataHandler {

    public LoginHandler() {
        super();
        bindOperation("LoginSendSmsCode", new SmsCodePerformer());
        bindOperation("LoginWithPhone", new LoginPhone());
        bindOperation("LoginWithWeChat", new LoginWeChat());
        bindOperation("LoginWithQQ", new LoginQQ());
        bindOperation("LoginWithSina", new LoginSina());
        bindOperation("LoginWithAuto", new LoginWithAuto());
    }

    @Override
    public HTData getData() {
        // No state is held by this handler, so callers get null.
        return null;
    }

}
