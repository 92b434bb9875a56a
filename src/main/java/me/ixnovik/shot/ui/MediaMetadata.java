package me.ixnovik.shot.ui;

import android.media.MediaMetadataRetriever;

import java.io.File;

/**
 * One video of the media library with its frame size as the file reports it. A size that can't be
 * read stays 0.
 */
final class MediaMetadata {
	final String filepath;
	int width, height;

	MediaMetadata(File f) {
		filepath = f.getAbsolutePath();
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(filepath);
			width = Integer.parseInt(mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			height = Integer.parseInt(mmr
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
