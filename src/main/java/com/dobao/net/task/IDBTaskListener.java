package com.dobao.net.task;

public interface IDBTaskListener {
	/** On the main thread, before the background work. */
	public void onPreExcute();

	/** On a background thread. */
	public void onDoInBackground();

	/** On the main thread, after the background work; not called once cancelled. */
	public void onPostExcute();
}
