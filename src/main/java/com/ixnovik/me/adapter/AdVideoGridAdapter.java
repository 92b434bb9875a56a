/*
 * Builds two-column grid cells from NearVideo entries and shows only the first VideoBean of each
 * entry. Each cell gets its size and margins from its position, so even positions lay out as the
 * left column and odd positions as the right column. The cell loads the cover and the round avatar
 * from the network, shows a VIP badge for levels 1 and 2, and opens the uploader's profile when
 * the avatar is tapped. getView inflates a new view on every call and ignores convertView.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.MyRelaytiveLayout;

import java.util.List;

public class AdVideoGridAdapter extends MyBaseAdapter {

	boolean ishot;

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	public AdVideoGridAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Every list element must be a NearVideo with at least one video, otherwise the cast or
		// get(0) throws.
		final NearVideo nv = (NearVideo) list.get(position);

		final VideoBean vb = nv.getVideoList().get(0);

		final ViewHolder holder;
		// The holder is only a local bundle of views; it is never stored as a tag because the view
		// is not reused.
		holder = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.video_grid_item_ad, null);

		holder.mr_parent = (MyRelaytiveLayout) view.findViewById(R.id.mr_parent);
		holder.mr_info = (RelativeLayout) view.findViewById(R.id.mr_info);
		holder.iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
		holder.iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		holder.iv_v = (ImageView) view.findViewById(R.id.iv_v);
		holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
		holder.tv_up_total = (TextView) view.findViewById(R.id.tv_up_total);

		// Height is half the screen width times 0.562, and the halving is integer division. For
		// example, 1080 px gives 540 × 0.562 = 303.48, which rounds to 303 px.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, Math.round(context.getResources()
				.getDisplayMetrics().widthPixels / 2 * 0.562f));
		// Left-column cells get the 5 dp margin on their outer left side and 2.5 dp toward the
		// center; right-column cells mirror this, so the center gap totals 5 dp.
		if (position % 2 == 0) {
			params.leftMargin = Util.dip2px(context, 5.0f);
			params.rightMargin = Util.dip2px(context, 2.5f);
		} else {
			params.rightMargin = Util.dip2px(context, 5.0f);
			params.leftMargin = Util.dip2px(context, 2.5f);
		}
		holder.mr_parent.setLayoutParams(params);

		// The cast only works if mr_info sits directly inside a LinearLayout in the item layout.
		LinearLayout.LayoutParams mr_info_Params = (LinearLayout.LayoutParams) holder.mr_info.getLayoutParams();
		if (position % 2 == 0) {
			mr_info_Params.leftMargin = Util.dip2px(context, 5.0f);
			mr_info_Params.rightMargin = Util.dip2px(context, 2.5f);
		} else {
			mr_info_Params.rightMargin = Util.dip2px(context, 5.0f);
			mr_info_Params.leftMargin = Util.dip2px(context, 2.5f);
		}
		holder.mr_info.setLayoutParams(mr_info_Params);

		holder.tv_name.setText(vb.getTitle());
		imageUtil.getNetPic(holder.iv_pic, Util.small4qiniuyun(vb.getVideoPic()));

		imageUtil.getNetPicRound(holder.iv_icon, nv.getPic());
		holder.tv_up_total.setText("" + vb.getFlower_total());

		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(nv.getPetName(), nv.getUserId(), context);
			}
		});

		// VIP levels 1 and 2 choose different badges; every other value hides the badge.
		if (nv.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		} else if (nv.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}

		return view;
	}

	static class ViewHolder {
		MyRelaytiveLayout mr_parent;
		RelativeLayout mr_info;
		ImageView iv_pic;
		ImageView iv_icon;
		ImageView iv_v;
		TextView tv_name;
		TextView tv_up_total;
	}

	@Override
	public void setList(List<?> list, boolean isNotify) {
		super.setList(list, isNotify);
	}

	@Override
	public void notifyDataSetChanged(boolean isClean) {
		// Runs the parent's cleaning notify and then also the standard adapter notify.
		super.notifyDataSetChanged(isClean);
		notifyDataSetChanged();
	}

	@Override
	public void clean(boolean isNotify) {
		super.clean(isNotify);
	}

	@Override
	public void clean() {
	}

}
