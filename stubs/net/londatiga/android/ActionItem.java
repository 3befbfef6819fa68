// Stand-in for the quick-action menu library's item: an id, a title and an icon.
package net.londatiga.android;

import android.graphics.drawable.Drawable;

/**
 * Unlike the library's ActionItem, this one has no getters, setters or sticky flag.
 */
public class ActionItem {
	final int actionId;
	final String title;
	final Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}
}
