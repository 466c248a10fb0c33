/*
 * Splits fragment view creation into two steps for subclasses. onInflateLayout builds the root
 * view, and findView then looks up the children.
 */
package com.elterel.abtractclass.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DBFragment extends Fragment {

	protected View mRootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root is stored before findView runs, because findView reads it from mRootView.
		mRootView = onInflateLayout(inflater, container, savedInstanceState);
		findView();
		return mRootView;
	}

	public abstract View onInflateLayout(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState);

	/** Looks up the views of mRootView; the fragment is attached by then. */
	public abstract void findView();
}
