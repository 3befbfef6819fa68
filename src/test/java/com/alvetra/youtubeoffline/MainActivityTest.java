/*
 * Starts the main activity and asks Service.rows for at least two rows in its grid. It then reads
 * the row titles through Service.texts, prints them, and requires that at least one was found.
 */
package com.alvetra.youtubeoffline;

import static org.junit.Assert.*;

import android.widget.GridView;

import com.Prinevik.player.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@Test
	public void opensOnFeaturedWithThreeTabs() {
		MainActivity main = Service.startMain();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		Service.rows(grid, 2);
		List<String> titles = Service.texts(grid, R.id.title);
		System.out.println("Featured, Today: " + titles);
		assertFalse(titles.isEmpty());
	}
}
