/*
 * Shows a tip only once per shareId, on top of PopDialog. The constructor sets fields and calls
 * init() only when the context is non-null, rid is non-zero and SharedHelper.isFirstTip passes;
 * otherwise the object stays empty. show() inflates rid, tints it, rotates it by rote degrees and
 * connects tv_ok and tv_cancel to the inherited clickListener.
 */
package com.ixnovik.me.util.pop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.ixnovik.me.R;
import com.ixnovik.me.shared.SharedHelper;

public class PopTip extends PopDialog {

	int rid;
	int rote;

	public PopTip(Context context, int rid, ConfirmListener listener,
			int rote, int shareId) {
		if (context != null && SharedHelper.isFirstTip(context, shareId)
				&& rid != 0) {
			this.context = context;
			this.rid = rid;
			this.listener = listener;
			this.rote = rote;
			init();
		}
	}

	public PopTip(Context context, int rid, ConfirmListener listener,
			int shareId) {
		this(context, rid, listener, 0, shareId);
	}

	@Override
	PopDialog show() {
		layout = LayoutInflater.from(context).inflate(rid, null);
		layout.setBackgroundColor(context.getResources().getColor(
				R.color.popup_t));
		
		// Zero means no rotation; for example, rote 90 turns the whole tip a quarter turn.
		if(rote != 0){
			layout.setRotation(rote);
		}
		View tv_ok = layout.findViewById(R.id.tv_ok);
		// Layouts without tv_ok or tv_cancel are allowed, and the missing button is simply not
		// connected.
		if (tv_ok != null)
			tv_ok.setOnClickListener(clickListener);
		View tv_cancel = layout.findViewById(R.id.tv_cancel);
		if (tv_cancel != null)
			tv_cancel.setOnClickListener(clickListener);
		return this;
	}

}
