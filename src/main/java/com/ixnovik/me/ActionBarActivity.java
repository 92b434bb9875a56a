/*
 * Base screen for pages with a custom action bar: each subclass supplies a layout id that onCreate
 * installs, and the helpers then look up the bar's title, up icon, background and overflow
 * container by fixed view ids inside that layout. The overflow helpers keep one kind of child in
 * the container: each reuses a first child of the wanted type, or empties the container before
 * inflating a fresh one. A waiting dialog is kept in a field so that dismissWaitDialog, and
 * finish, can close it later.
 */
package com.ixnovik.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmProgress;

public abstract class ActionBarActivity extends BridgeActivity {
	/**
	 * Set by showWaitingDialog and cleared by dismissWaitDialog, which does nothing while it is
	 * null.
	 */
	private PopConfirmProgress dialog;
	private LayoutInflater inflater;

	@Override
	protected ServiceCallback getServiceCallback() {
		return null;
	}

	public void showWaitingDialog(int titleid, int msgid) {
		// The message comes from msgid through Util.getString, and the dialog is kept in the field
		// so it can be dismissed later.
		dialog = new PopConfirmProgress(this, Util.getString(this, msgid));
	}

	public void showWaitingDialog(int msgid) {
		showWaitingDialog(0, msgid);
	}

	public void dismissWaitDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Keeps the first inflater from the superclass so every later call, including the overflow
	 * helpers below, gets the same instance.
	 */
	@Override
	public LayoutInflater getLayoutInflater() {
		if (null == inflater)
			inflater = super.getLayoutInflater();
		return inflater;
	}

	@Override
	public void finish() {
		// Closes any open waiting dialog before the activity finishes.
		dismissWaitDialog();
		super.finish();
	}

	@Override
	protected void onServiceBinded() {
	}

	public void onActionUpClick(View v) {
		finish();
	}

	protected abstract int getLayoutId();

	public final void setActionBarBackground(int colorId) {
		View v = findViewById(R.id.fuck_action_bar);
		int color = getResources().getColor(colorId);
		v.setBackgroundColor(color);
	}

	/**
	 * Passes the click on only when the container has at least one child, so clicks on an empty
	 * overflow area do nothing; v must be a ViewGroup or the cast throws.
	 */
	public final void onOverflowClick(View v) {
		ViewGroup overflow = (ViewGroup) v;
		if (overflow.getChildCount() > 0)
			onActionOverflowClick(overflow);
	}

	public void onActionOverflowClick(ViewGroup overflow) {
	}

	public void onClick(View v) {

	}

	public final void setActionTitle(int strid) {
		setActionTitle(getString(strid));
	}

	public final void setActionTitle(String title) {
		((TextView) findViewById(R.id.fuck_design_title)).setText(title);
	}

	/**
	 * If the first child is a TextView it is reused; any other first child empties the container.
	 * Otherwise overflow_text is inflated into the container, and because inflate with a root
	 * returns that root, the TextView is found by id inside it.
	 */
	public TextView addOverflowText(int strid) {
		TextView tv = null;
		ViewGroup layout = getOverflow();
		if (layout.getChildCount() > 0) {
			View child = layout.getChildAt(0);
			if (child instanceof TextView) {
				tv = (TextView) child;
			} else {
				layout.removeAllViews();
			}
		}
		if (null == tv) {
			tv = (TextView) getLayoutInflater()
					.inflate(R.layout.overflow_text, layout)
					.findViewById(R.id.fuck_overflow_text);
		}
		tv.setText(strid);
		return tv;
	}

	/**
	 * Same rule as addOverflowText for an image: an existing ImageView is reused, any other child
	 * is cleared and overflow_image is inflated.
	 */
	public final ImageView addOverflowImage(int srcid) {
		ImageView icon = null;
		ViewGroup layout = getOverflow();
		if (layout.getChildCount() > 0) {
			View child = layout.getChildAt(0);
			if (child instanceof ImageView) {
				icon = (ImageView) child;
			} else {
				layout.removeAllViews();
			}
		}
		if (null == icon) {
			icon = (ImageView) getLayoutInflater()
					.inflate(R.layout.overflow_image, layout)
					.findViewById(R.id.fuck_overflow_img);
		}
		icon.setImageResource(srcid);
		return icon;
	}

	/**
	 * A ProgressBar already in place is left as it is, so repeated calls add no second spinner.
	 */
	public final void addOverflowProgress() {
		ViewGroup layout = getOverflow();
		if (layout.getChildCount() > 0) {
			View child = layout.getChildAt(0);
			if (child instanceof ProgressBar)
				return;
			else
				layout.removeAllViews();
		}
		getLayoutInflater().inflate(R.layout.overflow_progress, layout);
	}

	public final void removeOverflow() {
		getOverflow().removeAllViews();
	}

	public final void setActionUp(int src) {
		((ImageView) findViewById(R.id.fuck_design_up)).setImageResource(src);
	}

	public final ViewGroup getOverflow() {
		return (ViewGroup) findViewById(R.id.fuck_design_overflow);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any helper above, since they all find their views in this layout.
		setContentView(getLayoutId());
	}

}
