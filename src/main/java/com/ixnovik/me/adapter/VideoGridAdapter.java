/*
 * Fills a grid of videos laid out as two columns, one cell per NearVideo item, using the first
 * VideoBean of its video list for the title, thumbnail, type and music fields. Each call inflates
 * a new cell rather than reusing convertView, so branches only change what differs from the
 * layout's defaults. Margins depend on the column, a hot badge marks the first ten cells when
 * ishot is set, and video type 2 adds a promoter avatar with its own vip badge. Avatar taps open
 * the owner's or the promoter's user page through Util.toUserInfoActivity.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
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
import com.ixnovik.me.view.MyRelaytiveLayout;

import java.util.List;

import org.apache.commons.lang.StringUtils;

public class VideoGridAdapter extends MyBaseAdapter {
	boolean ishot;

	public VideoGridAdapter(Context context, List<?> list) {
		super(context, list);
	}

	public void setIshot(boolean ishot) {
		this.ishot = ishot;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final NearVideo nv = (NearVideo) list.get(position);
		// Each item must carry at least one video, since element 0 is read here and again in the
		// click handlers.
		final VideoBean vb = nv.getVideoList().get(0);
		ViewHolder holder = new ViewHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.video_grid_item, null);
		holder.mr_parent = (MyRelaytiveLayout) convertView
				.findViewById(R.id.mr_parent);
		holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
		holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
		holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
		holder.iv_add = (ImageView) convertView.findViewById(R.id.iv_add);
		holder.iv_icon_add = (ImageView) convertView.findViewById(R.id.iv_icon_add);
		holder.iv_v_add = (ImageView) convertView.findViewById(R.id.iv_v_add);
		holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		holder.iv_hot = (ImageView) convertView.findViewById(R.id.iv_hot);
		holder.tv_music = (TextView) convertView.findViewById(R.id.tv_music);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Even positions are the left column with 5dp outside and 2.5dp inside; odd positions
		// mirror it, so the gap between columns totals 5dp, matching the outer edges. For example,
		// position 3 gets left 2.5dp and right 5dp.
		if (position%2==0) {
			params.leftMargin = Util.dip2px(context, 5.0f);
			params.rightMargin = Util.dip2px(context, 2.5f);
		}else {
			params.rightMargin = Util.dip2px(context, 5.0f);
			params.leftMargin = Util.dip2px(context, 2.5f);
		}
		holder.mr_parent.setLayoutParams(params);
		// Positions 0 through 9 show the hot badge only after setIshot(true).
		if (ishot && position < 10) {
			holder.iv_hot.setVisibility(View.VISIBLE);
		} else {
			holder.iv_hot.setVisibility(View.GONE);
		}
		holder.tv_title.setText(vb.getTitle());
		// The thumbnail URL goes through Util.small4qiniuyun before loading, while avatars load
		// their URLs as given.
		imageUtil.getNetPic(holder.iv_pic, Util.small4qiniuyun(vb.getVideoPic()));
		imageUtil.getNetPicRound(holder.iv_icon, nv.getPic());
		// Type 2 videos carry promoter fields; the promoter avatar opens the promoter's page, not
		// the cell owner's.
		if (vb.getVideo_type()==2) {
			holder.iv_add.setVisibility(View.VISIBLE);
			imageUtil.getNetPicRound(holder.iv_icon_add, nv.getVideoList().get(0).getPromoter_pic());
			holder.iv_icon_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.toUserInfoActivity(nv.getVideoList().get(0).getPromoter_petname(), nv.getVideoList().get(0).getPromoter(), context);
				}
			});
			if (nv.getVideoList().get(0).getPromoter_vip()==1) {
				holder.iv_v_add.setVisibility(View.VISIBLE);
				holder.iv_v_add.setImageResource(R.drawable.v1);
			} else if (nv.getVideoList().get(0).getPromoter_vip()==2) {
				holder.iv_v_add.setVisibility(View.VISIBLE);
				holder.iv_v_add.setImageResource(R.drawable.v2);
			} else {
				holder.iv_v_add.setVisibility(View.GONE);
			}
		}else {
			holder.iv_add.setVisibility(View.GONE);
			holder.iv_icon_add.setVisibility(View.GONE);
		}
		if (StringUtils.isBlank(vb.getMusic())) {
			holder.tv_music.setVisibility(View.GONE);
		} else {
			holder.tv_music.setVisibility(View.GONE);
		}

		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(nv.getPetName(), nv.getUserId(), context);
			}
		});
		if (nv.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		}else if (nv.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}

		return convertView;
	}

	@Override
	public void setList(List<?> list, boolean isNotify) {
		super.setList(list, isNotify);
	}

	/**
	 * Left empty, so clean() with no argument leaves the list untouched; clean(boolean) still
	 * reaches the parent.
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
		// After the parent handles the isClean flag, the standard no-argument call is also made so
		// attached views redraw.
		super.notifyDataSetChanged(isClean);
		this.notifyDataSetChanged();
	}

	/**
	 * Filled fresh for each cell and never stored in a tag; it only groups the view lookups.
	 */
	static class ViewHolder {
		MyRelaytiveLayout mr_parent;
		ImageView iv_pic;
		ImageView iv_v;
		ImageView iv_hot;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_music;
		ImageView iv_add;
		ImageView iv_icon_add;
		ImageView iv_v_add;
	}
}
