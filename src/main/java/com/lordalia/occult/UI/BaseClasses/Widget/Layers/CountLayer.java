/*
 * Shows the like, comment and share counts and the like icon of one content item, all read from
 * PageCache by the item's id rather than from the item's own fields. setData fills everything on
 * each bind, and setFavorIconState can later switch the icon between normal, spinner, liked and
 * hidden. ContentLayer finds the favor and share blocks inside this layer and attaches its own
 * listeners and updates to them, so both classes write to the same views.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.app.SystemInfo;
import com.lordalia.occult.R;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.config.ServerConfigRequest;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.NetworkUtil;
import com.lordalia.occult.util.view.ViewFinder;

public class CountLayer extends BaseLayer {

	private FrameLayout mView;

	private View mFavorBlock;
	private TextView mFavorCount;

	private View mShareBlock;

	private TextView mCommentCount;

	private TextView mShareCount;




	public CountLayer ( @NonNull Context context ) {
		this( context, null );
	}


	public CountLayer ( @NonNull Context context, @Nullable AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	private void init () {
		mView = ( FrameLayout ) LayoutInflater.from( getContext() ).inflate( R.layout.layer_content_count, null );
		addView( mView );
		initUIs();
	}

	private void initEvents () {

	}

	private void initUIs () {
		// The count views are looked up in the whole inflated layout, while the favor icon is
		// later looked up inside mFavorBlock.
		mFavorBlock = ViewFinder.findView( mView, R.id.block_favor );
		mFavorCount = ( TextView ) ViewFinder.findView( mView, R.id.favor );
		mCommentCount = ( TextView ) ViewFinder.findView( mView, R.id.comment );

		mShareBlock = ViewFinder.findView( mView, R.id.block_share );
		mShareCount = ( TextView ) ViewFinder.findView( mView, R.id.share );

		initEvents();
	}

	@Override
	public void setData ( ResponseData data ) {
		super.setData( data );

		// data must be a Content, and PageCache must return an entry for its id.
		Content info = ( Content ) data;

		// 设置初始值
		PageCache.PageEntry entry =PageCache.getInstance().getPage(info.id);
		// 读取缓存中的数据
		mFavorCount.setText( NetworkUtil.formatCount( entry.thumbupCount ) );
		// All three counts go through NetworkUtil.formatCount. ContentLayer's later favor updates
		// write the raw cached string instead.
		mCommentCount.setText( NetworkUtil.formatCount( entry.commentCount ));
		mShareCount.setText( NetworkUtil.formatCount( entry.shareCount ) );

		setFavorIconState( entry.liked ? 18 : 16 );
		// Share block visibility follows the server config from the launch data request.
		// RequestManager must already hold a ServerConfigRequest with a config, or these two lines
		// throw.
		ServerConfigRequest request = ( ServerConfigRequest ) RequestManager.getInstance().loadByType( DataType.LaunchData );
		mShareBlock.setVisibility(request.config.isShareEnabled()? View.VISIBLE:View.GONE);
	}

	// 16: favor icon, 17: loading spinner, 18: favored icon, 20: hidden
	public void setFavorIconState ( int state ) {
		// The icon is looked up inside mFavorBlock on every call rather than kept in a field. A
		// missing icon makes the call a no-op.
		ImageView favorIcon = ( ImageView ) ViewFinder.findView( mFavorBlock, R.id.icon_favor );
		if( favorIcon != null ) {
			// The cast requires a LinearLayout parent. Spinner state 17 sets a fixed size of 19 by
			// 17 dp, which states 16 and 18 reset to wrap content.
			LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) favorIcon.getLayoutParams();
			switch(state){
				case 16:
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					favorIcon.setLayoutParams( lp );
					favorIcon.setImageDrawable( favorIcon.getResources().getDrawable( R.mipmap.ico_details_favor ) );
					favorIcon.setBackground( null );
					favorIcon.setVisibility( View.VISIBLE );
					break;
				case 17:
					lp.width = SystemInfo.screenInfo.dpToPx( 19.0F );
					lp.height = SystemInfo.screenInfo.dpToPx( 17.0F );
					favorIcon.setLayoutParams( lp );
					favorIcon.setImageDrawable( null );
					favorIcon.setBackground( new ArcSpinnerDrawable( getContext() ) );
					favorIcon.setVisibility( View.VISIBLE );
					break;
				case 18:
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					favorIcon.setLayoutParams( lp );
					favorIcon.setImageDrawable( favorIcon.getResources().getDrawable( R.mipmap.ico_details_favored ) );
					favorIcon.setBackground( null );
					favorIcon.setVisibility( View.VISIBLE );
					break;
				case 20:
					// Hiding leaves the size untouched; values other than the four states are
					// ignored.
					favorIcon.setVisibility( View.GONE );
					break;
				default:
					break;
			}
		}
	}

}
