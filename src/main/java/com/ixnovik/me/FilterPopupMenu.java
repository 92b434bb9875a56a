/*
 * Shows a modal dropdown of strings from an array resource, optionally with a left icon on each
 * row, and marks one row as selected by text colour and icon. The constructor builds the adapter
 * and ListPopupWindow once. show sets the selected index and anchor before each display. Picking a
 * row dismisses the popup and then forwards the click to the caller's listener.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

/**
 * filter通用的类
 * 
 */
public final class FilterPopupMenu {
	
	private ListPopupWindow window;
	/**
	 * Row index drawn as selected; a value that matches no position, such as -1, highlights no
	 * row.
	 */
	private int selecteditem;
	private Resources res;
	private AdapterView.OnItemClickListener mListener;
	/**
	 * Indexed by row position, so each icon array needs an entry for every string in the array
	 * resource.
	 */
	private int[]normaliconids;
	private int[]selectediconids;
	
	private class PopupAdapter extends ArrayAdapter<String>{

		PopupAdapter(Context context,String[]array ){
			super(context, R.layout.popup_menu_item,array);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = (TextView) super.getView(position, convertView, parent);
			if(normaliconids != null){
				if(position != selecteditem)
					tv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(normaliconids[position]),null,null,null);
				else
					tv.setCompoundDrawablesWithIntrinsicBounds(res.getDrawable(selectediconids[position]),null,null,null);
			}
			// The selected row gets a different text colour from all other rows.
			if(position != selecteditem)
				tv.setTextColor(0xff666666);
			else
				tv.setTextColor(0xff3ea9e7);
			tv.setText(getItem(position));
			return tv;
		}
	}
	
	public FilterPopupMenu(Activity activity,AdapterView.OnItemClickListener listener){
		// Default setup for the sex filter: three rows, each with a normal and a selected icon.
		this(activity,listener,R.array.sex_filter,
				new int[]{R.drawable.sex_bigicon_all_12x,R.drawable.sex_bigicon_boy_12x,R.drawable.sex_bigicon_girl_12x},
				new int[]{R.drawable.sex_bigicon_all_22x,R.drawable.sex_bigicon_boy_22x,R.drawable.sex_bigicon_girl_22x}
				);
	}
	
	public FilterPopupMenu(Activity activity,AdapterView.OnItemClickListener listener,int arrayid,int[]normaliconids,int[]selectediconids){
		if(listener == null)
			throw new IllegalArgumentException("listener is null");
		mListener = listener;
		// Normal icons without selected icons are rejected, because getView indexes
		// selectediconids for the selected row; selected icons without normal icons are accepted
		// but never drawn.
		if(normaliconids != null && selectediconids == null)
			throw new IllegalArgumentException("no support selected icon");
		this.normaliconids = normaliconids;
		this.selectediconids = selectediconids;
		if(activity == null)
			throw new IllegalArgumentException("activity is null");
		this.res = activity.getResources();
		PopupAdapter adapter = new PopupAdapter(activity,res.getStringArray(arrayid));
		window = new ListPopupWindow(activity);
		window.setModal(true);
		window.setAdapter(adapter);
		window.setWidth(res.getDimensionPixelSize(R.dimen.dp_130));
		window.setHorizontalOffset(res.getDimensionPixelSize(R.dimen.heri_offset));
		window.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				window.dismiss();
				mListener.onItemClick(parent, view, position, id);
			}
		});
	}
	public void show(View anchor,int selecteditem)
	{
		// Set before show so the adapter highlights the right row when the rows are drawn.
		this.selecteditem = selecteditem;
		window.setAnchorView(anchor);
		window.show();
	}

}
