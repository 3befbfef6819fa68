/*
 * A three-page pager adapter like the standard-feed one, except that the type string is itself the
 * base feed URL and is also passed as the fragment's second argument.
 */
package com.alvetra.youtubeoffline;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class GridYoutubeCat extends FragmentStatePagerAdapter {

	private static final String[] CONTENT = new String[] { "Today", "This Week",
			"All" };
	private String url;
	private String type;
	private FragmentManager fm;

	public GridYoutubeCat(FragmentManager fm, String type) {
		super(fm);
		this.fm = fm;
		this.type = type;
		url = type;
	}

	@Override
	public Fragment getItem(int position) {
		// Position 1 appends ?time=this_week&, position 2 only ?, and any other position
		// ?time=today&.
		return position == 1 ? GridFragment.newInstance(url + "?time=this_week&",
				type, null, fm, type, -1): position == 2 ? GridFragment.newInstance(url + "?",
				type, null, fm, type, -1) : GridFragment.newInstance(url + "?time=today&",
				type, null, fm, type, -1);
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
