// Stand-in for the material natives of the native codec libraries (stpng, duopaijpeg) behind
// MaterialLoader: thumbnails and track checks of media files (see MediaFile). Montage generation
// and material decompression stay no-ops.
package me.ixnovik.shot;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MaterialLoader.class)
public class ShadowMaterialLoader {

	/**
	 * Fills bm with the middle of the file's first picture; false when it has none.
	 */
	@Implementation
	protected static boolean nativeExtractThumb(Bitmap bm, String filepath) {
		byte[] jpeg = MediaFile.read(filepath).jpegAt(0);
		if (jpeg == null)
			return false;
		int w = bm.getWidth(), h = bm.getHeight();
		bm.setPixels(MediaFile.pixels(jpeg, w, h), 0, w, 0, 0, w, h);
		return true;
	}

	@Implementation
	protected static boolean nativeHaveTrackInFile(boolean video, String filepath) {
		MediaFile m = MediaFile.read(filepath);
		return video ? m.video : m.audio;
	}
}
