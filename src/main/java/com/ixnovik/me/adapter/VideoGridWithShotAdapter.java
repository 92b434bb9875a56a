/*
 * Builds each cell of a two-column video grid from a list of NearVideo items, using the first
 * video of each item. getView inflates a new row on every call and sizes it by screen width and
 * column. It sets a hot badge, a VIP badge, and the owner's name, avatar and participant count.
 * Tapping the avatar opens the owner's profile, and tapping the right area starts a follow-shot
 * with that video. setIshot must be called before the list is refreshed for the hot badges to
 * change.
 */
package com.ixnovik.me.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;

import java.util.List;

import me.ixnovik.shot.ui.ST;

public class VideoGridWithShotAdapter extends MyBaseAdapter {

	/**
	 * Read only in getView; when true, the first ten grid positions show the hot badge.
	 */
	boolean ishot;

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	public VideoGridWithShotAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public void setList(List<?> list, boolean isNotify) {
		super.setList(list, isNotify);
	}

	@Override
	public void notifyDataSetChanged(boolean isClean) {
		super.notifyDataSetChanged(isClean);
		// Also runs the plain adapter refresh after the base class has handled the isClean flag.
		notifyDataSetChanged();
	}

	/**
	 * Created fresh in each getView call and never attached to the view with setTag.
	 */
	static class ViewHolder {
		View ll_right;
		View mr_parent;
		View mr_pic;
		ImageView iv_pic;
		ImageView iv_icon;
		ImageView iv_v;
		TextView tv_name;
		TextView tv_joy;
		ImageView iv_hot;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each list element must be a NearVideo whose video list holds at least one entry.
		final NearVideo nv = (NearVideo) list.get(position);
		final VideoBean vb = nv.getVideoList().get(0);
		// Copies the owner's name and id onto the video, so the VideoBean passed to the
		// follow-shot screen carries who posted it.
		vb.setPetName(nv.getPetName());
		vb.setUserId(nv.getUserId());
		ViewHolder holder = new ViewHolder();
		// Passing a null parent leaves the inflated root without parent layout params, so the code
		// sets the margins and picture size itself below.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.video_grid_item_shot, null);
		holder.ll_right = convertView.findViewById(R.id.ll_right);

		holder.mr_parent = convertView.findViewById(R.id.mr_parent);
		holder.mr_pic = convertView.findViewById(R.id.mr_pic);

		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
		holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		holder.tv_joy = (TextView) convertView.findViewById(R.id.tv_joy);
		holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);

		LinearLayout.LayoutParams lp_parent = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Even positions are the left column, with a 5dp outer left margin and a 2.5dp inner
		// margin; odd positions mirror this. Two neighbouring cells therefore leave a 5dp gutter
		// between them.
		if (position % 2 == 0) {
			lp_parent.leftMargin = Util.dip2px(context, 5);
			lp_parent.rightMargin = Util.dip2px(context, 2.5f);
		} else {
			lp_parent.rightMargin = Util.dip2px(context, 5);
			lp_parent.leftMargin = Util.dip2px(context, 2.5f);
		}
		holder.mr_parent.setLayoutParams(lp_parent);

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Subtracts the 15dp of horizontal margins in one row (5+2.5+2.5+5) and splits the rest in
		// two. With a 1080px screen and dip2px giving 45, width = 1035/2 = 517 and height =
		// round(517/16*9) = round(290.8) = 291, a 16:9 frame.
		int width = (dm.widthPixels - Util.dip2px(context, 15)) / 2;
		int height = Math.round(width / 16f * 9);

		LinearLayout.LayoutParams lp_pic = new LinearLayout.LayoutParams(
				width, height);
		holder.mr_pic.setLayoutParams(lp_pic);

		// Positions 0 through 9 count as hot, and only while ishot is set.
		if (ishot && position < 10) {
			holder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			holder.iv_hot.setVisibility(View.GONE);
		}
		holder.tv_name.setText(vb.getPetName() + "");
		// Renders the partner count in a coloured font, followed by the plain-text label.
		holder.tv_joy.setText(Html
				.fromHtml("<font color='#fccb11'>" + vb.getPartner_total()
						+ "人</font>参与"));
		imageUtil.getNetPic(holder.iv_pic,
				Util.small4qiniuyun(vb.getVideoPic()));
		imageUtil.getNetPicRound(holder.iv_icon, nv.getPic());

		holder.iv_icon.setOnClickListener(new View.OnClickListener() {// 点击头像
					@Override
					public void onClick(View v) {
						Util.toUserInfoActivity(nv.getPetName(),
								nv.getUserId(), context);
					}
				});

		// VIP level 1 and level 2 each get their own badge image; any other value hides the badge.
		if (nv.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		} else if (nv.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}

		holder.ll_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Casts the adapter's context, so the adapter must be built with an Activity or
				// this tap throws ClassCastException.
				ST.shot_from_home_with((Activity) context, vb, 0, null);
			}
		});

		return convertView;
	}

	@Override
	public void clean(boolean isNotify) {
		super.clean(isNotify);
	}

	/**
	 * The no-argument clean does nothing here, unlike clean(boolean), which delegates to the base
	 * class.
	 */
	@Override
	public void clean() {
	}

}
