/*
 * Draws a list of HeadBean entries, each an avatar and a name, marking the entry at checkId as
 * selected. A fresh cell is inflated on every call; the selected cell gets the image_round_bg
 * background and c1abc9c text colour, the rest a transparent background and white text. checkId
 * starts at 0, so the first entry is selected until setCheckId changes it, and since the setter
 * does not notify, the change shows only on the next redraw.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;

import java.util.List;

import me.ixnovik.shot.ui.HeadBean;

public class VideoGridHeadAdapter extends MyBaseAdapter {
	boolean ishot;

	public VideoGridHeadAdapter(Context context, List<?> list) {
		super(context, list);
	}

	int checkId = 0;

	public int getCheckId() {
		return checkId;
	}

	public void setCheckId(int checkId) {
		this.checkId = checkId;
	}

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HeadBean item = (HeadBean) list.get(position);
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.video_grid_head_item, null);
		holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		if (getCheckId() == position) {
			holder.iv_icon.setBackgroundResource(R.drawable.image_round_bg);
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.c1abc9c));
		} else {
			// 0x00ffffff has zero alpha, so this clears the highlight to transparent.
			holder.iv_icon.setBackgroundColor(0x00ffffff);
			holder.tv_title.setTextColor(context.getResources().getColor(R.color.white));
		}

		holder.tv_title.setText(item.getName());
		imageUtil.getNetPicRound(holder.iv_icon, item.getPic());

		return convertView;
	}

	@Override
	public void setList(List<?> list, boolean isNotify) {
		super.setList(list, isNotify);
	}

	/**
	 * Empty body: clean() with no argument does nothing here, and only clean(boolean) reaches the
	 * parent.
	 */
	@Override
	public void clean() {

	}

	@Override
	public void clean(boolean isNotify) {
		super.clean(isNotify);
	}

	@Override
	public void notifyDataSetChanged(boolean isClean) {
		// The parent handles isClean first; the standard no-argument notify then makes the list
		// redraw.
		super.notifyDataSetChanged(isClean);
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView iv_icon;
		ImageView iv_v;
		TextView tv_title;
	}
}
