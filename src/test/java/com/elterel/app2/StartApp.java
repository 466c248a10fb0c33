/*
 * Drives one Robolectric run of MainActivity: the API server starts, the activity is built, the
 * test blocks until the playlist grid gets an adapter or the no-result text shows, then it prints
 * the window title, both tab labels and either every grid row or that text.
 */
package com.elterel.app2;

import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: launches MainActivity against the YouTube API stand-in, lets the first load
 * finish and prints what the screen shows. Run it with mvn test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppTestSupport.startStandIn();
		// The server must already be listening before setupActivity takes the activity through
		// create, start and resume.
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		GridView grid = ((PullToRefreshGridView) activity.findViewById(R.id.list_playlists))
				.getRefreshableView();
		AppTestSupport.waitFor(() -> grid.getAdapter() != null
				|| activity.findViewById(R.id.tv_no_result).isShown());
		System.out.println("== " + activity.getTitle());
		System.out.println("Tabs: [" + ((Button) activity.findViewById(R.id.tab_playlists)).getText()
				+ "] [" + ((Button) activity.findViewById(R.id.tab_latest)).getText() + "]");
		if (grid.getAdapter() == null) {
			System.out.println(((TextView) activity.findViewById(R.id.tv_no_result)).getText());
			return;
		}
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			android.view.View cell = grid.getAdapter().getView(i, null, grid);
			// Rows are numbered from 1 in two columns and titles are left-aligned in 24, so index
			// 0 titled "Mix" prints " 1. Mix" padded to 24 before its count.
			System.out.println(String.format("%2d. %-24s %s", i + 1,
					((TextView) cell.findViewById(R.id.tv_title)).getText(),
					((TextView) cell.findViewById(R.id.tv_number_videos)).getText()));
		}
	}
}
