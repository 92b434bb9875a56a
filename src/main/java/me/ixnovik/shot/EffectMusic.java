/*
 * Serializable holder for one music track: its name, artist, filename, lrc, download links,
 * download flags, and the md5cover and md5href strings. Four constructors fill different subsets
 * of these fields. All of them except the (name, artist) one mark the track as having audio, and
 * getTrueName uses that to return either the name or "". isOnlineMusic depends only on whether a
 * cover string was given to the eight-argument constructor.
 */
package me.ixnovik.shot;

import java.io.Serializable;

public final class EffectMusic implements Serializable {
	int progress;
	String name;
	String filename;
	boolean haveAudioTrack;
	String videoUrl;
	/**
	 * Both flags start false. The seven-argument constructor can preset downed; downing changes
	 * only through its setter.
	 */
	boolean downed = false;
	boolean downing = false;
	String down_music_href;
	String down_lrc_href;
	String lrc;
	String artist;
	int songId = 0;
	/**
	 * -1 until it is set; songId and from_type start at 0.
	 */
	int bgweight = -1;
	int seek;
	int style;
	int from_type = 0;
	String md5cover;
	String md5href;

	/**
	 * Leaves filename, lrc and md5cover null and haveAudioTrack false, so getTrueName returns ""
	 * and isOnlineMusic returns false.
	 */
	public EffectMusic(String name, String artist) {
		this.name = name;
		this.artist = artist;
		this.haveAudioTrack = false;
	}
	
	public EffectMusic(String name, String filename, String lrc, String artist) {
		this.name = name;
		this.filename = filename;
		this.lrc = lrc;
		this.haveAudioTrack = true;
		this.artist = artist;
	}

	/**
	 * The only place md5cover is assigned, so isOnlineMusic is true exactly when a non-null cover
	 * is passed here.
	 */
	public EffectMusic(String title, String path, String cover, String singer, String lyric, int id, String down_music_href, String down_lrc_href) {
		this.name = title;
		this.filename = path;
		this.artist = singer;
		this.md5cover = cover;
		this.haveAudioTrack = true;
		this.lrc = lyric;
		this.songId = id;
		this.down_music_href = down_music_href;
		this.down_lrc_href = down_lrc_href;
	}
	
	public EffectMusic(String name, String path, String lyric, boolean downed, String down_music_href, String down_lrc_href, String singer) {
		this.name = name;
		this.filename = path;
		this.lrc = lyric;
		this.haveAudioTrack = true;
		this.downed = downed;
		this.down_music_href = down_music_href;
		this.down_lrc_href = down_lrc_href;
		this.artist = singer;
	}

	
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTrueName() {
		return haveAudioTrack ? name : "";
	}
	public String getFilename() {
		return filename;
	}
	public void setFilename(String filename) {
		this.filename = filename;
	}
	public String getDown_music_href() {
		return down_music_href;
	}
	public void setDown_music_href(String down_music_href) {
		this.down_music_href = down_music_href;
	}
	public String getDown_lrc_href() {
		return down_lrc_href;
	}
	public void setDown_lrc_href(String down_lrc_href) {
		this.down_lrc_href = down_lrc_href;
	}
	public String getLrc() {
		return lrc;
	}
	public void setLrc(String lrc) {
		this.lrc = lrc;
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
	public int getSongId() {
		return songId;
	}
	public void setSongId(int songId) {
		this.songId = songId;
	}
	public int getBgweight() {
		return bgweight;
	}
	public void setBgweight(int bgweight) {
		this.bgweight = bgweight;
	}
	public int getFrom_type() {
		return from_type;
	}
	public void setFrom_type(int from_type) {
		this.from_type = from_type;
	}
	public int getSeek() {
		return seek;
	}
	public void setSeek(int seek) {
		this.seek = seek;
	}
	public String getMd5href() {
		return md5href;
	}
	/**
	 * Overwrites from_type as well, so any value set earlier through setFrom_type is lost.
	 */
	public void setMd5href(String md5href, int type) {
		this.md5href = md5href;
		this.from_type = type;
	}
	
	public int getStyle() {
		return style;
	}

	public String getCover() {
		return md5cover;
	}
	
	public boolean isOnlineMusic() {
		return md5cover != null;
	}

	public String getArtist() {
		return artist;
	}
	
	public void setArtist(String artist) {
		this.artist = artist;
	}
	
	public boolean haveAudioTrack() {
		return haveAudioTrack;
	}

	public String getVideoUrl() {
		return videoUrl;
	}
	
	public void setVideoUrl(String url) {
		videoUrl = url;
	}
	
}
