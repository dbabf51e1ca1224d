/*
 * Maps each login-related action name to its synchronous HTTP task: one request for the SMS code
 * and five login requests that differ only in the type parameter they send. No result transformer
 * is registered, and getData always yields null through getDefaultHandler.
 */
package com.lordalia.occult.login;

import com.bg.library.operation.OperationData;
import com.bg.library.operation.OperationPerformer;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.login.request.AutoLoginRequest;
import com.lordalia.occult.login.request.PhoneLoginRequest;
import com.lordalia.occult.login.request.QqLoginRequest;
import com.lordalia.occult.login.request.SmsCodeRequest;
import com.lordalia.occult.login.request.WeiboLoginRequest;
import com.lordalia.occult.login.request.WeixinLoginRequest;

/**
 * 
 * 登陆相关操作 ： URL 前缀为：v/lg/
 * 
 */
public class LoginRouter extends OperationPerformer {
    public LoginRouter() {
        // 短信验证码 ： "v/lg/reqSmsCode.do"
        addTask(ApiActions.LoginAction.SendSmsCode.toString(), new SmsCodeRequest());
        // 手机号登陆 : "v/lg/login.do"
        addTask(ApiActions.LoginAction.LoginWithPhone.toString(), new PhoneLoginRequest());
        // 微信登陆 : "v/lg/login.do"
        addTask(ApiActions.LoginAction.LoginWithWeChat.toString(), new WeixinLoginRequest());
        // qq登陆 : "v/lg/login.do"
        addTask(ApiActions.LoginAction.LoginWithQQ.toString(), new QqLoginRequest());
        // 微博登陆 : "v/lg/login.do"
        addTask(ApiActions.LoginAction.LoginWithSina.toString(), new WeiboLoginRequest());
        // 自动登陆 : "v/lg/login.do"
        addTask(ApiActions.LoginAction.LoginWithAuto.toString(), new AutoLoginRequest());
    }

    @Override
    public OperationData getData() {
        return getDefaultHandler();
    }

    /**
     * Returns null, so this router exposes no shared result object to callers of getData.
     */
    public ResponseData getDefaultHandler() {
        return null;
    }


}
