package com.elterel.app2.constanst;

public interface IYoutubePlaylistConstants {
	/** YouTube Data API v3; the system property youtube.api.url replaces it. */
	public static final String URL_YOUTUBE_API = System.getProperty("youtube.api.url",
			"https://www.googleapis.com/youtube/v3/");
}
