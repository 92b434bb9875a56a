/*
 * List adapter that shows AdInfo rows as check boxes and checks the row whose id equals
 * activityId, which gives single-choice selection. Clicking a row calls setItem, which moves
 * activityId to that row's id and records its AdInfo. The list is then redrawn so the old check
 * clears. getAdInfo returns the last clicked item, or null if nothing has been clicked.
 */
package me.ixnovik.shot.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ixnovik.me.R;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.bean.AdInfo;

import java.util.List;

public class ShotActivityAdapter extends MyBaseAdapter {

	ShotActivity ctx;
	int activityId;
	/**
	 * Replaces the rows and the selected id together. adInfo keeps whatever was last clicked.
	 */
	public void setList(List<?> list,int activiId) {
		this.activityId = activiId;
		super.setList(list);
	}

	ShotActivityAdapter(ShotActivity ctx,List<AdInfo> list, int activiId) {
		super(ctx, list);
		this.ctx = ctx;
		this.activityId = activiId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final AdInfo item = (AdInfo) list.get(position);
		
		View view = LayoutInflater.from(context).inflate(R.layout.shot_activity_item, null);
		CheckBox check = (CheckBox) view.findViewById(R.id.tv);
		// Every row that shares the selected id is checked.
		check.setChecked(item.getId() == activityId);
		// The first row shows its name as it is, and every other row is wrapped in '#'. For
		// example, the name run becomes #run#.
		if(position == 0)
			check.setText(item.getName());
		else 
			check.setText("#"+ item.getName() +"#");
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setItem(item);
				// Redrawing re-evaluates every row against the new activityId, so the previous
				// check clears.
				notifyDataSetChanged();
			}
		});
		return view;
	}
	
	AdInfo adInfo;
	public void setItem(AdInfo adInfo){
		this.activityId = adInfo.getId();
		this.adInfo = adInfo;
	}
	
	public AdInfo getAdInfo(){
		return this.adInfo;
	}

}
