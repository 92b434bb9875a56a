/*
 * Orders preview sizes by ascending width only, so sizes with equal widths compare as equal
 * whatever their heights.
 */
package me.ixnovik.shot;

import java.util.Comparator;

public class CameraPreviewSizeComparator implements
		Comparator<android.hardware.Camera.Size> {

	@Override
	public int compare(android.hardware.Camera.Size size1,
			android.hardware.Camera.Size size2) {
		return size1.width - size2.width;
	}
}
