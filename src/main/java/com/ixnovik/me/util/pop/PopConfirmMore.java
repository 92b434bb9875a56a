/*
 * Shows a popup listing the given strings in a ListView; tapping a row dismisses the popup and
 * passes that row's position to ConfirmListener.onItemClick.
 */
package com.ixnovik.me.util.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.adapter.ComfirmMoreAdapter;

import java.util.List;

public class PopConfirmMore extends PopDialog {

	private List<String> msg;
	/**
	 * String resource id for the heading; 0, left by the three-argument constructor, keeps the
	 * layout's own title text.
	 */
	int title;

	public PopConfirmMore(Context context, List<String> msg,
			PopDialog.ConfirmListener listener) {
		this.context = context;
		this.listener = listener;
		this.msg = msg;
		init();
	}

	public PopConfirmMore(Context context, List<String> msg,
			PopDialog.ConfirmListener listener, int title) {
		this.context = context;
		this.listener = listener;
		this.msg = msg;
		this.title = title;
		init();
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_confirm_more, null);
		layout.setBackgroundColor(activity.getResources().getColor(R.color.popup_t));
		ll_parent = (LinearLayout) layout.findViewById(R.id.ll_parent);

		TextView tv_title = (TextView) layout.findViewById(R.id.tv_title);
		if (title != 0) {
			tv_title.setText(title);
		}

		ListView lvView = (ListView) layout.findViewById(R.id.listview);
		// The adapter receives the caller's list as is, so positions reported through
		// itemClickListener index into that same list.
		lvView.setAdapter(new ComfirmMoreAdapter(context, msg));
		lvView.setOnItemClickListener(itemClickListener);

		return this;
	}
}
