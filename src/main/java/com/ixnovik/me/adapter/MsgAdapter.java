package com.ixnovik.me.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.IMBean;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.TextViewFixTouchConsume;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class MsgAdapter extends MyBaseAdapter {

	public MsgAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final IMBean item = (IMBean) list.get(position);
		UserInfo user = item.getUserInfo();
		// Items without a UserInfo get a placeholder with an empty pet name and the getHimId() id,
		// so the name, badge and avatar code below never reads null.
		if (user == null) {
			user = new UserInfo();
			user.setPetName("");
			user.setUserId(item.getHimId());
		}
		ViewHolder holder = null;
		// A holder is built only for a freshly inflated row and kept in its tag. Recycled rows
		// reuse it.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_item, null);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.iv_v = (ImageView) convertView.findViewById(R.id.iv_v);
			holder.tv_name = (TextViewFixTouchConsume) convertView
					.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextViewFixTouchConsume) convertView
					.findViewById(R.id.tv_content);
			holder.tv_count = (TextView) convertView
					.findViewById(R.id.tv_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_name.setText(user.getPetName());
		// Every branch sets visibility because a recycled row may still show the previous row's
		// badge. Only vip 1 and 2 have badges.
		if (user.getVip() == 1) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v1);
		} else if (user.getVip() == 2) {
			holder.iv_v.setVisibility(View.VISIBLE);
			holder.iv_v.setImageResource(R.drawable.v2);
		} else {
			holder.iv_v.setVisibility(View.GONE);
		}
		holder.tv_time.setText(Util.getTime(item.getSendTime() ));
		holder.tv_content.setText(item.getContent());
		holder.tv_count.setText(""+item.getNoreadCount());
		if(item.getNoreadCount() <= 0) {
			holder.tv_count.setVisibility(View.GONE);
		} else {
			holder.tv_count.setVisibility(View.VISIBLE);
		}
		//显示文本
		if(item.getMsgType() == 0) {
			//修饰文本@ 和url
			Pattern p = Pattern.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)");
			String str = item.getContent(); 
			SpannableString ss = new SpannableString(str);
			Matcher m=p.matcher(str);
			// Only group 1, the @mention, gets a span. A URL match leaves group 1 null, which
			// isNotBlank rejects. For "@abc: hi" the mention stops at the colon, so the span
			// covers 0 to 4.
			while (m.find()) {  
				String users = m.group(1);
				if(StringUtils.isNotBlank(users)) {
					int star = m.start(1);
					ss.setSpan(new MySpan(context,users,0), star, star + users.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			holder.tv_content.setText(ss);
			// Without this movement method, taps on the spans are not delivered.
			holder.tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		} else if (item.getMsgType() == 1) {
			
			holder.tv_content.setText("[视频]");
			
		}
		imageUtil.getNetPicRound(holder.iv_icon,user.getPic());
		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_icon;
		private ImageView iv_v;
		private TextViewFixTouchConsume tv_name;
		private TextView tv_time;
		private TextViewFixTouchConsume tv_content;
		private TextView tv_count;
	}

}
