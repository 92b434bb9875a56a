/*
 * Shows a bottom popup with a configurable OK label and a cancel button, both wired to the shared
 * clickListener. It replaces the base popUp() with a version that is always focusable and
 * touchable outside, closes on any touch of the backdrop and plays enter animations; the rotation
 * and the fource focus rule of the base popUp() do not apply here.
 */
package com.ixnovik.me.util.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnovik.me.R;

public class PopConfirmMoreBottom extends PopDialog {

	/**
	 * String resource id for the OK button text.
	 */
	int ok;

	public PopConfirmMoreBottom(Context context,
			PopDialog.ConfirmListener listener, int ok) {
		this.context = context;
		this.listener = listener;
		this.ok = ok;
		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_more_bottom, null);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.popup_t));
		ll_parent = (LinearLayout) layout.findViewById(R.id.ll_parent);

		TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
		tv_ok.setText(ok);

		layout.findViewById(R.id.tv_ok).setOnClickListener(clickListener);
		layout.findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
		return this;
	}

	@Override
	public void popUp() {
		popupWindow = new PopupWindow(context);
		popupWindow.setContentView(layout);
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Any touch reaching the full-screen layout dismisses the popup; returning false leaves
		// the event unconsumed.
		layout.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return false;
			}
		});
		// The context is cast to Activity again here, so it must be one, as init() already
		// requires.
		popupWindow.showAtLocation(
				((Activity) context).getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);

		// Animations are attached after the window is shown: pop_enter on the whole layout and
		// pop_in on the content panel.
		layout.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_enter));
		ll_parent.setAnimation(AnimationUtils.loadAnimation(context,
				R.anim.pop_in));
	}
}
