package me.ixnovik.shot.ui;

/**
 * Receiver of a downloaded image. A view that is recycled for another item changes its session,
 * so late images of the old item are dropped.
 */
interface ImageUpdater {

	/** whether the image is cut to the view's shape before it is shown */
	boolean isClipEnabled();

	boolean isValidSession(int session);
}
