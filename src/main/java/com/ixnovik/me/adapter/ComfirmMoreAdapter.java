/*
 * Shows each string in the list as one text row, inflating a new view on every call. Every element
 * must be a String, or the cast fails.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.util.List;

public class ComfirmMoreAdapter extends MyBaseAdapter{
	public ComfirmMoreAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String item = (String) list.get(position);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_more_item, null);
		TextView  tv_ok = (TextView) view.findViewById(R.id.tv_line);
		tv_ok.setText(item);
		return view;
	}
}
