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
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.util.Util;

import java.util.List;

/**
 * Shows user search results. Each row has an avatar, a badge, a name, a signature, a follow button
 * and up to three video thumbnails. The follow button is hidden for the signed-in user's own row,
 * and following changes the item's relation so the row switches to its followed layout. A tap on a
 * thumbnail starts CommentActivity for a result with request code 1005, and taps on the avatar,
 * name or signature open the user's profile.
 */
public class SearchAdapter extends UserBaseAdapter {
	
	/**
	 * Set back to true each time the data set changes.
	 */
	boolean isFirst = true;
	
	public SearchAdapter(Context context , List<?> list) {
		super(context , list);
	}
	
	@Override
	public UserInfo getItem(int position) {
		return (UserInfo) list.get(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final UserInfo item = (UserInfo) list.get(position);
		// A new view is inflated on every call and convertView is ignored, so listeners and
		// visibility never carry over from another item.
		View view = LayoutInflater.from(context).inflate(R.layout.hotuser_item, null);
		view.setClickable(true);
		
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		ImageView iv_v = (ImageView) view.findViewById(R.id.iv_v);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		final View iv_add = view.findViewById(R.id.iv_add);
		final View ll_right = view.findViewById(R.id.ll_right);
		ImageView iv_1 = (ImageView) view.findViewById(R.id.iv_1);
		ImageView iv_2 = (ImageView) view.findViewById(R.id.iv_2);
		ImageView iv_3 = (ImageView) view.findViewById(R.id.iv_3);
		final ImageView[] ivs = {iv_1,iv_2,iv_3};
		View ll_parent = view.findViewById(R.id.ll_parent);
		
		imageUtil.getNetPicRound(iv_icon, item.getPic());
		
		
		
		// Three states: the row is the signed-in user's own (no follow button and no right panel),
		// not yet followed (relation 0, follow button shown), or any other relation (right panel
		// shown).
		if(((BridgeActivity) context).getAccount().getUserId() == item.getUserId()) {
			iv_add.setVisibility(View.GONE);
			ll_right.setVisibility(View.GONE);
		} else if(item.getRelation() == 0) {
			iv_add.setVisibility(View.VISIBLE);
			ll_right.setVisibility(View.GONE);
		} else {
			iv_add.setVisibility(View.GONE);
			ll_right.setVisibility(View.VISIBLE);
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
				// The login and own-account checks are repeated at click time, and the relation is
				// set to 1 before the request goes out, so a second tap does nothing.
				if(!((BridgeActivity) context).toLogin()) {
					if(((BridgeActivity) context).getAccount().getUserId() != item.getUserId()) {
						if(item.getRelation() == 0) {
							item.setRelation(1);
							iv_add.setVisibility(View.GONE);
							ll_right.setVisibility(View.VISIBLE);
							((BridgeActivity) context).getServiceHelper().addrelation(item.getUserId());
						}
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
		tv_time.setText(item.getSignature());
		if(item.getVideoList() != null && item.getVideoList().size() != 0) {
			// Capped at three because there are only three image slots. For example, 5 videos fill
			// all three slots and 2 videos fill iv_1 and iv_2 only.
			int count = (item.getVideoList().size() > 3) ? 3 : item.getVideoList().size();
			for(int i=0 ;i<count; i++) {
				// The listener needs a final copy of the loop index to read the matching video
				// when it is clicked.
				final int index = i;
				imageUtil.getNetPic(ivs[i],
						Util.small4qiniuyun(item.getVideoList().get(i).getPic()));
				ivs[i].setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, CommentActivity.class);
						intent.putExtra("101",
								item.getVideoList().get(index).getVideoId());
						((BridgeActivity) context).sA4Result(intent,1005);
					}
				});
			}
		} else {
			// With no videos the whole thumbnail strip is hidden, not left showing empty slots.
			ll_parent.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		isFirst = true;
	}
	
	@Override
	public void clean(boolean isNotify) {
		super.clean(isNotify);
	}

}
