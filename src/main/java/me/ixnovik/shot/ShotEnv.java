/*
 * Relative folder names, each ending in a slash, for the kinds of stored files, such as filters,
 * drafts, thumbnails, music and bitmaps.
 */
package me.ixnovik.shot;

public interface ShotEnv {

	String sfilter = "filter/";
	String stitle = "title/";
	String svideo = "video/";
	String srecord = "record/";

	String strailer = "trailer/";
	String sthumb = "thumb/";
	String shead = "head/";
	String sdrafts = "drafts/";
	
	String slight = "light/";
	String smask = "mask/";
	
	/**
	 * Unlike the others, this path is two levels deep.
	 */
	String smerge = "merge/1200/";
	
	String sbackup = "backup/";
	
	String smusic2 = "music2/";
	/**music的路径*/
	String smusic = "music/";
	
	String sonline = "online/";
	
	String svid = "vid/";
	String stext = "text/";
	/**存放图片的路径*/
	String sbitmap = "bitmap/";
	String smovie = "movie/";
}
