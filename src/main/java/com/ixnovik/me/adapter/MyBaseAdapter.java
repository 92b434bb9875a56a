package com.ixnovik.me.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.ixnovik.me.util.download.ImageUtil;

import java.util.List;

/**
 * Base of the app's list adapters: holds the context, the rows (a list that may be null, counted
 * as empty) and an ImageUtil for the rows' pictures. Item ids are positions.
 */
@SuppressWarnings("rawtypes")
public abstract class MyBaseAdapter extends BaseAdapter {

	protected Context context;
	protected List list;
	protected ImageUtil imageUtil;

	public MyBaseAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
		this.imageUtil = new ImageUtil(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Shows list[0]; subclasses may combine several lists. */
	public void setList(List<?>... list) {
		this.list = list[0];
		notifyDataSetChanged();
	}

	/** Replaces the rows, redrawing only when isNotify is set. */
	public void setList(List<?> list, boolean isNotify) {
		this.list = list;
		if (isNotify) {
			notifyDataSetChanged();
		}
	}

	/** Lets subclasses drop per-row state (e.g. the row playing) when isClean is set. */
	public void notifyDataSetChanged(boolean isClean) {
		if (isClean) {
			clean();
		}
	}

	/** Drops per-row state; nothing to drop here. */
	public void clean() {
	}

	/** clean(), then redraws when isNotify is set. */
	public void clean(boolean isNotify) {
		clean();
		if (isNotify) {
			notifyDataSetChanged();
		}
	}
}
