/*
 * Shows a three-button confirmation popup with the given message; the button labels come from the
 * dialog_confirm_three layout, and tv_ok, tv_cancel and tv_mid report confirmSubmit, confirmCancel
 * and confirmMid through the shared clickListener.
 */
package com.ixnovik.me.util.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;

public class PopConfirmThree extends PopDialog {

	/**
	 * String resource id for the heading; no constructor sets it, so at 0 the layout's own title
	 * stays.
	 */
	int title;
	private String msg = "";

	public PopConfirmThree(Context context, String msg,
			PopDialog.ConfirmListener listener) {
		this.context = context;

		this.listener = listener;

		this.msg = msg;

		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_confirm_three, null);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.popup_t));
		ll_parent = (LinearLayout) layout.findViewById(R.id.ll_parent);

		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		if (title != 0) {
			tv_title.setText(title);
		}
		TextView tv_msg = (TextView) layout.findViewById(R.id.tv_msg);
		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);
		TextView tv_mid = (TextView) layout.findViewById(R.id.tv_mid);

		tv_msg.setText(msg);

		tv_ok.setOnClickListener(clickListener);
		tv_cancel.setOnClickListener(clickListener);
		tv_mid.setOnClickListener(clickListener);
		return this;
	}
}
