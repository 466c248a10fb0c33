/*
 * Hosts one of two fragments, the playlist grid or the latest videos, in layout_content. Tab
 * clicks switch between them, and the playlist tab is shown first. The channel id is set in the
 * shared TotalDataManager before that first fragment is added. Every change in the search box is
 * forwarded to the current fragment's startSearch. Public helpers give access to one ImageFetcher,
 * toasts, a progress dialog, hiding the keyboard and an interstitial. Destroying the activity
 * clears the shared data.
 */
package com.elterel.app2;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dobao.bitmap.ImageFetcher;
import com.dobao.net.task.IDBCallback;
import com.elterel.app2.data.TotalDataManager;
import com.elterel.app2.fragment.FragmentLatestVideo;
import com.elterel.app2.fragment.FragmentPlaylist;
import com.google.android.gms.ads.InterstitialAd;

/** Two tabs over the channel's playlists, with a search box for the shown one. */
public class MainActivity extends Activity {

	public ImageFetcher mImgFetcher;
	private ProgressDialog mProgressDialog;
	private EditText mEdtSearch;
	private Fragment mCurrentFragment;
	private InterstitialAd mInterstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// This must come before the first showTab, which adds the fragment that loads the
		// channel's playlists.
		TotalDataManager.getInstance().setChannelId(getString(R.string.channel_id));
		mImgFetcher = new ImageFetcher();
		mInterstitial = new InterstitialAd(this);
		mEdtSearch = findViewById(R.id.edt_search);
		mEdtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the two known fragment types get the text; any other current fragment
				// ignores it.
				if (mCurrentFragment instanceof FragmentPlaylist) {
					((FragmentPlaylist) mCurrentFragment).startSearch(s.toString());
				} else if (mCurrentFragment instanceof FragmentLatestVideo) {
					((FragmentLatestVideo) mCurrentFragment).startSearch(s.toString());
				}
			}
		});
		findViewById(R.id.tab_playlists).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(new FragmentPlaylist(), v);
			}
		});
		findViewById(R.id.tab_latest).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showTab(new FragmentLatestVideo(), v);
			}
		});
		// Each tab click builds a new fragment instance instead of reusing the old one.
		showTab(new FragmentPlaylist(), findViewById(R.id.tab_playlists));
	}

	private void showTab(Fragment mFragment, View mTab) {
		findViewById(R.id.tab_playlists).setSelected(false);
		findViewById(R.id.tab_latest).setSelected(false);
		mTab.setSelected(true);
		// setText fires the watcher at once, while mCurrentFragment still points to the old
		// fragment. The outgoing fragment therefore gets startSearch("") before it is replaced.
		mEdtSearch.setText("");
		mCurrentFragment = mFragment;
		// replace removes whatever fragment was in layout_content.
		getFragmentManager().beginTransaction().replace(R.id.layout_content, mFragment).commit();
	}

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgressDialog() {
		// The dialog is built once and reused. It cannot be cancelled by the user, so only
		// dimissProgressDialog closes it.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setMessage(getString(R.string.info_loading));
			mProgressDialog.setCancelable(false);
		}
		mProgressDialog.show();
	}

	public void dimissProgressDialog() {
		// This is safe to call before any dialog exists or when it is already hidden.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	public void hiddenVirtualKeyBoard() {
		InputMethodManager mImm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		mImm.hideSoftInputFromWindow(mEdtSearch.getWindowToken(), 0);
	}

	/** Shows the interstitial when one is loaded, then runs the callback. */
	public void showAdMob(IDBCallback mCallback) {
		// The callback below runs at once whether or not an ad was shown.
		if (mInterstitial.isLoaded()) {
			mInterstitial.show();
		}
		mCallback.onAction();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window is torn down by super.onDestroy.
		dimissProgressDialog();
		super.onDestroy();
		// This drops the shared playlists and channel id, as destroyDropsSharedData checks.
		TotalDataManager.getInstance().onDestroy();
	}
}
