/*
 * Runs the launch screen and decides when and where to leave it. Construction schedules init on
 * the main thread after 100 ms. Init locates the ad block and schedules initPage 1500 ms later.
 * initPage marks the ad as shown and calls navigate, which routes to home or login. The isAdShowed
 * flag and the destination flags carry state between these delayed calls.
 */
package com.lordalia.occult.UI.Launch;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lordalia.occult.Application.App;
import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Launch.AD.AdvertData;
import com.lordalia.occult.DataCenter.Launch.Configuration.ConfigurationData;
import com.lordalia.occult.DataCenter.Launch.LaunchData;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.HTViewPager;
import com.lordalia.occult.UI.BaseClasses.ViewHandler.HTViewHandler;
import com.lordalia.occult.UI.Launch.LaunchAd.AdFactory;
import com.lordalia.occult.UI.Launch.LaunchAd.AdManage;
import com.lordalia.occult.UI.Launch.LaunchAd.Advert;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.Utils.Localize.Saver;
import com.lordalia.occult.Utils.Utils;

import java.util.List;

import org.json.JSONObject;

public class LaunchViewHandler extends HTViewHandler {

  private Context mContext;
  private FrameLayout mRootView;

  private HTViewPager mPageVp;

  private LinearLayout mPagingBlock;

  /**
   * This flag gates leaving the screen. While ads are configured and it is false, gotoHome and
   * gotoLogin only record their destination flag.
   */
  private boolean isAdShowed ;

  private List<ImageView> mLaunchImageViews;
  private LaunchImagePagerAdapter mAdapter;
  private List<View> mPagingViews;

  private LaunchActivity launchActivity;

  private FrameLayout mAdBlock;

  private boolean isInitAdSite;

  /**
   * Once set, navigate keeps choosing this destination on later calls.
   */
  private boolean isGoHomePage;

  private boolean isGoLoginPage;

  public LaunchViewHandler(View v) {
    super(v);
    mContext = v.getContext();
    // The view must belong to a LaunchActivity, because the handler finishes that activity and
    // starts the next one from it.
    launchActivity = (LaunchActivity) v.getContext ();
    mRootView = (FrameLayout) v;
    // Initialization is deferred 100 ms on the main thread, so mAdBlock stays null until init
    // runs.
    App.getHandler().runOnMainThread(new Runnable() {
      @Override public void run() {
        init();
      }
    }, 100);

  }

  private void init() {
    initUIs();

    // This delay leaves the screen roughly 1.6 s after construction: 100 ms before init plus 1500
    // ms here.
    App.getHandler().runOnMainThread(new Runnable() {
      @Override public void run() {
        initPage ();
      }
    }, 1500);
  }

  private void initPage () {
    // Setting the flag first makes the gate in gotoHome pass whether or not launch ads are
    // configured.
    isAdShowed = true;
    navigate();
  }

  private void initLaunchAdsite() {
    // Launch Ad
    if (AdManage.getInstance().isShowLaunchAdsite()) {
      initAdSite();
    } else if (!AdManage.getInstance().isShowLaunchAdsite()) {
      isAdShowed = true;
    }
    navigate();
  }

  private void initUIs() {
    mAdBlock = (FrameLayout) mRootView.findViewById(R.id.block_adsite);
  }

  private void initAdSite() {
    if (!isInitAdSite) {
      isInitAdSite = true;
      if (AdManage.getInstance().isShowLaunchAdsite ()) {
        AdvertData advertData = new AdvertData(new JSONObject());
        Advert advert = AdFactory.produceLaunchAd(advertData);
        View adView = advert.getView(mContext);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
        adView.setLayoutParams(lp);
        mAdBlock.addView(adView);
        advert.setOnCompleteListener(new Advert.OnAdEventListener() {

          @Override public void onClickAd() {
            // Tapping the ad only marks it shown; navigation still waits for onComplete or another
            // navigate.
            isAdShowed = true;
          }

          @Override public void onComplete() {
            isAdShowed = true;
            navigate();
          }
        });
      } else {
        isAdShowed = true;
        navigate();
      }
    }

  }

