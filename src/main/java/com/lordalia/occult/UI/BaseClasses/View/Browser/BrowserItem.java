/*
 * Holds one browser entry: an image source, an untyped extra value, and a display mode that starts
 * as NORMAL.
 */
package com.lordalia.occult.UI.BaseClasses.View.Browser;

public class BrowserItem {
	public enum ImageMode{
		NORMAL,
		GIF,
		LONG
	}
	public ImageMode type=ImageMode.NORMAL;
	public Object extra;
	public Object source;

	public BrowserItem() {
	}

	public BrowserItem(Object extra, Object source) {
		this.extra = extra;
		this.source = source;
	}
}
