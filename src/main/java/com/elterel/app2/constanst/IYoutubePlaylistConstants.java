package com.elterel.app2.constanst;

public interface IYoutubePlaylistConstants {
	/** YouTube Data API v3; the system property youtube.api.url, when set, replaces it. */
	public static final String URL_YOUTUBE_API = "https://www.googleapis.com/youtube/v3/";
}
