/*
 * A single action with no arguments; MainActivity.showAdMob runs one right after its ad check.
 */
package com.dobao.net.task;

public interface IDBCallback {
	public void onAction();
}
