/*
 * A three-page pager adapter that shows one standard video feed in three time ranges: Today, This
 * Week and All. The constructor picks the feed URL from the type string once, and getItem builds a
 * fresh GridFragment for each page from that URL plus a time filter.
 */
package com.alvetra.youtubeoffline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class GridYoutube extends FragmentStatePagerAdapter {

	private static final String[] CONTENT = new String[] { "Today", "This Week",
			"All" };
	private String url;
	private String type;
	private FragmentManager fm;

	public GridYoutube(FragmentManager fm, String type) {
		super(fm);
		this.fm = fm;
		this.type = type;
		// url is set only for these six type values; any other value leaves it unset.
		if ("Featured".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/recently_featured";
		} else if ("TopRated".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/top_rated";
		} else if ("MostPopular".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/most_popular";
		} else if ("MostDiscussed".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/most_discussed";
		} else if ("MostResponded".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/most_responded";
		} else if ("MostRecent".equals(type)) {
			url = "https://gdata.youtube.com/feeds/api/standardfeeds/most_recent";
		}
	}

	@Override
	public Fragment getItem(int position) {
		// Position 1 gets time=this_week, position 2 no time filter, and every other position, 0
		// included, gets time=today, matching the CONTENT order.
		return position == 1 ? GridFragment.newInstance(url + "?time=this_week&",
				"feature", null, fm, type, -1): position == 2 ? GridFragment.newInstance(url + "?",
				"feature", null, fm, type, -1) : GridFragment.newInstance(url + "?time=today&",
				"feature", null, fm, type, -1);
	}

	@Override
	public CharSequence getPageTitle(int position) {

		return CONTENT[position % CONTENT.length].toUpperCase();
	}

	@Override
	public int getCount() {
		return CONTENT.length;
	}

}
