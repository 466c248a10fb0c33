/*
 * Reports connectivity by asking the system ConnectivityManager for its active network. Having no
 * active network counts as offline, just as a network that is not yet connected does.
 */
package com.dobao.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ApplicationUtils {

	/** True when the active network is connected. */
	public static boolean isOnline(Context mContext) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		return mNetworkInfo != null && mNetworkInfo.isConnected();
	}
}
