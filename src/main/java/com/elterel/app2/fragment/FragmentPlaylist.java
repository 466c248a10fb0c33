/*
 * Lists a channel's playlists in a pull-to-refresh grid and appends further pages as the user
 * reaches the bottom. On view setup, the shared list in TotalDataManager is shown if it is
 * non-empty; otherwise page one is fetched with a progress dialog. A pull fetches page one again.
 * renderGridView builds a new adapter over the given list and attaches the last-item listener only
 * when item 0 has a next-page token. onLastItemVisible triggers onLoadNextPlaylist, which grows
 * that list in place and writes it back to the manager. isStartAddingPage keeps full reloads,
 * search filtering and extra page loads from starting while a page load is in flight.
 */
package com.elterel.app2.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBCallback;
import com.dobao.net.task.IDBConstantURL;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.fragment.DBFragment;
import com.elterel.abtractclass.fragment.IDBFragmentConstants;
import com.elterel.app2.DirectionUtils;
import com.elterel.app2.ListPlaylistActivity;
import com.elterel.app2.MainActivity;
import com.elterel.app2.R;
import com.elterel.app2.adapter.PlaylistAdapter;
import com.elterel.app2.constanst.IYoutubePlaylistConstants;
import com.elterel.app2.data.TotalDataManager;
import com.elterel.app2.net.YoutubeNetUtils;
import com.elterel.app2.object.PlaylistObject;
import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.ArrayList;

