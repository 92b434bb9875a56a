/*
 * Compiles a shared vertex shader and a fragment shader from raw resources into one program and
 * looks up its locations once. Each onDraw binds the caller's vertex and texture-coordinate
 * buffers, samples the texture on unit 0 and draws a triangle strip. Subclasses pass their own
 * fragment shader and set extra uniforms in bindValues, which runs after the texture is bound and
 * before the draw; setTextureSize stores the size they may use.
 */
package me.ixnovik.shot.filter;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.ixnovik.me.R;

import me.ixnovik.shot.ui.ST;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;

/**
 * 默认滤镜: draws the camera's external texture unchanged (raw/vertex_shader +
 * raw/fragment_shader_ext). Must be built and used on the GL thread.
 */
public class CameraFilter implements IFilter {

	protected int program;
	protected int width, height;
	/**
	 * Looked up once in the constructor; a uniform name absent from the shaders gives -1, which
	 * glUniform calls ignore.
	 */
	private final int aPosition, aTextureCoord, sTexture;

	public CameraFilter(Context ctx) {
		this(ctx, R.raw.fragment_shader_ext);
	}

	protected CameraFilter(Context ctx, int fragment) {
		program = createProgram(ctx, R.raw.vertex_shader, fragment);
		aPosition = GLES20.glGetAttribLocation(program, "aPosition");
		aTextureCoord = GLES20.glGetAttribLocation(program, "aTextureCoord");
		sTexture = GLES20.glGetUniformLocation(program, "sTexture");
	}

	@Override
	public void onDraw(float[] cubeBuffer, FloatBuffer cubeBuff,
			int coordsPerVertex, int vertexStride, int textureId,
			int textureTarget, float[] textureCords, FloatBuffer textureBuff,
			int coordsPerTex, int textureStride) {
		GLES20.glUseProgram(program);
		GLES20.glEnableVertexAttribArray(aPosition);
		GLES20.glVertexAttribPointer(aPosition, coordsPerVertex,
				GLES20.GL_FLOAT, false, vertexStride, cubeBuff);
		GLES20.glEnableVertexAttribArray(aTextureCoord);
		GLES20.glVertexAttribPointer(aTextureCoord, coordsPerTex,
				GLES20.GL_FLOAT, false, textureStride, textureBuff);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(textureTarget, textureId);
		GLES20.glUniform1i(sTexture, 0);
		bindValues();
		// The vertex count is the float count divided by the components per vertex; 8 floats at 2
		// per vertex draws 4 vertices, one quad as a strip.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, cubeBuffer.length
				/ coordsPerVertex);
		// The attribute arrays, texture binding and program are reset so that later drawing on
		// this thread does not inherit them.
		GLES20.glDisableVertexAttribArray(aPosition);
		GLES20.glDisableVertexAttribArray(aTextureCoord);
		GLES20.glBindTexture(textureTarget, 0);
		GLES20.glUseProgram(0);
	}

	/**
	 * Sets the filter's own uniforms while its program is in use.
	 */
	protected void bindValues() {
	}

	@Override
	public IFilter setTextureSize(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	@Override
	public void releaseProgram() {
		GLES20.glDeleteProgram(program);
		program = 0;
	}

	@Override
	public int getTextureTarget() {
		return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
	}

	/**
	 * Deleting the shaders after linking only flags them; GL keeps them while they are attached,
	 * so only the program needs deleting.
	 */
	static int createProgram(Context ctx, int vertex, int fragment) {
		int program = GLES20.glCreateProgram();
		int vertexShader = loadShader(ctx, GLES20.GL_VERTEX_SHADER, vertex);
		int fragmentShader = loadShader(ctx, GLES20.GL_FRAGMENT_SHADER, fragment);
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
		return program;
	}

	private static int loadShader(Context ctx, int type, int rawid) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, readRaw(ctx, rawid));
		GLES20.glCompileShader(shader);
		return shader;
	}

	/**
	 * Reads the raw resource in 1 KB chunks and decodes it with the default charset; on an
	 * IOException it returns what was read so far, possibly empty.
	 */
	private static String readRaw(Context ctx, int rawid) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = ctx.getResources().openRawResource(rawid);
			byte[] b = new byte[1024];
			for (int len; (len = in.read(b)) != -1;)
				bos.write(b, 0, len);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This runs on the error path too, where the close in the try block is skipped.
			ST.close(in);
		}
		return bos.toString();
	}
}
