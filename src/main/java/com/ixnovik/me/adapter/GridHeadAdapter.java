package com.ixnovik.me.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * The grid used for head materials and with-shot lists; laid out like GridAdapter.
 */
public class GridHeadAdapter<T extends BaseAdapter> extends GridAdapter<T> {

	public GridHeadAdapter(Context context, T adapter, int showtype) {
		super(context, adapter, showtype);
	}
}