public class FragmentPlaylist extends DBFragment implements
		IYoutubePlaylistConstants, IDBConstantURL, OnLastItemVisibleListener {
	public static final String TAG = FragmentPlaylist.class.getSimpleName();
	private PullToRefreshGridView mGridView;
	private TextView mTvNoResult;
	private MainActivity mContext;
	private PlaylistAdapter mListPlaylistAdapter;
	private ArrayList<PlaylistObject> mListPlaylistObjects;
	/**
	 * isAllowAddPage follows whether item 0 carries a non-empty next-page token. isStartAddingPage
	 * stays true from the request for a page until that load finishes or is given up because the
	 * device is offline.
	 */
	private boolean isAllowAddPage, isStartAddingPage;
	private RelativeLayout mFooterView;
	/**
	 * The most recently started task, either kind, kept only so onDestroy can cancel it.
	 */
	private DBTask mDbTask;
	private InterstitialAd mInterstitial;
	/**
	 * Posts to the looper of the thread that created the fragment, and is used for the delayed
	 * search filters.
	 */
	private Handler mHandler = new Handler();

	@Override
	public View onInflateLayout(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_playlist, container, false);
	}

	@Override
	public void findView() {
		// The host must be a MainActivity, since its dialog, toast, keyboard, ad and image-fetcher
		// members are used below.
		mContext = (MainActivity) getActivity();
		mGridView = mRootView
				.findViewById(R.id.list_playlists);
		mTvNoResult = mRootView.findViewById(R.id.tv_no_result);
		mFooterView = mRootView
				.findViewById(R.id.layout_footer);
		mGridView
				.setOnRefreshListener(new OnRefreshListener<GridView>() {

					@Override
					public void onRefresh(PullToRefreshBase<GridView> refreshView) {
						mContext.hiddenVirtualKeyBoard();
						startLoadPlaylist(false);
					}
				});

		// A null or empty shared list counts as no data and starts a load with the dialog shown.
		ArrayList<PlaylistObject> mListObjects = TotalDataManager.getInstance()
				.getListPlaylistObjects();
		if (mListObjects != null && mListObjects.size() > 0) {
			renderGridView(mListObjects);
		} else {
			startLoadPlaylist(true);
		}
	}

	/**
	 * Loads the first page of 25 with no page token. The dialog appears only for the initial load;
	 * a pull relies on the pull spinner.
	 */
	private void startLoadPlaylist(final boolean isShowDialog) {
		if (!ApplicationUtils.isOnline(mContext)) {
			mContext.showToast(R.string.info_lose_internet);
			mGridView.onRefreshComplete();
		} else {
			// A full reload is skipped while a next-page load runs, so the two tasks never both
			// write to the list and the adapter; the pull still ends.
			if (isStartAddingPage) {
				mGridView.onRefreshComplete();
			} else {
				// Removes queued search filters so none runs on the adapter the reload will
				// replace.
				mHandler.removeCallbacksAndMessages(null);
				final String channelId = TotalDataManager.getInstance()
						.getChannelId();
				mDbTask = new DBTask(new IDBTaskListener() {

					private ArrayList<PlaylistObject> mListListObjects;

					@Override
					public void onPreExcute() {
						if (isShowDialog) {
							mContext.showProgressDialog();
						}
					}

					@Override
					public void onDoInBackground() {
						mListListObjects = YoutubeNetUtils
								.getListPlaylistObjects(mContext, channelId,
										"YOUR_GOOGLE_API_KEY",
										25, null);
						// The fetched list is stored in the shared manager from the background
						// thread, before the grid shows it; a failed request keeps the old one.
						if (mListListObjects != null) {
							TotalDataManager.getInstance().setListPlaylistObjects(
									mListListObjects);
						}
					}

					@Override
					public void onPostExcute() {
						mContext.dimissProgressDialog();
						mGridView.onRefreshComplete();
						// A failed fetch shows a toast only when a list is already on screen.
						// Otherwise it reaches renderGridView(null), which shows the no-result
						// text. A successful empty result also replaces the grid.
						if (mListListObjects == null && mListPlaylistObjects != null) {
							mContext.showToast(R.string.info_server_error);
						} else {
							renderGridView(mListListObjects);
						}
					}
				});
				mDbTask.execute();
			}
		}
	}

	/**
	 * Replaces the grid's adapter with one built over the given list and sets up paging. With a
	 * null or empty list, the no-result text is shown and the adapter stays null, which makes
	 * onLastItemVisible and startSearch do nothing.
	 */
	public void renderGridView(ArrayList<PlaylistObject> mListListObjects) {
		if (mListPlaylistObjects != null && mListPlaylistObjects != mListListObjects) {
			// The old list is cleared before it is dropped, unless it is the list to render.
			mListPlaylistObjects.clear();
			mListPlaylistObjects = null;
		}
		mGridView.setAdapter(null);
		mListPlaylistAdapter = null;
		mListPlaylistObjects = mListListObjects;
		// No page load counts as running for a freshly bound list.
		isStartAddingPage = false;
		if (mListListObjects != null && mListListObjects.size() > 0) {
			mTvNoResult.setVisibility(View.GONE);
			mListPlaylistAdapter = new PlaylistAdapter(mContext,
					mListPlaylistObjects, mContext.mImgFetcher);
			mGridView.setAdapter(mListPlaylistAdapter);
			mGridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					// A search shows only part of the list, so the tapped item is looked up in it.
					final int index = mListPlaylistObjects.indexOf(parent.getItemAtPosition(position));
					// A playlist with zero or fewer videos shows a toast and does not open.
					if (mListPlaylistObjects.get(index).getNumberVideos() <= 0) {
						mContext.showToast(R.string.info_no_video);
					} else {
						((MainActivity) getActivity())
								.showAdMob(new IDBCallback() {

									@Override
									public void onAction() {
										// Runs only inside the showAdMob callback, so the ad step
										// comes before the new screen.
										Intent mIt = new Intent(mContext,
												ListPlaylistActivity.class);
										// The item's place in the full list is passed as "index".
										// The receiving screen reads the shared list at that index,
										// so the shared list and the full list must keep the same
										// order.
										mIt.putExtra(IDBFragmentConstants.KEY_INDEX, index);
										DirectionUtils
												.changeActivity(
														mContext,
														R.anim.slide_in_from_right,
														R.anim.slide_out_to_left,
														true, mIt);
									}
								});
					}
				}
			});
			// Every item gets the newest token in onLoadNextPlaylist, so item 0 speaks for the
			// list. A missing or empty token removes the listener.
			String nextPageToken = mListPlaylistObjects.get(0)
					.getNextPageToken();
			isAllowAddPage = !StringUtils.isStringEmpty(nextPageToken);
			if (isAllowAddPage) {
				mGridView.setOnLastItemVisibleListener(this);
			} else {
				mGridView.setOnLastItemVisibleListener(null);
			}
		} else {
			mTvNoResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the last task with interruption allowed. Clearing the handler keeps queued
		// filters from running after destruction.
		if (mDbTask != null) {
			mDbTask.cancel(true);
			mDbTask = null;
		}
		mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Shows the loading footer under the grid; it and hideFooterView touch visibility only when it
	 * would change.
	 */
	private void showFooterView() {
		if (mFooterView.getVisibility() != View.VISIBLE) {
			mFooterView.setVisibility(View.VISIBLE);
		}
	}

	private void hideFooterView() {
		if (mFooterView.getVisibility() == View.VISIBLE) {
			mFooterView.setVisibility(View.GONE);
		}
	}

	/**
	 * The flag is set before onLoadNextPlaylist, so callbacks that arrive during a load only keep
	 * the footer shown. If the device is offline, nothing happens. With paging off or a pull
	 * running, the footer is hidden.
	 */
	@Override
	public void onLastItemVisible() {
		if (mListPlaylistAdapter != null) {
			if (isAllowAddPage && !mGridView.isRefreshing()) {
				if (ApplicationUtils.isOnline(mContext)) {
					showFooterView();
					if (!isStartAddingPage) {
						isStartAddingPage = true;
						onLoadNextPlaylist();
					}
				}
			} else {
				hideFooterView();
			}
		}
	}

	/**
	 * A non-empty query reaches the adapter's filter after 500 ms, and is skipped during a pull or
	 * a page load. Earlier posted filters are not removed, so quick typing queues one per call. An
	 * empty query restores the full list at once.
	 */
	public void startSearch(final String query) {
		if (!StringUtils.isStringEmpty(query)) {
			if (!mGridView.isRefreshing()) {
				if (!isStartAddingPage) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							if (mListPlaylistAdapter != null) {
								mListPlaylistAdapter.getFilter().filter(query);
							}
						}
					}, 500);
				}
			}
		} else {
			if (mListPlaylistAdapter != null) {
				mListPlaylistAdapter.setListObjects(mListPlaylistObjects,
						false);
			}
		}
	}

	/**
	 * Appends the next page to the list already bound to the adapter, so existing positions and
	 * the tap indexes built on them stay valid.
	 */
	private void onLoadNextPlaylist() {
		if (!ApplicationUtils.isOnline(mContext)) {
			mContext.showToast(R.string.info_lose_internet);
			isStartAddingPage = false;
			hideFooterView();
		} else {
			final String channelId = TotalDataManager.getInstance()
					.getChannelId();
			// The token is captured on the main thread before the task runs.
			final String nextPageToken = mListPlaylistObjects.get(0)
					.getNextPageToken();
			mDbTask = new DBTask(new IDBTaskListener() {

				private ArrayList<PlaylistObject> mListObjects;

				@Override
				public void onPreExcute() {
				}

				@Override
				public void onDoInBackground() {
					mListObjects = YoutubeNetUtils.getListPlaylistObjects(
							mContext, channelId, "YOUR_GOOGLE_API_KEY",
							25, nextPageToken);
				}

				@Override
				public void onPostExcute() {
					mContext.dimissProgressDialog();
					// Cleared before checking the result. After a server error, isAllowAddPage is
					// unchanged, so the next last-item callback retries the same token.
					isStartAddingPage = false;
					hideFooterView();
					if (mListObjects == null) {
						mContext.showToast(R.string.info_server_error);
					} else {
						if (mListObjects.size() > 0) {
							// Example: 25 items with token A and a new page of 25 with token B
							// become 50 items holding B. An empty B switches paging off below.
							String nextPageToken = mListObjects.get(0)
									.getNextPageToken();
							for (PlaylistObject mPlaylistObject : mListPlaylistObjects) {
								mPlaylistObject.setNextPageToken(nextPageToken);
							}
							for (PlaylistObject mPlaylistObject : mListObjects) {
								mListPlaylistObjects.add(mPlaylistObject);
							}
							mListPlaylistAdapter.notifyDataSetChanged();
							// Writing the grown list back lets a later findView show all pages
							// loaded so far.
							TotalDataManager.getInstance()
									.setListPlaylistObjects(
											mListPlaylistObjects);
							isAllowAddPage = !StringUtils
									.isStringEmpty(nextPageToken);
						} else {
							// An empty page turns paging off until another list is bound.
							isAllowAddPage = false;
						}
					}
				}
			});
			mDbTask.execute();
		}
	}
}
