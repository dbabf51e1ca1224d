/*
 * Drives the home screen: a horizontal strip of tag labels above a ViewPager of per-tag fragments,
 * plus a side drawer for the signed-in user. setTags rebuilds the label views and then the pager,
 * reusing fragments whose tag id already had a position. Page callbacks keep the underline, the
 * label highlight, currentPosition and selectedTagId in step with the pager. A label tap sets
 * ignoreNextSelect so that the following onPageSelected keeps the tag's contentLoaded flag.
 * refreshUserState switches the header and drawer between signed-in and signed-out states, and the
 * drawer rows handle logout, navigation and cache clearing.
 */
package com.lordalia.occult.UI.Home;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.popup.ConfirmDialog;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.event.EventBus;
import com.lordalia.occult.Utils.Localize.Saver;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.BaseFragment;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.b.ListenerHolder;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.HTViewPager;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.MediaPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.ScrollView.HTHorizontalScrollView;
import com.lordalia.occult.UI.BaseClasses.View.TagPagerAdapter;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Home.Search.SearchActivity;
import com.lordalia.occult.UI.Home.list.TagFragmentBase;
import com.lordalia.occult.UI.Home.list.hottest.HottestTagFragment;
import com.lordalia.occult.UI.Home.list.tag.TagFragment;
import com.lordalia.occult.UI.Home.taguploader.TagUploaderFragment;
import com.lordalia.occult.UI.Login.LoginModeActivity;
import com.lordalia.occult.UI.Mine.EditorActivity;
import com.lordalia.occult.UI.Mine.MyCollectionActivity;
import com.lordalia.occult.UI.Mine.MyFavoritesActivity;
import com.lordalia.occult.UI.Mine.comment.MyCommentsActivity;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.cache.CacheManager;
import com.lordalia.occult.content.model.HomeTagStore;
import com.lordalia.occult.content.model.SortType;
import com.lordalia.occult.feed.model.Channel;
import com.lordalia.occult.core.user.UserData;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeTagPager extends ListenerHolder
        implements ViewPager.OnPageChangeListener, View.OnClickListener {


    private View                  pagerView;
    private FrameLayout           container;
    private HTViewPager           viewPager;
    private TagPagerAdapter       pagerAdapter;
    private LinearLayout          tagContainer;
    /**
     * The constructor's root view itself, cast. Drawer rows are looked up under it, while pager
     * widgets are looked up under pagerView.
     */
    private DrawerLayout          drawer;
    private HTHorizontalScrollView scroller;
    private View                  blockLine;
    private View                  userBlock;
    private View                  searchBlock;
    private SimpleDraweeView      userAvatar;
    private TextView              userNickname;
    private ImageView             userGender;
    private View                  editInfoView;
    private View                  messageView;
    private View                  settingView;
    private View                  lookedView;
    private View                  exitView;
    private View                  commentView;
    private View                  favoriteView;
    private View                  collectionView;
    private TextView              appVersionText;
    private TextView              cacheSizeText;
    private LinearLayout          certsContainer;



    /**
     * Set only by setTags. Page and label handlers index into it by position, so it must be set
     * before the pager scrolls or any label is built.
     */
    private List<Channel>           tags;
    /**
     * Maps tag id to pager position for the current tags and is replaced in initViewPager.
     * createFragment reads the previous map to decide whether a fragment can be reused.
     */
    private Map<String, Integer>    tagIndexMap     = new HashMap<>();
    /**
     * Id of the page last selected. initViewPager returns to it after a rebuild if the new tags
     * still contain it.
     */
    private String                  selectedTagId;
    /**
     * Fragments in pager order, index-aligned with tags after initViewPager.
     */
    private List<BaseFragment>      fragments       = new ArrayList<>();

    /**
     * Page index last reported by onPageSelected. onPageScrolled compares it with the scroll
     * position to tell the drag direction.
     */
    private int currentPosition;
    /**
     * Right edge of the underline at the previous scrollTagLine call, so the difference from the
     * current edge gives how far the line moved.
     */
    private int lineRight;

    /**
     * Set by a label tap so that the onPageSelected the tap triggers keeps contentLoaded true.
     * That onPageSelected then clears it.
     */
    private boolean ignoreNextSelect = false;

    /**
     * The root must be the DrawerLayout itself and must contain the container FrameLayout.
     * Building the views ends with refreshUserState, so the header reflects login state from
     * construction on.
     */
    public HomeTagPager(View root) {
        super(root);
        container = (FrameLayout) ViewFinder.find(root, R.id.container);

        drawer = (DrawerLayout) root;

        initContainer();
    }

    /**
     * Reuses the existing fragment when this tag id had a position in the previous map, even if
     * its sort type changed. Otherwise it picks the class by sort type, with TagFragment for
     * anything other than UPLOADER and HOTTEST.
     */
    private TagFragmentBase createFragment(String tagId, SortType sortType) {
        TagFragmentBase fragment;
        if (tagIndexMap.containsKey(tagId)) {
            fragment = (TagFragmentBase) fragments.get(tagIndexMap.get(tagId));
        } else {
            switch (sortType) {
                case UPLOADER:
                    fragment = new TagUploaderFragment();
                    break;

                case HOTTEST:
                    fragment = new HottestTagFragment();
                    break;

                default:
                    fragment = new TagFragment();
                    break;
            }
        }
        return fragment;
    }

    private void bindUser(UserData userData) {
        ImageLoader.loadImageOnLayout(userAvatar, userData.portrait, false);

        userNickname.setText(userData.nickname);

        // A null gender is mapped to "S" because switching on a null String throws. "S" and any
        // value other than "M" or "F" show the secret-gender icon.
        String gender = userData.gender;
        if (gender == null) {
            gender = "S";
        }
        switch (gender) {
            case "M":
                userGender.setImageResource(R.mipmap.user_gender_male);
                break;

            case "F":
                userGender.setImageResource(R.mipmap.user_gender_female);
                break;

            default:
                userGender.setImageResource(R.mipmap.user_gender_secret);
                break;
        }

        InteractionApi.showThumbnails(certsContainer, userData.certs);
    }

    private void scrollTagLine(int offset) {

        // dx is how far the underline's right edge moved since the last call and is positive when
        // it moved right. The strip scrolls by the same dx only when the line moves right within
        // offset of the visible right edge, or moves left within offset of the visible left edge.
        // Example: a scroller 1000 wide scrolled to 200, line right edge 1150, offset 200 and dx
        // 20 gives 1000+200-1150 = 50 < 200, so the strip scrolls 20.
        int dx = blockLine.getRight() - lineRight;

        if ((scroller.getWidth() + scroller.getScrollX() - blockLine.getRight()) < offset && dx > 0
                ||
                ((blockLine.getLeft() - scroller.getScrollX()) < offset && dx < 0))
            scroller.scrollBy(dx, 0);

        // Recorded even when nothing scrolled, so the next call measures movement from here.
        lineRight = blockLine.getRight();
    }

    private void initContainer() {

        // Inflated without a parent, then added with explicit match-parent sizes so the pager view
        // fills the container.
        pagerView = LayoutInflater.from(container.getContext()).inflate(R.layout.view_home_pager, null);
        container.addView(pagerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        bindViews();
    }

    private void bindViews() {

        userBlock          = ViewFinder.find(pagerView, R.id.user_block);
        searchBlock        = ViewFinder.find(pagerView, R.id.search_block);
        viewPager          = (HTViewPager) ViewFinder.find(pagerView, R.id.viewPager);
        scroller           = (HTHorizontalScrollView) ViewFinder.find(pagerView, R.id.scroller);
        tagContainer       = (LinearLayout) ViewFinder.find(pagerView, R.id.tag_container);
        blockLine          = ViewFinder.find(pagerView, R.id.block_line);
        ViewFinder.find(blockLine, R.id.line).setVisibility(View.VISIBLE);

        // Baseline for the first dx computed in scrollTagLine.
        lineRight = blockLine.getRight();

        // Drawer widgets are searched under the drawer root, not under pagerView.
        userAvatar      = (SimpleDraweeView) ViewFinder.find(drawer, R.id.user_avatar);
        userNickname    = (TextView) ViewFinder.find(drawer, R.id.user_nickname);
        userGender      = (ImageView) ViewFinder.find(drawer, R.id.user_gender);
        editInfoView    = ViewFinder.find(drawer, R.id.edit_information);
        messageView     = ViewFinder.find(drawer, R.id.my_message);
        settingView     = ViewFinder.find(drawer, R.id.setting);
        lookedView      = ViewFinder.find(drawer, R.id.mine_looked);

        appVersionText  = (TextView) ViewFinder.find(drawer, R.id.app_version);
        cacheSizeText   = (TextView) ViewFinder.find(drawer, R.id.cache_size);

        exitView        = ViewFinder.find(drawer, R.id.user_exit);
        commentView     = ViewFinder.find(drawer, R.id.mine_comment);
        favoriteView    = ViewFinder.find(drawer, R.id.mine_favorite);
        collectionView  = ViewFinder.find(drawer, R.id.mine_collection);

        certsContainer  = (LinearLayout) ViewFinder.find(drawer, R.id.certs_container);

        // All drawer rows share this object's onClick, which switches on the view id.
        editInfoView.setOnClickListener(this);
        messageView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        lookedView.setOnClickListener(this);
        exitView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        favoriteView.setOnClickListener(this);
        collectionView.setOnClickListener(this);

        // refreshUserState reads userBlock, so it must run after the lookups above.
        refreshUserState();
        bindListeners();
    }

    private void bindListeners() {

        // Login state is read at tap time. A logged-in user gets the drawer and anyone else the
        // login screen; the click is reported either way.
        userBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
                if (userData.isLogin()) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    Navigator.start(container.getContext(), LoginModeActivity.class);
                }

                Analytics.reportClick("home", "mine");
            }
        });

        searchBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(container.getContext(), SearchActivity.class);
                Navigator.start(container.getContext(), intent);
            }
        });

        appVersionText.setText("V" + SystemInfo.versionName + "_R");

        // Cache size is recomputed on every drawer open as the image cache plus stored post data,
        // so it reflects clears made since the last open.
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                long cacheSize = ImageLoader.getCacheSize() + CacheManager.getInstance().getPostDataLength();
                cacheSizeText.setText(NetworkUtil.formatSize(cacheSize));
            }
        });
    }

    private void buildTagViews() {

        //复位title
        FrameLayout.LayoutParams tagLineParam = (FrameLayout.LayoutParams) blockLine.getLayoutParams();
        tagLineParam.leftMargin = 0;
        blockLine.setLayoutParams(tagLineParam);

        // One label is inflated per tag, and each view is tagged with its index so the shared
        // click code can find its tag.
        tagContainer.removeAllViews();

        View child;
        TextView textView;

        for (int i = 0; i < tags.size(); i++) {

            child = LayoutInflater.from(container.getContext()).inflate(R.layout.item_home_tag, null);
            child.setTag(i);
            tagContainer.addView(child, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            textView = (TextView) ViewFinder.find(child, R.id.tag);
            textView.setText(tags.get(i).tagName);
            textView.setVisibility(View.VISIBLE);

            child.setOnClickListener(new View.OnClickListener() {
                // Times of this label's last two taps, oldest first. Each label's listener has its
                // own pair, so double taps are counted per label.
                long[] clickTimes = new long[2];

                @Override
                public void onClick(View v) {
                    // Highlights and selects immediately. ignoreNextSelect is raised before
                    // setCurrentItem so that the onPageSelected it fires leaves contentLoaded
                    // true.
                    int position = (int) v.getTag();
                    highlightTag(position);

                    ignoreNextSelect = true;

                    tags.get(position).contentLoaded = true;
                    viewPager.setCurrentItem(position);

                    System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);//src : 被复制的数组, srcPos : 源数组中的起始位置, dest : 目标数组, destPos : 目标数组中的起始位置, length : 要复制的数组元素的数量.
                    clickTimes[clickTimes.length-1] = System.currentTimeMillis();
                    // A second tap within 500 ms of the previous one on the same label posts a
                    // scroll-to-top event for that tag id. Example: taps at 1000 and 1300 ms leave
                    // {1000, 1300}, and 1000 >= 1300-500, so the event fires.
                    if (clickTimes[0] >= (System.currentTimeMillis() - 500)) {
                        DebugLog.debug("DoubleClick....." + tags.get(position).tagId);
                        EventBus.getInstance().post("EventBus.home.TagContentListScrollTop", tags.get(position).tagId);
                    }
                }
            });
        }

        highlightTag(0);
    }

    private void initViewPager() {
        DebugLog.debug("TagPresenter initViewPager ......  mTags: " + tags.size());

        // New list and map are filled separately and swapped in together, because createFragment
        // must still see the old map while they are built.
        List<BaseFragment> newFragments = new ArrayList<>();
        Map<String, Integer> newIndex = new HashMap<>();
        for (int i = 0; i < tags.size(); i++) {
            Channel tag = tags.get(i);
            TagFragmentBase fragment = createFragment(tag.tagId, tag.type);
            newFragments.add(fragment);

            fragment.setTagData(tag);
            newIndex.put(tag.tagId, i);
        }
        fragments = newFragments;
        tagIndexMap = newIndex;

        // The pager view's context must be an HTActivity, since the adapter needs its support
        // fragment manager.
        HTActivity activity = (HTActivity) pagerView.getContext();
        pagerAdapter = new TagPagerAdapter(activity.getSupportFragmentManager(), fragments);

        viewPager.setAdapter(pagerAdapter);
        // Keeps up to three pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(3);
        // Removed first, so repeated setTags calls keep this listener registered once.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);

        //if request for tag, show it if tag exist
        if (TextUtils.isEmpty(selectedTagId) || tagIndexMap.get(selectedTagId) == null) {
            // Without a usable selectedTagId, the home store's remembered tag id is tried instead.
            HomeTagStore store = (HomeTagStore) RequestManager.getInstance().loadByType(DataType.HomeData);
            // A home tag id that is not among the shown tags (e.g. one shown only when logged in)
            // leaves the pager on the first tag.
            if (tagIndexMap.get(store.selectedTagId) != null) {
                viewPager.setCurrentItem(tagIndexMap.get(store.selectedTagId));
            }
        } else {
            // selectedTagId survives setTags, so a rebuilt pager returns to the previously
            // selected tag while it still exists.
            viewPager.setCurrentItem(tagIndexMap.get(selectedTagId));
        }
    }

    /**
     * Called on every page change so that video and audio playback stops when the user leaves a
     * page.
     */
    private void pauseMedia() {
        MediaPlayManager.getInstance().pause();
        AudioPlayManager.getInstance().pause();
    }

    /**
     * Confirming closes the drawer, clears the cached user's fields and the saved token, and posts
     * the logout event. Cancelling only dismisses the dialog.
     */
    private void showLogoutDialog() {
        ConfirmDialog dialog = new ConfirmDialog(container.getContext());
        dialog.setTitle("退出").setMessage("确定退出鬼知道吗?").setNegativeButton("取消", null).setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.closeDrawer(Gravity.START);
                ToastUtil.showToast(container.getContext(), "已退出登录");
                UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
                userData.nickname = null;
                userData.gender = null;
                userData.uid = null;
                userData.sign = null;
                userData.portrait = null;
                userData.token = null;
                Saver.set("KEY_TOKEN", "");
                EventBus.getInstance().post("EventBus.login.OnUserLogout");
            }
        }).show();
    }

    /**
     * Logged in: the avatar is shown, the drawer is unlocked and its user details are filled.
     * Logged out: the placeholder is shown and the drawer is locked closed, so it cannot be swiped
     * open.
     */
    public void refreshUserState() {
        UserData userData = (UserData) RequestManager.getInstance().loadByType(DataType.UserData);
        ImageView unloginInfo = (ImageView) ViewFinder.find(userBlock, R.id.unlogin);
        SimpleDraweeView loginUser = (SimpleDraweeView) ViewFinder.find(userBlock, R.id.login);

        if (userData.isLogin()) {
            unloginInfo.setVisibility(View.GONE);
            loginUser.setVisibility(View.VISIBLE);
            ImageLoader.loadImageOnLayout(loginUser, userData.portrait, false);

            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            bindUser(userData);

        } else {
            unloginInfo.setVisibility(View.VISIBLE);
            loginUser.setVisibility(View.GONE);

            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }

    /**
     * Colors the label at checkedIndex with color_5 and every other label with color_6. An index
     * outside the label range leaves all labels in color_6.
     */
    public void highlightTag(int checkedIndex) {
        TextView tagView;
        int count = tagContainer.getChildCount();
        for (int index = 0; index < count; ++index) {
            tagView = (TextView) ViewFinder.find(tagContainer.getChildAt(index), R.id.tag);
            tagView.setTextColor(checkedIndex == index ? container.getResources().getColor(R.color.color_5) : container.getResources().getColor(R.color.color_6));
        }
    }


    public void selectTag(String tagId) {
        // Empty ids and ids not among the current tags are ignored.
        if (TextUtils.isEmpty(tagId) || tagIndexMap.get(tagId) == null)
            return;
        viewPager.setCurrentItem(tagIndexMap.get(tagId));
    }


    /**
     * Labels are built before the pager, so page selections made during initViewPager find
     * existing labels to highlight. tags must be non-null, since both steps iterate it.
     */
    public void setTags(List<Channel> tags) {
        this.tags = tags;

        buildTagViews();
        initViewPager();
    }

    public void showConnectTips(boolean show) {
        // Looked up on each call rather than kept in a field.
        View connectTipsView = ViewFinder.find(pagerView, R.id.connect_tips_view);
        if (show) {
            connectTipsView.setVisibility(View.VISIBLE);
        } else {
            connectTipsView.setVisibility(View.GONE);
        }
    }

    public void resetToHome() {
        // Closes the drawer if it is open, then moves to the tag whose id is "1" when the current
        // tags contain one. Before any tags are set it only closes the drawer.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }

        if (viewPager != null && tags != null) {
            for (Channel tag : tags) {
                if ("1".equals(tag.tagId)) {
                    viewPager.setCurrentItem(tagIndexMap.get(tag.tagId));
                    break;
                }
            }
        }
    }

    //ViewPager Listeners

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // Moves the underline with the drag by setting its left margin, treating each label as the
        // strip width divided by the tag count.
        FrameLayout.LayoutParams tagLineParam = (FrameLayout.LayoutParams) blockLine.getLayoutParams();

        int tagsWidth = tagContainer.getWidth();
        int containerWidth  = scroller.getWidth();

        int tagSize = tagsWidth / tags.size();

        // Example: a strip 600 wide with 4 tags gives 150 per label. From page 1, a rightward drag
        // with offset 0.4 gives 150*0.4 + 150 = 210. When position is one less than
        // currentPosition the drag is leftward, and offset 0.4 gives 150*(0.4-1) + 150 = 60. Any
        // other case leaves the margin as it was.
        if (currentPosition == position) {
            //滑向右边
            tagLineParam.leftMargin = (int) (tagSize * positionOffset) + currentPosition * tagSize;
        } else if (currentPosition - position == 1) {
            //滑向左边
            tagLineParam.leftMargin = (int) (tagSize * (positionOffset - 1)) + currentPosition * tagSize;
        }
        blockLine.setLayoutParams(tagLineParam);

        // Scrolling is only needed when the labels overflow the scroller; two label widths serve
        // as the edge margin.
        if (tagsWidth > containerWidth)
            scrollTagLine(tagSize * 2);
    }

    @Override
    public void onPageSelected(int position) {

        // State is updated first so that selectedTagId and currentPosition match the new page
        // before the side effects below.
        currentPosition = position;

        selectedTagId = tags.get(position).tagId;
        highlightTag(position);
        pauseMedia();

        // A swipe clears the tag's contentLoaded flag, while a selection caused by a label tap
        // keeps it true and consumes ignoreNextSelect.
        if (!ignoreNextSelect)
            tags.get(position).contentLoaded = false;
        else
            ignoreNextSelect = false;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }



    //UserCenter Listeners

    @Override
    public void onClick(View v) {
        // The message and history rows only report the click and do nothing else.
        switch (v.getId()) {
            case R.id.user_exit:
                showLogoutDialog();
                Analytics.reportClick("mine", "exit");
                break;

            case R.id.edit_information:
                EditorActivity.start(container.getContext());
                Analytics.reportClick("mine", "edit");
                break;

            case R.id.my_message:
                Analytics.reportClick("mine", "message");
                break;

            case R.id.mine_looked:
                Analytics.reportClick("mine", "history");
                break;

            case R.id.mine_collection:
                MyCollectionActivity.start(container.getContext());
                Analytics.reportClick("mine", "collection");
                break;

            case R.id.mine_comment:
                MyCommentsActivity.start(container.getContext());
                Analytics.reportClick("mine", "comments");
                break;

            case R.id.mine_favorite:
                MyFavoritesActivity.start(container.getContext());
                Analytics.reportClick("mine", "favorites");
                break;

            case R.id.setting:
                // The setting entry clears the image and post caches. It also sets
                // App.clearTagsOnNextLoad and marks the home tags as updated.
                ImageLoader.clearImageCaches();
                CacheManager.getInstance().clearAllPostDatas();
                // The label is set directly rather than remeasured; the next drawer open
                // recomputes the real size.
                cacheSizeText.setText("0.00B");

                ToastHelper.show(container.getContext(), "清除成功");
                App.clearTagsOnNextLoad = true;

                HomeTagStore store = (HomeTagStore) RequestManager.getInstance().loadByType(DataType.HomeData);
                store.markTagsUpdated();

                Analytics.reportClick("mine", "clear");
                break;

        }
    }
}
