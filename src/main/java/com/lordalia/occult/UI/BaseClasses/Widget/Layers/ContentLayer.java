/*
 * Binds one feed content item to a card of stacked sub-layers (user, media, tags, counts and a
 * newest-item mark) and turns taps on it into follow, collect, like, share, detail and
 * uploader-profile actions. The constructor builds only the base frame, the vertical root and the
 * user layer. setContentData creates the other layers on first use, reuses them on later binds,
 * and then re-attaches listeners to views found inside the user and count layers. Toggle taps read
 * the current state from PageCache, show a spinner state and call InteractionApi. On reply they
 * either commit the new state or restore the old one, and counters are read back from PageCache by
 * content id.
 */
package com.lordalia.occult.UI.BaseClasses.Widget.Layers;

import android.content.Context;
import android.content.Intent;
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

import java.lang.reflect.Constructor;

import com.bg.library.UI.icon.ArcSpinnerDrawable;
import com.bg.library.UI.popup.ToastHelper;
import com.bg.library.app.SystemInfo;
import com.bg.library.event.EventBus;
import com.bg.library.event.ParamsBuilder;
import com.bg.library.operation.Callback;
import com.bg.library.operation.OperationData;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lordalia.occult.Application.App;
import com.lordalia.occult.R;
import com.lordalia.occult.UI.BaseClasses.Activity.HTActivity;
import com.lordalia.occult.UI.BaseClasses.a.UiActionListener;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayManager;
import com.lordalia.occult.UI.BaseClasses.View.AudioPlay.AudioPlayer;
import com.lordalia.occult.UI.BaseClasses.View.MediaPlay.NiceVideoPlayer;
import com.lordalia.occult.UI.BaseClasses.Widget.Layers.UserUnitLayer.UserLayer;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.UI.Home.Details.ContentShareDialog;
import com.lordalia.occult.UI.Home.Details.DetailsActivity;
import com.lordalia.occult.UI.Home.Details.FlowDetails.FlowDetailsActivity;
import com.lordalia.occult.UI.Mine.uploader.UploaderActivity;
import com.lordalia.occult.core.common.PageCache;
import com.lordalia.occult.core.common.report.ReportEvent;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.util.ClickGuard;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;
import com.lordalia.occult.interaction.InteractionApi;
import com.lordalia.occult.util.ui.Navigator;
import com.lordalia.occult.util.view.ViewFinder;


public class ContentLayer extends BaseLayer implements UiActionListener {


	/**
	 * Action codes that the media layer reports through onUIAction. Only ACTION_ENTER_DETAIL
	 * navigates; the other codes only send analytics events.
	 */
	public static final int ACTION_ENTER_DETAIL = 1;
	public static final int ACTION_TEXT_EXPAND = 2;
	public static final int ACTION_TEXT_RETRACT = 3;
	public static final int ACTION_SINGLE_TEXT_EXPAND = 4;

	/**
	 * Vertical column holding every sub-layer. A tap on it opens detail, and enterDetail searches
	 * its subtree for a playing video or audio player.
	 */
	private LinearLayout rootView;

	private UserLayer userLayer;
	private MarkLayer markLayer;
	/**
	 * Replaced by a new instance whenever the bound content's media type maps to a different layer
	 * class.
	 */
	public MediaLayer mediaLayer;
	private ContentTagLayer contentTagLayer;
	private CountLayer countLayer;

	private ContentShareDialog mShareDialog;

	/**
	 * Content currently bound. Listeners read this field at tap time, so a tap acts on whatever
	 * the card shows at that moment.
	 */
	private Content mData;
	private String mTagId;
	/**
	 * Analytics path for this card, rebuilt on each bind and used as the position of every click
	 * report.
	 */
	private String reportPosition;

	private FrameLayout baseView;

	/**
	 * These views live inside userLayer and stay null until the first setContentData looks them
	 * up. Until then, setFollowState and setCollectState do nothing.
	 */
	private TextView mFollowView;
	private TextView mCollectView;
	private SimpleDraweeView mPortraitView;

