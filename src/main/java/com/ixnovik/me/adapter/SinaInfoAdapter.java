/*
 * Renders a mixed list of SinaInfo rows in three shapes chosen by getType(): 0 and 2 give a
 * one-line text header, 1 gives a user row with a follow button, and 3 gives a user row with an
 * invite button that shares to Sina Weibo. For these types each call inflates a fresh layout
 * rather than reusing convertView, so each branch only sets what differs from the layout's
 * defaults. Follow and invite clicks go through the hosting BridgeActivity, which the context is
 * cast to, for login, the service helper and the signed-in account.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.api.Api;
import com.ixnovik.me.bean.SinaInfo;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.share.BaseShare;
import com.ixnovik.me.util.share.ShareBean;

import java.util.List;

public class SinaInfoAdapter extends MyBaseAdapter {

	public SinaInfoAdapter(Context context, List<?> list) {
		super(context, list);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final SinaInfo item = (SinaInfo) list.get(position);
		if (item.getType() == 0||item.getType() == 2) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_text, null);
			// Types 0 and 2 share one layout and differ only in which string the header shows.
			if (item.getType()==0) {
				((TextView) convertView.findViewById(R.id.sina_invitation_text))
						.setText(R.string.yet_add_ixnovik);
			}else {
				((TextView) convertView.findViewById(R.id.sina_invitation_text))
				.setText(R.string.invitation_add_ixnovik);
			}

		} else if (item.getType() == 1) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sina_attention_name, null);
			TextView textView = (TextView) convertView.findViewById(R.id.sina_att_name);
			final TextView attText = (TextView) convertView.findViewById(R.id.sina_att_text);
			ImageView att_icon = (ImageView) convertView.findViewById(R.id.sina_att_icon);
			textView.setText(item.getPetName());
			imageUtil.getNetPicRound(att_icon, item.getPic());
			// A relation of 1 draws the button in its done state up front; any other value keeps
			// the layout's default look.
			if (item.getRelation()==1) {
				attText.setClickable(false);
				attText.setBackgroundResource(R.drawable.invitation);
				attText.setTextColor(Color.parseColor("#FFFFFF"));
				attText.setText(R.string.atted);
			}
			
			// Setting a click listener makes the view clickable again, so the relation check
			// inside is what stops an already-followed row from sending a second request.
			attText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Nothing changes unless toLogin() returns false; the request is sent only
					// while the relation is still 0, and setting it to 1 on the item keeps the
					// done state when the row is rebuilt.
					if (!((BridgeActivity) context).toLogin()) {
						if (item.getRelation()==0) {
							((BridgeActivity) context).getServiceHelper().addrelation(
									item.getUserId());
							item.setRelation(1);
						}
						attText.setClickable(false);
						attText.setBackgroundResource(R.drawable.invitation);
						attText.setTextColor(Color.parseColor("#FFFFFF"));
						attText.setText(R.string.atted);
					}
				}
			});
			
			att_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Util.toUserInfoActivity(item.getPetName(), item.getUserId(), context);
				}
				
			});
		}else if (item.getType()==3) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sina_invite_name, null);
			TextView textView = (TextView) convertView.findViewById(R.id.sina_att_name);
			TextView attText = (TextView) convertView.findViewById(R.id.sina_att_text);
			ImageView att_icon = (ImageView) convertView.findViewById(R.id.sina_att_icon);
			textView.setText(item.getPetName());
			imageUtil.getNetPicRound(att_icon, item.getPic());
			
			attText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The share text is the share_in_sina format filled with the row's pet name
					// and a profile link ending in Api.getBase64 of the signed-in account's user
					// id, so the link points at the sharer, not the invited user.
					final ShareBean sBean=new ShareBean(Util.getString(context, R.string.app_name), String.format(Util.getString(context, R.string.share_in_sina), item.getPetName(),"http://www.videoapp.example/user/"+Api.getBase64(((BridgeActivity) context).getAccount().getUserId())), null, "", "");
					BaseShare share = BaseShare.create(context, null, BaseShare.MediaType.SINAWEIBO);
					share.setInduce(false).shareQuiet(sBean,13);
				}
			});
		}
		return convertView;
	}

}
