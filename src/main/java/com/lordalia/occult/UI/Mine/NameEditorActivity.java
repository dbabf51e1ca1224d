/*
 * Lets the user change their nickname. The field starts with the cached nickname, and a text
 * watcher enables the save button only while the text is non-empty and differs from that nickname.
 * A save click validates the trimmed text, then sends it with the user token to the profile-update
 * action. On success it posts a user-info update event, sets result code 102 and closes; on
 * failure it shows the server's error message in a toast. The cached user data is read fresh from
 * RequestManager each time rather than held in a field.
 */
package com.lordalia.occult.UI.Mine;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bg.library.UI.View.TitleView;
import com.bg.library.event.EventBus;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.user.UserData;

import java.util.HashMap;
import java.util.Map;

public class NameEditorActivity extends HTActivity implements View.OnClickListener {

    private EditText nameInput;
    private ImageView clearButton;
    private TextView saveButton;

    /**
     * Only afterTextChanged acts, and it runs on every edit, including the clear button's
     * setText(""), which greys the save button again.
     */
    private TextWatcher nameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();

            UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
            // Compares the untrimmed text with the cached nickname; trimming happens only in the
            // save click.
            if (TextUtils.isEmpty(text) || text.equals(userData.nickname)) {
                // Clickability and colour always change together, so the grey text is the visible
                // sign that the button is off.
                saveButton.setClickable(false);
                saveButton.setTextColor(Color.GRAY);
            } else {
                saveButton.setClickable(true);
                saveButton.setTextColor(Color.BLACK);
            }
        }
    };

    /**
     * The caller's map is changed in place: the token is added to it when the cached user has one.
     * Nothing is sent when params is null.
     */
    private void updateUserInfo(Map<String, String> params) {
        if (params != null) {
            UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);

            if (userData.token != null) {
                params.put("token", userData.token);
            }

            RequestManager.getInstance()
                    .perform(ApiActions.ProfileAction.UserInfoUpdate.toString(), params, new Callback() {
                        @Override
                        public void onCallback(String key, OperationData data) {
                            if (data.isSuccess()) {
                                DebugLog.logPost("update success !!!");
                                EventBus.getInstance().post("EventBus.login.UpdateUserInfo");
                                // 102 is the result code handed back to whichever activity started
                                // this screen for a result.
                                setResult(102);
                                Navigator.close(NameEditorActivity.this);
                            } else {
                                DebugLog.logPost("update fail !!!");
                                ToastUtil.showToast(NameEditorActivity.this, data.getError().message);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_name:
                nameInput.setText("");
                break;
            case R.id.save:
                // Whitespace-only input passes the watcher as non-empty text, but trimming turns
                // it into an empty name, which lands in the empty-name branch below.
                String name = nameInput.getText().toString().trim();
                int nameCount = name.length();
                if(name != null && name.length() > 0) {
                    // Example: " a " trims to "a" with length 1, so the short-name toast shows and
                    // the break leaves the switch without sending a request.
                    if (nameCount < 2) {
                        ToastUtil.showToast(this, "这么短的昵称是你能注册的吗！改长点！(,,• ₃ •,,)");
                        break;
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("nickname", name);
                    updateUserInfo(map);
                } else {
                    ToastUtil.showToast(this, "昵称不能为空");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_editor);

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(18);
        titleView.setTitle("昵称");

        nameInput = (EditText) findViewById(R.id.name_change);
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        // setText runs before the watcher is attached, so filling in the current nickname does not
        // touch the save button; its starting state is set explicitly at the end of onCreate.
        nameInput.setText(userData.nickname);
        // Puts the cursor after the last character of the prefilled name.
        nameInput.setSelection(nameInput.getText().length());
        // Add a listener to detect the text change.
        nameInput.addTextChangedListener(nameWatcher);

        clearButton = (ImageView) findViewById(R.id.clear_name);
        clearButton.setOnClickListener(this);

        saveButton = (TextView) findViewById(R.id.save);
        // setOnClickListener makes a view clickable, so the setClickable(false) below has to come
        // after it to take effect.
        saveButton.setOnClickListener(this);
        // Disable the save button until the name differs from the current one.
        saveButton.setClickable(false);
        saveButton.setTextColor(Color.GRAY);
    }

}
