/*
 * Shows a message in an AlertDialog whose content is replaced by an inflated layout, and lets
 * callers change the text and cancelability while it is open. Unlike the other popups it never
 * calls init() or popUp(); constructors with a message call show() directly, and dismiss() is
 * overridden to close the dialog instead of a PopupWindow.
 */
package com.ixnovik.me.util.pop;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixnovik.me.R;

public class PopConfirmProgress extends PopDialog {

	private String msg = "";
	/**
	 * Layout resource id; 0 selects dialog_confirm_progress on the first show, after which that id
	 * is kept.
	 */
	int viewId;
	AlertDialog dialog;
	TextView textView;
	int title;
	/**
	 * Rotation in degrees for the inflated view; 0 means none.
	 */
	int rote = 0;

	/**
	 * Creates the object without showing anything; show(String, boolean) must then be called to
	 * open the dialog.
	 */
	public PopConfirmProgress(Context context) {
		this.context = context;
	}

	public PopConfirmProgress(Context context, String msg) {
		this.context = context;
		this.msg = msg;
		show();
	}

	public PopConfirmProgress(Context context, int viewId, String msg,
			boolean fource) {
		this.viewId = viewId;
		this.context = context;
		this.msg = msg;
		this.fource = fource;
		show();
	}

	public PopConfirmProgress(Context context, String msg, boolean fource) {
		this.context = context;
		this.msg = msg;
		this.fource = fource;
		show();
	}

	public PopConfirmProgress(Context context, String msg, boolean fource,
			int rote) {
		this.context = context;
		this.msg = msg;
		this.fource = fource;
		this.rote = rote;
		show();
	}

	/**
	 * Same steps as show(), but the given text and cancelable flag shadow the fields and are not
	 * stored.
	 */
	public PopDialog show(String msg, boolean fource) {
		try {
			dismiss();
			dialog = new AlertDialog.Builder(context).create();
			// fource acts as the cancelable flag here: true lets the back key close the dialog.
			dialog.setCancelable(fource);
			dialog.show();

			if (viewId == 0) {
				viewId = R.layout.dialog_confirm_progress;
			}

			View view = LayoutInflater.from(context).inflate(viewId, null);
			if (rote != 0) {
				view.setRotation(rote);
			}

			// The view is set on the window after dialog.show() so that it replaces the content
			// the AlertDialog builds when first shown.
			Window window = dialog.getWindow();
			window.setContentView(view);

			textView = (TextView) view.findViewById(R.id.tv_msg);
			textView.setText(msg);

		} catch (Exception e) {
			// Any failure is printed and a partly opened dialog is closed; the method still
			// returns this.
			e.printStackTrace();
			dismiss();
		}
		return this;
	}

	@Override
	PopDialog show() {
		try {
			dismiss();
			dialog = new AlertDialog.Builder(context).create();
			dialog.setCancelable(fource);
			dialog.show();

			if (viewId == 0) {
				viewId = R.layout.dialog_confirm_progress;
			}

			View view = LayoutInflater.from(context).inflate(viewId, null);
			if (rote != 0) {
				view.setRotation(rote);
			}

			Window window = dialog.getWindow();
			window.setContentView(view);

			textView = (TextView) view.findViewById(R.id.tv_msg);
			textView.setText(msg);
		} catch (Exception e) {
			e.printStackTrace();
			dismiss();
		}

		return this;
	}

	@Override
	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Needs an open dialog: dialog is null before the first show and after dismiss(), so call this
	 * only in between.
	 */
	public PopDialog update(String msg, boolean fource) {
		dialog.setCancelable(fource);
		if (textView != null) {
			textView.setText(msg);
		}
		return this;
	}
}
