/*
 * Lets the signed-in user change avatar, nickname and gender, and shows the current values from
 * the UserData cached by RequestManager. Avatar changes run as a chain: a picker opens the camera
 * or the album, onActivityResult sends the picked image to a 300x300 crop written into headFile,
 * and the crop result is uploaded. The URL returned by the upload is then saved as the "portrait"
 * field through updateUserInfo. Gender changes go straight to updateUserInfo, and nickname editing
 * is handed to NameEditorActivity with request code 101. Each successful profile update posts a
 * login event on the EventBus and redraws the views through refreshUserView.
 */
package com.lordalia.occult.UI.Mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.View.TitleView;
import com.bg.library.UI.popup.ActionSheetDialog;
import com.bg.library.app.SystemInfo;
import com.bg.library.event.EventBus;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.Activity.PermissionsActivity;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.RoundViews.CircleImageView;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.core.ApiActions;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.utils.ImagePicker;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.util.ui.Navigator;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class EditorActivity extends HTActivity implements View.OnClickListener{

    //region Attrs
    private CircleImageView avatarView;
    private TextView nicknameView;
    private TextView genderView;

    private LinearLayout imageEditLayout;
    private LinearLayout nameEditLayout;
    private LinearLayout sexEditLayout;

    /**
     * Target file for camera captures; it is set in onCreate under SystemInfo.sdcardPath and later
     * turned into a Uri for cropping.
     */
    private File cameraFile;
    /**
     * Output path of the crop step and source of the upload; onActivityResult dereferences it, so
     * it relies on onCreate having set it.
     */
    private File headFile;
    private final String headTempName = "lordalia_head_temp.jpg";
    private final String cameraTempName = "lordalia_head_camera_temp.jpg";
//endregion

    //region function
    public static void start(Context context){
        Navigator.start(context, EditorActivity.class);
    }

    /**
     * The crop intent is not read here. The cropped image is taken from headFile, and nothing is
     * uploaded unless that path exists as a regular file, so a crop that wrote nothing ends
     * without any message.
     */
    private void uploadCropResult(Intent data){

        if(headFile != null){

            File imgFile = new File(headFile.getAbsolutePath());

            if(imgFile.isFile()){

                uploadAvatar(imgFile);
            }
        }
    }

    /**
     * On success the "url" field of the reply becomes the new "portrait" value. On error only a
     * toast with the server message is shown, and the profile is left unchanged.
     */
    private void uploadAvatar(File imgFile){
        RequestManager.getInstance().perform(ApiActions.ProfileAction.UserImageUpload.toString(), imgFile, new Callback() {
            @Override
            public void onCallback(String action, OperationData t) {
                if (t.isDataWithoutError()) {

                    String imgUrl = t.getString("url");

                    Map<String,String> params = new HashMap<>();
                    params.put("portrait", imgUrl);

                    updateUserInfo(params);

                }else{
                    ToastUtil.showToast(EditorActivity.this, t.getError().message);
                }
            }
        });
    }

    /**
     * Adds the cached session token to the caller's map, so the passed map is modified, and sends
     * the map as one profile update. A null map sends nothing.
     */
    private void updateUserInfo(Map<String,String> params ){

        if(params != null) {

            UserData userData = ((UserData) RequestManager.getInstance().loadByType(DataType.UserData));

            if(userData.token != null){
                params.put("token",userData.token);
            }

            RequestManager.getInstance().perform(ApiActions.ProfileAction.UserInfoUpdate.toString(), params, new Callback() {
                @Override
                public void onCallback(String s, OperationData result) {
                    if (result.isDataWithoutError()) {

                        DebugLog.logPost("update success !!!");

                        // Other screens listening for this event name can reload user data; this
                        // screen's own views are redrawn on the next line.
                        EventBus.getInstance().post("EventBus.login.UpdateUserInfo");

                        refreshUserView();

                    } else {

                        DebugLog.logPost("update fail !!!");

                        ToastUtil.showToast(EditorActivity.this, result.getError().message);
                    }
                }
            });

        }
    }

    private void refreshUserView() {

        // UserData is read from the shared cache on every call rather than kept in a field, so
        // whatever RequestManager currently holds is what gets shown.
        UserData userData = ((UserData) RequestManager.getInstance().loadByType(DataType.UserData));

        // The avatar loads asynchronously, while the nickname and gender below are set at once.
        ImageLoader.loadBitmap(EditorActivity.this, userData.portrait, 0, 0, new ImageLoader.BitmapCallback<Bitmap>() {
            @Override
            public void onBitmapLoaded(final Bitmap bitmap) {
                // The bitmap is applied through App.getWorkThread().runOnMainThread rather than directly inside
                // the loader callback.
                App.getWorkThread().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        avatarView.setImageBitmap(bitmap);
                    }
                });
            }
        });

        // A null nickname is shown as an empty string.
        nicknameView.setText(userData.nickname != null ? userData.nickname : "");

        // "M" maps to the first gender label, "F" to the second, and any other non-null code, such
        // as "S", to the third; a null gender leaves the text view as it was.
        if(userData.gender != null){

            String genderText = userData.gender.equals("M") ?
                    "帅哥" : (userData.gender.equals("F") ?
                    "美女" : "保密");

            genderView.setText(genderText);
        }
    }

    /**
     * Permissions are checked again when an item is clicked, so a denial only shows a toast. The
     * camera needs both camera and storage permission, while the album needs storage only.
     */
    public void showAvatarPicker() {

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addItem("拍照");
        dialog.addItem("从相册选");
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions follow the addItem order: 0 is the camera, 1 is the album.
                if (position == 0) {

                    boolean cameraGranted = checkPermission(Manifest.permission.CAMERA);
                    // Storage is checked only when camera is granted, so storageGranted already
                    // implies cameraGranted.
                    boolean storageGranted = cameraGranted && checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (cameraGranted && storageGranted) {

                        ImagePicker.openCamera(EditorActivity.this, cameraFile);

                    } else {

                        ToastUtil.showToast(EditorActivity.this, "请在设置功能内开启摄像头和访问文件权限后再次尝试");
                    }

                } else if (position == 1) {

                    if (checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                        ImagePicker.openAlbum(EditorActivity.this);

                    } else {

                        ToastUtil.showToast(EditorActivity.this, "请在设置功能内开启访问文件权限后再次尝试");
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Positions 0, 1 and 2 map to "M", "F" and "S", the codes refreshUserView turns back into
     * labels.
     */
    public void showGenderPicker() {

        ActionSheetDialog dialog = new ActionSheetDialog(this);
        dialog.addItem("帅哥");
        dialog.addItem("美女");
        dialog.addItem("保密");
        dialog.setOnItemClickListener(new ActionSheetDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                String gender = null;

                if (position == 0) {

                    gender = "M";

                } else if (position == 1) {

                    gender = "F";

                } else if(position == 2){

                    gender = "S";
                }


                // The update is sent as soon as an item is picked and carries only the gender
                // field, plus the token added in updateUserInfo.
                Map<String,String> params = new HashMap<>();
                params.put("gender", gender);

                updateUserInfo(params);
            }
        });
        dialog.show();
    }
    //endregion

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera, album or crop screen returns here, so no crop or upload follows.
        if (resultCode == RESULT_CANCELED) {

            return;
        }

        switch (requestCode) {

            // The camera result does not use data. The photo is already in cameraFile, which is
            // converted to a Uri and cropped to 300x300 into headFile.
            case ImagePicker.REQUEST_CAMERA:

                Uri cameraFileUri = NetworkUtil.toUri(this, cameraFile);

                ImagePicker.cropImage(this, cameraFileUri, 300, 300,headFile.getAbsolutePath());

                break;

            case ImagePicker.REQUEST_ALBUM:

                // The album result carries the picked image Uri in data; a null intent skips the
                // crop.
                if (data != null) {

                    Uri imageFileUri = data.getData();

                    ImagePicker.cropImage(this, imageFileUri, 300, 300,headFile.getAbsolutePath());

                }
                break;
            case ImagePicker.REQUEST_CROP:
                // The crop result triggers the upload, which ends the avatar chain.
                uploadCropResult(data);
                break;
            // 101 is the request code used for NameEditorActivity in onClick; the views are
            // redrawn only when it returns result 102.
            case 101:
                if (resultCode == 102) {
                    refreshUserView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.image_edit:

                // Storage permission is requested inside the camera callback, so the two prompts
                // appear one after the other. The picker opens once both calls answer, whatever
                // their results.
                requestPermission(Manifest.permission.CAMERA, new PermissionsActivity.PermissionCallback() {
                    @Override
                    public void onResult(String s, boolean b) {
                        requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, new PermissionsActivity.PermissionCallback() {

                            @Override
                            public void onResult(String s, boolean b) {
                                showAvatarPicker();
                            }
                        });
                    }
                });

                break;
            case R.id.name_edit:

                Navigator.startForResult(this,NameEditorActivity.class,101);

                break;
            case R.id.sex_edit:

                showGenderPicker();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_editor);

        AudioPlayManager.getInstance().release();

        TitleView titleView = (TitleView) findViewById(R.id.title);
        titleView.setUnit(26);
        titleView.setTitle("编辑资料");

        avatarView = (CircleImageView) findViewById(R.id.user_avatar);
        nicknameView = (TextView) findViewById(R.id.user_nickname);
        genderView = (TextView) findViewById(R.id.user_gender);

        imageEditLayout = (LinearLayout) findViewById(R.id.image_edit);
        imageEditLayout.setOnClickListener(this);
        nameEditLayout = (LinearLayout) findViewById(R.id.name_edit);
        nameEditLayout.setOnClickListener(this);
        sexEditLayout = (LinearLayout) findViewById(R.id.sex_edit);
        sexEditLayout.setOnClickListener(this);

        // Both temp paths must exist before any picker result arrives, because onActivityResult
        // uses them without null checks.
        cameraFile = new File(SystemInfo.sdcardPath, cameraTempName);
        headFile = new File(SystemInfo.sdcardPath, headTempName);

        // Fills the views from cached UserData when the screen opens.
        refreshUserView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
