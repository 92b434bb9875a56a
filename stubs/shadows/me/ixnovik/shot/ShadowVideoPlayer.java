// Stand-in for the native player (duopaicodec, duopaiplayer) behind VideoPlayer. A handle opens a
// media file (facts from MediaFile) and keeps a play clock on SystemClock: position in
// microseconds, looping or stopping at the end. Nothing is drawn or heard; the surface, view,
// rotation and crop setters stay no-ops.
package me.ixnovik.shot;

import android.os.SystemClock;

import java.util.HashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(VideoPlayer.class)
public class ShadowVideoPlayer {

	private static final HashMap<Integer, Player> players = new HashMap<Integer, Player>();
	private static int next = 1;

	private static final class Player {
		final int flags;
		MediaFile media;
		boolean loop, playing;
		/** position (us) when the clock was last set, and the uptime (ms) it was set at */
		long base, since;

		Player(int flags) {
			this.flags = flags;
		}

		long time() {
			long t = base;
			if (playing)
				t += (SystemClock.uptimeMillis() - since) * 1000;
			long d = media == null ? 0 : media.duration * 1000L;
			if (d > 0 && t >= d) {
				if (loop) {
					t %= d;
				} else {
					t = d;
					playing = false;
				}
			}
			return t;
		}

		void set(long t) {
			base = t;
			since = SystemClock.uptimeMillis();
		}
	}

	@Implementation
	protected static void __staticInitializer__() {
	}

	private static Player get(int id) {
		Player p = players.get(id);
		return p != null && p.media != null ? p : null;
	}

	@Implementation
	protected static synchronized int Create(int createFlag) {
		players.put(next, new Player(createFlag));
		return next++;
	}

	@Implementation
	protected static synchronized void Release(int playerId) {
		players.remove(playerId);
	}

	/**
	 * False when the file tells no length.
	 */
	@Implementation
	protected static synchronized boolean Open(int playerId, String filePath) {
		Player p = players.get(playerId);
		if (p == null)
			return false;
		MediaFile m = MediaFile.read(filePath);
		p.media = m.duration > 0 ? m : null;
		p.playing = false;
		p.set(0);
		return p.media != null;
	}

	@Implementation
	protected static boolean Open(int playerId, String filePath, int audioSampleRate,
			int audioChannels, int videoWidth, int videoHeight) {
		return Open(playerId, filePath);
	}

	@Implementation
	protected static synchronized boolean HasVideo(int playerId) {
		Player p = get(playerId);
		return p != null && p.media.video && (p.flags & VideoPlayer.CREATE_FLAG_VIDEO) != 0;
	}

	@Implementation
	protected static synchronized int GetVideoWidth(int playerId) {
		Player p = get(playerId);
		return p == null ? 0 : p.media.width;
	}

	@Implementation
	protected static synchronized int GetVideoHeight(int playerId) {
		Player p = get(playerId);
		return p == null ? 0 : p.media.height;
	}

	@Implementation
	protected static synchronized boolean EnableLoop(int playerId, boolean enableLoop) {
		Player p = get(playerId);
		if (p != null) {
			p.set(p.time());
			p.loop = enableLoop;
		}
		return p != null;
	}

	@Implementation
	protected static synchronized boolean Play(int playerId) {
		Player p = get(playerId);
		if (p != null && !p.playing) {
			long t = p.time();
			p.set(p.media.duration * 1000L == t ? 0 : t);
			p.playing = true;
		}
		return p != null;
	}

	@Implementation
	protected static synchronized boolean Pause(int playerId) {
		Player p = get(playerId);
		if (p != null) {
			p.set(p.time());
			p.playing = false;
		}
		return p != null;
	}

	@Implementation
	protected static synchronized boolean Stop(int playerId) {
		Player p = get(playerId);
		if (p != null) {
			p.playing = false;
			p.set(0);
		}
		return p != null;
	}

	@Implementation
	protected static synchronized boolean Close(int playerId) {
		Player p = players.get(playerId);
		if (p != null) {
			p.playing = false;
			p.media = null;
		}
		return p != null;
	}

	@Implementation
	protected static synchronized boolean Seek(int playerId, long playTime) {
		Player p = get(playerId);
		if (p != null)
			p.set(Math.max(0, Math.min(playTime, p.media.duration * 1000L)));
		return p != null;
	}

	@Implementation
	protected static synchronized boolean IsPlaying(int playerId) {
		Player p = get(playerId);
		return p != null && p.time() >= 0 && p.playing;
	}

	@Implementation
	protected static synchronized long GetPlayTime(int playerId) {
		Player p = get(playerId);
		return p == null ? 0 : p.time();
	}

	@Implementation
	protected static synchronized boolean ShowVideoFrame(int playerId) {
		Player p = get(playerId);
		return p != null && p.media.video;
	}
}
