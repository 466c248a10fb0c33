/*
 * Forwards each AsyncTask stage to the listener passed at construction: the pre and post steps run
 * on the main thread and the work on a background thread.
 */
package com.dobao.net.task;

import android.os.AsyncTask;

/** Runs an IDBTaskListener as an AsyncTask. */
public class DBTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Every stage calls this listener, so it must not be null.
	 */
	private IDBTaskListener mTaskListener;

	public DBTask(IDBTaskListener mTaskListener) {
		this.mTaskListener = mTaskListener;
	}

	@Override
	protected void onPreExecute() {
		mTaskListener.onPreExcute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		mTaskListener.onDoInBackground();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		mTaskListener.onPostExcute();
	}
}
