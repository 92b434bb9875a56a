/*
 * Draws one user per row from UserInfo items, reusing recycled rows through a ViewHolder kept in
 * the view's tag. Because rows are reused, every shown-or-hidden choice is set in both directions
 * on each call. The three display flags are redeclared here, hiding those in UserBaseAdapter, and
 * the overridden accessors read and write these copies, which are what getView consults. The
 * follow button plays an animation and, once it ends, asks the hosting BridgeActivity to log in or
 * to add the relation.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;

import java.util.List;

public class UserListAdapter extends UserBaseAdapter {
	boolean isShowAdd = true;
	boolean isShowTime = true;
	boolean isShowDis = false;

	public UserListAdapter(Context context, List<?> list) {
		super(context, list);
	}

	public boolean isShowDis() {
		return isShowDis;
	}

	public void setShowDis(boolean isShowDis) {
		this.isShowDis = isShowDis;
	}

	public boolean isShowAdd() {
		return isShowAdd;
	}

	public void setShowAdd(boolean isShowAdd) {
		this.isShowAdd = isShowAdd;
	}

	public boolean isShowTime() {
		return isShowTime;
	}

	public void setShowTime(boolean isShowTime) {
		this.isShowTime = isShowTime;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UserInfo user = (UserInfo) list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.user_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			holder.tv_add = (TextView) convertView.findViewById(R.id.tv_add);
			holder.tv_added = (TextView) convertView.findViewById(R.id.tv_added);
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		imageUtil.getNetPicRound(holder.iv_icon, user.getPic());
		holder.tv_name.setText(user.getPetName());
		// With both flags on, age 25 and distance 3 give "25    3 km    " followed by Util.getTime
		// of the login date; isShowDis is ignored when isShowTime is off, leaving only the age.
		if (isShowTime) {
			if (isShowDis) {
				holder.tv_info.setText(user.getAge() + "    "+user.getDistance()+" km    "+Util.getTime(user.getLoginDate()));
			}else {
				holder.tv_info.setText(user.getAge() + "    "+Util.getTime(user.getLoginDate()));
			}
		} else {
			holder.tv_info.setText("" + user.getAge());
		}
		// Vip 1 and 2 pick a badge image; any other value hides it so a recycled row does not keep
		// the previous user's badge.
		if (user.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		}else if (user.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}
		Drawable drawable_sex = null;
		// Sex 1 gets the boy icon; every other value, including 0, gets the girl icon.
		if (user.getSex() == 1) {
			drawable_sex = context.getResources().getDrawable(
					R.drawable.sex_icon_boy);
		} else {
			drawable_sex = context.getResources().getDrawable(
					R.drawable.sex_icon_girl);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum size
		// first or the icon would not show.
		drawable_sex.setBounds(0, 0, drawable_sex.getMinimumWidth(),
				drawable_sex.getMinimumHeight());
		holder.tv_info.setCompoundDrawables(drawable_sex, null, null, null);
		holder.tv_info.setCompoundDrawablePadding(10);

		// The animation callback needs a final reference to flip this row's buttons once it
		// finishes.
		final ViewHolder holder1 = holder;
		// Follow controls are hidden on the signed-in user's own row and whenever isShowAdd is
		// off.
		if (((BridgeActivity) context).getAccount().getUserId() !=user.getUserId() && isShowAdd) {
			if (user.getRelation() == 1) {
				holder.tv_added.setVisibility(View.VISIBLE);
				holder.tv_add.setVisibility(View.GONE);
			} else {
				holder.tv_added.setVisibility(View.GONE);
				holder.tv_add.setVisibility(View.VISIBLE);
			}
			holder.tv_add.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.touch_zoom8);
					animation.setAnimationListener(new Animation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation arg0) {

						}

						@Override
						public void onAnimationRepeat(Animation arg0) {

						}

						@Override
						public void onAnimationEnd(Animation arg0) {
							// The request goes out only if toLogin() returns false and the
							// relation is still 0, so repeated taps on the same item do not send a
							// second addrelation.
							if (!((BridgeActivity) context).toLogin()) {
								if (user.getRelation() == 0) {
									((BridgeActivity) context).getServiceHelper()
											.addrelation(user.getUserId());
									user.setRelation(1);
									holder1.tv_added.setVisibility(View.VISIBLE);
									holder1.tv_add.setVisibility(View.GONE);
								}
							}
						}
					});
					arg0.startAnimation(animation);
				}
			});

		} else {
			holder.tv_add.setVisibility(View.GONE);
			holder.tv_added.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_info;
		ImageView iv_v;
		TextView tv_add;
		TextView tv_added;
	}
}
