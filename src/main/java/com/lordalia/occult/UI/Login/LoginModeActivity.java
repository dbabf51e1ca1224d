/*
 * Login page for phone number and SMS code. The send-code button and the login button both go
 * through perform. perform reads the phone field, and for login also the code field, then submits
 * the named LoginAction to RequestManager. A failed reply shows its error message as a toast. A
 * successful login closes the page, while a successful code send leaves it open.
 */
package com.lordalia.occult.UI.Login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面：手机号和短信验证码登录
 */
public class LoginModeActivity extends HTActivity {

    private EditText phone;
    private EditText code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phone = (EditText) findViewById(R.id.phone);
        code = (EditText) findViewById(R.id.code);
        // Sending a code passes false, so only the phone is sent and the page stays open.
        findViewById(R.id.send_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform(ApiActions.LoginAction.SendSmsCode, false);
            }
        });
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                perform(ApiActions.LoginAction.LoginWithPhone, true);
            }
        });
    }

    /**
     * login does two things: it adds the code parameter and decides whether success closes the
     * page. For example, perform(SendSmsCode, false) sends only {phone}.
     */
    private void perform(ApiActions.LoginAction action, final boolean login) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone.getText().toString());
        if (login) {
            params.put("code", code.getText().toString());
        }
        // The enum's toString is the task name that RequestManager runs.
        RequestManager.getInstance().perform(action.toString(), params, new Callback() {
            @Override
            public void onCallback(String taskName, OperationData data) {
                // A failure always toasts, whichever action was sent; success does nothing more
                // unless login is true.
                if (!data.isSuccess()) {
                    ToastUtil.showToast(LoginModeActivity.this, data.getError().message);
                } else if (login) {
                    finish();
                }
            }
        });
    }
}
