/*
 * Full-screen image viewer. launch passes each picture's high-resolution URL, a start index and a
 * report position as intent extras. onCreate builds an HTImageBrowser as the whole content view
 * and feeds those extras to it.
 */
package com.lordalia.occult.UI.BaseClasses.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lordalia.occult.UI.BaseClasses.View.Browser.HTImageBrowser;
import com.lordalia.occult.feed.model2.PictureInfo;

import java.util.ArrayList;

/**
 * 全屏看图，页面就是一个 HTImageBrowser。
 */
public class ImageBrowserActivity extends HTActivity {

    /**
     * Only highUrl is taken from each PictureInfo; an empty list still starts the activity.
     */
    public static void launch(Context context, ArrayList<PictureInfo> pictures, int index, String reportPosition) {
        ArrayList<String> urls = new ArrayList<>();
        for (PictureInfo picture : pictures) {
            urls.add(picture.highUrl);
        }
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("index", index);
        intent.putExtra("reportPosition", reportPosition);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HTImageBrowser browser = new HTImageBrowser(this);
        setContentView(browser);
        browser.setReportPosition(getIntent().getStringExtra("reportPosition"));
        browser.setImageDatas(getIntent().getStringArrayListExtra("urls"));
        // The index is applied after the URL list is set; a missing index extra defaults to 0, the
        // first image.
        browser.setIndex(getIntent().getIntExtra("index", 0));
    }
}
