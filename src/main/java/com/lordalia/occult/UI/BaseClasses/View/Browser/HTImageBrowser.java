/*
 * Shows a full-screen, swipeable image viewer with a page counter and Save and Share buttons.
 * setImageDatas fills the inner pager adapter, and setIndex picks the starting page. The adapter
 * builds either an animated view for sources ending in ".gif" or an HTImageView for everything
 * else. Each page view is tagged with its position so the buttons can find the current page. Load
 * failures are tracked in two ways: HTImageView reports its own, and ImageLoadListener adds GIF
 * failures to the shared failedGifViews set. Tapping any page finishes the host Activity.
 */
package com.lordalia.occult.UI.BaseClasses.View.Browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bg.library.app.SystemInfo;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.lordalia.occult.UI.BaseClasses.Activity.ImageBrowserActivity;
import com.lordalia.occult.UI.BaseClasses.View.image.DownImageUtil;
import com.lordalia.occult.UI.BaseClasses.View.image.ImageLoader;
import com.lordalia.occult.UI.BaseClasses.Widget.ShareDialog;
import com.lordalia.occult.UI.Home.Details.ContentShareDialog;
import com.lordalia.occult.core.DataType;
import com.lordalia.occult.core.RequestManager;
import com.lordalia.occult.config.ServerConfigRequest;
import com.lordalia.occult.util.Analytics;
import com.lordalia.occult.util.DebugLog;
import com.lordalia.occult.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HTImageBrowser extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private String reportPosition;
	private ViewPager pager;
	private ImagePagerAdapter adapter;
	/**
	 * This static cache is shared by every instance and created by the first constructor call. It
	 * is a separate object from ImageCache.getInstance().
	 */
	private static ImageCache imageCache;
	private TextView indexText;
	private TextView saveButton;
	private TextView shareButton;
	private ContentShareDialog shareDialog;

	/** GIF pages whose last load failed. */
	private Set<View> failedGifViews = new HashSet<>();

	public HTImageBrowser(@NonNull Context context) {
		this(context, null);
	}

	public HTImageBrowser(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HTImageBrowser(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (imageCache == null) {
			imageCache = new ImageCache();
		}
		initViews();
	}

	/**
	 * Wraps a bare value such as a URL string as the source of a new BrowserItem that has no
	 * extra.
	 */
	private BrowserItem toBrowserItem(Object obj) {
		if (obj instanceof BrowserItem) {
			return (BrowserItem) obj;
		}
		return new BrowserItem(null, obj);
	}

	private void initViews() {

		// The touch overrides catch IllegalArgumentException from the base ViewPager and report
		// the event as unhandled (false), so the exception does not propagate.
		pager = new ViewPager(getContext()) {
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev) {
				boolean isIntercept = false;
				try {
					isIntercept = super.onInterceptTouchEvent(ev);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				}
				return isIntercept;
			}

			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				boolean isTouch = false;
				try {
					isTouch = super.onTouchEvent(ev);
				} catch (IllegalArgumentException ex) {
					ex.printStackTrace();
				}
				return isTouch;
			}
		};
		pager.addOnPageChangeListener(this);
		pager.setBackgroundColor(Color.BLACK);
		addView(pager, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		adapter = new ImagePagerAdapter();
		pager.setAdapter(adapter);

		indexText = new TextView(getContext());
		indexText.setTextColor(Color.WHITE);
		indexText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		layoutParams.bottomMargin = SystemInfo.screenInfo.dpToPx(25f);
		addView(indexText, layoutParams);

		saveButton = new TextView(getContext());
		saveButton.setTextColor(Color.WHITE);
		saveButton.setText("保存");
		saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		saveButton.setBackgroundColor(Color.parseColor("#66000000"));
		int verticalPadding = SystemInfo.screenInfo.dpToPx(5f);
		int horizontalPadding = SystemInfo.screenInfo.dpToPx(15f);
		saveButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		saveButton.setOnClickListener(this);
		FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		int margin = SystemInfo.screenInfo.dpToPx(20f);
		buttonLayoutParams.setMargins(margin, margin, margin, margin);
		addView(saveButton, buttonLayoutParams);

		shareButton = new TextView(getContext());
		shareButton.setTextColor(Color.WHITE);
		shareButton.setText("分享");
		shareButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		shareButton.setBackgroundColor(Color.parseColor("#66000000"));
		shareButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		shareButton.setOnClickListener(this);
		// Whether Share is shown is decided once, here, from the launch config. The cast assumes
		// that loadByType returns a ServerConfigRequest.
		ServerConfigRequest serverConfigRequest = (ServerConfigRequest) RequestManager.getInstance().loadByType(DataType.LaunchData);
		shareButton.setVisibility(serverConfigRequest.config.isShareEnabled() ? VISIBLE : GONE);
		FrameLayout.LayoutParams shareLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		shareLayoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		shareLayoutParams.setMargins(margin, margin, margin, margin);
		addView(shareButton, shareLayoutParams);
	}

	private void updateIndexText() {
		// The index is shown 1-based: with current item 2 and 10 items, the text reads "3/10".
		indexText.setText((pager.getCurrentItem() + 1) + "/" + adapter.getCount());
	}

	private void showShareDialog() {
		if (shareDialog == null) {
			shareDialog = new ContentShareDialog(getContext());
			// The cast requires the hosting context to be an ImageBrowserActivity; any other
			// context throws ClassCastException on the first share.
			shareDialog.setOwnerActivity((ImageBrowserActivity) getContext());
			shareDialog.setOnShareSuccessListener(new ShareDialog.OnShareSuccessListener() {
				@Override
				public void onSuccess() {

				}
			});
		}
		// The URL is refreshed on every call, so the dialog that is created once always shares the
		// page currently shown.
		shareDialog.setShareUrl(adapter.getImageUrl(pager.getCurrentItem()));
		shareDialog.show();
	}

	private void saveCurrentImage() {
		boolean isFailed = false;
		// This works because instantiateItem tags each view with its Integer position, and
		// findViewWithTag compares tags with equals.
		View view = pager.findViewWithTag(pager.getCurrentItem());
		if (view instanceof HTImageView) {
			isFailed = ((HTImageView) view).isLoadFailed();
		} else if (view instanceof SimpleDraweeView) {
			// Each GIF page has its own failure state.
			isFailed = failedGifViews.contains(view);
		}
		if (isFailed) {
			ToastUtil.showToast(getContext(), "图片保存失败");
			return;
		}
		// Static images are copied from the local file that HTImageView already holds, while GIFs
		// are downloaded again from their URL.
		String localPath;
		if (view instanceof HTImageView) {
			localPath = DownImageUtil.copyLocalImage(((HTImageView) view).getFilePath());
		} else {
			localPath = DownImageUtil.downloadImage(adapter.getImageUrl(pager.getCurrentItem()), getContext());
		}
		if (TextUtils.isEmpty(localPath)) {
			ToastUtil.showToast(getContext(), "图片保存失败");
			return;
		}
		// The media scanner broadcast makes the saved file visible to gallery apps.
		getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + localPath)));
		if (localPath != null && localPath.length() > 0) {
			ToastUtil.showToast(getContext(),"保存成功");
		}
	}

	@Override
	public void onClick(View v) {
		if (v == saveButton) {
			saveCurrentImage();
			Analytics.reportClick(reportPosition, "save");
		} else if (v == shareButton){
			showShareDialog();
			Analytics.reportClick(reportPosition, "share");
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		updateIndexText();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Connects the items list to page views. viewsByItem keeps track of the live view for each
	 * item so that destroyItem can find it again.
	 */
	class ImagePagerAdapter extends PagerAdapter {

		private List<BrowserItem> items = new ArrayList<>();
		/**
		 * BrowserItem does not override equals, so entries are keyed by object identity. The same
		 * instance added twice would share one entry.
		 */
		private Map<BrowserItem, View> viewsByItem = new HashMap<>();

		public String getImageUrl(int index) {
			return items.get(index).source.toString();
		}

		public void addItem(BrowserItem item) {
			items.add(item);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view is also dropped from failedGifViews and the map, so a page that is
			// recreated later starts with no failure recorded.
			container.removeView(viewsByItem.get(items.get(position)));
			failedGifViews.remove(viewsByItem.get(items.get(position)));
			viewsByItem.remove(items.get(position));
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			BrowserItem item = items.get(position);
			// The choice is made only by the ".gif" suffix of the source string; a null source
			// skips this branch.
			if (item.source != null && item.source.toString().endsWith(".gif")) {//gif
				DebugLog.debug("instantiateItem gif: " + item.source);
				SimpleDraweeView gifView = new SimpleDraweeView(getContext());
				view = gifView;
				// The listener records success and failure for this particular view in
				// failedGifViews.
				ImageLoader.loadImage(getContext(), gifView, item.source.toString(), true, true, new ImageLoadListener(gifView));
			} else {
				HTImageView imageView = new HTImageView(getContext());
				view = imageView;
				imageView.setImage(item.source.toString());
			}
			container.addView(view);
			// A tap on any page closes the whole browser when the context is an Activity.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getContext() instanceof Activity) {
						((Activity) v.getContext()).finish();
					}
				}
			});
			// This position tag is how saveCurrentImage finds the current page's view.
			view.setTag(position);
			viewsByItem.put(item, view);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * Items are appended, so calling this again adds to the existing pages rather than replacing
	 * them. A null list still refreshes the adapter and the counter.
	 */
	public void setImageDatas(List imgs) {
		if (imgs != null) {
			for (Object img : imgs) {
				if (img instanceof BrowserItem) {
					adapter.addItem((BrowserItem) img);
				} else {
					adapter.addItem(toBrowserItem(img));
				}
			}
		}
		adapter.notifyDataSetChanged();
		updateIndexText();
	}

	public void setIndex(int index) {
		pager.setCurrentItem(index);
	}

	public void setReportPosition(String reportPosition) {
		// For example, "home" becomes "home/imageBrowser"; this value is the position passed to
		// every click report.
		this.reportPosition = reportPosition + "/imageBrowser";
	}

	/**
	 * Keeps failedGifViews up to date for one GIF view: any failure adds the view and a later
	 * final success removes it again.
	 */
	class ImageLoadListener extends BaseControllerListener {
		private View view;

		ImageLoadListener(View view) {
			this.view = view;
		}

		@Override
		public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable anim) {
			// The untyped image info is cast to ImageInfo and handled by onImageSet.
			onImageSet(id, (ImageInfo) imageInfo, anim);
		}

		public void onImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
			super.onFinalImageSet(id, imageInfo, anim);
			failedGifViews.remove(view);
		}

		@Override
		public void onIntermediateImageFailed(String id, Throwable throwable) {
			super.onIntermediateImageFailed(id, throwable);
			// An intermediate failure already marks the page as failed, even before the final
			// result arrives.
			failedGifViews.add(view);
		}

		@Override
		public void onFailure(String id, Throwable throwable) {
			super.onFailure(id, throwable);
			failedGifViews.add(view);
		}
	}
}
