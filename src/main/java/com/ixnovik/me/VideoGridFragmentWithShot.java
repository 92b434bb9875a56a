/*
 * Shows a two-column grid of videos recorded together with others, and loads its pages from the
 * service using the device's location. myinitData builds the list and adapter, wraps them in a
 * grid header adapter and attaches the result. myinitListener wires the record button and then
 * calls refresh, whose page requests reach getActionDate.
 */
package com.ixnovik.me;

import android.content.Intent;
import android.view.View;

import com.ixnovik.me.adapter.GridHeadAdapter;
import com.ixnovik.me.adapter.MyBaseAdapter;
import com.ixnovik.me.adapter.VideoGridWithShotAdapter;
import com.ixnovik.me.bean.VideoBean;

import java.util.ArrayList;

import me.ixnovik.shot.ui.ST;

public class VideoGridFragmentWithShot extends VideoGridFragment{
	
	
	@Override
	public VideoGridFragmentWithShot set(FragType type) {
		super.set(type);
		return this;
	}
	
	@Override
	public int getLayout() {
		return R.layout.shot_with_list;
	}
	
	@Override
	public void initAdapter() {
		listAdapter = new VideoGridWithShotAdapter(context, lists1);
	}
	
	@Override
	public void myinitData() {
		lists1 = new ArrayList<>();
		// The wrapper below receives listAdapter as it is built here, so initAdapter has to run
		// after lists1 is replaced and before the wrapper is made.
		initAdapter();
		GridHeadAdapter<MyBaseAdapter> adapter = new GridHeadAdapter<MyBaseAdapter>(
				context, listAdapter, showtype);
		adapter.setNumColumns(2);
		adapter.setOnItemClickListener(new GridHeadAdapter.OnGridItemClickListener() {
			
			@Override
			public void onItemClick(int pos, int realPos) {
				// realPos indexes lists1, while pos is the grid position; only the first video of
				// the chosen item is opened.
				VideoBean vb = lists1.get(realPos).getVideoList().get(0);
				Intent intent =new Intent(context,
						CommentActivity.class);
				intent.putExtra("101", vb.getVideoId());
				startActivity(intent);
			}
		});

		listview.setAdapter(adapter);
	}

	@Override
	public void getActionDate(int page, int pagesize, int refuresh) {
		// Longitude is passed before latitude, the two zeros are fixed arguments, and refuresh is
		// passed through unchanged.
		sb.getServiceHelper().getWithShotList(
				sb.getLoction().getLngString(),
				sb.getLoction().getLatString(), page, pagesize,
				0, 0, refuresh);
	}
	
	@Override
	public void myinitListener() {
		super.myinitListener();
		view.findViewById(R.id.shot_action_next).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ST.shot_from_home(sb, 0, "");
			}
		});
		refresh();
	}
}
