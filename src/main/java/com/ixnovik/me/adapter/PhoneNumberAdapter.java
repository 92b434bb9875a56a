/*
 * Supplies a list with two row layouts: the first position uses the phone_attention layout and
 * shows a phone number, and every later position uses the phone_invitation layout and shows a
 * name. Views are recycled per layout type, with a separate holder class for each layout kept in
 * the view's tag. The count and items come from the same list that is handed to the base adapter.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.PhoneInfo;
import com.ixnovik.me.module.UserInfo;

import java.util.List;

public class PhoneNumberAdapter extends MyBaseAdapter {

	private Context mContext;
	private LinearLayout linearLayout = null;
	private LayoutInflater inflater;
	/**
	 * Must equal the number of distinct values getItemViewType returns, since ListView keeps one
	 * recycle pool per type and uses the type as an index into them.
	 */
	final int VIEW_TYPE = 2;// 如果有几种VIEW切换可以将该值修正!
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;
	private Context context;
	private List<PhoneInfo> lists;
	private PhoneInfo phoneInfo;
	private TextView text;

	public PhoneNumberAdapter(Context context, List<?> list) {
		super(context, list);
		this.context = context;
		this.lists = (List<PhoneInfo>) list;
	}

	@Override
	public int getItemViewType(int position) {
		// Example: position 0 gives TYPE_1 (0), and positions 1, 2 and later all give TYPE_2 (1).
		return position == 0 ? TYPE_1 : TYPE_2;
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}
	
	@Override
	public int getCount() {
		// lists refers to the same list passed to super, so this count matches the items read in
		// getView.
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		UserInfo user = (UserInfo) list.get(position);
			int type = getItemViewType(position);
			viewHolder1 holder1 = null; 
			viewHolder2 holder2 = null;
			// Because the view type decides the layout, a recycled convertView always carries the
			// holder class matching its type, which makes the casts in the else branch line up.
			if (convertView == null) {
				switch (type) {
				case TYPE_1:
					convertView = LayoutInflater.from(context).inflate(R.layout.phone_attention, null);
					holder1 = new viewHolder1();
					holder1.textView = (TextView) convertView.findViewById(R.id.attention_name);
					holder1.textView1 = (TextView) convertView.findViewById(R.id.att_duipaitext);
					convertView.setTag(holder1);
					break;
				case TYPE_2:
					convertView = LayoutInflater.from(context).inflate(R.layout.phone_invitation, null);
					holder2 = new viewHolder2();
					holder2.textView = (TextView) convertView.findViewById(R.id.invitation_name);
					holder2.textView2 = (TextView) convertView.findViewById(R.id.inv_duipaitext);
					convertView.setTag(holder2);
					break;
				}
			} else {
				switch (type) {
				case TYPE_1:
					holder1 = (viewHolder1) convertView.getTag();
					break;
				case TYPE_2:
					holder2 = (viewHolder2) convertView.getTag();
					break;
				}
			}
			switch (type) {
			case TYPE_1:
				holder1.textView.setText(user.getPhone());
				break;
			case TYPE_2:
				holder2.textView.setText(user.getName());
				break;
			}
		return convertView;
	}

	class viewHolder1 {
		TextView textView;
		TextView textView1;
	}

	class viewHolder2 {
		TextView textView;
		TextView textView2;
	}

}
