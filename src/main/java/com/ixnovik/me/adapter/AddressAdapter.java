/*
 * Lists PhoneInfo entries with two row layouts. Position 0 uses the phone_attention layout and
 * every later position uses the phone_invitation layout. Recycled rows keep their view holder in
 * the view tag, and the holder class is chosen by the same type check. Only each entry's name is
 * written into the row.
 */
package com.ixnovik.me.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.PhoneInfo;

import java.util.List;

public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<PhoneInfo> lists;
	private LayoutInflater inflater;
	private TextView text;
	private PhoneInfo phoneInfo;
	private LinearLayout linearLayout = null;
	private Context mContext;

	/**
	 * Must equal the number of distinct values getItemViewType returns (TYPE_1 and TYPE_2), so the
	 * list only hands back a convertView of matching type.
	 */
	final int VIEW_TYPE = 2;
	final int TYPE_1 = 0;
	final int TYPE_2 = 1;

	public AddressAdapter(List<PhoneInfo> lists, Context context) {
		this.lists = lists;
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {

			return TYPE_1;
		} else {
			return TYPE_2;
		}
	}

	@Override
	public int getViewTypeCount() {
		return VIEW_TYPE;
	}

	@Override
	public int getCount() {
		// A null list throws here; an empty list shows no rows.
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
		viewHolder1 v1 = null;
		viewHolder2 v2 = null;
		int type = getItemViewType(position);
		// A new row is inflated for its type and tagged with the matching holder, so the cast in
		// the reuse branch below gets the right class.
		if (convertView == null) {
			switch (type) {
			case TYPE_1:
				convertView = LayoutInflater.from(context).inflate(R.layout.phone_attention, null);
				v1 = new viewHolder1();
				v1.textView = (TextView) convertView.findViewById(R.id.attention_name);
				v1.textView1 = (TextView) convertView.findViewById(R.id.att_duipaitext);
				convertView.setTag(v1);
				break;

			case TYPE_2:
				convertView = LayoutInflater.from(context).inflate(R.layout.phone_invitation, null);
				v2 = new viewHolder2();
				v2.textView = (TextView) convertView.findViewById(R.id.invitation_name);
				v2.textView2 = (TextView) convertView.findViewById(R.id.inv_duipaitext);
				convertView.setTag(v2);
				break;
			}
		} else {
			switch (type) {
			case TYPE_1:
				v1 = (viewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				v2 = (viewHolder2) convertView.getTag();
				break;
			}
		}

		// Only the first TextView of each holder is filled; textView1 and textView2 are looked up
		// but not written here.
		switch (type) {
		case TYPE_1:
			v1.textView.setText(lists.get(position).getName());
			break;
		case TYPE_2:
			v2.textView.setText(lists.get(position).getName());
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
