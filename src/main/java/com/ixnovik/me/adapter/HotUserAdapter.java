/*
 * Shows recommended users under two section headers. setList merges two lists and places a marker
 * NearVideo(1) or NearVideo(2) before each non-empty list. getView gives the markers their own
 * layouts, and the type 2 header's tv_change button asks the service helper for new hot users. A
 * user row shows the avatar, VIP badge and slogan, a follow button or followed area depending on
 * relation, and up to three video thumbnails that open CommentActivity. The context must be a
 * BridgeActivity, because the code casts to it for the account, login check, service calls and the
 * result launch.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.CommentActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class HotUserAdapter extends MyBaseAdapter {
	boolean isFirst = true;

	public HotUserAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public NearVideo getItem(int position) {
		return (NearVideo) list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		final NearVideo item = (NearVideo) list.get(position);

		// The marker items built in setList are returned as plain header rows with no data bound.
		if (item.getType() == 1) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotuser_item_1, null);
			return convertView;
		} else if (item.getType() == 2) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotuser_item_2, null);
			convertView.findViewById(R.id.tv_change).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							((BridgeActivity) context).getServiceHelper()
									.getHotUser();
						}
					});
			return convertView;
		}

		convertView = LayoutInflater.from(context).inflate(
				R.layout.hotuser_item, null);
		convertView.setClickable(true);
		ImageView iv_icon = (ImageView) convertView
				.findViewById(R.id.iv_icon);
		ImageView iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
		TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);

		final View iv_add = convertView.findViewById(R.id.iv_add);
		final View ll_right = convertView.findViewById(R.id.ll_right);
		final ImageView iv_1 = (ImageView) convertView.findViewById(R.id.iv_1);
		final ImageView iv_2 = (ImageView) convertView.findViewById(R.id.iv_2);
		final ImageView iv_3 = (ImageView) convertView.findViewById(R.id.iv_3);
		final ImageView ivs[] = { iv_1, iv_2, iv_3 };
		View ll_parent = convertView.findViewById(R.id.ll_parent);

		imageUtil.getNetPicRound(iv_icon, item.getPic());

		// On the signed-in user's own row, both follow controls are hidden.
		if (((BridgeActivity) context).getAccount().getUserId() == item
				.getUserId()) {
			iv_add.setVisibility(View.GONE);
			ll_right.setVisibility(View.GONE);
		} else {
			// Relation 0 shows the follow button; any other value shows ll_right instead.
			if (item.getRelation() == 0) {
				iv_add.setVisibility(View.VISIBLE);
				ll_right.setVisibility(View.GONE);
			} else {
				iv_add.setVisibility(View.GONE);
				ll_right.setVisibility(View.VISIBLE);
			}
		}

		if (item.getVip() == 1) {
			iv_v.setVisibility(View.VISIBLE);
			iv_v.setImageResource(R.drawable.v1);
		} else if (item.getVip() == 2) {
			iv_v.setVisibility(View.VISIBLE);
			iv_v.setImageResource(R.drawable.v2);
		} else {
			iv_v.setVisibility(View.GONE);
		}

		iv_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The follow action goes on only when toLogin() returns false.
				if (!((BridgeActivity) context).toLogin()) {
					if (((BridgeActivity) context).getAccount().getUserId() == item
							.getUserId()) {
						return;
					}

					// The item's relation changes to 1 before the request is sent, so later
					// rebinds of this row show ll_right at once.
					if (item.getRelation() == 0) {
						item.setRelation(1);
						iv_add.setVisibility(View.GONE);
						ll_right.setVisibility(View.VISIBLE);
						((BridgeActivity) context).getServiceHelper()
								.addrelation(item.getUserId());
					}
				}
			}
		});

		tv_name.setText(item.getPetName());

		iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(),
						context);
			}
		});

		tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(),
					context);
			}
		});
		
		tv_time.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(),
					context);
			}
		});

		tv_time.setText(item.getSlogan());

		if (item.getVideoList() == null || item.getVideoList().size() == 0) {
			ll_parent.setVisibility(View.GONE);
		} else {
			// At most three thumbnails are bound. With five videos only three load; with two
			// videos iv_3 gets no image or listener.
			for (int i = 0; i < (item.getVideoList().size() > 3 ? 3 : item
					.getVideoList().size()); i++) {

				// A final copy of i is needed so each click listener opens its own video.
				final int index = i;

				imageUtil.getNetPic(ivs[i], Util.small4qiniuyun(item.getVideoList().get(i).getPic()));
				ivs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,CommentActivity.class);
						// The video id travels as extra "101", and the activity is launched with
						// request code 1005.
						intent.putExtra("101", item.getVideoList().get(index).getVideoId());
						((BridgeActivity) context).sA4Result(intent,1005);
					}
				});
			}
		}

		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Every notify also sets isFirst back to true.
		isFirst = true;
	}

	@Override
	public void clean(boolean isNotify) {
		super.clean(isNotify);
	}

	/**
	 * Expects at least two lists, at list[0] and list[1], otherwise indexing throws. For example,
	 * with two users in the first list and an empty second list, the result is [header 1, user,
	 * user].
	 */
	@Override
	public void setList(List<?>... list) {
		List<NearVideo> list_temp = new ArrayList<NearVideo>();
		if (list[0] != null && list[0].size() > 0) {
			list_temp.add(new NearVideo(1));
			list_temp.addAll((Collection<? extends NearVideo>) list[0]);
		}

		if (list[1] != null && list[1].size() > 0) {
			list_temp.add(new NearVideo(2));
			list_temp.addAll((Collection<? extends NearVideo>) list[1]);
		}

		this.list = new ArrayList<Object>();
		this.list = list_temp;

		// The merged list replaces the old contents completely before the view is refreshed.
		notifyDataSetChanged();
	}
}
