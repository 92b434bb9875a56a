package me.ixnovik.shot.ui;

/**
 * A media page that shows the video through a scrolled window; the scroll position is the crop
 * origin of the import.
 */
interface MediaPage {
	int getX();

	int getY();
}
