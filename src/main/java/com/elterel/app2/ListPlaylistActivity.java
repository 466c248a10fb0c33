/*
 * Shows the videos of one playlist, picked by index from the playlist list shared through
 * TotalDataManager. On create it wires the search box. When online, it then runs a DBTask that
 * fetches up to 50 videos in the background. Back on the main thread, the task stores them as the
 * shared latest-video list and binds a LastestVideoAdapter with a new ImageFetcher. A cancel in
 * onDestroy keeps the post step from running after the activity is gone.
 */
package com.elterel.app2;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.DBTask;
import com.dobao.net.task.IDBTaskListener;
import com.dobao.utils.ApplicationUtils;
import com.dobao.utils.StringUtils;
import com.elterel.abtractclass.fragment.IDBFragmentConstants;
import com.elterel.app2.adapter.LastestVideoAdapter;
import com.elterel.app2.data.TotalDataManager;
import com.elterel.app2.net.YoutubeNetUtils;
import com.elterel.app2.object.PlaylistObject;
import com.elterel.app2.object.VideoObject;

import java.util.ArrayList;

/** The videos of the playlist at the extra "index" of the shared playlist list. */
public class ListPlaylistActivity extends Activity {

	private ListView mListView;
	private LastestVideoAdapter mAdapter;
	private ArrayList<VideoObject> mListVideoObjects;
	private DBTask mDbTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_playlist);
		mListView = findViewById(R.id.list_videos);
		// A missing extra means index 0. The shared list must already hold that index, or get
		// throws before the screen is set up.
		final PlaylistObject mPlaylistObject = TotalDataManager.getInstance()
				.getListPlaylistObjects()
				.get(getIntent().getIntExtra(IDBFragmentConstants.KEY_INDEX, 0));
		setTitle(mPlaylistObject.getTitle());
		((EditText) findViewById(R.id.edt_search)).addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Typing before the videos arrive does nothing, since there is no adapter yet.
				if (mAdapter == null) {
					return;
				}
				if (StringUtils.isStringEmpty(s.toString())) {
					// Empty text rebinds the full fetched list directly, with no filter pass;
					// false keeps that list from being cleared.
					mAdapter.setListObjects(mListVideoObjects, false);
				} else {
					mAdapter.getFilter().filter(s.toString());
				}
			}
		});
		// Offline, the activity shows a toast and starts no task, so the list stays without an
		// adapter.
		if (!ApplicationUtils.isOnline(this)) {
			showToast(R.string.info_lose_internet);
			return;
		}
		mDbTask = new DBTask(new IDBTaskListener() {

			@Override
			public void onPreExcute() {
			}

			@Override
			public void onDoInBackground() {
				// This runs on a worker thread. The field it writes is read in onPostExcute, which
				// runs after it on the main thread.
				mListVideoObjects = YoutubeNetUtils.getListVideoObjects(
						ListPlaylistActivity.this, mPlaylistObject.getId(),
						"YOUR_GOOGLE_API_KEY", 50);
			}

			@Override
			public void onPostExcute() {
				// Null means the fetch failed. An empty playlist gives an empty list and still
				// binds an adapter with zero rows.
				if (mListVideoObjects == null) {
					showToast(R.string.info_server_error);
					return;
				}
				TotalDataManager.getInstance().setListLastestVideoObjects(mListVideoObjects);
				mAdapter = new LastestVideoAdapter(ListPlaylistActivity.this,
						mListVideoObjects, new ImageFetcher());
				mListView.setAdapter(mAdapter);
			}
		});
		mDbTask.execute();
	}

	private void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The task only exists when the activity was online at create.
		if (mDbTask != null) {
			mDbTask.cancel(true);
		}
	}
}
