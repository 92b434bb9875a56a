/*
 * Reports a finished music download with a success flag, id and path.
 */
package me.ixnovik.shot.ui;

public interface MusicUpdater {

	void onMusicDownloaded(boolean succ, String id, String path);
}
