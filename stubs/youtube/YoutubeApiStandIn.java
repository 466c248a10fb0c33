/*
 * handle serves thumbnail paths as PNGs. Otherwise it picks a builder by the last path segment and
 * sends that builder's JSON, with the status taken from any error code. The builders read the JSON
 * that start loads once.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the YouTube Data API v3 server, for runs and tests on this machine: serves the
 * calls playlists (by channelId), playlistItems (by playlistId) and videos (by id list) from
 * youtube-data.json beside this file, with paging by maxResults and pageToken, a 403 error
 * without key, and thumbnails as small solid PNGs of its own.
 */
public class YoutubeApiStandIn implements HttpHandler {

	private final JSONObject mData;

	private YoutubeApiStandIn(JSONObject data) {
		mData = data;
	}

	/**
	 * Listens at the host and port of baseUrl (such as http://127.0.0.1:18765/youtube/v3/),
	 * once a JVM.
	 */
	public static synchronized void start(String baseUrl) throws Exception {
		if (System.getProperty("youtube.standin.running") != null) {
			return;
		}
		JSONObject mData = new JSONObject(new String(Files.readAllBytes(
				Paths.get("stubs/youtube/youtube-data.json")), StandardCharsets.UTF_8));
		URI mUri = URI.create(baseUrl);
		HttpServer mServer = HttpServer.create(
				new InetSocketAddress(mUri.getHost(), mUri.getPort()), 0);
		mServer.createContext(mUri.getPath(), new YoutubeApiStandIn(mData));
		mServer.start();
		System.setProperty("youtube.standin.running", baseUrl);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (path.contains("/thumbs/")) {
				send(exchange, 200, "image/png", thumbnail(name));
				return;
			}
			// The part parameter is never read, although the YouTube Data API requires it and uses
			// it to choose which sections each resource carries. Every response here holds all the
			// sections built, and a request without part still succeeds.
			Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
			String thumbBase = "http://" + exchange.getRequestHeaders().getFirst("Host")
					+ path.substring(0, path.lastIndexOf('/') + 1) + "thumbs/";
			JSONObject response;
			if (query.get("key") == null || query.get("key").isEmpty()) {
				response = error(403, "The request is missing a valid API key.");
			} else if (name.equals("playlists")) {
				response = playlists(query, thumbBase);
			} else if (name.equals("playlistItems")) {
				response = playlistItems(query);
			} else if (name.equals("videos")) {
				response = videos(query, thumbBase);
			} else {
				response = error(404, "Not found");
			}
			int status = response.has("error") ? response.getJSONObject("error").getInt("code") : 200;
			send(exchange, status, "application/json; charset=UTF-8",
					response.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject playlists(Map<String, String> query, String thumbBase) throws Exception {
		if (!mData.getString("channelId").equals(query.get("channelId"))) {
			return error(404, "Channel not found.");
		}
		JSONArray mAll = new JSONArray();
		JSONArray mPlaylists = mData.getJSONArray("playlists");
		for (int i = 0; i < mPlaylists.length(); i++) {
			JSONObject mPlaylist = mPlaylists.getJSONObject(i);
			JSONArray mVideos = mPlaylist.getJSONArray("videos");
			mAll.put(new JSONObject().put("kind", "youtube#playlist")
					.put("id", mPlaylist.getString("id"))
					.put("snippet", new JSONObject().put("title", mPlaylist.getString("title"))
							.put("thumbnails", thumbnails(thumbBase, mVideos.length() > 0
									? mVideos.getString(0) : mPlaylist.getString("id"))))
					.put("contentDetails", new JSONObject().put("itemCount", mVideos.length())));
		}
		return page(mAll, query);
	}

	private JSONObject playlistItems(Map<String, String> query) throws Exception {
		JSONArray mPlaylists = mData.getJSONArray("playlists");
		for (int i = 0; i < mPlaylists.length(); i++) {
			JSONObject mPlaylist = mPlaylists.getJSONObject(i);
			if (mPlaylist.getString("id").equals(query.get("playlistId"))) {
				JSONArray mItems = new JSONArray();
				JSONArray mVideos = mPlaylist.getJSONArray("videos");
				for (int j = 0; j < mVideos.length(); j++) {
					mItems.put(new JSONObject().put("kind", "youtube#playlistItem").put(
							"contentDetails", new JSONObject().put("videoId", mVideos.get(j))));
				}
				return page(mItems, query);
			}
		}
		return error(404, "Playlist not found.");
	}

	private JSONObject videos(Map<String, String> query, String thumbBase) throws Exception {
		JSONArray mItems = new JSONArray();
		JSONArray mVideos = mData.getJSONArray("videos");
		for (String id : String.valueOf(query.get("id")).split(",")) {
			for (int i = 0; i < mVideos.length(); i++) {
				JSONObject mVideo = mVideos.getJSONObject(i);
				if (mVideo.getString("id").equals(id)) {
					mItems.put(new JSONObject().put("kind", "youtube#video").put("id", id)
							.put("snippet", new JSONObject().put("title", mVideo.get("title"))
									.put("publishedAt", mVideo.get("publishedAt"))
									.put("thumbnails", thumbnails(thumbBase, id)))
							.put("contentDetails",
									new JSONObject().put("duration", mVideo.get("duration")))
							.put("statistics",
									new JSONObject().put("viewCount", mVideo.get("viewCount"))));
				}
			}
		}
		return new JSONObject().put("items", mItems);
	}

	/** Items from pageToken (an offset), maxResults of them (5 when not given). */
	private static JSONObject page(JSONArray all, Map<String, String> query) throws Exception {
		int offset = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
		int max = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : 5;
		JSONArray mItems = new JSONArray();
		for (int i = offset; i < Math.min(all.length(), offset + max); i++) {
			mItems.put(all.get(i));
		}
		JSONObject mPage = new JSONObject().put("items", mItems).put("pageInfo",
				new JSONObject().put("totalResults", all.length()).put("resultsPerPage", max));
		if (offset + max < all.length()) {
			// The YouTube Data API uses opaque page tokens, but this token is the decimal offset
			// of the next item: 12 playlists with maxResults=5 give "5", then "10", then none.
			mPage.put("nextPageToken", String.valueOf(offset + max));
		}
		return mPage;
	}

	private static JSONObject thumbnails(String thumbBase, String id) throws Exception {
		JSONObject mThumb = new JSONObject().put("url", thumbBase + id + ".png");
		return new JSONObject().put("default", mThumb).put("medium", mThumb);
	}

	private static JSONObject error(int code, String message) throws Exception {
		return new JSONObject().put("error",
				new JSONObject().put("code", code).put("message", message));
	}

	/** A 32x18 PNG of one colour, taken from the name. */
	private static byte[] thumbnail(String name) throws IOException {
		BufferedImage mImage = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 18; y++) {
				mImage.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream mOutput = new ByteArrayOutputStream();
		ImageIO.write(mImage, "png", mOutput);
		return mOutput.toByteArray();
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> mQuery = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					mQuery.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
				}
			}
		}
		return mQuery;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body)
			throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream mOutput = exchange.getResponseBody()) {
			mOutput.write(body);
		}
	}
}
