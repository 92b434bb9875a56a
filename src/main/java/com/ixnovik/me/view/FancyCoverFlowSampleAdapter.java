/*
 * Supplies cover-flow items from a list of VideoCover, one image per position, showing the bitmap
 * that ImageUtil loads from that cover's file path. Item ids are simply the positions.
 */
package com.ixnovik.me.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;

import java.util.List;

import me.ixnovik.shot.VideoCover;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
	List<VideoCover> covers;
	ImageUtil imageUtil;
	Context context;

	public FancyCoverFlowSampleAdapter(Context context, List<VideoCover> covers) {
		this.covers = covers;
		imageUtil = new ImageUtil(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return covers.size();
	}

	@Override
	public VideoCover getItem(int i) {
		return covers.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
		// A new ImageView is made on every call and reuseableView is not used, so the bitmap is
		// loaded again each time an item is requested.
		ImageView imageView = new ImageView(viewGroup.getContext());
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// 120dp wide with a 16:9 height, that is 120 / 16 * 9 = 67.5dp, each converted to pixels
		// by Util.dip2px.
		imageView.setLayoutParams(new FancyCoverFlow.LayoutParams(Util.dip2px(
				context, 120f), Util.dip2px(context, 120 / 16f * 9f)));
		imageView.setId(R.id.iv_cover);
		// A 1.5dp inset on each side shows the transparent background as a thin border.
		int padd = Util.dip2px(context, 1.5f);
		imageView.setPadding(padd, padd, padd, padd);
		imageView
				.setImageBitmap(imageUtil.getBitmap_local(getItem(i).getFilepath()));
		imageView.setBackgroundColor(context.getResources().getColor(
				R.color.transparent));

		return imageView;
	}

}
