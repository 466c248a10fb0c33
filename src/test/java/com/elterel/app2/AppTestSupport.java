package com.elterel.app2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import youtube.YoutubeApiStandIn;

/** Starts the YouTube API stand-in and waits for the app's background work. */
final class AppTestSupport {

	static void startStandIn() throws Exception {
		YoutubeApiStandIn.start(System.getProperty("youtube.api.url"));
	}

	/** Runs the main looper until the condition holds, for 10 s at most. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}
}
