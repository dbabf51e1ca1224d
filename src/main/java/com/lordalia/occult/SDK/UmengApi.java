/*
 * Holds a lazily created singleton with the application context and a UMShareAPI obtained from it.
 * Only the first init call creates it, and later contexts are ignored. getInstance returns null
 * until init has run, while getUMShareAPI calls init itself first.
 */
package com.lordalia.occult.SDK;

import android.content.Context;

import com.umeng.socialize.UMShareAPI;

public class UmengApi {
    private static UmengApi mUmengApi;
    /**
     * This is assigned only by the constructor, so it stays null until the first init.
     */
    private static UMShareAPI umShareAPI;

    private Context mContext;

    public static void init(Context context) {
        if (mUmengApi == null) {
            // The application context is used so the long-lived singleton keeps no reference to
            // the Activity that called init.
            mUmengApi = new UmengApi(context.getApplicationContext());
        }
    }

    public static UmengApi getInstance() {
        return mUmengApi;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    private UmengApi(Context context) {
        umShareAPI=UMShareAPI.get(context);
        setContext(context);
    }

    public static UMShareAPI getUMShareAPI(Context context){
        init(context);
        return umShareAPI;
    }
}
