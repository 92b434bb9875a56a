/*
 * Thumbnail entry whose path is the given prefix with timeUs appended, for example the prefix
 * followed by 1000.
 */
package me.ixnovik.shot.ui;

final class Snapshot{
	int timeUs;
	String filepath;
	Snapshot(int timeUs, String filepath){
		this.timeUs=timeUs;
		this.filepath=filepath+timeUs;
	}
}
