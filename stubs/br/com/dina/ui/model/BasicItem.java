// Stand-in for the table-view library's row model: a title, a subtitle and whether the row takes clicks.
package br.com.dina.ui.model;

public class BasicItem {
	private final String title, subtitle;
	private final boolean clickable;

	public BasicItem(String title, String subtitle, boolean clickable) {
		this.title = title;
		this.subtitle = subtitle;
		this.clickable = clickable;
	}

	public String getTitle() { return title; }
	public String getSubtitle() { return subtitle; }
	public boolean isClickable() { return clickable; }
}
