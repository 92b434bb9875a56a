/*
 * Renders comments with the author's avatar, name with an optional vip badge, time and content,
 * reusing rows through a ViewHolder. Content is scanned with a regex and each @mention becomes a
 * clickable MySpan, with TextViewFixTouchConsume's link movement method delivering the taps. The
 * row whose index equals checkId gets the cb2b2b2 background and all others white. Tapping the
 * avatar or the name opens that author's user page through Util.toUserInfoActivity.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.VideoCommBean;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.TextViewFixTouchConsume;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class VideoCommAdapter extends MyBaseAdapter {

	public VideoCommAdapter(Context context, List<?> list) {
		super(context, list);
	}

	Map<Integer, Boolean> status = new HashMap<Integer, Boolean>();
	PopupWindow popupWindow;
	/**
	 * Index of the highlighted row, compared with the position in getView; -1 matches no row.
	 */
	long checkId = -1;

	public long getCheckId() {
		return checkId;
	}

	public void setCheckId(long checkId) {
		this.checkId = checkId;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final VideoCommBean item = (VideoCommBean) list.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.comment_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both branches are needed because a recycled row may still carry the highlight from its
		// previous position.
		if (checkId == position) {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.cb2b2b2));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		holder.tv_name.setText(item.getPetName());
		if (item.getVip() == 1) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.v1);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_name.setCompoundDrawables(null, null, drawable, null);
			holder.tv_name.setCompoundDrawablePadding(6);
		}else if (item.getVip() == 2) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.v2);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			holder.tv_name.setCompoundDrawables(null, null, drawable, null);
			holder.tv_name.setCompoundDrawablePadding(6);
		} else {
			// Clearing the drawables stops a recycled row from keeping the previous author's
			// badge.
			holder.tv_name.setCompoundDrawables(null, null, null, null);
		}
		holder.tv_time.setText(Util.getTime(item.getUpdate_time()));
		
		holder.tv_content.setText(item.getContent());
		// Make each @mention in the comment a clickable span
	    Pattern p=Pattern.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)");
        String str=item.getContent();  
        SpannableString ss = new SpannableString(str);
        Matcher m=p.matcher(str);
		// The URL alternative is consumed by find() but leaves group 1 empty, so the blank check
		// skips links; a mention runs until the first colon or whitespace, so "@bob: hi" yields
		// "@bob".
		while (m.find()) {
			String username= m.group(1);
			if (StringUtils.isNotBlank(username)) {
				// The span covers the mention including the @: for "hi @bob", group 1 starts at 3
				// and the span covers 3 to 7.
				int star = m.start(1);
				ss.setSpan(new MySpan(context,username,0),star,star + username.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
			}
		}
		holder.tv_content.setText(ss);
		// The mention spans receive taps through this movement method.
		holder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		
		imageUtil.getNetPicRound(holder.iv_icon, item.getPic());
		holder.tv_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(), context);
			}
		});
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Util.toUserInfoActivity(item.getPetName(), item.getUserId(), context);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_icon;
		TextViewFixTouchConsume tv_name;
		TextView tv_time;
		TextViewFixTouchConsume tv_content;
	}
}
