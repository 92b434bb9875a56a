/*
 * TextView whose background is a ProgressDrawable; each setProgress call moves the bar and
 * replaces the text, either with the percentage or with a string resource.
 */
package me.ixnovik.shot;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public final class ProgressTextView extends TextView {
	private ProgressDrawable d;

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.d = new ProgressDrawable(context.getResources());
		super.setBackgroundDrawable(d);
	}

	public void setProgress(int p) {
		d.setProgress(p);
		setText(p + "%");
	}

	public void setProgress(int p, int txtid) {
		d.setProgress(p);
		setText(txtid);
	}
}
