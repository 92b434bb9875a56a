// Stand-in for the media files of the native codec libraries (stpng, duopaijpeg, duopaicodec,
// duopaimsav, duopaiplayer), shared by their shadows. The stand-in encoder writes an ISO media
// file: ftyp, moov (mvhd with the duration in ms, a tkhd with the picture size, a second tkhd with
// volume when there is sound), one mdat per second of video holding that second's picture as a
// JPEG, and a "free" box that brings the file to a device encoder's size. Reading takes the same
// boxes from any MP4; what a file does not tell (other formats, links) is asked of the media
// framework, MediaMetadataRetriever.
package me.ixnovik.shot;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.shadows.ShadowMediaMetadataRetriever;

final class MediaFile {
	static final int WIDTH = 640, HEIGHT = 360;
	/** bits a second, as a device's encoder gives at that size: the file is padded to it */
	static final int BITRATE = 800000;

	final String path;
	/** ms */
	int duration;
	int width, height;
	boolean video, audio;
	/** offset and length of each JPEG mdat, one per second */
	private final ArrayList<long[]> frames = new ArrayList<long[]>();

	private MediaFile(String path) {
		this.path = path;
	}

	static MediaFile read(String path) {
		MediaFile m = new MediaFile(path);
		if (path == null)
			return m;
		File f = new File(path);
		if (f.isFile()) {
			try {
				RandomAccessFile in = new RandomAccessFile(f, "r");
				try {
					m.parse(in, 0, in.length());
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (m.duration == 0)
			m.ask();
		return m;
	}

	private void parse(RandomAccessFile in, long pos, long end) throws IOException {
		while (pos + 8 <= end) {
			in.seek(pos);
			long size = in.readInt() & 0xffffffffL;
			byte[] t = new byte[4];
			in.readFully(t);
			String type = new String(t, "ISO-8859-1");
			long body = pos + 8;
			if (size == 1) {
				size = in.readLong();
				body += 8;
			} else if (size == 0) {
				size = end - pos;
			}
			if (size < 8)
				return;
			if (type.equals("moov") || type.equals("trak")) {
				parse(in, body, pos + size);
			} else if (type.equals("mvhd")) {
				int v = in.read();
				in.skipBytes(3 + (v == 1 ? 16 : 8));
				long scale = in.readInt();
				long d = v == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
				if (scale > 0)
					duration = (int) (d * 1000 / scale);
			} else if (type.equals("tkhd")) {
				int v = in.read();
				// times, track id, duration, then reserved, layer and group
				in.skipBytes(3 + (v == 1 ? 32 : 20) + 12);
				int volume = in.readShort();
				in.skipBytes(38);
				int w = in.readInt() >>> 16, h = in.readInt() >>> 16;
				if (w > 0) {
					video = true;
					width = w;
					height = h;
				} else if (volume != 0) {
					audio = true;
				}
			} else if (type.equals("mdat") && size > 10 && in.readUnsignedShort() == 0xffd8) {
				frames.add(new long[] { body, pos + size - body });
			}
			pos += size;
		}
	}

	private void ask() {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			duration = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
			width = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
			height = toInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
			video = width > 0
					|| "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
			audio = "yes".equals(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static int toInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The picture at ms as a JPEG, or null when the file has none there.
	 */
	byte[] jpegAt(long ms) {
		if (!frames.isEmpty()) {
			long[] fr = frames.get((int) Math.max(0, Math.min(frames.size() - 1, ms / 1000)));
			try {
				RandomAccessFile in = new RandomAccessFile(path, "r");
				try {
					byte[] b = new byte[(int) fr[1]];
					in.seek(fr[0]);
					in.readFully(b);
					return b;
				} finally {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			Bitmap bm = mmr.getFrameAtTime(ms * 1000);
			return bm == null ? null : jpeg(bm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	static byte[] jpeg(Bitmap bm) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		return bos.toByteArray();
	}

	static Bitmap bitmap(int[] px, int w, int h) {
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bm.setPixels(px, 0, w, 0, 0, w, h);
		return bm;
	}

	/**
	 * The middle of the JPEG with the aspect of w x h, sampled to that size; black without one.
	 */
	static int[] pixels(byte[] jpeg, int w, int h) {
		int[] out = new int[w * h];
		Bitmap src = jpeg == null ? null : BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		if (src == null) {
			Arrays.fill(out, 0xff000000);
			return out;
		}
		int sw = src.getWidth(), sh = src.getHeight();
		int[] in = new int[sw * sh];
		src.getPixels(in, 0, sw, 0, 0, sw, sh);
		int cw = Math.min(sw, sh * w / h), ch = Math.min(sh, sw * h / w);
		int x0 = (sw - cw) / 2, y0 = (sh - ch) / 2;
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out[y * w + x] = in[(y0 + y * ch / h) * sw + x0 + x * cw / w];
		return out;
	}

	/**
	 * A camera frame (NV21, w x h) as a WIDTH x HEIGHT JPEG of its middle band.
	 */
	static byte[] fromNV21(byte[] nv21, int w, int h) {
		if (nv21 == null || w <= 0 || h <= 0 || nv21.length < w * h * 3 / 2)
			return null;
		int band = Math.min(h, w * HEIGHT / WIDTH), y0 = (h - band) / 2;
		int[] px = new int[WIDTH * HEIGHT];
		for (int y = 0; y < HEIGHT; y++) {
			int sy = y0 + y * band / HEIGHT;
			for (int x = 0; x < WIDTH; x++) {
				int sx = x * w / WIDTH;
				int luma = nv21[sy * w + sx] & 0xff;
				int uv = w * h + (sy >> 1) * w + (sx & ~1);
				int v = (nv21[uv] & 0xff) - 128, u = (nv21[uv + 1] & 0xff) - 128;
				px[y * WIDTH + x] = 0xff000000 | clamp(luma + 1.402f * v) << 16
						| clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
			}
		}
		return jpeg(bitmap(px, WIDTH, HEIGHT));
	}

	private static int clamp(float c) {
		return c < 0 ? 0 : c > 255 ? 255 : (int) c;
	}

	/**
	 * Writes a WIDTH x HEIGHT video of the given length (ms) with one picture per second, padded
	 * with a "free" box to the size BITRATE gives, and tells the media framework what it wrote.
	 */
	static void write(File f, int duration, List<byte[]> jpegs, boolean sound) throws IOException {
		ByteArrayOutputStream moov = new ByteArrayOutputStream();
		ByteBuffer mvhd = ByteBuffer.allocate(100);
		mvhd.putInt(12, 1000).putInt(16, duration).putInt(20, 0x10000).putShort(24, (short) 0x100);
		matrix(mvhd, 36).putInt(96, sound ? 3 : 2);
		box(moov, "mvhd", mvhd.array());
		box(moov, "trak", tkhd(1, duration, 0, WIDTH, HEIGHT));
		if (sound)
			box(moov, "trak", tkhd(2, duration, 0x100, 0, 0));
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		try {
			box(out, "ftyp", "isom\0\0\2\0isom".getBytes("ISO-8859-1"));
			box(out, "moov", moov.toByteArray());
			for (byte[] jpeg : jpegs)
				box(out, "mdat", jpeg);
			long pad = (long) duration * BITRATE / 8000 - out.size() - 8;
			if (pad > 0)
				box(out, "free", new byte[(int) pad]);
		} finally {
			out.close();
		}
		String p = f.getAbsolutePath();
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(WIDTH));
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(HEIGHT));
		ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
		if (sound)
			ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
	}

	private static byte[] tkhd(int id, int duration, int volume, int w, int h) throws IOException {
		ByteBuffer b = ByteBuffer.allocate(84);
		b.putInt(0, 3).putInt(12, id).putInt(20, duration).putShort(36, (short) volume);
		matrix(b, 40).putInt(76, w << 16).putInt(80, h << 16);
		ByteArrayOutputStream trak = new ByteArrayOutputStream();
		box(trak, "tkhd", b.array());
		return trak.toByteArray();
	}

	private static ByteBuffer matrix(ByteBuffer b, int at) {
		return b.putInt(at, 0x10000).putInt(at + 16, 0x10000).putInt(at + 32, 0x40000000);
	}

	private static void box(java.io.OutputStream out, String type, byte[] body) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(body.length + 8);
		d.writeBytes(type);
		d.write(body);
		d.flush();
	}
}
