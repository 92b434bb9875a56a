package me.ixnovik.shot.ui;

import net.baron.anim.AnimatorFragment;

/**
 * Base for the media library pages hosted by MediaEditorActivity.
 */
public abstract class MediaFragment extends AnimatorFragment {

	/**
	 * Refreshes the page's list; may be called from any thread.
	 */
	protected abstract void notifyDataSetChanged();
}
