package com.lordalia.occult.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lordalia.occult.util.NetworkUtil;

import java.io.File;

/**
 * Starts the system camera, album and crop pages. The results come back to the activity's
 * onActivityResult with request codes 3 (camera), 2 (album) and 4 (crop).
 */
public class ImagePicker {
    /**
     * These codes are matched in onActivityResult, so they must differ from any other request
     * codes that activity uses.
     */
    public static final int REQUEST_ALBUM = 2;
    public static final int REQUEST_CAMERA = 3;
    public static final int REQUEST_CROP = 4;

    /**
     * The shot is written to the given file; the result intent carries no data.
     */
    public static void openCamera(Activity activity, File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes straight to this URI, which is why it is granted write permission
        // below.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, NetworkUtil.toUri(activity, output));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public static void openAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Crops the image to width x height and writes it to outputPath.
     */
    public static void cropImage(Activity activity, Uri source, int width, int height, String outputPath) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The crop app has to read source, which may be a content URI it has no other access to.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        // Aspect and output size are the same pair, so the frame keeps the width:height ratio. For
        // example, 200x200 gives a square crop.
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        // No bitmap comes back in the intent; the result is read from outputPath instead.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(outputPath)));
        activity.startActivityForResult(intent, REQUEST_CROP);
    }
}
