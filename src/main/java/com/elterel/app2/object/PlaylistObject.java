/*
 * Holds one playlist as parsed from a playlists response: its id, title, medium thumbnail URL
 * (which may be null) and video count. It also keeps the next-page token of the page it came from,
 * which is null on the last page. That token is the only field that can change after construction.
 */
package com.elterel.app2.object;

public class PlaylistObject {

	private String id;
	private String title;
	private String linkThumb;
	private long numberVideos;
	private String nextPageToken;

	public PlaylistObject(String id, String title, String linkThumb, long numberVideos,
			String nextPageToken) {
		this.id = id;
		this.title = title;
		this.linkThumb = linkThumb;
		this.numberVideos = numberVideos;
		this.nextPageToken = nextPageToken;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLinkThumb() {
		return linkThumb;
	}

	public long getNumberVideos() {
		return numberVideos;
	}

	public String getNextPageToken() {
		return nextPageToken;
	}

	public void setNextPageToken(String nextPageToken) {
		this.nextPageToken = nextPageToken;
	}
}
