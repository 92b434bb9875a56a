package com.ixnovik.me.adapter;

import android.content.Context;

import com.ixnovik.me.bean.UpBean;

import java.util.List;

/**
 * Users who gave a video flowers, shown as user rows with their age only.
 */
public class UpListAdapter extends UserListAdapter {

	public UpListAdapter(Context context, List<UpBean> list) {
		super(context, list);
		setShowTime(false);
	}
}
