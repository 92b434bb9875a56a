// Stand-in for the effect renderer of the native codec libraries (duopaicodec, duopaimsav) behind
// EffectContext. It keeps what the Java side reads back or the stand-in encoder uses: the lyric
// lines (lrc files), the sound tracks chosen, the music played or imported, the merge source, the
// first picture and the render clock. Effects are not drawn; the other natives stay no-ops.
package me.ixnovik.shot;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EffectContext.class)
public class ShadowEffectContext {

	private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");
	/** lyric lines: time (ms) and text, by time */
	private static final ArrayList<Line> lines = new ArrayList<Line>();
	private static boolean track1 = true, track2;
	private static String music, merge;
	private static int position;

	private static final class Line implements Comparable<Line> {
		final int time;
		final String text;

		Line(int time, String text) {
			this.time = time;
			this.text = text;
		}

		@Override
		public int compareTo(Line o) {
			return time < o.time ? -1 : time == o.time ? 0 : 1;
		}
	}

	/**
	 * whether the encoded file has sound: track 1 (the recorded sound, or that of the merge source
	 * the app hands over: the MV or the followed video), or track 2 (the imported music)
	 */
	static synchronized boolean hasSound(boolean recorded) {
		return track1 && (recorded || merge != null && new File(merge).isFile())
				|| track2 && music != null && new File(music).isFile();
	}

	static synchronized boolean isMerging() {
		return merge != null;
	}

	/**
	 * Reads the lrc file; with time2 > 0 only the lines from time1 for time2 ms, timed from time1.
	 * A null file clears the lines.
	 */
	@Implementation
	protected static synchronized void nativeImportSubtitle(int time1, int time2, String text) {
		lines.clear();
		if (text == null)
			return;
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					new FileInputStream(text), "UTF-8"));
			try {
				for (String s; (s = in.readLine()) != null;) {
					Matcher m = TAG.matcher(s);
					ArrayList<Integer> times = new ArrayList<Integer>();
					int end = 0;
					while (m.find() && m.start() == end) {
						String frac = m.group(3) == null ? "0" : (m.group(3) + "00").substring(0, 3);
						times.add(Integer.parseInt(m.group(1)) * 60000
								+ Integer.parseInt(m.group(2)) * 1000 + Integer.parseInt(frac));
						end = m.end();
					}
					String words = s.substring(end).trim();
					for (int t : times) {
						if (time2 > 0) {
							t -= time1;
							if (t < 0 || t >= time2)
								continue;
						}
						if (words.length() > 0)
							lines.add(new Line(t, words));
					}
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Collections.sort(lines);
	}

	@Implementation
	protected static synchronized int nativeGetSubtitleCount() {
		return lines.size();
	}

	@Implementation
	protected static synchronized String nativeGetSubtitleString(int index) {
		return index >= 0 && index < lines.size() ? lines.get(index).text : null;
	}

	/**
	 * The line shown at msec, or -1 before the first one.
	 */
	@Implementation
	protected static synchronized int nativeGetSubtitleIndex(int msec) {
		int index = -1;
		while (index + 1 < lines.size() && lines.get(index + 1).time <= msec)
			index++;
		return index;
	}

	@Implementation
	protected static synchronized void nativeUseMusic(boolean useTrack1, boolean useTrack2) {
		track1 = useTrack1;
		track2 = useTrack2;
	}

	/**
	 * Returns the length of the music in ms (0 when it can't be told).
	 */
	@Implementation
	protected static int nativePlayExternalMusic(String filepath) {
		return MediaFile.read(filepath).duration;
	}

	@Implementation
	protected static int nativeSeekMusicTo(int msec) {
		return msec;
	}

	@Implementation
	protected static synchronized void nativeImportExternalMusic(int time, String filepath) {
		music = filepath;
	}

	@Implementation
	protected static synchronized void nativeUseMergeEffect(String data) {
		merge = data;
	}

	/**
	 * The first picture of the recording or import, 640x360.
	 */
	@Implementation
	protected static int[] nativeGetFirstBitmap() {
		return MediaFile.pixels(ShadowFFMediaRecorder.picture(0), MediaFile.WIDTH,
				MediaFile.HEIGHT);
	}

	@Implementation
	protected static synchronized void nativeCreateRenderEngine(int viewwidth, int viewheight) {
		position = 0;
	}

	/**
	 * Steps the preview 40 ms; returns 0 when it starts over, else the frame time.
	 */
	@Implementation
	protected static synchronized int nativeDrawNextFrame() {
		position += 40;
		if (position >= ShadowFFMediaRecorder.duration()) {
			position = 0;
			return 0;
		}
		return 40;
	}
}
