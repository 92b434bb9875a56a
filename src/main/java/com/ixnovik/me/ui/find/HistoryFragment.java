/*
 * Lists earlier results as a grid of preview images with single selection. The adapter keeps the
 * items, while the fragment's index, -1 for none, marks the chosen cell. A click stores the
 * position and redraws, so only that cell shows its edge. reset clears the selection and the
 * no-data notice before the list is reused for another source.
 */
package com.ixnovik.me.ui.find;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnovik.me.R;

import java.util.List;

public final class HistoryFragment extends SimpleFragment {
	private View nodataview;
	private VideoAdapter adapter;
	private int fromfrag;
	private int index = -1;

	@Override
	int getFragLayoutId() {
		return R.layout.find_history;
	}

	@Override
	void onCreateView(View view) {
		GridView gridview = (GridView) view.findViewById(R.id.grid_view);
		this.adapter = new VideoAdapter(activity.getApplicationContext());
		gridview.setAdapter(adapter);
		gridview.setOnItemClickListener(adapter);
		nodataview = view.findViewById(R.id.find_no_history);
	}

	void addAll(List<PageInfo> list) {
		adapter.addAll(list);
		adapter.notifyDataSetChanged();
	}

	void show4nodata() {
		nodataview.setVisibility(View.VISIBLE);
	}

	/**
	 * 重置
	 */
	void reset(int fragtype) {
		index = -1;
		this.fromfrag = fragtype;
		if (nodataview != null) {
			nodataview.setVisibility(View.GONE);
		}
	}

	int getFromFrag() {
		return fromfrag;
	}

	PageInfo getSelectedItem() {
		return index > -1 ? adapter.getItem(index) : null;
	}

	boolean hasSelectedItem() {
		return index > -1;
	}

	boolean isNoData() {
		// Also true before the view is created, when no adapter exists yet.
		return adapter == null || adapter.getCount() == 0;
	}

	void notifyDataSetChanged() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	class VideoAdapter extends ArrayAdapter<PageInfo> implements AdapterView.OnItemClickListener {
		/**
		 * Read when the adapter is built, so the fragment must already be attached to its
		 * activity.
		 */
		LayoutInflater inflater = activity.getLayoutInflater();

		VideoAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			if (view == null)
				view = inflater.inflate(R.layout.find_history_item, null);
			View edge = view.findViewById(R.id.portrait_edge);
			ImageView thumb = (ImageView) view.findViewById(R.id.portrait);
			// Views are recycled, so the edge is set both ways on every bind; otherwise a reused
			// cell would keep an old highlight.
			if (position != index)
				edge.setVisibility(View.GONE);
			else
				edge.setVisibility(View.VISIBLE);
			activity.loadPreview(thumb, getItem(position).preview);
			return view;
		}

		@Override
		public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
			index = position;
			notifyDataSetChanged();
		}
	}
}
