/*
 * Shows a content item's tags as a row of inflated labels inside the container of the
 * layer_content_tag layout, rebuilt from scratch on each setData.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lordalia.occult.R;
import com.lordalia.occult.core.ResponseData;
import com.lordalia.occult.feed.model.Content;
import com.lordalia.occult.feed.model.TagList;
import com.lordalia.occult.util.view.ViewFinder;

public class ContentTagLayer extends BaseLayer {

	private FrameLayout mView;

	private LinearLayout mTagContainer;


	public ContentTagLayer ( @NonNull Context context ) {
		this( context, null );
	}


	public ContentTagLayer ( @NonNull Context context, @Nullable AttributeSet attrs ) {
		super( context, attrs );
		init();
	}

	private void init () {
		mView = ( FrameLayout ) LayoutInflater.from( getContext() ).inflate( R.layout.layer_content_tag, null );
		addView( mView );
		initUIs();
	}

	private void initEvents () {

	}

	private void initUIs () {
		mTagContainer = ( LinearLayout ) ViewFinder.findView( mView, R.id.container );

		initEvents();
	}

	@Override
	public void setData ( ResponseData data ) {
		super.setData( data );
		TagList info = ( ( Content ) data ).contentTag;
		// Cleared first, so a content with no tags does not keep the previous content's tags.
		mTagContainer.removeAllViews();
		if(info.tags==null|| info.tags.size()==0){
			return ;
		}

		// Adds one item_content_tag view per tag, in list order, each sized to wrap its name.
		for( int i = 0; i < info.tags.size(); i++ ) {
			View view = LayoutInflater.from( getContext() ).inflate( R.layout.item_content_tag, null );
			( ( TextView ) ViewFinder.findView( view, R.id.tag ) ).setText( info.tags.get( i ).name );
			mTagContainer.addView( view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
		}
	}

}
