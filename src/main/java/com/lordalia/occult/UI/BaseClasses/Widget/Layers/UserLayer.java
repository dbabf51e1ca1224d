/*
 * Renders the author row of a feed item (avatar, nickname, follow label, certificate badges and
 * post time) from one inflated layout. setData casts the incoming data to FeedContent and passes
 * its parts to the setters. The portrait and certificate setters compare against the last values
 * they stored, so binding the same content again skips image loads and badge rendering.
 * setFollowState switches the follow label among three states, and callers may also call it
 * directly to show a pending follow request.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.drawable.LoadingDrawable;
import com.bg.library.common.utils.display.DisplayUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.data.LayerData;
import com.lordalia.occult.data.manager.FollowManager;
import com.lordalia.occult.data.model.content.CertInfo;
import com.lordalia.occult.data.model.content.FeedContent;
import com.lordalia.occult.data.model.content.UserInfo;
import com.lordalia.occult.utils.TimeUtils;
import com.lordalia.occult.utils.cert.CertsRenderer;
import com.lordalia.occult.util.view.ViewFinder;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserLayer extends BaseLayer {

    private FrameLayout   mView;
    private SimpleDraweeView mPortraitView;
    private TextView         mNicknameView;
    private TextView         mTimeView;
    private TextView         mFollowView;
    private LinearLayout     mCertsContainer;


    private FeedContent content;
    private String      mPortrait = "";
    /**
     * Starts empty, so the first non-empty list always differs in size and is rendered; after that
     * it holds the caller's list itself, not a copy.
     */
    private List<CertInfo> mCerts    = new ArrayList<>();


    public UserLayer(@NonNull Context context) {
        this(context, null);
    }

    public UserLayer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init(){
        
        // Inflated with a null root, so the layout's own root layout attributes are ignored and
        // addView gives it default parameters.
        mView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layer_content_user, null);
        addView(mView);
        
        initUIs();
    }

    private void initEvents() {


    }

    private void initUIs() {
        
        mPortraitView = (SimpleDraweeView) ViewFinder.find(mView, R.id.portrait);
        mNicknameView = (TextView)ViewFinder.find(mView, R.id.nickname);
        mTimeView = (TextView)ViewFinder.find(mView, R.id.time);
        mFollowView = (TextView)ViewFinder.find(mView, R.id.follow);
        mCertsContainer = (LinearLayout)ViewFinder.find(mView, R.id.certs_container);



        initEvents();
    }

    /**
     * Treats lists as equal only when they have the same size and the same certId at each index,
     * so the same badges in another order count as a change. Example: with mCerts [a, b], the list
     * [a, b] returns true, while [b, a] or [a] returns false.
     */
    private boolean isSameCerts(List<CertInfo> certs){
        
        if (mCerts.size() == certs.size()) {
            for (int i = 0; i < certs.size(); i++) {

                if (!certs.get(i).certId.equals(mCerts.get(i).certId))
                    return false;
            }

            return true;
        }
        
        return false;
    }
    private void setCerts(List<CertInfo> certs){
        
        // An empty or null list clears the certificates of the user a recycled layer showed last.
        if (certs == null || certs.size() == 0) {
            mCerts = new ArrayList<>();
            mCertsContainer.removeAllViews();
            return;
        }
        if (isSameCerts(certs))
            return;

        mCerts = certs;

        CertsRenderer.render(mCertsContainer, certs);
        
    }

    private void setPortrait(String portrait){
        
        // Skips reloading when the URL has not changed, which avoids image flicker when the same
        // content is bound again. A user may have no portrait, so either side may be null.
        if (TextUtils.equals(mPortrait, portrait))
            return;

        mPortrait = portrait;

        ImageLoader.load(mPortraitView, mPortrait,false);
        
    }
    
    @Override
    public void setData(LayerData data) {
        super.setData(data);

        // Only FeedContent is accepted; any other LayerData subtype fails this cast.
        content = (FeedContent) data;

        UserInfo user = content.user;


        setPortrait(user.portrait);

        mNicknameView.setText(user.nickname);


        // Follow status comes from FollowManager, looked up by the content's userId rather than
        // from the user object, and is then mapped to 18 (followed) or 16 (not followed).
        boolean  followed = FollowManager.getInstance().get(content.userId).followed;
        setFollowState(followed ? 18 : 16);

        setCerts(user.certs);

        setTime(content.time);
    }
    
    /**
     * Handles 16, 17 and 18 as labelled below; any other value leaves the view unchanged. The
     * layout-params cast requires the follow view's parent to be a LinearLayout.
     */
    public void setFollowState(int state){


        if(mFollowView==null)
            return;

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFollowView.getLayoutParams();

        switch (state){

            case 16:// not followed
                {
                    // Width, height and margin are reset here because state 17 shrinks the view to
                    // a fixed square with a margin; without this, leaving the loading state would
                    // keep that size and position.
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.rightMargin = DisplayUtils.dp2px(0f);
                    mFollowView.setLayoutParams(layoutParams);
                    mFollowView.setTextColor(getResources().getColor(R.color.color_2));
                    mFollowView.setText("+关注");
                    mFollowView.setBackground(null);
                }
                break;
            case 18:// followed
                {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.rightMargin = DisplayUtils.dp2px(0f);
                    mFollowView.setLayoutParams(layoutParams);
                    mFollowView.setTextColor(getResources().getColor(R.color.cAAA));
                    mFollowView.setText("已关注");
                    mFollowView.setBackground(null);
                }
                break;

            case 17:
                { // refreshing status
                    // Turns the label into a 15dp square spinner with a 30dp right margin; the
                    // text is emptied so only the LoadingDrawable background shows.
                    layoutParams.width = DisplayUtils.dp2px(15);
                    layoutParams.height = DisplayUtils.dp2px(15);
                    layoutParams.rightMargin = DisplayUtils.dp2px(30);
                    mFollowView.setLayoutParams(layoutParams);

                    mFollowView.setText("");

                    mFollowView.setBackground(new LoadingDrawable(getContext()));
                }
                break;
        }

    }

    public void setTime(long time) {


       // The time is always shown when the layer lives inside UploaderActivity or DetailsActivity,
       // and elsewhere only when content.type equals "6". The content field must already be set,
       // so this needs a prior setData call.
       if ((getContext() instanceof UploaderActivity) || (getContext() instanceof DetailsActivity))
           mTimeView.setVisibility(VISIBLE);
        else {

           if (("6").equals(content.type))
               mTimeView.setVisibility(VISIBLE);
           else
               mTimeView.setVisibility(GONE);

       }
        mTimeView.setText(TimeUtils.format(time));
        
    }
    
}
