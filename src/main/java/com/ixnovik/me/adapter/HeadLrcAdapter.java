/*
 * Shows lyric lines and highlights the one at index: that line is drawn at size 22 in opaque
 * white, and the others at size 19 in white with alpha 0xb3 (179/255, about 70%). setIndex stores
 * the new index and triggers a redraw.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.util.List;

public class HeadLrcAdapter extends MyBaseAdapter {
	int index = 0;
	public HeadLrcAdapter(Context context, List list) {
		super(context, list);
	}
	public void setIndex(int index) {
		this.index = index;
		notifyDataSetChanged();
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.headlrc_item, null);
		TextView tv_lrc = (TextView) view.findViewById(R.id.tv_lrc);
		String s = (String) list.get(position);
		tv_lrc.setText(s);
		
		if (position == index) {
			tv_lrc.setTextSize(22);
			tv_lrc.setTextColor(0xffffffff);
			
		} else {
			tv_lrc.setTextSize(19);
			tv_lrc.setTextColor(0xb3ffffff);
		}
		
		return view;
	}
}
