package me.ixnovik.shot.ui;

/**
 * What the media library has chosen so far, shared by its three pages. start1 (cursor) and start2
 * (first visible snapshot) add up to the clip start in seconds, offset is the clip length in
 * seconds; left/top/right/bottom is the 16:9 window over the video scaled by scale.
 */
final class ImportContext {
	MediaHolder selected_item;
	MediaMetadata selected_media;
	int start1, start2, offset;
	int width, height;
	int left, top, right, bottom;
	int prev_start;
	float scale;
}