  private void initViewPager() {

    for (int i = 0; i < 4; i++) {
      ImageView image = new ImageView(mContext);
      ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.MATCH_PARENT);
      image.setLayoutParams(lp);
      image.setScaleType(ImageView.ScaleType.CENTER_CROP);

      switch (i) {
        case 0:
          image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ad_1));
          break;
        case 1:
          image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ad_2));
          break;
        case 2:
          image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ad_3));
          break;
        case 3:
          image.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ad_4));
          image.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
              Saver.set("KEY_FIRST_LAUNCH", "IsFirstLaunchApp");
              mRootView.findViewById(R.id.block_ad).setVisibility(View.GONE);
              initAdSite ();
            }
          });
          break;
        default:
          break;
      }
      mLaunchImageViews.add(image);

      View pagingView = LayoutInflater.from(mContext).inflate(R.layout.item_launch_paging, null);
      mPagingBlock.addView(pagingView, ViewGroup.LayoutParams.WRAP_CONTENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
      mPagingViews.add(pagingView);
      if (i == 0) {
        ImageView imageView = (ImageView) pagingView.findViewById(R.id.state_paging);
        imageView.setImageDrawable(
            mContext.getResources().getDrawable(R.mipmap.paging_launch_selected));
      }
    }

    mAdapter = new LaunchImagePagerAdapter(mLaunchImageViews);
    mPageVp.setAdapter(mAdapter);

    mPageVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

      private boolean isAttemptGo;
      private long lastTimeStamp = 0;

      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {
        if (position == 3 && positionOffset == 0 && positionOffsetPixels == 0) {
          long curTime = System.currentTimeMillis();
          if (isAttemptGo && (curTime - lastTimeStamp) > 200) {
            Saver.set("KEY_FIRST_LAUNCH", "IsFirstLaunchApp");
            mRootView.findViewById(R.id.block_ad).setVisibility(View.GONE);
            initAdSite();
          }

          isAttemptGo = true;
          lastTimeStamp = curTime;
        } else {
          isAttemptGo = false;
        }
      }

      @Override public void onPageSelected(int position) {
        for (View v : mPagingViews) {
          ImageView imageView = (ImageView) v.findViewById(R.id.state_paging);
          imageView.setImageDrawable(
              mContext.getResources().getDrawable(R.mipmap.paging_launch_unselected));
        }

        View v = mPagingViews.get(position);
        ImageView imageView = (ImageView) v.findViewById(R.id.state_paging);
        imageView.setImageDrawable(
            mContext.getResources().getDrawable(R.mipmap.paging_launch_selected));
      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });
  }

  /**
   * navigate follows a destination flag set by an earlier call. When neither flag is set, it
   * defaults to home, which is the path taken from initPage.
   */
  public void navigate () {
    if (isGoHomePage) {
      gotoHome ();
    } else if (isGoLoginPage) {
      gotoLogin ();
    }else {
      gotoHome ();
    }
  }

  private void gotoHome () {
    isGoHomePage = true;
    // If the ad is shown but not yet finished, only the flag is set; a later navigate from
    // the ad completion performs the jump.
    if (!AdManage.getInstance().isShowLaunchAdsite() || isAdShowed) {
      // 获取配置，跳转
      loadClientConfig();
      // No new activity is started on this path. The launch activity is finished with only an exit
      // fade, after the client config has been filled in.
      launchActivity.finish();
      launchActivity.overridePendingTransition(0, R.anim.activity_alpha_out);
    }
  }

  private void gotoLogin () {
    isGoLoginPage = true;
    if (!AdManage.getInstance().isShowLaunchAdsite() || isAdShowed) {
      // Login is started before the launch activity finishes, and the new activity fades in.
      Intent intent = new Intent(launchActivity, LoginModeActivity.class);
      launchActivity.startActivity(intent);
      launchActivity.finish();
      launchActivity.overridePendingTransition(R.anim.activity_alpha_in, 0);
    }
  }

  private void loadClientConfig () {
    // The config comes from LaunchData held in DataCenter, so filling it here updates the shared
    // object that other screens read.
    LaunchData launchData = (LaunchData) DataCenter.get().getData(DataType.LaunchData);
    ConfigurationData appConfigData = launchData.config;
    // When the config's SHARE_MEDIA is empty, the whole config is loaded from the bundled assets
    // file config/clientAppConfig.json.
    if (appConfigData == null || TextUtils.isEmpty(appConfigData.SHARE_MEDIA)) {
      String jsonStr = Utils.openAssetsFile("config/clientAppConfig.json");
      appConfigData.setData(jsonStr);
    }
  }
}
