package me.ixnovik.shot.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.ixnovik.me.R;

/**
 * 美颜滤镜: smooths the skin with raw/fragment_shader_beauty_deep, which samples the neighbours one
 * texel (singleStepOffset) apart.
 */
public class CameraFilterBeautyDeep extends CameraFilter {

	private final int singleStepOffset;

	public CameraFilterBeautyDeep(Context ctx) {
		super(ctx, R.raw.fragment_shader_beauty_deep);
		singleStepOffset = GLES20.glGetUniformLocation(program, "singleStepOffset");
	}

	@Override
	protected void bindValues() {
		if (width > 0 && height > 0)
			GLES20.glUniform2f(singleStepOffset, 1f / width, 1f / height);
	}
}