	/**
	 * These views live inside countLayer. mFavorIcon is the same ImageView that
	 * CountLayer.setFavorIconState updates, so both classes draw into it.
	 */
	private View mFavorBlock;
	private ImageView mFavorIcon;
	private TextView mFavorCount;

	private View mShareBlock;
	private TextView mShareCount;

	private int position = 33;

	public ContentLayer ( @NonNull Context context ) {
		this( context, null );
	}

	public ContentLayer ( @NonNull Context context, @Nullable AttributeSet attrs ) {
		super( context, attrs );
		initUIs();
	}

	/**
	 * Shows state 17 (loading) at once, then on success moves to 18 and on failure goes back to
	 * 16, so the view never stays on the spinner. Like the other attempts, the reply updates the
	 * tapped content, though the card may be bound to other content by then.
	 */
	private void attemptAddCollect () {
		setCollectState( 17 );
		final Content content = mData;
		InteractionApi.addCollect( mData, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {
				if( result.isDataWithoutError() ) {
					content.setCollect( true );
					setCollectState( 18 );
					ToastUtil.showToast( App.getAppContext(), "收藏成功" );

				} else {
					setCollectState( 16 );
					ToastUtil.showToast( App.getAppContext(), "收藏失败" );

				}
			}
		} );
	}

	/**
	 * Uses the same spinner-then-commit pattern as collect. On success it stores the returned
	 * follower count under the author's uid in PageCache, marks the content followed, syncs the
	 * follow status and refreshes the uploader counts. On failure it falls back to state 16 (not
	 * followed) and shows a toast.
	 */
	private void attemptAddFollow () {
		setFollowState( 17 );
		final Content content = mData;
		InteractionApi.follow( mData.user, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {
				if( result.isDataWithoutError() ) {
					// PageCache must hold an item for the author's uid here, or this line throws.
					// The count arrives as a string and is stored unchanged.
					PageCache.getInstance().getItem(content.user.uid).followCount = result.getString( "count" );
					content.setFollow( true );
					setFollowState( 18 );
					InteractionApi.syncFollowStatus( content );
					InteractionApi.refreshUploaderCount( getContext() );
				} else {
					setFollowState( 16 );
					ToastHelper.show( App.getAppContext(), "添加关注失败" );
				}
			}
		} );
	}

	/**
	 * On success the content's thumbup count comes from the reply's "count" field and the author's
	 * received-like total comes from "userBeLikeCount". The icon is then redrawn by setFavorBlock
	 * from PageCache rather than being set to 18 directly. On failure the icon returns to 16.
	 */
	private void attemptAddLike () {
		setFavorIconState( 17 );
		final Content content = mData;
		InteractionApi.likeContent( mData, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {
				if( result.isDataWithoutError() ) {
					PageCache.getInstance().getItem(content.user.uid).likeCount = result.getString( "userBeLikeCount" );
					content.setThumbup( result.getString( "count" ) );
					content.setLike( true );
					// setFavorBlock reads the cache entry for the current mData id, not for the
					// captured content.
					setFavorBlock();
					InteractionApi.refreshUploaderCount( getContext() );
				} else {
					setFavorIconState( 16 );
					ToastHelper.show( App.getAppContext(), "点赞失败" );
				}
			}
		} );
	}

	/**
	 * Mirror of attemptAddCollect. Success clears the flag and shows 16; failure restores 18,
	 * because the item is still collected.
	 */
	private void attemptCancelCollect () {
		setCollectState( 17 );
		final Content content = mData;
		InteractionApi.cancelCollect( mData, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {
				if( result.isDataWithoutError() ) {
					content.setCollect( false );
					setCollectState( 16 );
					ToastUtil.showToast( App.getAppContext(), "取消收藏成功" );
				} else {
					setCollectState( 18 );
					ToastUtil.showToast( App.getAppContext(), "取消收藏失败" );
				}
			}
		} );
	}

	/**
	 * Mirror of attemptAddFollow. Success stores the new follower count, clears the flag and shows
	 * 16; failure restores 18 (still followed).
	 */
	private void attemptCancelFollow () {
		setFollowState( 17 );
		final Content content = mData;
		InteractionApi.unfollow( mData.user, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {

				if( result.isDataWithoutError() ) {
					PageCache.getInstance().getItem(content.user.uid).followCount = result.getString( "count" );
					content.setFollow( false );
					setFollowState( 16 );
					InteractionApi.syncFollowStatus( content );
					InteractionApi.refreshUploaderCount( getContext() );
				} else {
					setFollowState( 18 );
					ToastHelper.show( App.getAppContext(), "取消关注失败" );
				}
			}
		} );
	}

	/**
	 * Mirror of attemptAddLike. The new counts come from the same reply fields; failure restores
	 * the liked icon 18.
	 */
	private void attemptCancelLike () {
		setFavorIconState( 17 );
		final Content content = mData;
		InteractionApi.cancelLike( mData, new Callback() {
			@Override
			public void onCallback ( String requestId, OperationData result ) {
				if( result.isDataWithoutError() ) {
					PageCache.getInstance().getItem(content.user.uid).likeCount = result.getString( "userBeLikeCount" );
					content.setThumbup( result.getString( "count" ) );
					content.setLike( false );
					setFavorBlock();
					InteractionApi.refreshUploaderCount( getContext() );
				} else {
					setFavorIconState( 18 );
					ToastHelper.show( App.getAppContext(), "取消点赞失败" );
				}
			}
		} );
	}

	private void enterDetail () {
		enterDetail( false );
	}

	/**
	 * Stores mData in InteractionApi's detail entry for its id. It then opens FlowDetailsActivity
	 * for flow media and DetailsActivity otherwise, passing the id, isStorage true, and whether
	 * the comment block started the navigation.
	 */
	private void enterDetail ( boolean tapOnComment ) {
		InteractionApi.getContentDetail( mData.id ).setContent( mData );
		Intent intent = new Intent();
		if( InteractionApi.isFlowMedia( mData ) ) {
			intent.setClass( getContext(), FlowDetailsActivity.class );
		} else {
			intent.setClass( getContext(), DetailsActivity.class );
		}
		intent.putExtra( "contentId", mData.id );
		intent.putExtra( "isStorage", true );
		intent.putExtra( "isTapOnComment", tapOnComment );

		// Playback on either player in this card sets isMediaAutoPlay to true. Otherwise all audio
		// is stopped before the new screen opens. Example: a card whose audio is playing passes
		// true and leaves the audio running.
		NiceVideoPlayer player = ( NiceVideoPlayer ) rootView.findViewById( R.id.nice_video_player );
		AudioPlayer audioPlayer = ( AudioPlayer ) rootView.findViewById( R.id.audio_play );
		if( player != null && player.isPlaying() ) {
			intent.putExtra( "isMediaAutoPlay", true );
		} else if ( audioPlayer != null && audioPlayer.isPlaying() ) {
			intent.putExtra( "isMediaAutoPlay", true );
		} else{
			intent.putExtra( "isMediaAutoPlay", false );
			AudioPlayManager.getInstance().stopAll();
		}
		Navigator.open( getContext(), intent );
		// Example: with reportPosition "home/tag3/content42", the event is reported under
		// "home/tag3/content42/detail".
		Analytics.report( new ReportEvent( reportPosition + "/detail", ReportEvent.EventType.enter_from, Analytics.getEnterFrom() ) );
	}

	private void initEvents () {

		rootView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				// Taps that ClickGuard flags as too fast are dropped before navigation.
				if( ClickGuard.isFastClick() ) {
					return;
				}
				enterDetail();
			}
		} );

	}

	/**
	 * Runs at the end of every setContentData. It looks up the views inside userLayer and
	 * countLayer again and sets fresh listeners, which replace the previous ones. It needs
	 * countLayer to exist, so it cannot run before the first bind.
	 */
	private void initLayerUIandEvents () {
		mFollowView = ( TextView ) ViewFinder.findView( userLayer, R.id.follow );
		mFollowView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				// Acts only when requireLogin returns true. The current follow state comes from
				// PageCache for mData's id. The report tag ends in 0 for unfollow and 1 for
				// follow.
				if( InteractionApi.requireLogin( getContext() ) ) {
					if ( PageCache.getInstance().getPage(mData.id).followed ) {
						attemptCancelFollow();
						Analytics.reportClick( reportPosition, "follow_0" );
					} else {
						attemptAddFollow();
						Analytics.reportClick( reportPosition, "follow_1" );

					}
				}
			}
		} );

		mCollectView = ( TextView ) ViewFinder.findView( userLayer, R.id.collect );
		mCollectView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				if( InteractionApi.requireLogin( getContext() ) ) {
					// Collect taps are login-gated like follow, but they send no click report.
					if ( PageCache.getInstance().getPage(mData.id).collected ) {
						attemptCancelCollect();
					} else {
						attemptAddCollect();
					}
				}
			}
		} );

		mPortraitView = ( SimpleDraweeView ) ViewFinder.findView( userLayer, R.id.portrait );
		mPortraitView.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				// The portrait tap needs no login and opens the uploader page with the author's
				// uid, nickname and portrait.
				Analytics.reportClick( reportPosition, "up_portrait" );
				Intent intent = new Intent( getContext(), UploaderActivity.class );
				intent.putExtra( "uid", mData.user.uid );
				intent.putExtra( "nickname", mData.user.nickname );
				intent.putExtra( "portrait", mData.user.portrait );
				Navigator.open( getContext(), intent );
			}
		} );

		mFavorBlock = ViewFinder.findView( countLayer, R.id.block_favor );
		mFavorIcon = ( ImageView ) ViewFinder.findView( mFavorBlock, R.id.icon_favor );
		mFavorCount = ( TextView ) ViewFinder.findView( mFavorBlock, R.id.favor );
		mFavorBlock.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				if( InteractionApi.requireLogin( getContext() ) ) {
					// 已经被点赞
					if ( PageCache.getInstance().getPage(mData.id).liked ) {
						attemptCancelLike();
						Analytics.reportClick( reportPosition, "favor_0" );
					} else {
						attemptAddLike();
						Analytics.reportClick( reportPosition, "favor_1" );
					}
				}
			}
		} );

		mShareBlock = ViewFinder.findView( countLayer, R.id.block_share );
		mShareCount = ( TextView ) ViewFinder.findView( mShareBlock, R.id.share );
		mShareBlock.setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				// Sharing needs no login; the click is reported after the dialog is shown.
				showShareDialog();
				Analytics.reportClick( reportPosition, "share" );
			}
		} );

		ViewFinder.findView( countLayer, R.id.block_comment ).setOnClickListener( new OnClickListener() {
			@Override
			public void onClick ( View v ) {
				// Opens detail with isTapOnComment true. It skips both the login check and
				// ClickGuard.
				enterDetail( true );
				Analytics.reportClick( reportPosition, "comment" );
			}
		} );
	}

	/**
	 * Inflated base fills the whole frame; the vertical root is full width and wraps its height
	 * and is added above the base.
	 */
	private void initUIs () {
		baseView=( FrameLayout ) LayoutInflater.from( getContext() ).inflate( R.layout.layer_content_base, null );
		addView(baseView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		rootView=new LinearLayout(getContext());
		rootView.setOrientation(LinearLayout.VERTICAL);
		addView(rootView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// The user layer exists from construction on; the other layers wait for setContentData.
		userLayer = new UserLayer( getContext() );
		rootView.addView( userLayer );
		initEvents();
	}

	/**
	 * A new dialog is built for the current mData on each tap. The context must be an HTActivity,
	 * or the cast on the next line throws ClassCastException.
	 */
	private void showShareDialog () {
		mShareDialog = new ContentShareDialog(getContext(),mData);
		mShareDialog.setOwnerActivity( ( HTActivity ) getContext() );
		mShareDialog.setOnShareSuccessListener( new ShareDialog.OnShareSuccessListener() {
			@Override
			public void onSuccess () {
				// After a successful share, the count shown is the cached shareCount for the id,
				// read after incrementShare.
				mData.incrementShare();
				setShareCount(PageCache.getInstance().getPage(mData.id).shareCount);
			}
		} );
		mShareDialog.show();
	}

	/**
	 * Called by mediaLayer, which receives this object as its action listener in setContentData.
	 * Codes other than the four constants are ignored.
	 */
	@Override
	public void onUIAction ( int action, Object param ) {
		switch( action ) {
			case ACTION_ENTER_DETAIL:
				enterDetail();
				break;
			case ACTION_TEXT_EXPAND:
				Analytics.report( new ReportEvent( reportPosition, ReportEvent.EventType.double_click, "display_all" ) );
				break;
			case ACTION_TEXT_RETRACT:
				Analytics.report( new ReportEvent( reportPosition, ReportEvent.EventType.double_click, "cancel_display_all" ) );
				break;
			case ACTION_SINGLE_TEXT_EXPAND:
				Analytics.reportClick( reportPosition, "display_all" );
				break;
			default:
				break;
		}
	}

	/**
	 * Delegates to userLayer, but only once mCollectView has been found during the first bind;
	 * earlier calls are dropped.
	 */
	public void setCollectState ( int state ) {
		if( mCollectView != null ) {
			if( userLayer != null ) {
				userLayer.setCollectState( state );
			}
		}
	}

	/**
	 * Rebinds this card to new data and reuses existing layers. The mark layer posts the tagId of
	 * the latest call. Layers are brought to front in the order user, media, tag, count, mark,
	 * which sets their final order in the root.
	 */
	public void setContentData ( final Content data, final String tagId ) {
		mData = data;
		mTagId = tagId;

		// Example: route "home/tag3" and content id 42 give "home/tag3/content42".
		reportPosition = Analytics.getCurrentRoute() + "/content" + mData.id;
		// user layer
		if(userLayer==null){
			// Creates the user layer if it is missing and appends it to the root.
			userLayer = new UserLayer( getContext() );
			rootView.addView( userLayer );
		}

		userLayer.setData(  mData );
		userLayer.setPosition( position );
		userLayer.bringToFront();
		// media layer
		try {
			// The media type supplies the layer class. A null media, a missing public (Context)
			// constructor or any other failure in this block is caught and logged, and the tag,
			// count and mark layers are still bound.
			Class<MediaLayer> cls = mData.media.type.getLayerClass();
			// A layer of the same class is reused. Otherwise the old one is hidden and cleared but
			// stays in rootView, and a new one is appended. Example: binding content mapped to
			// class B after content mapped to A hides the A layer and adds a B layer; a later A
			// item builds a fresh A layer.
			if( mediaLayer == null || !mediaLayer.getClass().equals(cls) ) {
				if( mediaLayer != null ) {
					mediaLayer.setVisibility(View.GONE);
					mediaLayer.clearData();
				}
				Constructor<MediaLayer> constructor = cls.getConstructor(Context.class);
				mediaLayer = constructor.newInstance(getContext());
				mediaLayer.setActionListener(this);
				rootView.addView(mediaLayer);
			}
			mediaLayer.setVisibility(View.VISIBLE);
			mediaLayer.setDetailMedia(false);
			mediaLayer.setData( mData );
			mediaLayer.bringToFront();
		} catch ( Exception e ) {
			DebugLog.debug("ContentLayer MediaLayer Exception.........");
			e.printStackTrace();
		}

		// tag layer
		if(contentTagLayer==null) {
			contentTagLayer = new ContentTagLayer(getContext());
			rootView.addView(contentTagLayer);
		}

		contentTagLayer.setData( mData );
		contentTagLayer.bringToFront();

		// count layer
		if(countLayer==null) {
			countLayer = new CountLayer(getContext());
			rootView.addView(countLayer);
		}

		countLayer.setData( mData );
		countLayer.bringToFront();

		// mark layer
		if(markLayer==null) {
			markLayer = new MarkLayer(getContext());
			markLayer.setOnMarkClickListener(new MarkLayer.OnMarkClickListener() {
				@Override
				public void onClick() {
					DebugLog.debug("TagContentListScrollTopAndRefresh .............. " + " send");
					EventBus.getInstance().post("EventBus.home.TagContentListScrollTopAndRefresh"
							, new ParamsBuilder().put("tagId", mTagId));
				}
			});
			rootView.addView(markLayer);
		}

		// Shown only for content flagged latest; otherwise the mark takes no space.
		markLayer.setVisibility( mData.latest ? View.VISIBLE : View.GONE );
		markLayer.bringToFront();

		// Comes last because it needs both userLayer and countLayer to exist.
		initLayerUIandEvents();
	}

	/**
	 * Redraws the count and icon from the PageCache entry of the current mData. The count is
	 * written as the raw cached string, without the formatCount that CountLayer.setData applies.
	 */
	public void setFavorBlock () {
		PageCache.PageEntry data =PageCache.getInstance().getPage(mData.id);
		setFavorCount( data.thumbupCount );
		setFavorIconState( data.liked ? 18 : 16 );
	}

	/**
	 * Requires mFavorCount, which is set only during the first setContentData.
	 */
	public void setFavorCount ( String count ) {
		mFavorCount.setText( count );
	}

	// 16: favor icon, 17: loading spinner, 18: favored icon, 20: hidden
	public void setFavorIconState ( int state ) {
		if( mFavorIcon != null ) {
			// The cast requires the icon's parent to be a LinearLayout. Values other than 16, 17,
			// 18 and 20 change nothing.
			LinearLayout.LayoutParams lp = ( LinearLayout.LayoutParams ) mFavorIcon.getLayoutParams();
			switch( state ) {
				case 16:
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mFavorIcon.setLayoutParams( lp );
					mFavorIcon.setImageDrawable( mFavorIcon.getResources().getDrawable( R.mipmap.ico_details_favor ) );
					mFavorIcon.setBackground( null );
					mFavorIcon.setVisibility( View.VISIBLE );
					break;
				case 17:
					// State 17 gives the spinner a fixed box of 19 by 17 dp and removes the image,
					// so states 16 and 18 must reset the size to wrap content and clear the
					// background.
					lp.width = SystemInfo.screenInfo.dpToPx( 19.0F );
					lp.height = SystemInfo.screenInfo.dpToPx( 17.0F );
					mFavorIcon.setLayoutParams( lp );
					mFavorIcon.setImageDrawable( null );
					mFavorIcon.setBackground( new ArcSpinnerDrawable( getContext() ) );
					mFavorIcon.setVisibility( View.VISIBLE );
					break;
				case 18:
					lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					mFavorIcon.setLayoutParams( lp );
					mFavorIcon.setImageDrawable( mFavorIcon.getResources().getDrawable( R.mipmap.ico_details_favored ) );
					mFavorIcon.setBackground( null );
					mFavorIcon.setVisibility( View.VISIBLE );
					break;
				case 20:
					// Hiding leaves the size untouched; a later 16 or 18 restores both size and
					// visibility.
					mFavorIcon.setVisibility( View.GONE );
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Delegates to userLayer only after mFollowView has been found during the first bind; earlier
	 * calls are dropped.
	 */
	public void setFollowState ( int state ) {
		if( mFollowView != null ) {
			if( userLayer != null ) {
				userLayer.setFollowState( state );
			}
		}
	}

	/**
	 * The stored value reaches userLayer only at the next setContentData.
	 */
	public void setPosition ( int position ) {
		this.position = position;
	}

	/**
	 * Requires mShareCount, which exists only after the first setContentData.
	 */
	public void setShareCount ( String count ) {
		mShareCount.setText( count );
	}

}
