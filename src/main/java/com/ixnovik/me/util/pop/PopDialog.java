/*
 * Base for the app's popups: a subclass sets its fields, calls init() and supplies show() to
 * inflate layout and wire its controls. init() closes any earlier window, runs show(), then
 * popUp() wraps layout in a full-screen PopupWindow anchored at the bottom of the activity's decor
 * view. Button and list taps go through the shared listeners, which close the popup and forward
 * the choice to a ConfirmListener.
 */
package com.ixnovik.me.util.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.PopupWindow;

import com.ixnovik.me.R;

public abstract class PopDialog {

	Context context;
	Activity activity;
	View layout;
	PopupWindow popupWindow;
	/**
	 * When true, button taps do not close the popup and popUp() leaves the window unfocusable;
	 * PopConfirmProgress uses it as the dialog's cancelable flag.
	 */
	boolean fource;
	ConfirmListener listener;
	View ll_parent;
	/**
	 * -1 means no rotation; any other value is applied in degrees to layout in popUp().
	 */
	private int point = -1;

	abstract PopDialog show() throws Exception;

	public void init() {
		// The cast throws if context is not an Activity; a null context leaves activity null and
		// nothing is shown.
		activity = (Activity) context;
		if (activity != null) {
			dismiss();
			try {
				show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even when show() threw, once the stack trace has been printed.
			popUp();
		}
	}

	public void popUp() {

		if (point != -1) {
			layout.setRotation(point);
		}

		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setOutsideTouchable(false);
		// Only a non-fource popup is made focusable; outside touches are ignored in both cases.
		if (!fource) {
			popupWindow.setFocusable(true);
		}
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// Touches on the backdrop are not consumed and do not close the popup.
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		try {
			popupWindow.showAtLocation(activity.getWindow().getDecorView(),
					Gravity.BOTTOM, 0, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes effect only if called before popUp(), since the rotation is read there.
	 */
	public void onSensorChange(int point) {
		this.point = point;
	}

	public void dismiss() {
		// A showing popup is dismissed even while the activity is finishing, and the
		// reference is cleared.
		if (activity != null && popupWindow != null
				&& popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	public interface ConfirmListener {
		public void onItemClick(int position);

		public void confirmSubmit();

		public void confirmCancel();

		public void confirmMid();
	}

	public View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With fource set the popup stays open after any button and remains until dismiss() is
			// called.
			if (!fource) {
				dismiss();
			}
			if (v.getId() == R.id.tv_cancel) {
				if (listener != null)
					listener.confirmCancel();
			} else if (v.getId() == R.id.tv_ok || v.getId() == R.id.tv_single) {
				if (listener != null)
					listener.confirmSubmit();
			} else if (v.getId() == R.id.tv_mid) {
				if (listener != null)
					listener.confirmMid();
			}
		}
	};

	public OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// List selections always close the popup, whatever fource is.
			dismiss();
			if (listener != null)
				listener.onItemClick(position);
		}
	};
}
