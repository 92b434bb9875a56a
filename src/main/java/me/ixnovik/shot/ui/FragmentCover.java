/*
 * Lets the user pick a cover image from a cover flow once the page's show animation ends,
 * previewing the highlighted item and committing the choice only on Next. onAnimationEnd takes the
 * shared cover context from the UI context, seeds the flow at the stored index and installs a
 * listener that loads the preview and moves the highlight colour between item views. Next copies
 * the pending selection into the context and closes the page with true, while Up and Back close it
 * with false and leave the stored index unchanged.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.FancyCoverFlow;
import com.ixnovik.me.view.FancyCoverFlowSampleAdapter;

import me.ixnovik.shot.OnShotCoverListener;

public final class FragmentCover extends ShotFragment implements OnShotCoverListener {

	private CoverContext cctx;
	private ImageView preview;
	private FancyCoverFlow fancyCoverFlow;
	/** The item last selected in the flow; written to cctx.index only on Next, so Back keeps the earlier choice. */
	private int selected;

	@Override
	public int getPageType() {
		return page_cover;
	}

	@Override
	public void release() {
		// Clears the shared cover context, then drops the views and the UI context; the click and
		// back handlers dereference uictx, so they must not run after this.
		if (cctx != null)
			cctx.clear();
		preview = null;
		fancyCoverFlow = null;
		uictx = null;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_cover;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_up:
			onBackPressed();
			break;
		case R.id.shot_action_next:
			cctx.index = selected;
			uictx.closeCoverPage(true);
			break;
		}
	}

	@Override
	public void onBackPressed() {
		uictx.closeCoverPage(false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// cctx is refreshed on every animation end, the hide transition included, so later
		// onCoverSelected calls use the current context even when no views are wired.
		cctx = uictx.mCoverContext;
		// Views are wired only on the show transition, and the flag is then cleared so a later
		// animation does not attach a second adapter and listener.
		if (isChange2Show) {
			View v = getView();
			if (v != null) {
				v.findViewById(R.id.shot_action_up).setOnClickListener(this);
				v.findViewById(R.id.shot_action_next).setOnClickListener(this);
				preview = (ImageView) v.findViewById(R.id.shot_cover_preview);
				fancyCoverFlow = (FancyCoverFlow) v.findViewById(R.id.fancyCoverFlow);
				fancyCoverFlow.setAdapter(new FancyCoverFlowSampleAdapter(
						uictx, cctx.covers));
				selected = cctx.index;
				fancyCoverFlow.setSelection(cctx.index);
				fancyCoverFlow.setSpacing(Util.dip2px(uictx, 2.0F));
				fancyCoverFlow
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								selected = position;
								new ImageUtil(uictx).getLocalPic(
										preview,
										cctx.covers.get(position)
												.getFilepath());
								// temp is reset to transparent before the new view is coloured, so
								// the previously highlighted item loses its colour.
								if (temp != null) {
									temp.setBackgroundColor(uictx
											.getResources().getColor(
													R.color.transparent));
								}
								temp = view;
								if (temp != null) {
									temp.setBackgroundColor(uictx
											.getResources().getColor(
													R.color.c1abc9c));
								}
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
				// apply the currently stored cover index
				onCoverSelected(cctx.index);
				
				isChange2Show = false;
			}
		}
	}

	/**
	 * The flow item view now carrying the highlight colour; null until the first selection.
	 */
	View temp = null;

	@Override
	public Drawable onCoverSelected(int index) {
		cctx.index = index;
		Drawable d = null;
		String fp = cctx.getFilepath(index);
		if (fp != null) {
			d = uictx.get_by_filepath(fp);
		}
		return d;
	}

}
