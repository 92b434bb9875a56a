/*
 * Base for the shooting pages. It gives show, hide and find helpers that look up a child view by
 * id, and it keeps the host activity as uictx.
 */
package me.ixnovik.shot.ui;

import android.app.Activity;
import android.view.View;

import net.baron.anim.AnimatorFragment;

public abstract class ShotFragment extends AnimatorFragment implements PageType, View.OnClickListener {
	
	protected final void hideView(View parent, int id) {
		parent.findViewById(id).setVisibility(View.GONE);
	}
	
	protected final void showView(View parent, int id) {
		parent.findViewById(id).setVisibility(View.VISIBLE);
	}
	
	protected final View findView(View parent, int id) {
		return parent.findViewById(id);
	}
	
	protected ShotActivity uictx;
	
	public abstract void onBackPressed();

	@Override
	public void onAttach(Activity ctx) {
		super.onAttach(ctx);
		// The cast throws ClassCastException if the host is not a ShotActivity; uictx stays null
		// until the fragment is attached.
		uictx = (ShotActivity) ctx;
	}
	
}
