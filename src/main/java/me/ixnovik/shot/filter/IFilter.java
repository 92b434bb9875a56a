/*
 * Contract for the filters FilterManager returns: onDraw takes vertex and texture-coordinate data
 * as both arrays and buffers, plus the texture id and target, and setTextureSize returns an
 * IFilter so calls can be chained.
 */
package me.ixnovik.shot.filter;

import java.nio.FloatBuffer;

public interface IFilter {

	/**
	 * 当需要使用draw方法时，进行预处理
	 */
	public void onDraw(float[] cubeBuffer, FloatBuffer cubeBuff,
			int coordsPerVertex, int vertexStride, int textureId,
			int textureTarget, float[] textureCords, FloatBuffer textureBuff,
			int coordsPerTex, int textureStride);

	/**
	 * 设置显示的宽高(ModifyTexture) 在使用draw方法前，需要设置。 用于重新定位纹理的显示。
	 */
	public IFilter setTextureSize(int width, int height);

	/**
	 * 删除生成的program
	 */
	public void releaseProgram();

	/**
	 * 纹理目标
	 */
	public int getTextureTarget();

}
