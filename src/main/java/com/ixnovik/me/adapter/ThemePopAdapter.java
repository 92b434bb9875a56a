/*
 * Shows Topic items from MyBaseAdapter's rows as a single line of text each, with the theme name
 * wrapped in '#', so a theme named travel reads "#travel#". No click handling is set here.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.Topic;

import java.util.List;

/**
 * Topics to pick from, each shown as #name#.
 */
public class ThemePopAdapter extends MyBaseAdapter {

	public ThemePopAdapter(Context context, List<Topic> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Topic item = (Topic) list.get(position);
		if (convertView == null) {
			// A recycled row keeps its inflated view, and only its text is replaced below.
			convertView = LayoutInflater.from(context).inflate(R.layout.dialog_theme_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_title)).setText("#" + item.getThemeName() + "#");
		return convertView;
	}
}
