/*
 * Adapter that lists video thumbnails, one entry every 2,000,000 time units starting at 1000.
 * Positions up to half of really get a frame from the editor activity; later positions get a black
 * fill.
 */
package me.ixnovik.shot.ui;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.ixnovik.me.R;

class SnapshotAdapter extends ArrayAdapter<Snapshot>{
	
	private int really;
	private MediaEditorActivity mectx;
	private String filepath;
	
	SnapshotAdapter(MediaEditorActivity ctx, String filepath) {
		super(ctx, 0);
		this.mectx=ctx;
		this.filepath=filepath;
	}
	
	/**
	 * Appends without clearing. Both counts are capped at 1800, so 1000000*second stays within
	 * int; for second 5 the limit is 5,000,000 and entries go at 1000, 2,001,000 and 4,001,000,
	 * while zero or a negative value adds none.
	 */
	void expand(int second, String filename, int really) {
		this.really = Math.min(really, 1800);
		second = Math.min(second, 1800);
		for (int k=1000; k<1000000*second; k+=2000000) {
			add(new Snapshot(k, filename));
		}
	}
	
	private View inflate(ViewGroup parent, int id) {
		return mectx.getLayoutInflater().inflate(id, parent, false);
	}
	
	@Override
	public View getView(int position, View child, ViewGroup parent) {
		// Reuses the recycled view; the item layout's root must be an ImageView for the cast
		// below.
		if (child == null) {
			child = inflate(parent, R.layout.shot_media_snapshot_item);
		}
		ImageView iv = (ImageView) child;
		Snapshot ss = getItem(position);
		// position*2 follows the entry's start in seconds; with really 5, positions 0 to 2 load
		// frames and position 3 is black.
		if (position * 2 <= really) {
			Drawable d = mectx.getSnapshot(ss, filepath);
			iv.setImageDrawable(d);
		} else {
			iv.setImageDrawable(new ColorDrawable(mectx.getResources().getColor(R.color.black)));
		}
		return child;
	}
	
}
