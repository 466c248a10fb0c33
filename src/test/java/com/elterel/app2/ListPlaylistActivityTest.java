/*
 * Robolectric tests of the playlist video screen. Each reaches it the way a user does:
 * MainActivity loads its grid from the local API, a tap on the first cell yields the intent, and
 * that intent opens the screen. The tests cover the rows shown, filtering and restoring, the
 * server-error and offline toasts, and the time-ago text of the video adapter.
 */
package com.elterel.app2;

import static com.elterel.app2.AppTestSupport.waitFor;
import static com.elterel.app2.adapter.LastestVideoAdapter.getStringTimeAgo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elterel.app2.data.TotalDataManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class ListPlaylistActivityTest {

	/**
	 * The base URL is captured once, so tests that break it can restore it afterwards.
	 */
	private static final String API_URL = System.getProperty("youtube.api.url");
	private ListPlaylistActivity activity;

	@After
	public void tearDown() {
		// Tests that point the API elsewhere do not leak that change into later tests.
		System.setProperty("youtube.api.url", API_URL);
		// Clearing the singleton keeps one test's playlists out of the next.
		TotalDataManager.getInstance().onDestroy();
	}

	/** Loads the grid in MainActivity and taps its first playlist: the intent it starts. */
	private Intent tapFirstPlaylist() throws Exception {
		AppTestSupport.startStandIn();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		GridView grid = ((PullToRefreshGridView) main.findViewById(R.id.list_playlists))
				.getRefreshableView();
		// The grid gets its adapter only after the background load posts back, so the looper is
		// run until it appears.
		waitFor(() -> grid.getAdapter() != null);
		grid.performItemClick(null, 0, 0);
		// The intent carries the index of the tapped playlist for the new activity.
		return shadowOf(main).getNextStartedActivity();
	}

	private ListView open(Intent intent) {
		// setup drives the activity through create, start and resume, so its task starts here.
		activity = Robolectric.buildActivity(ListPlaylistActivity.class, intent).setup().get();
		return activity.findViewById(R.id.list_videos);
	}

	private String row(ListView list, int position, int id) {
		// Each call binds a fresh row view, independent of what the list is showing.
		View row = list.getAdapter().getView(position, null, list);
		TextView view = row.findViewById(id);
		// A hidden text view counts as null, so callers can tell hidden from empty.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
	}

	@Test
	public void listsTheVideosOfThePlaylist() throws Exception {
		ListView list = open(tapFirstPlaylist());
		// The adapter appears only once the task's post step has run on the main thread.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Baking Basics", activity.getTitle().toString());
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Mixing Dough", row(list, 0, R.id.tv_title));
		assertEquals("1520 views", row(list, 0, R.id.tv_numberviews));
		// Durations show total minutes and seconds: 125 s gives 02:05, and 3725 s gives 62:05, not
		// 1:02:05.
		assertEquals("02:05", row(list, 0, R.id.tv_duration));
		assertEquals("62:05", row(list, 1, R.id.tv_duration));
		assertEquals("00:45", row(list, 2, R.id.tv_duration));
		// The date only has to be present, since its text depends on the current time.
		assertFalse(row(list, 2, R.id.tv_date).isEmpty());
	}

	@Test
	public void searchKeepsMatchingVideosAndEmptyRestores() throws Exception {
		ListView list = open(tapFirstPlaylist());
		waitFor(() -> list.getAdapter() != null);
		EditText search = activity.findViewById(R.id.edt_search);
		// The mixed case checks that matching ignores case; only the title starting with "Kn"
		// remains.
		search.setText("kN");
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("Kneading by Hand", row(list, 0, R.id.tv_title));
		search.setText("");
		// There is no wait here because empty text rebinds the full list synchronously in the
		// watcher.
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void failedLoadOrOfflineGivesToast() throws Exception {
		Intent intent = tapFirstPlaylist();
		// The API base now points at a /nowhere/ path, so the video fetch fails and the post step
		// shows the server-error toast.
		System.setProperty("youtube.api.url", URI.create(API_URL).resolve("/nowhere/").toString());
		open(intent);
		waitFor(() -> activity.getString(R.string.info_server_error)
				.equals(ShadowToast.getTextOfLatestToast()));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isOnline is false, so onCreate shows a toast and starts no task.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(intent);
		// The offline toast is shown inside onCreate, so no wait is needed.
		assertEquals(activity.getString(R.string.info_lose_internet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void timeAgoBuckets() {
		// The argument is an age in seconds; these units build the example ages.
		long minute = 60, hour = 60 * minute, day = 24 * hour;
		// A negative age, a time in the future, still reads as "Just now".
		assertEquals("Just now", getStringTimeAgo(-10));
		assertEquals("30 seconds ago", getStringTimeAgo(30));
		// 90 seconds already falls in the single-minute bucket.
		assertEquals("A minute ago", getStringTimeAgo(90));
		assertEquals("10 minutes ago", getStringTimeAgo(10 * minute));
		assertEquals("A hour ago", getStringTimeAgo(hour));
		assertEquals("2 hours ago", getStringTimeAgo(2 * hour));
		assertEquals("Yesterday", getStringTimeAgo(day));
		assertEquals("3 days ago", getStringTimeAgo(3 * day));
		assertEquals("Last week", getStringTimeAgo(7 * day));
		// 15 days is just past two weeks.
		assertEquals("2 weeks ago", getStringTimeAgo(15 * day));
		assertEquals("Last Month", getStringTimeAgo(40 * day));
		// 100000 minutes is about 69 days, which falls in the months bucket.
		assertEquals("2 months ago", getStringTimeAgo(100000 * minute));
		assertEquals("Last year", getStringTimeAgo(400 * day));
		// Three years of 365 days each.
		assertEquals("3 years ago", getStringTimeAgo(3 * 365 * day));
	}
}
