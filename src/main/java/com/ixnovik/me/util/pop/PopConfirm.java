/*
 * Builds a confirmation popup with a title, a message and either an OK/cancel pair or one button,
 * then shows it through PopDialog. Each constructor fills the fields and only then calls init(),
 * which runs show() to inflate and fill the layout and popUp() to display it, so every field that
 * show() reads must be set before init() is reached. Taps on the buttons go to the shared
 * clickListener, which reports submit or cancel to the ConfirmListener.
 */
package com.ixnovik.me.util.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;

public class PopConfirm extends PopDialog {

	/**
	 * Layout modes read by show(): Double shows the two-button row and hides the single button,
	 * Single hides the two-button row and shows only tv_single.
	 */
	public static final int Double = 0;
	public static final int Single = 1;

	/**
	 * title, ok and cancel hold string resource ids later passed to TextView.setText(int); msg
	 * holds text that is already resolved.
	 */
	private int title = 0;
	private int ok = 0;
	private int cancel = 0;
	private String msg = "";
	int type = Double;

	public PopConfirm(Context context, int title, int msg,
			PopDialog.ConfirmListener listener) {
		this.context = context;
		this.title = title;
		this.listener = listener;
		ok = R.string.confirm_ok;
		cancel = R.string.confirm_cancel;
		// A message given as a resource id is turned into a String here, so show() handles the
		// message of every constructor the same way.
		this.msg = Util.getString(context, msg);
		type = Double;
		init();
	}

	/**
	 * Single-button form: cancel stays 0 because show() reads cancel only in the Double branch.
	 */
	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			int textTip, int yesText) {
		this.context = context;
		this.listener = listener;
		title = R.string.confirm_title;
		this.ok = yesText;
		this.msg = Util.getString(context, textTip);
		type = Single;
		init();
	}

	public PopConfirm(Context context, String msg,
			PopDialog.ConfirmListener listener) {
		this.context = context;
		title = R.string.confirm_title;
		this.listener = listener;
		this.ok = R.string.confirm_ok;
		this.cancel = R.string.confirm_cancel;
		this.msg = msg;
		type = Double;
		init();
	}

	public PopConfirm(Context context, int textTip,
			PopDialog.ConfirmListener listener) {
		this.context = context;
		this.title = R.string.confirm_title;
		this.listener = listener;
		ok = R.string.confirm_ok;
		cancel = R.string.confirm_cancel;
		this.msg = Util.getString(context, textTip);
		type = Double;
		init();
	}

	public PopConfirm(Context context, int textTip,
			PopDialog.ConfirmListener listener, int point) {
		this.context = context;
		this.title = R.string.confirm_title;
		this.listener = listener;
		ok = R.string.confirm_ok;
		cancel = R.string.confirm_cancel;
		this.msg = Util.getString(context, textTip);
		type = Double;
		// rotation applied to the popup layout
		onSensorChange(point);
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg, int point) {
		this.context = context;
		this.listener = listener;
		this.title = R.string.confirm_title;
		this.ok = R.string.confirm_ok;
		this.msg = msg;
		type = Single;
		// rotation applied to the popup layout
		onSensorChange(point);
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg) {
		this.context = context;
		this.listener = listener;
		this.title = R.string.confirm_title;
		this.ok = R.string.confirm_ok;
		this.msg = msg;
		type = Single;
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			int msg) {
		this.context = context;
		this.listener = listener;
		this.title = R.string.confirm_title;
		this.ok = R.string.confirm_ok;
		this.msg = Util.getString(context, msg);
		type = Single;
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg, int ok, int cancel) {
		this.context = context;
		this.listener = listener;
		this.msg = msg;
		this.ok = ok;
		this.cancel = cancel;
		this.title = R.string.confirm_title;

		type = Double;
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			int msg, int ok, int cancel) {
		this.context = context;
		this.listener = listener;
		this.msg = Util.getString(context, msg);
		this.ok = ok;
		this.cancel = cancel;
		this.title = R.string.confirm_title;

		type = Double;
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg, int ok, int cancel, int title) {
		this.context = context;
		this.listener = listener;
		this.msg = msg;
		this.ok = ok;
		this.cancel = cancel;
		this.title = title;
		type = Double;
		init();
	}

	/**
	 * fource set to true keeps the popup open after a button tap and leaves the window
	 * unfocusable, as handled in PopDialog.
	 */
	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg, int ok, int cancel, boolean fource) {
		this.context = context;
		this.listener = listener;
		this.msg = msg;
		this.ok = ok;
		this.cancel = cancel;
		this.title = R.string.confirm_title;
		type = Double;
		this.fource = fource;
		init();
	}

	public PopConfirm(Context context, PopDialog.ConfirmListener listener,
			String msg, int ok, boolean fource) {
		this.context = context;
		this.listener = listener;
		this.title = R.string.confirm_title;
		this.ok = ok;
		this.fource = fource;
		this.msg = msg;
		type = Single;
		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_confirm, null);
		// The popup_t colour fills the whole layout, which popUp() stretches over the full screen
		// behind the content panel.
		layout.setBackgroundColor(activity.getResources().getColor(R.color.popup_t));
		ll_parent = (LinearLayout) layout.findViewById(R.id.ll_parent);

		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		View ll_double = layout.findViewById(R.id.ll_double);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_single = (TextView) layout.findViewById(R.id.tv_single);

		// In Double mode the single button is hidden but still receives the ok label; in Single
		// mode the whole row holding tv_ok and tv_cancel is hidden.
		if (type == Double) {
			tv_single.setVisibility(View.GONE);
			tv_title.setText(title);
			tv_msg.setText(msg);

			tv_ok.setText(ok);
			tv_single.setText(ok);
			tv_cancel.setText(cancel);
		} else {
			ll_double.setVisibility(View.GONE);
			tv_title.setText(title);
			tv_msg.setText(msg);

			tv_single.setText(ok);
		}

		// Listeners go on all three buttons in both modes; a GONE view gets no taps, so only the
		// visible ones reach clickListener, where tv_ok and tv_single both mean submit.
		tv_ok.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		tv_single.setOnClickListener(clickListener);
		return this;
	}
}
