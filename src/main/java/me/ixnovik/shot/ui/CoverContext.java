/*
 * Holds VideoCovers and a selected index. The getters clamp the index before reading and return
 * defaults on an empty list.
 */
package me.ixnovik.shot.ui;

import java.util.ArrayList;
import java.util.List;

import me.ixnovik.shot.VideoCover;

final class CoverContext {

	List<VideoCover> covers;

	int index;

	CoverContext() {
		covers = new ArrayList<VideoCover>();
	}

	void clear() {
		index = 0;
		covers.clear();
	}

	/**
	 * Clamps in place and stores the result. With 3 covers, -2 becomes 0 and 7 becomes 2.
	 */
	private void checkIndex(int sz) {
		if (index < 0) {
			index = 0;
		}
		if (index > sz - 1) {
			index = sz - 1;
		}
	}

	int getVideoShotFrame() {

		int idx = 1;
		int sz = covers.size();

		if (sz != 0) {
			checkIndex(sz);
			idx = covers.get(index).getIndex();
		}

		return idx;
	}

	String getDstCoverPath() {

		String path = null;
		int sz = covers.size();

		if (sz != 0) {
			checkIndex(sz);
			path = covers.get(index).getFilepath();
		}

		return path;
	}

	String getFilepath(int i) {

		// Here i is not clamped.
		return (covers.size() == 0) ? null : covers.get(i).getFilepath();
	}
}
