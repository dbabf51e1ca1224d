/*
 * Drives the home screen. It inflates the tag pager layout into the drawer's container and builds
 * a row of tag labels plus a ViewPager with one TagFragment per tag. While paging, it keeps the
 * highlighted label, the sliding underline and the scroll position of the label row in step. It
 * also fills the left drawer from the shared UserData, locks the drawer closed when nobody is
 * logged in, and handles the drawer's edit, cache-clearing and logout clicks. The constructor
 * wires the views, and setTagList supplies the tags that the label row, the pager and the paging
 * callbacks all read.
 */
package com.lordalia.occult.UI.Home;

import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.BaseClasses.OS.SystemInfo;
import com.lordalia.occult.DataCenter.Config.DataType;
import com.lordalia.occult.DataCenter.DataCenter;
import com.lordalia.occult.DataCenter.Home.HomeData;
import com.lordalia.occult.DataCenter.Home.SubData.TagData;
import com.lordalia.occult.DataCenter.User.UserData;
import com.lordalia.occult.EventCenter.EventBus;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.Activity.HTFragment;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayerManager;
import com.lordalia.occult.UI.BaseClasses.View.HTFragmentAdapter;
import com.lordalia.occult.UI.BaseClasses.View.HTProgress;
import com.lordalia.occult.UI.BaseClasses.View.HTViewPager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayerManager;
import com.lordalia.occult.UI.BaseClasses.View.ScrollView.HTHorizontalScrollView;
import com.lordalia.occult.UI.BaseClasses.View.fresco.FrescoImageUtil;
import com.lordalia.occult.UI.BaseClasses.ViewHandler.HTViewHandler;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.UI.Mine.EditorActivity;
import com.lordalia.occult.Utils.Log.LogUtils;
import com.lordalia.occult.Utils.Log.ToastUtils;
import com.lordalia.occult.Utils.UI.ActivityUtils;
import com.lordalia.occult.Utils.UI.HTViewHolder;
import com.lordalia.occult.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered as the pager's page-change listener and as the click listener for the drawer entries.
 */
