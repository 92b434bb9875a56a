/*
 * Lists recommended apps with icon and name; a tap on a row opens the app's URL with ACTION_VIEW.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.AppUpBean;

import java.util.List;

/**
 * Recommended apps: icon and name. A tap opens the app's download link.
 */
public class AppUpListAdapter extends MyBaseAdapter {

	public AppUpListAdapter(Context context, List<AppUpBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AppUpBean item = (AppUpBean) list.get(position);
		if (convertView == null) {
			// A recycled row is reused; only a new one is inflated.
			convertView = LayoutInflater.from(context).inflate(R.layout.appup_item, null);
		}
		imageUtil.getNetPic((ImageView) convertView.findViewById(R.id.iv_icon), item.getPic());
		((TextView) convertView.findViewById(R.id.tv_name)).setText(item.getName());
		// Set on every bind so a recycled row opens its current item, not the one it first showed.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_VIEW leaves it to the system to choose which app handles the link.
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getUrl())));
			}
		});
		return convertView;
	}
}
