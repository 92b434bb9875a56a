/*
 * Builds the rows of the past-activities list from the AdInfo items that MyBaseAdapter holds. Each
 * row shows the item's picture through the shared ImageUtil and the item's name. A tap hands the
 * item and the current from value to Util.adExcute.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.util.Util;

import java.util.List;

/**
 * Past activities: picture and name. A tap opens the activity as ended, with the page it was
 * reached from.
 */
public class OldListAdapter extends MyBaseAdapter {

	/**
	 * Page the list was reached from. It stays 0 unless setFrom is called, and the click listener
	 * reads it at tap time, so a later setFrom also changes rows already drawn.
	 */
	int from = 0;

	public OldListAdapter(Context context, List<AdInfo> list) {
		super(context, list);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdInfo item = (AdInfo) list.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.old_item, null);
		}
		imageUtil.getNetPic((ImageView) convertView.findViewById(R.id.iv_pic), item.getPic());
		((TextView) convertView.findViewById(R.id.tv_title)).setText(item.getName());
		// The listener is set again on every bind, so a recycled row opens the item it shows now
		// and not the one it first held.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the adapter's context to be a BridgeActivity; with any other
				// context a tap throws ClassCastException.
				Util.adExcute((BridgeActivity) context, item, from, false);
			}
		});
		return convertView;
	}
}
