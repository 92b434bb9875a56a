package com.ixnovik.me.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows an item adapter as a grid in a ListView: each row holds numColumns of its items side by
 * side, in equal widths. A tap on an item reports the row and the item's own position.
 */
public class GridAdapter<T extends BaseAdapter> extends BaseAdapter {

	public interface OnGridItemClickListener {
		/** pos is the row, realPos the item's position in the wrapped adapter. */
		public void onItemClick(int pos, int realPos);
	}

	protected final Context context;
	protected final T adapter;
	private int numColumns = 1;
	private OnGridItemClickListener onItemClickListener;

	/** showtype is the caller's list type; every type is laid out the same way. */
	public GridAdapter(Context context, T adapter, int showtype) {
		this.context = context;
		this.adapter = adapter;
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				notifyDataSetInvalidated();
			}
		});
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnGridItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getCount() {
		return (adapter.getCount() + numColumns - 1) / numColumns;
	}

	@Override
	public Object getItem(int position) {
		return adapter.getItem(position * numColumns);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < numColumns; i++) {
			final int realPos = position * numColumns + i;
			View item;
			if (realPos < adapter.getCount()) {
				item = adapter.getView(realPos, null, row);
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onItemClickListener != null) {
							onItemClickListener.onItemClick(position, realPos);
						}
					}
				});
			} else {
				// Keeps the last row's items at the same width as the others.
				item = new View(context);
			}
			row.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		}
		return row;
	}
}
