/*
 * Robolectric tests of the main screen against a local API server. The server is started before
 * each test, and the base URL is restored after it. Tests launch MainActivity, wait for the
 * playlist grid or its no-result text, then drive it with simulated scrolls to the end,
 * pull-downs, search text, taps and tab switches. Switching the base URL mid-test makes chosen
 * loads fail. Offline runs, failed loads, paging, search, opening a playlist and teardown of the
 * shared data are checked through toasts, adapter counts, footer visibility and the
 * TotalDataManager singleton.
 */
package com.elterel.app2;

import static com.elterel.app2.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elterel.app2.data.TotalDataManager;
import com.elterel.app2.fragment.FragmentLatestVideo;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * The base URL is captured once, so breakApi can be undone later.
	 */
	private static final String API_URL = System.getProperty("youtube.api.url");
	private ActivityController<MainActivity> controller;
	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		// The server runs before the activity is built, because launching starts the first load.
		AppTestSupport.startStandIn();
		// The activity is only built here; a test can still change the network or the URL before
		// setup creates it.
		controller = Robolectric.buildActivity(MainActivity.class);
	}

	@After
	public void tearDown() {
		System.setProperty("youtube.api.url", API_URL);
		TotalDataManager.getInstance().onDestroy();
	}

	private GridView launch() throws Exception {
		activity = controller.setup().get();
		GridView grid = ptr().getRefreshableView();
		// A failed first load leaves no adapter but shows the no-result text, so either one ends
		// the wait.
		waitFor(() -> grid.getAdapter() != null || text(R.id.tv_no_result).isShown());
		return grid;
	}

	private PullToRefreshGridView ptr() {
		return activity.findViewById(R.id.list_playlists);
	}

	private TextView text(int id) {
		return activity.findViewById(id);
	}

	private void breakApi() {
		// Resolving "/nowhere/" replaces the path, so every API request fails until the URL is
		// restored.
		System.setProperty("youtube.api.url", URI.create(API_URL).resolve("/nowhere/").toString());
	}

	private void scrollToEnd(GridView grid) {
		int count = grid.getAdapter().getCount();
		// The pull-to-refresh view is told that the last of count items is visible, as if the grid
		// had scrolled to the end.
		ptr().onScroll(grid, 0, count, count);
		// The scroll going idle at the end starts the next page load, which shows the footer.
		ptr().onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** A finger pulling the grid down past the header, then lifting. */
	private void pull() {
		// The finger goes down at y 100, moves 30 and then 10 pixels, jumps to 900, well past the
		// header, and lifts there, which releases into a refresh.
		int[] ys = { 100, 130, 140, 900, 900 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			ptr().dispatchTouchEvent(MotionEvent.obtain(time, time, actions[i], 100, ys[i], 0));
		}
	}

	@Test
	public void startLoadsFirstPageOfPlaylists() throws Exception {
		GridView grid = launch();
		// The first page holds 25 playlists.
		assertEquals(25, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("Baking Basics", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("3 videos", ((TextView) cell.findViewById(R.id.tv_number_videos)).getText().toString());
		ImageView thumb = cell.findViewById(R.id.img_thumb);
		// Thumbnails load in the background, so the test waits for the drawable.
		waitFor(() -> thumb.getDrawable() != null);
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		// The loading dialog was shown for the first load and is closed once it finishes.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void offlineGivesToastAndLoadsNothing() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		activity = controller.setup().get();
		// The looper is idled so any posted work runs before the checks; offline, none should have
		// loaded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.info_lose_internet), ShadowToast.getTextOfLatestToast());
		assertNull(ptr().getRefreshableView().getAdapter());
		// No playlists reached the shared singleton either.
		assertNull(TotalDataManager.getInstance().getListPlaylistObjects());
	}

	@Test
	public void failedLoadsShowNoResultOrServerErrorToast() throws Exception {
		breakApi();
		GridView grid = launch();
		// A failed first load leaves the grid with no adapter.
		assertNull(grid.getAdapter());
		System.setProperty("youtube.api.url", API_URL);
		// With the URL restored, a pull reloads and fills the grid, hiding the no-result text.
		pull();
		waitFor(() -> grid.getAdapter() != null);
		assertFalse(text(R.id.tv_no_result).isShown());
		breakApi();
		// The next-page load now fails. The footer hides, a server-error toast appears and the 25
		// loaded playlists stay.
		scrollToEnd(grid);
		waitFor(() -> !activity.findViewById(R.id.layout_footer).isShown());
		assertEquals(activity.getString(R.string.info_server_error), ShadowToast.getTextOfLatestToast());
		assertEquals(25, grid.getAdapter().getCount());
		// The toast is reset so the next check sees only the toast from the failed refresh.
		ShadowToast.reset();
		pull();
		waitFor(() -> !ptr().isRefreshing());
		assertEquals(activity.getString(R.string.info_server_error), ShadowToast.getTextOfLatestToast());
		assertEquals(25, grid.getAdapter().getCount());
		// A failed refresh keeps both the grid and the shared list at 25.
		assertEquals(25, TotalDataManager.getInstance().getListPlaylistObjects().size());
	}

	@Test
	public void lastItemAppendsNextPagesUntilNoTokenAndPullReloads() throws Exception {
		GridView grid = launch();
		scrollToEnd(grid);
		// The footer shows while the next page is loading.
		assertTrue(activity.findViewById(R.id.layout_footer).isShown());
		pull();
		// A pull during that load does not start a refresh.
		assertFalse(ptr().isRefreshing());
		// The second page adds 2 playlists, making 27, and carries no next-page token.
		waitFor(() -> grid.getAdapter().getCount() == 27);
		assertFalse(activity.findViewById(R.id.layout_footer).isShown());
		assertEquals(27, TotalDataManager.getInstance().getListPlaylistObjects().size());
		scrollToEnd(grid);
		// With no token left, reaching the end loads nothing more and shows no footer.
		assertFalse(activity.findViewById(R.id.layout_footer).isShown());
		pull();
		// A pull now reloads from the first page, dropping back to 25.
		waitFor(() -> grid.getAdapter().getCount() == 25);
	}

	@Test
	public void searchKeepsTitlesStartingWithTextAndEmptyRestores() throws Exception {
		GridView grid = launch();
		EditText search = activity.findViewById(R.id.edt_search);
		search.setText("bA");
		// The main looper is advanced 500 ms before the filtered count is awaited.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// "bA" matches two titles starting with "ba" in any case.
		waitFor(() -> grid.getAdapter().getCount() == 2);
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Barbecue Nights", ((TextView) cell.findViewById(R.id.tv_title)).getText().toString());
		grid.performItemClick(null, 1, 1);
		// Tapping the second filtered cell sends index 5, the playlist's position in the full
		// list, not the filtered position 1.
		assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra("index", -1));
		search.setText("");
		// Empty text restores all 25 without a wait.
		assertEquals(25, grid.getAdapter().getCount());
	}

	@Test
	public void tapOpensPlaylistUnlessItHasNoVideo() throws Exception {
		GridView grid = launch();
		grid.performItemClick(null, 4, 4);
		assertEquals(activity.getString(R.string.info_no_video), ShadowToast.getTextOfLatestToast());
		// The playlist at position 4 has no videos, so a tap gives a toast and starts nothing.
		assertNull(shadowOf(activity).getNextStartedActivity());
		grid.performItemClick(null, 2, 2);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ListPlaylistActivity.class.getName(), intent.getComponent().getClassName());
		// For an unfiltered grid, the index extra equals the tapped position.
		assertEquals(2, intent.getIntExtra("index", -1));
	}

	@Test
	public void secondTabShowsTheSharedList() throws Exception {
		launch();
		activity.findViewById(R.id.tab_latest).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.layout_content)
				instanceof FragmentLatestVideo);
		Fragment latest = activity.getFragmentManager().findFragmentById(R.id.layout_content);
		// Detaching and reattaching rebuilds the fragment's views from data it already has,
		// without a new launch.
		activity.getFragmentManager().beginTransaction().detach(latest).commitNow();
		activity.getFragmentManager().beginTransaction().attach(latest).commitNow();
		// After the rebuild, the grid still shows the 25 playlists from the shared list.
		assertEquals(25, ptr().getRefreshableView().getAdapter().getCount());
	}

	@Test
	public void destroyDropsSharedData() throws Exception {
		launch();
		// Driving the activity through to destroy runs its onDestroy, which clears the singleton.
		controller.pause().stop().destroy();
		assertNull(TotalDataManager.getInstance().getListPlaylistObjects());
		assertNull(TotalDataManager.getInstance().getChannelId());
	}
}
