/*
 * Fills a contact-matching list whose rows take one of three forms chosen by PhoneInfo type. Types
 * 0 and 2 are header lines with fixed text, type 1 is a user who is already registered and can be
 * followed, and type 3 is a contact who can be invited by SMS. A fresh view is inflated on every
 * call, so convertView is never reused and rows of different layouts can't be mixed up.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.PhoneInfo;
import com.ixnovik.me.util.Util;

import java.util.List;

public class PhoneInfoAdapter extends MyBaseAdapter {

	public PhoneInfoAdapter(Context context, List<?> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final PhoneInfo item = (PhoneInfo) list.get(position);
		// A type outside 0 to 3 falls through every branch and returns convertView as it was
		// passed in.
		if (item.getType() == 0 || item.getType() == 2) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.find_text, null);
			if (item.getType() == 0) {
				TextView text = (TextView) convertView
						.findViewById(R.id.sina_invitation_text);
				text.setText(R.string.yet_add_ixnovik);
			} else {
				TextView text = (TextView) convertView
						.findViewById(R.id.sina_invitation_text);
				text.setText(R.string.invitation_add_ixnovik);
			}
		} else if (item.getType() == 1) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sina_attention_name, null);
			final TextView textView1 = (TextView) convertView
					.findViewById(R.id.sina_att_name);
			final TextView attText = (TextView) convertView
					.findViewById(R.id.sina_att_text);
			ImageView att_icon = (ImageView) convertView
					.findViewById(R.id.sina_att_icon);
			textView1.setText(item.getPetName());
			imageUtil.getNetPicRound(att_icon, item.getPic());
			// Relation 1 means already followed: the button is shown in its followed state and
			// made unclickable.
			if (item.getRelation() == 1) {
				attText.setClickable(false);
				attText.setBackgroundResource(R.drawable.invitation);
				attText.setTextColor(Color.parseColor("#FFFFFF"));
				attText.setText(R.string.atted);
			}
			attText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The follow goes ahead only when toLogin() returns false. The request is sent
					// only while relation is still 0, but the button is switched to the followed
					// look either way.
					if(!((BridgeActivity) context).toLogin()) {
						if (item.getRelation() == 0) {
							((BridgeActivity) context).getServiceHelper().addrelation(item.getUserId());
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
					Util.toUserInfoActivity(item.getPetName(), item.getUserId(),
							context);
				}
			});
		} else if (item.getType() == 3) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.sina_invite_name, null);
			TextView textView1 = (TextView) convertView
					.findViewById(R.id.sina_att_name);
			TextView attText = (TextView) convertView
					.findViewById(R.id.sina_att_text);
			ImageView att_icon = (ImageView) convertView
					.findViewById(R.id.sina_att_icon);
			textView1.setText(item.getName());
			imageUtil.getNetPicRound(att_icon, item.getPic());
			attText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The smsto URI carries the contact's phone number, and sms_body pre-fills the
					// message, so ACTION_SENDTO opens a message composer addressed to that number.
					Uri smsToUri = Uri.parse("smsto:" + item.getPhone());
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							smsToUri);
					intent.putExtra("sms_body",
							Util.getString(context, R.string.share_in_phone));
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

}
