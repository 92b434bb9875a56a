package me.ixnovik.shot.video;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.Surface;

import com.ixnovik.me.module.ByteInfo;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.List;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.FFMediaRecorder;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.filter.IFilter;

/**
 * H.264 encoder of the camera preview on the 4.3 path. It works on the GL thread of
 * CameraSurfaceView: each frame drawn while recording is enabled is drawn again into the codec's
 * input surface, and each encoded buffer goes, with its time in ms, to the segment the recorder
 * opened last. Every segment starts with the codec config (SPS/PPS) and a key frame, so it can be
 * decoded alone. As SdkV4Recorder does for raw frames, it also ends the recording at the maximum
 * duration and reports the minimum duration and the lyric line.
 */
public final class TextureMovieEncoder {
	/** RGBA8888, GLES2, EGL_RECORDABLE_ANDROID: the preview's EGL config must match it */
	public static final int[] CONFIG_ATTRIBS = { EGL14.EGL_RED_SIZE, 8,
			EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
			EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
			EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE };

	private static TextureMovieEncoder sEncoder;

	private MediaCodec codec;
	private EGLSurface surface = EGL14.EGL_NO_SURFACE;
	private EGLDisplay display = EGL14.EGL_NO_DISPLAY;
	private Surface input;
	private int width, height;
	private byte[] config;
	/** the segment of the last frame, and the one before it, which takes frames still queued */
	private List<ByteInfo> current, older;
	private boolean exiting, failed;
	private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

	private TextureMovieEncoder() {
	}

	public static synchronized TextureMovieEncoder initialize(Context ctx) {
		if (sEncoder == null)
			sEncoder = new TextureMovieEncoder();
		synchronized (sEncoder) {
			sEncoder.exiting = false;
		}
		return sEncoder;
	}

	public synchronized boolean canRecord() {
		return !exiting && !failed;
	}

	/**
	 * Lets the codec go; the next recording starts a new one.
	 */
	public synchronized void exit() {
		exiting = true;
		release();
	}

	/**
	 * Called by the preview on the GL thread after it drew a frame while recording is enabled; w
	 * and h are the size to encode at. The caller restores its viewport.
	 */
	public synchronized void frame(final FFMediaRecorder rdr, IFilter filter,
			int texture, float[] cube, FloatBuffer cubeBuff, float[] coords,
			FloatBuffer coordsBuff, int w, int h) {
		final List<ByteInfo> slice = rdr.getLastByteInfos();
		if (exiting || slice == null)
			return;
		final VideoContext vctx = rdr.vctx;
		int timestamp = vctx.timestamp();
		if (!failed) try {
			if (codec == null)
				prepare(w, h);
			if (slice != current) {
				older = current;
				current = slice;
				if (config != null) {
					slice.add(new ByteInfo(config, 0));
					Bundle b = new Bundle();
					b.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
					codec.setParameters(b);
				}
			}
			EGLDisplay dpy = EGL14.eglGetCurrentDisplay();
			EGLContext ctx = EGL14.eglGetCurrentContext();
			EGLSurface draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
			EGLSurface read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
			EGL14.eglMakeCurrent(dpy, surface, surface, ctx);
			GLES20.glViewport(0, 0, width, height);
			filter.onDraw(cube, cubeBuff, 2, 8, texture, filter.getTextureTarget(),
					coords, coordsBuff, 2, 8);
			EGLExt.eglPresentationTimeANDROID(dpy, surface, timestamp * 1000000L);
			EGL14.eglSwapBuffers(dpy, surface);
			EGL14.eglMakeCurrent(dpy, draw, read, ctx);
			drain(slice);
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
			release();
		}

		if (timestamp > VideoContext.getMax_now_duration()) {
			// No further frame is encoded; the recorder is finished on the UI thread.
			vctx.isRecordEnabled = false;
			rdr.uictx.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					rdr.disableRecord();
					rdr.doFinishRecord();
					rdr.callback.onMaxRecordFinish();
				}
			});
			return;
		}
		int index = EffectContext.nativeGetSubtitleIndex(timestamp);
		if (index != -1) {
			rdr.callback.getLrcStr(rdr.uictx.mShot_type == 5 ? String.valueOf(index)
					: EffectContext.nativeGetSubtitleString(index));
		}
		if (timestamp > VideoContext.getMinDuration()) {
			rdr.callback.onMinVideoEnabled();
		}
	}

	private void prepare(int w, int h) throws Exception {
		// Encoded in the preview's shape, at the camera's frame size.
		width = w;
		height = h;
		MediaFormat format = MediaFormat.createVideoFormat("video/avc", w, h);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, (int) (w * h * 8 * VideoContext.quality));
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		codec = MediaCodec.createEncoderByType("video/avc");
		codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		input = codec.createInputSurface();
		codec.start();
		EGLDisplay dpy = EGL14.eglGetCurrentDisplay();
		display = dpy;
		EGLConfig[] configs = new EGLConfig[1];
		int[] num = new int[1];
		EGL14.eglChooseConfig(dpy, CONFIG_ATTRIBS, 0, configs, 0, 1, num, 0);
		surface = EGL14.eglCreateWindowSurface(dpy, configs[0], input,
				new int[] { EGL14.EGL_NONE }, 0);
		config = null;
		current = older = null;
	}

	private void drain(List<ByteInfo> slice) {
		for (;;) {
			int index = codec.dequeueOutputBuffer(info, 0);
			if (index == MediaCodec.INFO_TRY_AGAIN_LATER)
				break;
			if (index < 0)
				continue;
			ByteBuffer buf = codec.getOutputBuffer(index);
			byte[] bytes = new byte[info.size];
			buf.position(info.offset);
			buf.get(bytes);
			if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
				config = bytes;
				slice.add(new ByteInfo(bytes, 0));
			} else if (info.size > 0) {
				// Until the requested key frame, the frames are the older segment's.
				if ((info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0)
					older = null;
				(older != null ? older : slice).add(new ByteInfo(bytes, (int) (info.presentationTimeUs / 1000)));
			}
			codec.releaseOutputBuffer(index, false);
		}
	}

	private void release() {
		if (surface != EGL14.EGL_NO_SURFACE)
			EGL14.eglDestroySurface(display, surface);
		if (codec != null) {
			try {
				codec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			codec.release();
			codec = null;
		}
		// The window surface and the codec's input surface go with the codec.
		surface = EGL14.EGL_NO_SURFACE;
		if (input != null) {
			input.release();
			input = null;
		}
	}
}
