/*
 * Shows an app-update prompt built from a JSON result, and for forced updates swaps in a
 * download-progress layout. The constructor reads the version fields, then showMainLayout inflates
 * the prompt and setupViews fills it and wires the buttons. A non-forced update starts a download
 * and closes the dialog registered in ProgressDialogHelper under the update key. A forced update
 * keeps the view open and moves between the two layouts as the downloader's callback reports
 * start, progress, success or failure.
 */
package com.lordalia.occult.UI.Common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.bg.library.net.download.ApkDownloader;
import com.lordalia.occult.R;
import com.lordalia.occult.util.DebugLog;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckUpdateView extends FrameLayout {

    private TextView versionNameText;
    private TextView versionDescText;

    private View normalBlock;
    private View mustBlock;

    private View laterButton;
    private View updateButton;
    private View mustButton;

    private ProgressBar progressBar;
    private TextView sizeText;
    private TextView percentText;

    protected boolean mustUpdate;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Formats megabyte sizes with one decimal place and at least one integer digit, for example
     * 5.0.
     */
    DecimalFormat sizeFormat = new DecimalFormat("##0.0");

    private String versionCode;
    private String downloadUrl;
    private String versionName;
    private String versionDesc;

    public CheckUpdateView(Context context, JSONObject result) {
        super(context, null);
        try {
            versionCode = result.getString("versionCode");
            downloadUrl = result.getString("downloadUrl");
            versionName = result.getString("versionName");
            versionDesc = result.getString("versionDesc");
            // A missing or mistyped field throws. That field and every later one then stay null or
            // false, and the view is still built with those values.
            mustUpdate = result.getBoolean("force");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        showMainLayout();
    }


    private void showMainLayout(){
        // Clearing first means that a repeat call after a download ends replaces the progress
        // layout instead of stacking on it. setupViews then rebinds the fields to the new views.
        this.removeAllViews();
        FrameLayout main = (FrameLayout) LayoutInflater.from(
                getContext()).inflate(R.layout.view_check_update, null);
        this.addView(main);
        this.setupViews();
    }

    private void showDownloadLayout(){
        this.removeAllViews();
        View progressLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_download_new_version, null);
        this.addView(progressLayout);
        // These lookups run after addView, so the fields point at views in the freshly added
        // progress layout.
        sizeText = (TextView) findViewById(R.id.size);
        percentText = (TextView) findViewById(R.id.percent);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setProgress(0);
    }

    private void bindClickListeners() {
        laterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes whichever helper was registered in ProgressDialogHelper under this key,
                // which is the dialog hosting this prompt.
                ProgressDialogHelper.dismiss("android.net.conn.UPDATE_DIALOG_KEY");
            }
        });
        updateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
        mustButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startDownload();
            }
        });
    }

    private void startDownload(){
        if(!mustUpdate){
            // Not forced: the download gets no callback from this view, and the prompt closes at
            // once.
            ApkDownloader.getInstance().download(getContext(), downloadUrl, true);
            ProgressDialogHelper.dismiss("android.net.conn.UPDATE_DIALOG_KEY");
        } else {
            // Forced: the prompt stays up, and the downloader gets an authority string made from
            // the package name plus a callback that drives the layouts.
            String authorities = SystemInfo.packageName + ".fileprovider";
            ApkDownloader.getInstance().download(getContext(), downloadUrl, false, authorities, new ApkDownloader.DownloadCallback() {

                @Override
                public void onStart(String apkPath) {
                    DebugLog.debug("CheckUpdateView onStart apkPath: " + apkPath);
                    showDownloadLayout();
                }

                @Override
                public void onSuccess(String apkPath) {
                    DebugLog.debug("CheckUpdateView onSuccess apkPath: " + apkPath);
                    // Success and failure both return to the prompt, so a forced update can be
                    // retried with the same button.
                    showMainLayout();
                }

                @Override
                public void onFailed() {
                    DebugLog.debug("CheckUpdateView onFailed");
                    showMainLayout();
                }

                @Override
                public void onProgress(int total, int current) {
                    // Reports with no positive total are skipped, which also avoids dividing by
                    // zero.
                    if (total > 0) {
                        int totalKb = total / 1024;
                        int currentKb = current / 1024;
                        // 100L makes the product a long. In int it would overflow once current
                        // passes about 21 million bytes.
                        int percent = (int) (current * 100L / total);
                        StringBuilder builder = new StringBuilder();
                        // Example: a total of 5,242,880 bytes and a current of 524,288 bytes give
                        // 5120 KB and 512 KB, shown as "512KB/5.0MB" at 10%. Exactly 1024 KB still
                        // prints as KB.
                        if (currentKb > 1024) {
                            builder.append(sizeFormat.format(currentKb / 1024f));
                            builder.append("MB");
                        } else {
                            builder.append(currentKb);
                            builder.append("KB");
                        }
                        builder.append("/");
                        if (totalKb > 1024) {
                            builder.append(sizeFormat.format(totalKb / 1024f));
                            builder.append("MB");
                        } else {
                            builder.append(totalKb);
                            builder.append("KB");
                        }
                        sizeText.setText(builder.toString());
                        percentText.setText(percent + "%");
                        progressBar.setProgress(percent);
                    }
                }
            });
        }
    }

    /**
     * Runs again each time the prompt is rebuilt, so it finds the views again and binds the click
     * listeners to the new instances.
     */
    public void setupViews() {
        versionNameText = (TextView) findViewById(R.id.version_name);
        versionNameText.setText(versionName);
        versionDescText = (TextView) findViewById(R.id.version_desc);
        versionDescText.setText(versionDesc);

        normalBlock = findViewById(R.id.block_normal);
        mustBlock = findViewById(R.id.block_must);

        laterButton = findViewById(R.id.btn_later);
        updateButton = findViewById(R.id.btn_update);
        mustButton = findViewById(R.id.btn_must);

        // Only the block for the current mode is made visible; the other keeps the visibility set
        // in the layout.
        if (mustUpdate) {
            mustBlock.setVisibility(View.VISIBLE);
        } else {
            normalBlock.setVisibility(View.VISIBLE);
        }
        bindClickListeners();
    }
}
