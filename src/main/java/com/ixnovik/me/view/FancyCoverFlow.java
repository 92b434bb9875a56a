package com.ixnovik.me.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Gallery that shrinks and fades its items the further they are from its centre, so the selected
 * cover stands out.
 */
@SuppressWarnings("deprecation")
public class FancyCoverFlow extends Gallery {

	/** Scale and alpha of an item one item-width or more away from the centre. */
	private static final float UNSELECTED_SCALE = 0.75f;
	private static final float UNSELECTED_ALPHA = 0.5f;

	public FancyCoverFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		int width = child.getWidth();
		if (width == 0) {
			return false;
		}
		float center = getWidth() / 2f;
		float childCenter = child.getLeft() + width / 2f;
		float distance = Math.min(1f, Math.abs(center - childCenter) / width);

		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		t.setAlpha(1f - (1f - UNSELECTED_ALPHA) * distance);
		float scale = 1f - (1f - UNSELECTED_SCALE) * distance;
		Matrix m = t.getMatrix();
		m.postScale(scale, scale, width / 2f, child.getHeight() / 2f);
		return true;
	}

	public static class LayoutParams extends Gallery.LayoutParams {
		public LayoutParams(int w, int h) {
			super(w, h);
		}
	}
}
