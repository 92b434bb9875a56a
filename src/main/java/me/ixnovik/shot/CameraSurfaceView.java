/*
 * Runs the camera preview on the GL thread. The renderer creates an external texture and a
 * SurfaceTexture, hands them to rdr.holder on the UI thread, and draws once per camera frame. Each
 * draw takes the newest frame, runs the texture coordinates through the camera's transform, and
 * draws with the current filter. When vctx.isRecordEnabled is set, the same texture and
 * coordinates also go to the encoder. Filter changes are queued onto the GL thread.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.filter.FilterManager;
import me.ixnovik.shot.filter.IFilter;
import me.ixnovik.shot.video.TextureMovieEncoder;

/**
 * Camera preview through OpenGL (4.3 path): the camera fills an external texture, the chosen
 * filter draws it on screen and, while recording is enabled, into TextureMovieEncoder. Sized like
 * ShotTextureView: screen width, surface aspect from the video context.
 */
public final class CameraSurfaceView extends GLSurfaceView {

	/**
	 * A quad that fills the viewport, given as four x,y corners in triangle-strip order; TEXTURE
	 * holds the matching s,t corners.
	 */
	private static final float[] CUBE = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	private static final float[] TEXTURE = { 0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f };

	private final CameraRenderer renderer;
	private final VideoContext vctx;

	public CameraSurfaceView(FFMediaRecorder rdr, Context ctx, VideoContext vctx) {
		super(ctx);
		this.vctx = vctx;
		setEGLContextClientVersion(2);
		setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
			@Override
			public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
				EGLConfig[] configs = new EGLConfig[1];
				// Takes the first config that matches the encoder's attribute list, so the preview
				// surface uses the encoder's attributes.
				egl.eglChooseConfig(display, TextureMovieEncoder.CONFIG_ATTRIBS,
						configs, 1, new int[1]);
				return configs[0];
			}
		});
		renderer = new CameraRenderer(rdr);
		setRenderer(renderer);
		// Nothing is drawn until requestRender is called, which onFrameAvailable does for each
		// camera frame.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	public CameraRenderer getRenderer() {
		return renderer;
	}

	/**
	 * Null until the GL surface exists.
	 */
	public SurfaceTexture getSurfaceTexture() {
		return renderer.texture;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int w = metrics.widthPixels;
		// Example: a width of 1080 and a 720 by 960 surface give a height of 960 * 1.5 = 1440.
		int h = Math.round(vctx.surfaceHeight * (w / (float) vctx.surfaceWidth));
		setMeasuredDimension(w, h);
	}

	private static FloatBuffer buffer(float[] values) {
		// A direct buffer in native byte order, 4 bytes per float, as GL reads it. The position is
		// reset so reads start at the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		fb.put(values).position(0);
		return fb;
	}

	public final class CameraRenderer implements GLSurfaceView.Renderer,
			SurfaceTexture.OnFrameAvailableListener {
		private final FFMediaRecorder rdr;
		private final TextureMovieEncoder encoder;
		private final FloatBuffer cubeBuff = buffer(CUBE);
		private final float[] coords = new float[TEXTURE.length];
		private final FloatBuffer coordsBuff = buffer(coords);
		/**
		 * Scratch arrays reused on every frame, so drawing allocates nothing.
		 */
		private final float[] matrix = new float[16];
		private final float[] vec = new float[4];
		private final float[] out = new float[4];
		private FilterManager.FilterType type = FilterManager.FilterType.Normal;
		private IFilter filter;
		private SurfaceTexture texture;
		private int textureId, width, height;

		CameraRenderer(FFMediaRecorder rdr) {
			this.rdr = rdr;
			this.encoder = TextureMovieEncoder.initialize(getContext());
		}

		public void changeFilter(final FilterManager.FilterType t) {
			queueEvent(new Runnable() {
				@Override
				public void run() {
					// The type is always stored, but the filter is rebuilt only once one exists;
					// otherwise onSurfaceCreated uses the stored type. This runs on the GL thread,
					// where the filter's programs are released and built.
					type = t;
					if (filter != null) {
						filter.releaseProgram();
						filter = FilterManager.getCameraFilter(t, getContext())
								.setTextureSize(width, height);
					}
				}
			});
		}

		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			int[] tex = new int[1];
			GLES20.glGenTextures(1, tex, 0);
			textureId = tex[0];
			GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
					GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
			// When the surface is created again, the previous SurfaceTexture is released before a
			// new one is bound to the new texture name.
			if (texture != null) {
				texture.release();
			}
			texture = new SurfaceTexture(textureId);
			texture.setOnFrameAvailableListener(this);
			filter = FilterManager.getCameraFilter(type, getContext());
			// The camera is bound on the UI thread, as the TextureView path does when its
			// surface appears.
			post(new Runnable() {
				@Override
				public void run() {
					rdr.holder.setPreviewTexture(texture);
				}
			});
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int w, int h) {
			// Kept for changeFilter, for the portrait test and for restoring the viewport.
			width = w;
			height = h;
			GLES20.glViewport(0, 0, w, h);
			filter.setTextureSize(w, h);
		}

		@Override
		public void onDrawFrame(GL10 gl) {
			// Takes the newest camera frame into textureId; this must run on the GL thread.
			texture.updateTexImage();
			// The texture transform (camera orientation, flip) is applied to the coordinates.
			texture.getTransformMatrix(matrix);
			for (int i = 0; i < TEXTURE.length; i += 2) {
				vec[0] = TEXTURE[i];
				vec[1] = TEXTURE[i + 1];
				vec[2] = 0f;
				vec[3] = 1f;
				// Each corner is multiplied as (s, t, 0, 1) and only the first two results are
				// kept; an identity matrix leaves TEXTURE unchanged.
				Matrix.multiplyMV(out, 0, matrix, 0, vec, 0);
				coords[i] = out[0];
				coords[i + 1] = out[1];
			}
			coordsBuff.put(coords).position(0);
			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			filter.onDraw(CUBE, cubeBuff, 2, 8, textureId, filter.getTextureTarget(),
					coords, coordsBuff, 2, 8);
			if (vctx.isRecordEnabled) {
				// Frames are encoded at the camera's size, turned like the preview.
				boolean portrait = height > width;
				// Example: a 1080 by 1440 surface with a 1280 by 720 camera encodes frames 720
				// wide and 1280 high.
				encoder.frame(rdr, filter, textureId, CUBE, cubeBuff, coords, coordsBuff,
						portrait ? vctx.cameraHeight : vctx.cameraWidth,
						portrait ? vctx.cameraWidth : vctx.cameraHeight);
				// Returns the viewport to the surface size for the next preview draw.
				GLES20.glViewport(0, 0, width, height);
			}
		}

		@Override
		public void onFrameAvailable(SurfaceTexture st) {
			requestRender();
		}
	}
}
