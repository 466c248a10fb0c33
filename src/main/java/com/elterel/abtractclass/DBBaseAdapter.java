/*
 * Base list adapter over an untyped list held in mListObjects. A null list counts as zero rows,
 * and setListObjects can empty the old list before swapping in the new one. Every row is built by
 * the subclass's getNormalView.
 */
package com.elterel.abtractclass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class DBBaseAdapter extends BaseAdapter {

	protected Activity mContext;
	protected ArrayList<? extends Object> mListObjects;

	public DBBaseAdapter(Activity mContext, ArrayList<? extends Object> listObjects) {
		this.mContext = mContext;
		this.mListObjects = listObjects;
	}

	/** Swaps in the list, which may be null (no rows), clearing the old one first if asked. */
	public void setListObjects(ArrayList<? extends Object> listObjects, boolean isDestroyOldData) {
		if (isDestroyOldData && mListObjects != null) {
			// Clearing empties the old list object itself, so any other holder of that list sees
			// it go empty too.
			mListObjects.clear();
		}
		this.mListObjects = listObjects;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list view asks for no items.
		return mListObjects == null ? 0 : mListObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mListObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids shift whenever the list is replaced or filtered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getAnimatedView is never reached from here.
		return getNormalView(position, convertView, parent);
	}

	public abstract View getNormalView(int position, View convertView, ViewGroup parent);

	public abstract View getAnimatedView(int position, View convertView, ViewGroup parent);
}
