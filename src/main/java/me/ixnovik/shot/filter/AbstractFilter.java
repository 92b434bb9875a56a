/*
 * Declares, without implementing them, the steps a GL filter subclass supplies: creating and using
 * a shader program, binding vertex and texture-coordinate data and a texture, drawing, and undoing
 * each binding.
 */
package me.ixnovik.shot.filter;

import android.content.Context;

import java.nio.FloatBuffer;

public abstract class AbstractFilter {

	protected abstract void useProgram();

	protected abstract void bindGLSLValues(
			float[] ver, FloatBuffer verBuf, int verOff, int verCount,
			float[] tex, FloatBuffer texBuf, int texOff);

	protected abstract void drawArrays(int off, int count) ;

	protected abstract void disuseProgram();

	protected abstract void unbindGLSLValues() ;
	
	protected abstract void bindTexture(int tex) ;
	
	protected abstract void unbindTexture() ;
	
	protected abstract int createProgram(Context ctx) ;
	
	protected abstract void drawBitmap() ;
	
	protected abstract void getGLSLValues() ;
}
