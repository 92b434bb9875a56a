/*
 * Groups the importable videos of one folder under a label of the folder name and the count given,
 * e.g. Camera(12).
 */
package me.ixnovik.shot.ui;

import java.io.File;
import java.util.ArrayList;

/**
 * 媒体库中的一个文件夹及其中可导入的视频.
 */
final class MediaHolder {
	/** 文件夹名(文件数量) */
	final String itemname;
	final ArrayList<MediaMetadata> medias;

	MediaHolder(int count, File dir) {
		itemname = dir.getName() + "(" + count + ")";
		medias = new ArrayList<MediaMetadata>(count);
	}

	void addItem(MediaMetadata media) {
		medias.add(media);
	}
}
