/*
 * Holds one video as built from a videos response: its id, title, medium thumbnail URL or null,
 * and view count (0 when absent). It also keeps the duration in seconds (0 when it did not parse)
 * and the publish time read as UTC. No field changes after construction.
 */
package com.elterel.app2.object;

import java.util.Date;

public class VideoObject {

	private String id;
	private String title;
	private String linkThumb;
	private long viewCount;
	/** In seconds. */
	private long duration;
	private Date timeUpdate;

	public VideoObject(String id, String title, String linkThumb, long viewCount,
			long duration, Date timeUpdate) {
		this.id = id;
		this.title = title;
		this.linkThumb = linkThumb;
		this.viewCount = viewCount;
		this.duration = duration;
		this.timeUpdate = timeUpdate;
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

	public long getViewCount() {
		return viewCount;
	}

	public long getDuration() {
		return duration;
	}

	public Date getTimeUpdate() {
		return timeUpdate;
	}
}
