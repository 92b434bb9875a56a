package me.ixnovik.shot.ui;

import java.io.Serializable;

/**
 * An online song. seek and start are in seconds; downed, downing and progress are the local
 * download state of its list row.
 */
public class MusicOnline implements Serializable {
	private int songid;
	private String name;
	private String artist;
	private String pic;
	private String link;
	private String lrc;
	private String videoUrl;
	private int seek;
	private int start;
	private boolean downed;
	private boolean downing;
	private int progress;

	public int getSongid() {
		return songid;
	}

	public String getName() {
		return name;
	}

	public String getArtist() {
		return artist;
	}

	public String getPic() {
		return pic;
	}

	public String getLink() {
		return link;
	}

	public String getLrc() {
		return lrc;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	/**
	 * The cache name of the song's file in the music2 directory.
	 */
	public String getMd5href() {
		return ST.to_md5(link);
	}

	/**
	 * The cache name of the lyric's file in the music2 directory.
	 */
	public String getMd5lrc() {
		return ST.to_md5(lrc);
	}

	public int getSeek() {
		return seek;
	}

	public void setSeek(int seek) {
		this.seek = seek;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public boolean isDowned() {
		return downed;
	}

	public void setDowned(boolean downed) {
		this.downed = downed;
	}

	public boolean isDowning() {
		return downing;
	}

	public void setDowning(boolean downing) {
		this.downing = downing;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
}
