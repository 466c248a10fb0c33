/*
 * Wraps the YouTube Data API v3 calls over plain HttpURLConnection. getJson joins a relative path
 * to the base URL, which the youtube.api.url system property can replace. It fails on any non-200
 * status and returns the parsed body. Playlists come from a single request. Videos take two
 * requests: playlistItems gives the video ids, then a videos request brings snippet, duration and
 * statistics for all of them. Each public fetch catches any failure, logs it and returns null.
 */
package com.elterel.app2.net;

import android.content.Context;

import com.dobao.utils.DBLog;
import com.dobao.utils.StringUtils;
import com.elterel.app2.constanst.IYoutubePlaylistConstants;
import com.elterel.app2.object.PlaylistObject;
import com.elterel.app2.object.VideoObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Calls of the YouTube Data API v3. Each returns null on any failure. */
public class YoutubeNetUtils implements IYoutubePlaylistConstants {

	public static final String TAG = YoutubeNetUtils.class.getSimpleName();
	/**
	 * The optional groups capture days, hours, minutes and seconds, in that order. The T part is
	 * optional too, so "P" alone or "P1D" also match.
	 */
	private static final Pattern ISO_DURATION = Pattern
			.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?)?");

	/** One page of the channel's playlists; each item carries the response's nextPageToken. */
	public static ArrayList<PlaylistObject> getListPlaylistObjects(Context mContext,
			String channelId, String apiKey, int maxResults, String pageToken) {
		try {
			// Every value is URL-encoded, so ids and keys with reserved characters stay a single
			// parameter.
			String url = "playlists?part=snippet,contentDetails&channelId=" + encode(channelId)
					+ "&maxResults=" + maxResults + "&key=" + encode(apiKey);
			// A null or empty token asks for the first page.
			if (!StringUtils.isStringEmpty(pageToken)) {
				url += "&pageToken=" + encode(pageToken);
			}
			JSONObject mResponse = getJson(url);
			// There is no token on the last page, so the null fallback gives null there.
			String nextPageToken = mResponse.optString("nextPageToken", null);
			JSONArray mItems = mResponse.getJSONArray("items");
			ArrayList<PlaylistObject> mListObjects = new ArrayList<PlaylistObject>();
			for (int i = 0; i < mItems.length(); i++) {
				JSONObject mItem = mItems.getJSONObject(i);
				JSONObject mSnippet = mItem.getJSONObject("snippet");
				// itemCount is read with getLong, so a playlist without it fails the whole page
				// and the method returns null.
				mListObjects.add(new PlaylistObject(mItem.getString("id"),
						mSnippet.getString("title"), getThumbnail(mSnippet),
						mItem.getJSONObject("contentDetails").getLong("itemCount"),
						nextPageToken));
			}
			return mListObjects;
		} catch (Exception e) {
			DBLog.d(TAG, "playlists failed: " + e);
			return null;
		}
	}

	/** The first videos of a playlist, in its order, with duration, views and publish time. */
	public static ArrayList<VideoObject> getListVideoObjects(Context mContext,
			String playlistId, String apiKey, int maxResults) {
		try {
			JSONArray mItems = getJson("playlistItems?part=contentDetails&playlistId="
					+ encode(playlistId) + "&maxResults=" + maxResults + "&key="
					+ encode(apiKey)).getJSONArray("items");
			ArrayList<VideoObject> mListObjects = new ArrayList<VideoObject>();
			// An empty playlist returns an empty list at once, without the second request.
			if (mItems.length() == 0) {
				return mListObjects;
			}
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < mItems.length(); i++) {
				// The ids are joined with commas, so a single videos request covers them all.
				// Encoding turns the commas into %2C.
				ids.append(i == 0 ? "" : ",").append(
						mItems.getJSONObject(i).getJSONObject("contentDetails").getString("videoId"));
			}
			mItems = getJson("videos?part=snippet,contentDetails,statistics&id="
					+ encode(ids.toString()) + "&key=" + encode(apiKey)).getJSONArray("items");
			// The pattern stops at the seconds. DateFormat.parse ignores the trailing text, such
			// as a Z or fractions, and UTC is set here because the pattern never reads a zone.
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
			mFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			for (int i = 0; i < mItems.length(); i++) {
				JSONObject mItem = mItems.getJSONObject(i);
				JSONObject mSnippet = mItem.getJSONObject("snippet");
				Date mDate = mFormat.parse(mSnippet.getString("publishedAt"));
				mListObjects.add(new VideoObject(mItem.getString("id"),
						mSnippet.getString("title"), getThumbnail(mSnippet),
						mItem.getJSONObject("statistics").optLong("viewCount"),
						parseDuration(mItem.getJSONObject("contentDetails").getString("duration")),
						mDate));
			}
			return mListObjects;
		} catch (Exception e) {
			DBLog.d(TAG, "videos failed: " + e);
			return null;
		}
	}

	/** ISO 8601 duration such as PT1H2M5S, in seconds; 0 when it does not parse. */
	public static long parseDuration(String duration) {
		// matches needs the whole string to fit, so a week form such as P2W, or any extra text,
		// gives 0.
		Matcher m = ISO_DURATION.matcher(duration);
		if (!m.matches()) {
			return 0;
		}
		// This trace shows how PT1H2M5S is read. The groups are null, 1, 2 and 5, which gives 3600
		// + 120 + 5 = 3725 seconds. A number too long for a long throws NumberFormatException,
		// which fails getListVideoObjects as a whole.
		long[] unitSeconds = { 86400, 3600, 60, 1 };
		long seconds = 0;
		for (int i = 0; i < unitSeconds.length; i++) {
			if (m.group(i + 1) != null) {
				seconds += Long.parseLong(m.group(i + 1)) * unitSeconds[i];
			}
		}
		return seconds;
	}

	private static String getThumbnail(JSONObject mSnippet) {
		// Any missing level, whether thumbnails, medium or url, gives null instead of throwing.
		JSONObject mThumb = mSnippet.optJSONObject("thumbnails");
		mThumb = mThumb == null ? null : mThumb.optJSONObject("medium");
		return mThumb == null ? null : mThumb.optString("url", null);
	}

	private static String encode(String value) throws Exception {
		return URLEncoder.encode(value, "UTF-8");
	}

	private static JSONObject getJson(String path) throws Exception {
		// The property is read on every call, so a change takes effect on the next request.
		HttpURLConnection mConnection = (HttpURLConnection) new URL(
				System.getProperty("youtube.api.url", URL_YOUTUBE_API) + path)
				.openConnection();
		try {
			// Each of connecting and reading fails after 15 seconds, and the caller's catch turns
			// that into null.
			mConnection.setConnectTimeout(15000);
			mConnection.setReadTimeout(15000);
			// Any status other than 200 throws, and the public callers turn that into null.
			if (mConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + mConnection.getResponseCode());
			}
			InputStream mInputStream = mConnection.getInputStream();
			ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reading stops when read returns -1 at the end of the stream.
			for (int n; (n = mInputStream.read(buffer)) > 0;) {
				mOutput.write(buffer, 0, n);
			}
			// The body is decoded only after it is fully read, so multi-byte UTF-8 characters are
			// never split across buffers.
			return new JSONObject(mOutput.toString("UTF-8"));
		} finally {
			// The connection is released even when the status check or parsing throws.
			mConnection.disconnect();
		}
	}
}
