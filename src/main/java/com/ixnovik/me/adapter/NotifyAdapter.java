/*
 * Builds the rows of a notification list: each NotifyInfo becomes a row with the sender's round
 * avatar, a badge level, a time and a message chosen by the item's type. After the text is set,
 * every @-mention in it is turned into a clickable MySpan. For types 2, 3 and 5 a thumbnail is
 * shown that opens CommentActivity for the video, while a tap on the row opens either
 * ReCommentActivity (type 3) or the sender's profile.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.CommentActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ReCommentActivity;
import com.ixnovik.me.bean.NotifyInfo;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.TextViewFixTouchConsume;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class NotifyAdapter extends MyBaseAdapter {


	public NotifyAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Rows are recycled through a ViewHolder kept in the view's tag, so every field below must
		// be set on each call and must not rely on what an earlier item left behind.
		final NotifyInfo item = (NotifyInfo) list.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.notify_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden first because a reused row may still show an earlier item's thumbnail; only types
		// 2, 3 and 5 make it visible again.
		holder.iv_pic.setVisibility(View.GONE);
		imageUtil.getNetPicRound(holder.iv_icon,item.getPic());
		holder.tv_time.setText(Util.getTime(item.getUpdate_time()));
		// Badge value 1 shows v1 and 2 shows v2; any other value hides the badge.
		if (item.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		} else if (item.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}
		// Type 1 has no thumbnail; types 2, 3 and 5 load one from the item's url and video
		// picture. Type values other than 1, 2, 3 and 5 set no text here.
		if(item.getType() == 1) {
			holder.tv_content.setText("@"+item.getPetName()+"  "+context.getResources().getString(R.string.notify_att));
		} else if (item.getType() == 2) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			imageUtil.getNetPic(holder.iv_pic, Util.convert4qiniuyun(item.getUrl(), 0, item.getVideoPic()));
			holder.tv_time.setText(Util.getTime(item.getUpdate_time()));
			holder.tv_content.setText("@"+item.getPetName()+"  "+context.getResources().getString(R.string.notify_up));
		} else if (item.getType() == 3) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			imageUtil.getNetPic(holder.iv_pic, Util.convert4qiniuyun(item.getUrl(), 0, item.getVideoPic()));
			holder.tv_time.setText(Util.getTime(item.getUpdate_time()));
			holder.tv_content.setText("@"+item.getPetName()+":"+item.getContent());
		} else if (item.getType() == 5) {
			holder.iv_pic.setVisibility(View.VISIBLE);
			imageUtil.getNetPic(holder.iv_pic, Util.convert4qiniuyun(item.getUrl(), 0, item.getVideoPic()));
			holder.tv_time.setText(Util.getTime(item.getUpdate_time()));
			holder.tv_content.setText("@"+item.getPetName()+":"+context.getResources().getString(R.string.notify_with));
		}
		// Group 1 is "@" followed by characters up to the first colon or whitespace; the other
		// alternative matches http or https URLs, which are consumed by find() but get no span
		// because only group 1 is used.
		Pattern p = Pattern.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)");
		
		String str = holder.tv_content.getText().toString();
		if(StringUtils.isNotBlank(str)) {
			SpannableString ss = new SpannableString(str);
			Matcher m=p.matcher(str);   
			// Example: "@Tom:hello" gives group 1 "@Tom", which starts at 0, so the span covers 0
			// to 4 and the colon stays plain.
			while (m.find()) {  
				String users = m.group(1);
				if(StringUtils.isNotBlank(users)) {
					int star = m.start(1);
					ss.setSpan(new MySpan(context,users,0), star, star + users.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tv_content.setText(ss);
			// Without this movement method the spans would be drawn but would not react to taps.
			holder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		}
		// A new listener is set on every bind so that it captures the current item, not the one
		// the row showed before it was recycled.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(item.getType() == 3) {
					Intent intent = new Intent(context, ReCommentActivity.class);
					intent.putExtra("101", item);
					context.startActivity(intent);
				} else {
					Util.toUserInfoActivity(item.getPetName(), item.getSender_id(), context);
				}
			}
		});
		holder.iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentActivity.class);
				// The video id is held as a string and parsed here; a value that is not a decimal
				// integer makes parseInt throw NumberFormatException.
				intent.putExtra("101", Integer.parseInt(item.getVideoId()));
				context.startActivity(intent);
			}
		});
		holder.iv_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					Util.toUserInfoActivity(item.getPetName(), item.getSender_id(), context);
			}
		});
		return convertView;
	}

	
	static class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_v;
		private TextView tv_time;
		private TextViewFixTouchConsume tv_content;
		private ImageView iv_pic;
	}
}
