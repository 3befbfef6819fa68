package com.alvetra.youtubeoffline;

/**
 * One row of the Catching table, plus its position in the offline list and an extra mark.
 */
public class VideoCash {
	private long id;
	private String name, path, url, state, videoId, data, extra;
	private int pos;

	public long getId() { return id; }
	public void setId(long id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getPath() { return path; }
	public void setPath(String path) { this.path = path; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getState() { return state; }
	public void setState(String state) { this.state = state; }
	public String getVideoId() { return videoId; }
	public void setVideoId(String videoId) { this.videoId = videoId; }
	public String getData() { return data; }
	public void setData(String data) { this.data = data; }
	public int getpos() { return pos; }
	public void setpos(int pos) { this.pos = pos; }
	public void setExtra(String extra) { this.extra = extra; }
}