public class HomeViewHandler extends HTViewHandler implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private View mView;
    private List<TagData> mTags;
    private LinearLayout mTagContainer;
    private FrameLayout mRootView;
    private HTViewPager mPageVp;
    private HTHorizontalScrollView mScroller;
    /**
     * Maps tag id to page index. initViewPager rebuilds it on each tag load so the pager can open
     * on the home data's index tag.
     */
    private Map<String, Integer> mTagIndexMap = new HashMap<>();
    private List<HTFragment> mFragments = new ArrayList<>();
    private HTFragmentAdapter mAdapter;
    private View mUserBlock;
    private DrawerLayout mDrawerLayout;
    private TextView mUserNickname;
    private ImageView mUserGender;
    /**
     * Last page reported by onPageSelected. onPageScrolled compares it with the scrolled position
     * to tell whether the swipe goes forward or back.
     */
    private int mCurrentIndex;
    private View mLine;
    /**
     * Underline's right edge at the previous scroll step. setScrollerOffsetX compares it with the
     * current edge to find how far the line moved.
     */
    private int mLastLineRight;
    private SimpleDraweeView mUserAvatar;
    private View mEditInformation;
    private View mMessage;
    private View mSetting;
    private View mMineHistory;
    private TextView mAppVersion;
    private TextView mUserExit;
    private TextView mLocalCache;

    public HomeViewHandler(View view) {
        super(view);

        mRootView = (FrameLayout) HTViewHolder.get(view, R.id.container);
        // The passed view is the DrawerLayout root, so drawer items are looked up in it rather
        // than in the inflated pager layout.
        mDrawerLayout = (DrawerLayout) view;
        init();
    }

    private void init() {
        // Inflated without a parent; the addView call sizes it to fill the container.
        mView = LayoutInflater.from(mRootView.getContext()).inflate(R.layout.view_home_pager, null);
        mRootView.addView(mView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initUIs();
    }

    private void initUIs() {
        mUserBlock = HTViewHolder.get(mView, R.id.user_block);
        mPageVp = HTViewHolder.get(mView, R.id.viewPager);
        mScroller = HTViewHolder.get(mView, R.id.scroller);
        mTagContainer = HTViewHolder.get(mView, R.id.tag_container);
        mLine = HTViewHolder.get(mView, R.id.block_line);
        HTViewHolder.get(mLine, R.id.line).setVisibility(View.VISIBLE);
        // Seeds the previous-right value that the first setScrollerOffsetX call measures against.
        mLastLineRight = mLine.getRight();
        mUserAvatar = HTViewHolder.get(mDrawerLayout, R.id.user_avatar);
        mUserNickname = HTViewHolder.get(mDrawerLayout, R.id.user_nickname);
        mUserGender = HTViewHolder.get(mDrawerLayout, R.id.user_gender);
        mEditInformation = HTViewHolder.get(mDrawerLayout, R.id.edit_information);
        mMessage = HTViewHolder.get(mDrawerLayout, R.id.my_message);
        mSetting = HTViewHolder.get(mDrawerLayout, R.id.setting);
        mMineHistory = HTViewHolder.get(mDrawerLayout, R.id.mine_looked);
        mAppVersion = HTViewHolder.get(mDrawerLayout, R.id.app_version);
        mLocalCache = HTViewHolder.get(mDrawerLayout, R.id.cache_size);
        mUserExit = HTViewHolder.get(mDrawerLayout, R.id.user_exit);

        // onClick routes clicks on these entries by view id.
        mEditInformation.setOnClickListener(this);
        mMessage.setOnClickListener(this);
        mSetting.setOnClickListener(this);
        mMineHistory.setOnClickListener(this);
        mUserExit.setOnClickListener(this);
        initUserBlock();

        initEvents();
    }

    private void initEvents() {
        mUserBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login state is read at click time, so a login or logout made after construction
                // is taken into account.
                UserData user = (UserData) DataCenter.get().getData(DataType.UserData);
                if (user.isLogin()) {
                    mDrawerLayout.openDrawer(Gravity.START);
                } else {
                    ActivityUtils.pushActivity(mRootView.getContext(), LoginModeActivity.class);
                }
            }
        });

        mAppVersion.setText("V" + SystemInfo.VersionName + "_R");

        mDrawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Cache size is recomputed on every drawer open, so the label reflects any
                // clearing or downloads since the last open.
                long frescoImgCache = FrescoImageUtil.getCacheSize();
                long totalImgCache = frescoImgCache;
                String cacheSize = Utils.getCacheSizeString(totalImgCache);
                mLocalCache.setText(cacheSize);
            }
        });
    }

    /**
     * The label row must be built before the pager, because moving the pager to the index tag
     * fires onPageSelected, which recolors the labels.
     */
    public void setTagList(List<TagData> list) {
        mTags = list;
        initTagScroller();
        initViewPager();
    }

    /**
     * Runs at construction and again after logout. When logged in it shows the avatar and fills
     * the drawer; when logged out it shows the placeholder and locks the drawer closed so it
     * cannot be swiped open.
     */
    public void initUserBlock() {
        UserData user = (UserData) DataCenter.get().getData(DataType.UserData);
        ImageView unlogin = HTViewHolder.get(mUserBlock, R.id.unlogin);
        SimpleDraweeView login = HTViewHolder.get(mUserBlock, R.id.login);

        if (user.isLogin()) {
            unlogin.setVisibility(View.GONE);
            login.setVisibility(View.VISIBLE);
            FrescoImageUtil.onPresentImage(login, user.portrait, false);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            initLeftMenuData(user);
        } else {
            unlogin.setVisibility(View.VISIBLE);
            login.setVisibility(View.GONE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /*
    * 初始化左侧侧边菜单栏内容
    * */
    private void initLeftMenuData(UserData user) {
        FrescoImageUtil.onPresentImage(mUserAvatar, user.portrait, false);

        mUserNickname.setText(user.nickname);

        // A null gender becomes "S" because a switch on a null String throws. "S" and any value
        // other than "F" or "M" fall to the secret icon.
        String gender = user.gender;
        if (gender == null)
            gender = "S";
        switch (gender) {
            case "F":
                mUserGender.setImageResource(R.mipmap.user_gender_female);
                break;
            case "M":
                mUserGender.setImageResource(R.mipmap.user_gender_male);
                break;
            default:
                mUserGender.setImageResource(R.mipmap.user_gender_secret);
                break;
        }
    }


    private void initTagScroller() {
        // Clearing first makes a repeated setTagList rebuild the row instead of appending to it.
        mTagContainer.removeAllViews();

        for (int i = 0; i < mTags.size(); i++) {

            View view = LayoutInflater.from(mRootView.getContext()).inflate(R.layout.item_home_tag, null);
            // The label's index is stored as its view tag so the click code can find the matching
            // page.
            view.setTag(i);
            mTagContainer.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tag = HTViewHolder.get(view, R.id.tag);
            tag.setText(mTags.get(i).tagName);
            tag.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                /** 双击首页滑动到顶部 **/
                long[] mHits = new long[2];

                @Override
                public void onClick(View view) {

                    int position = (int) view.getTag();

                    setTagIndex(position);
                    mPageVp.setCurrentItem(position);

                    // mHits holds this label's last two click times: each click shifts the newer
                    // one down and stores now at the end. If the older time is within 500 ms of
                    // now, the click counts as a double click. For example, clicks at 1000 and
                    // 1400 ms leave {1000,1400}, and 1000 >= 1400-500, so that tag's list is told
                    // to scroll to the top. Each label has its own array, so clicks on two
                    // different labels never combine.
                    System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
                    mHits[mHits.length - 1] = System.currentTimeMillis();
                    if (mHits[0] >= (System.currentTimeMillis() - 500)) {
                        LogUtils.d("DoubleClick....." + mTags.get(position).tagId);
                        EventBus.getInstance().postEvent("EventBus.home.TagContentListScrollTop", mTags.get(position).tagId);
                    }
                }
            });
        }

        // Highlights the first label. Moving the pager afterwards may change this through
        // onPageSelected.
        setTagIndex(0);


    }

    /**
     * Colors the label at index with color_5 and every other label with color_6. An index outside
     * the row leaves all labels in color_6.
     */
    public void setTagIndex(int index) {
        int j = mTagContainer.getChildCount();
        for (int i = 0; i < j; i++) {
            TextView tag = HTViewHolder.get(mTagContainer.getChildAt(i), R.id.tag);
            tag.setTextColor(index == i ? mRootView.getResources().getColor(R.color.color_5) : mRootView.getResources().getColor(R.color.color_6));
        }
    }

    private void initViewPager() {
        // Both collections are cleared so that a reload replaces the pages and ids instead of
        // adding to them.
        mFragments.clear();
        mTagIndexMap.clear();

        for (int i = 0; i < mTags.size(); i++) {
            TagFragment fg = new TagFragment();
            fg.setTagData(mTags.get(i));
            mFragments.add(fg);
            mTagIndexMap.put(mTags.get(i).tagId, i);
        }

        // The view's context is cast to HTActivity to reach its support FragmentManager, so the
        // handler only works inside such an activity.
        HTActivity activity = (HTActivity) mView.getContext();
        mAdapter = new HTFragmentAdapter(activity.getSupportFragmentManager(), mFragments);
        mPageVp.setAdapter(mAdapter);
        // Keeps up to three pages on each side of the current one alive instead of recreating
        // them.
        mPageVp.setOffscreenPageLimit(3);
        // Removed first, so repeated tag loads keep this handler registered once.
        mPageVp.removeOnPageChangeListener(this);
        mPageVp.addOnPageChangeListener(this);

        HomeData home = (HomeData) DataCenter.get().getData(DataType.HomeData);
        // An indexTagId that is not one of the loaded tag ids leaves the pager on the first tag.
        if (mTagIndexMap.get(home.indexTagId) != null) {
            mPageVp.setCurrentItem(mTagIndexMap.get(home.indexTagId));
        }
    }

    /**
     * offsetX is how far the underline's right edge moved since the last call. The row scrolls by
     * that amount only in two cases: the line moves right and its right edge is within width of
     * the visible right side, or it moves left and its left edge is within width of the visible
     * left side. For example, with a 1080 px scroller at scrollX 0, width 400 and the line's right
     * edge at 800: 1080-800 = 280 < 400, so a rightward move of 20 scrolls 20 px.
     */
    private void setScrollerOffsetX(int width) {
        int offsetX = mLine.getRight() - mLastLineRight;

        if ((mScroller.getWidth() + mScroller.getScrollX() - mLine.getRight() < width && offsetX > 0) || (mLine.getLeft() - mScroller.getScrollX() < width && offsetX < 0)) {
            mScroller.scrollBy(offsetX, 0);
        }
        mLastLineRight = mLine.getRight();
    }

    @Override
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // Every label is treated as the same width: container width divided by the tag count.
        // Swiping forward (position equals mCurrentIndex), the margin grows from current*tagWidth
        // by offset*tagWidth. Swiping back, position is one less and offset runs down from 1, so
        // (offset-1)*tagWidth is negative. With tagWidth 200 and current page 2, forward at offset
        // 0.25 gives 450; back at position 1 and offset 0.75 gives -50+400 = 350.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mLine.getLayoutParams();
        int containerWidth = mTagContainer.getWidth();
        int scrollViewWidth = mScroller.getWidth();
        int tagWidth = containerWidth / mTags.size();
        if (mCurrentIndex == position) {
            lp.leftMargin = (int) (tagWidth * offset) + mCurrentIndex * tagWidth;
        } else if (mCurrentIndex - position == 1) {
            lp.leftMargin = (int) ((offset - 1) * tagWidth) + mCurrentIndex * tagWidth;
        }
        mLine.setLayoutParams(lp);
        // The row only scrolls when it is wider than the visible scroller, keeping two label
        // widths of room near each edge.
        if (containerWidth > scrollViewWidth) {
            setScrollerOffsetX(tagWidth * 2);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Updates the index that onPageScrolled measures from, recolors the labels, and stops any
        // video or audio left playing on the previous page.
        mCurrentIndex = position;
        setTagIndex(position);
        releaseMediaPlay();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_exit:
                userExitLogin();
                break;
            case R.id.edit_information:
                EditorActivity.start(mRootView.getContext());
                break;
            case R.id.setting:
                // On confirm, clears the Fresco cache and sets the size label straight to zero
                // rather than recomputing it.
                HTProgress.create(mRootView.getContext(), "clearCache").setType(HTProgress.TYPE.CONFIRM)
                        .setCanceledOnTouchOutSide(true)
                        .setContent("您确定需要清除缓存吗？")
                        .setSureButton("确定", new HTProgress.HTProgressCallback() {
                            @Override
                            public void callback() {
                                FrescoImageUtil.cleanCache();
                                mLocalCache.setText("0.00B");
                                ToastUtils.show(mRootView.getContext(), "清除成功");
                            }
                        }).show();
                break;
        }
    }

    private void releaseMediaPlay() {
        // Both player singletons are released on every page change, whichever page started
        // playback.
        NiceVideoPlayerManager.instance().releaseNiceVideoPlayer();
        AudioPlayerManager.instance().releaseAudioPlayer();
    }

    private void userExitLogin() {
        // The dialog can't be dismissed by tapping outside. On confirm, the drawer closes and the
        // shared UserData's fields are nulled in place. initUserBlock then rereads that same
        // object and updates the header and the drawer lock from its new state.
        HTProgress.create(mRootView.getContext(), "userExit").setType(HTProgress.TYPE.CONFIRM)
                .setTitle("退出").setContent("确定退出鬼知道吗?")
                .setCanceledOnTouchOutSide(false)
                .setCancelButton("取消", new HTProgress.HTProgressCallback() {
                    @Override
                    public void callback() {
                    }
                })
                .setSureButton("确定", new HTProgress.HTProgressCallback() {
                    @Override
                    public void callback() {
                        mDrawerLayout.closeDrawer(Gravity.START);
                        ToastUtils.show(mRootView.getContext(), "已退出登录");
                        UserData user = (UserData) DataCenter.get().getData(DataType.UserData);
                        user.nickname = null;
                        user.gender = null;
                        user.token = null;
                        user.lordaliaNum = null;
                        user.portrait = null;
                        initUserBlock();
                    }
                })
                .show();
    }
}
