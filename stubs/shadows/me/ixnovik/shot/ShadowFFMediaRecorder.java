// Stand-in for the recorder and encoder of the native codec libraries (duopaicodec, duopaimsav)
// behind FFMediaRecorder. It keeps what is recorded or imported: the segments with their lengths,
// one picture per second (from the camera's NV21 frames or from the imported file) and whether
// there is sound; nativePerformEncode writes it as <workspace>/<savedir>/out.mp4 (see MediaFile;
// also out1.mp4 when a merge source is set) with cover1..8.jpg, reporting progress to an
// Updatable. Effects, music mixing and H.264 slices (4.3 path) are not rendered: seconds without
// a picture are black.
package me.ixnovik.shot;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FFMediaRecorder.class)
public class ShadowFFMediaRecorder {

	private static VideoContext vctx;
	/**
	 * start and end (ms) of each segment (end -1 while it is recorded) and its frame count, on the
	 * device's clock (SystemClock, which the host's looper runs) as the camera's frames come
	 */
	private static final ArrayList<long[]> slices = new ArrayList<long[]>();
	/** JPEG pictures by position in the recording (ms) */
	private static final TreeMap<Integer, byte[]> pictures = new TreeMap<Integer, byte[]>();
	private static int nextPicture;
	private static volatile boolean sound;
	private static byte[] black;

	private static void clear() {
		slices.clear();
		pictures.clear();
		nextPicture = 0;
		sound = false;
	}

	/** length of the recording or import in ms */
	static synchronized int duration() {
		long d = 0;
		for (long[] s : slices)
			d += (s[1] < 0 ? SystemClock.uptimeMillis() : s[1]) - s[0];
		return (int) d;
	}

	static synchronized boolean hasSound() {
		return sound;
	}

	/**
	 * The picture shown at ms: the last one taken before it, else the first one, else black.
	 */
	static synchronized byte[] picture(int ms) {
		Map.Entry<Integer, byte[]> e = pictures.floorEntry(ms);
		if (e == null)
			e = pictures.ceilingEntry(ms);
		if (e != null)
			return e.getValue();
		if (black == null)
			black = MediaFile.jpeg(MediaFile.bitmap(new int[MediaFile.WIDTH * MediaFile.HEIGHT],
					MediaFile.WIDTH, MediaFile.HEIGHT));
		return black;
	}

	@Implementation
	protected static synchronized void nativeInit(VideoContext ctx) {
		vctx = ctx;
		clear();
	}

	@Implementation
	protected static synchronized void nativeEnableRecord(long time) {
		slices.add(new long[] { SystemClock.uptimeMillis(), -1, 0 });
	}

	@Implementation
	protected static synchronized void nativeDisableRecord(long time) {
		if (!slices.isEmpty() && slices.get(slices.size() - 1)[1] < 0)
			slices.get(slices.size() - 1)[1] = SystemClock.uptimeMillis();
	}

	@Implementation
	protected static synchronized void nativeFinishRecord() {
		nativeDisableRecord(0);
	}

	/**
	 * timestamp is the position in the recording (ms); one picture a second is kept. Returns the
	 * number of frames recorded.
	 */
	@Implementation
	protected static synchronized int nativeAddFrameByteArray(byte[] nv21, int timestamp,
			boolean front, int rotation) {
		int frames = 0;
		for (long[] s : slices)
			frames += (int) s[2];
		if (slices.isEmpty())
			return frames;
		slices.get(slices.size() - 1)[2]++;
		if (timestamp >= nextPicture && vctx != null) {
			byte[] jpeg = MediaFile.fromNV21(nv21, vctx.cameraWidth, vctx.cameraHeight);
			if (jpeg != null) {
				pictures.put(timestamp, jpeg);
				nextPicture = (timestamp / 1000 + 1) * 1000;
			}
		}
		return frames + 1;
	}

	@Implementation
	protected static void nativeAddSamplesShortArray(short[] samples, int length) {
		if (length > 0)
			sound = true;
	}

	/**
	 * Returns the number of segments left.
	 */
	@Implementation
	protected static synchronized int nativeDeleteLastSlice() {
		if (!slices.isEmpty())
			slices.remove(slices.size() - 1);
		int end = duration();
		pictures.tailMap(end).clear();
		nextPicture = end;
		return slices.size();
	}

	@Implementation
	protected static synchronized void nativeCancelRecord() {
		clear();
	}

	@Implementation
	protected static synchronized void nativeRelease() {
		clear();
		vctx = null;
	}

	/**
	 * Takes end seconds (all when negative) of the file from start seconds as the recording, one
	 * picture a second. The crop is not applied. False when the file tells no length.
	 */
	@Implementation
	protected static synchronized boolean nativeImportExternalMedia2(Object cb, String filePath,
			float start, float end, int x, int y, int width, int height) {
		MediaFile src = MediaFile.read(filePath);
		int from = Math.round(start * 1000);
		int length = src.duration - from;
		if (end >= 0)
			length = Math.min(length, Math.round(end * 1000));
		if (length <= 0)
			return false;
		clear();
		slices.add(new long[] { 0, length, 0 });
		sound = src.audio;
		int n = (length + 999) / 1000;
		for (int i = 0; i < n; i++) {
			byte[] jpeg = src.jpegAt(from + i * 1000);
			if (jpeg != null)
				pictures.put(i * 1000, jpeg);
			if (cb instanceof Updatable)
				((Updatable) cb).update((i + 1) * 100 / n);
		}
		return true;
	}

	@Implementation
	protected static void nativePerformEncode(Object cb, boolean shouldConcat,
			boolean generateM, String savedir) {
		VideoContext v;
		synchronized (ShadowFFMediaRecorder.class) {
			v = vctx;
		}
		if (v == null)
			return;
		File dir = new File(v.workspace, savedir);
		dir.mkdirs();
		int duration = duration();
		int n = Math.max(1, (duration + 999) / 1000);
		ArrayList<byte[]> jpegs = new ArrayList<byte[]>(n);
		for (int i = 0; i < n; i++) {
			jpegs.add(picture(i * 1000));
			if (cb instanceof Updatable)
				((Updatable) cb).update((i + 1) * 100 / n);
		}
		try {
			boolean audio = ShadowEffectContext.hasSound(hasSound());
			MediaFile.write(new File(dir, "out.mp4"), duration, jpegs, audio);
			if (ShadowEffectContext.isMerging())
				MediaFile.write(new File(dir, "out1.mp4"), duration, jpegs, audio);
			for (int k = 1; k < 9; k++) {
				FileOutputStream out = new FileOutputStream(new File(dir, "cover" + k + ".jpg"));
				out.write(jpegs.get(Math.min(n - 1, k * n / 9)));
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
