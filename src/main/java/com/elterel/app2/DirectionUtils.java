package com.elterel.app2;

import android.app.Activity;
import android.content.Intent;

public class DirectionUtils {

	/** Starts the intent, sliding with the two animations when isAnimation is true. */
	public static void changeActivity(Activity mActivity, int animIn, int animOut,
			boolean isAnimation, Intent mIntent) {
		mActivity.startActivity(mIntent);
		if (isAnimation) {
			mActivity.overridePendingTransition(animIn, animOut);
		}
	}
}
