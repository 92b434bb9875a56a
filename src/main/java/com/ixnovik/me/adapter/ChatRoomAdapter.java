/*
 * Renders a chat history from IMBean items, choosing the row by author: 2 is a centered text
 * separator, 0 is a right-side bubble for myInfo, and 1 is a left-side bubble for himInfo. Bubbles
 * show a progress or info icon from the send state and a round avatar that opens that user's
 * profile. A video message shows its cover, which opens the player when tapped. The shared oldtime
 * field decides whether a bubble shows its timestamp, so the result depends on the order in which
 * getView is called.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.TextViewFixTouchConsume;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class ChatRoomAdapter extends MyBaseAdapter{
	
	UserInfo myInfo;
	UserInfo himInfo;
	View.OnClickListener onClickListener;
	
	
	public ChatRoomAdapter(Context context, List<?> list,UserInfo myInfo,UserInfo himInfo,View.OnClickListener onClickListener) {
		super(context, list);
		this.myInfo = myInfo;
		this.himInfo = himInfo;
		this.onClickListener = onClickListener;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IMBean item = (IMBean) list.get(position);
		
		if (item.getAuthor() == 2) {//时间隔栏
			convertView = LayoutInflater.from(context).inflate(R.layout.midtext, null);
			TextView tv_mid = (TextView) convertView.findViewById(R.id.mid);
			tv_mid.setText(item.getContent());
			return convertView;
		}
		// Authors 0 and 1 get a bubble: every msgType shows its content as text, but 1 (video)
		// shows its cover.
		if (item.getAuthor() == 0 || item.getAuthor() == 1) {
			if (item.getAuthor() == 0) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_right_item, null);
			} else if (item.getAuthor() == 1) {
				convertView = LayoutInflater.from(context).inflate(R.layout.chatroom_left_item, null);
			}
			// Both bubble layouts must contain all of these ids, since the same lookups run for
			// either author.
			ImageView iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			TextViewFixTouchConsume tv_content = (TextViewFixTouchConsume) convertView.findViewById(R.id.tv_content);
			ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.circleProgressBar);
			ImageView iv_info = (ImageView) convertView.findViewById(R.id.iv_info);

			if (item.getSended() == 2) {//数据正在发送
				pb.setVisibility(View.VISIBLE);
				iv_info.setVisibility(View.GONE);
			} else if (item.getSended() == 1) {//数据发送失败
				pb.setVisibility(View.GONE);
				iv_info.setVisibility(View.VISIBLE);
			} else {//正常情况
				pb.setVisibility(View.GONE);
				iv_info.setVisibility(View.GONE);
			}
			

			if (StringUtils.isBlank(himInfo.getDistance())) {
				tv_time.setText(Util.getTime(item.getSendTime()));
			} else {
				tv_time.setText(Util.getTime(item.getSendTime()));
			}
			
			// big() both tests the time and moves oldtime forward, so each bubble compares against
			// the last time label that was shown.
			if (big(item.getSendTime())) {
				tv_time.setVisibility(View.VISIBLE);
			} else {
				tv_time.setVisibility(View.GONE);
			}
			
			// The first row always shows its time and resets oldtime to it; if parsing fails,
			// oldtime keeps its old value.
			if (position == 0) {
				tv_time.setVisibility(View.VISIBLE);
				SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA); 
				try {
					Date newdate = sdf.parse(item.getSendTime());
					oldtime = newdate.getTime();
				} catch (ParseException e) {
				}
			}
			
			tv_content.setText(item.getContent());

			if (item.getAuthor() == 0) {
				imageUtil.getNetPicRound(iv_icon, myInfo.getPic());
			} else {
				imageUtil.getNetPicRound(iv_icon, himInfo.getPic());
			}
			
			iv_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (item.getAuthor() == 0) {
						Util.toUserInfoActivity(myInfo.getPetName(), myInfo.getUserId(), context);
					} else {
						Util.toUserInfoActivity(himInfo.getPetName(), himInfo.getUserId(), context);
					}
				}
			});
			
			// The tag carries the message id, so the single listener passed to the constructor can
			// tell which message's icon was tapped.
			iv_info.setTag(item.getMsgId());
			
			iv_info.setOnClickListener(onClickListener);
			
			if (item.getMsgType() == 1) {
				// A video shows its cover in place of the text; a tap plays it.
				ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
				iv_pic.setVisibility(View.VISIBLE);
				tv_content.setVisibility(View.GONE);
				imageUtil.getNetPic(iv_pic, item.getVideoPic());
				iv_pic.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						((BridgeActivity) context).openPopupPlayerActivity("", item.getUrl());
					}
				});
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the epoch millis of the last shown time label; starting at 0 means the first parsable
	 * time counts as far away.
	 */
	long oldtime = 0;
	
	/**
	 * Parses newd as "yyyy-MM-dd HH:mm" and returns true only when it lies more than 300000 ms (5
	 * minutes) before or after oldtime, storing it as the new oldtime. Unparsable text returns
	 * false and leaves oldtime unchanged.
	 */
	public boolean big(String newd) {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.CHINA); 
		try {
			Date newdate = sdf.parse(newd);

			// For example, with oldtime at 10:00, a time of 10:04 gives false and a time of 10:06
			// gives true, which moves oldtime to 10:06.
			if (newdate.getTime()-300000 > oldtime || newdate.getTime()+300000 < oldtime) {
				oldtime = newdate.getTime();
				return true;
			}

		} catch (Exception e) {
		}
		return false;
	}
}
