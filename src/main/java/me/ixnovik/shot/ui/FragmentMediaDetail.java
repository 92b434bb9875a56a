/*
 * Shows the media of the currently selected holder in a single-choice grid and reports which one
 * the user picked. When the show animation ends it reads the selected holder from the activity's
 * import context, creates the adapter once and fills it only while it is empty. Each cell's
 * ViewHolder mirrors its checkable layout's checked state in a tick overlay and shows a preview
 * drawable obtained from the activity. getCheckedMedia writes the choice back to the import
 * context, and notifyDataSetChanged posts run to the UI thread to refresh the grid.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixnovik.me.R;

import me.ixnovik.shot.SquareCheckRelaytiveLayout;

public final class FragmentMediaDetail extends MediaFragment implements
		Runnable {

	/**
	 * Holder stored as the cell's tag; it listens to the cell's own checked changes and shows or
	 * hides the tick image to match.
	 */
	static class ViewHolder implements CompoundButton.OnCheckedChangeListener {
		ImageView cover;
		ImageView state;
		boolean isChecked;

		ViewHolder(SquareCheckRelaytiveLayout p) {
			cover = (ImageView) p.findViewById(R.id.media_cover);
			state = (ImageView) p.findViewById(R.id.check_state);
			p.setOnCheckedChangeListener(this);
			p.setTag(this);
		}

		/**
		 * Sets the preview, then shows the tick according to the holder's last recorded checked
		 * state.
		 */
		void update(Drawable d) {
			cover.setImageDrawable(d);
			if (isChecked) {
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
		}

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
			isChecked = checked;
			if (isChecked) {
				state.setVisibility(View.VISIBLE);
			} else {
				state.setVisibility(View.GONE);
			}
		}
	}

	private static class DetailAdpter extends ArrayAdapter<MediaMetadata> {

		LayoutInflater inflater;
		MediaEditorActivity mActivity;

		DetailAdpter(MediaEditorActivity ctx) {
			super(ctx, 0);
			mActivity = ctx;
			inflater = ctx.getLayoutInflater();
		}

		@Override
		public View getView(int position, View child, ViewGroup parent) {
			ViewHolder vh;
			// A new cell gets a fresh holder, while a recycled cell reuses the holder kept in its
			// tag.
			if (child == null) {
				child = inflater.inflate(R.layout.shot_media_detail_item,
						parent, false);
				vh = new ViewHolder((SquareCheckRelaytiveLayout) child);
			} else {
				vh = (ViewHolder) child.getTag();
			}
			vh.update(mActivity.getPreview(getItem(position)));
			return child;
		}
	}

	@Override
	public int getPageType() {
		return 2;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		if (isChange2Show) {
			isChange2Show = false;
			View v = getView();
			if (v != null) {
				MediaEditorActivity mectx = (MediaEditorActivity) getActivity();
				mediaItem = mectx.mImportContext.selected_item;
				if (mAdpter == null) {
					mAdpter = new DetailAdpter(mectx);
				}
				if (v != null) {
					GridView gv = (GridView) v.findViewById(R.id.grid_view);
					mGridView = gv;
					gv.setAdapter(mAdpter);
					gv.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
					// The adapter lives until release, so filling it only while empty keeps items
					// from being added twice when the page is shown again.
					if (mAdpter.getCount() == 0) {
						mAdpter.addAll(mediaItem.medias);
						mAdpter.notifyDataSetChanged();
					}
				}

			}
		}
	}

	@Override
	public void release() {
		if (mAdpter != null) {
			mAdpter.clear();
			mAdpter = null;
		}
	}

	private GridView mGridView;
	private DetailAdpter mAdpter;
	private MediaHolder mediaItem;

	@Override
	protected int getLayoutId() {
		return R.layout.shot_media_detail;
	}

	/**
	 * Falls back to the first item when nothing is checked (-1), so callers need at least one item
	 * in the adapter for getItem to succeed.
	 */
	void getCheckedMedia(ImportContext ictx) {
		int position = mGridView.getCheckedItemPosition();
		if (position == -1)
			position = 0;

		ictx.selected_media = mAdpter.getItem(position);
	}

	public int getCheck() {
		return mGridView.getCheckedItemPosition();
	}

	@Override
	protected void notifyDataSetChanged() {
		if (mAdpter != null) {
			// Posts this fragment's run to the activity's UI thread, so the adapter is notified
			// there whatever thread calls this.
			mAdpter.mActivity.runOnUiThread(this);
		}
	}

	@Override
	public void run() {
		if (mAdpter != null)
			mAdpter.notifyDataSetChanged();
	}

	public int getSize() {
		// Returns 0 before the adapter is created and after release.
		return mAdpter != null ? mAdpter.getCount() : 0;
	}
}
