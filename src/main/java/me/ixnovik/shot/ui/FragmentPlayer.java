/*
 * Full-screen preview page: when its show animation ends it sets up the tap listener and starts
 * the player on the recorded video. Back or a tap releases the player and asks the context to
 * close the page.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.view.View;

import com.ixnovik.me.R;
import com.ixnovik.me.view.TextureLayout;

/**
 * 预览页: plays the encoded video (with its sound, looping) over the publish page. A tap or Back
 * closes it.
 */
public final class FragmentPlayer extends ShotFragment {

	private TextureLayout player;

	@Override
	public int getPageType() {
		return page_player;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_player;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// The flag is cleared so the setup runs once per show, not on every later animation end.
		if (isChange2Show) {
			isChange2Show = false;
			View v = getView();
			if (v != null) {
				v.findViewById(R.id.frame_layout).setOnClickListener(this);
				player = (TextureLayout) v.findViewById(R.id.shot_player);
				player.setPlaySource(uictx.mVideoContext.getVideoPath(), true);
			}
		}
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		release();
		uictx.closePlayerPage();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (player != null)
			player.toPause();
	}

	@Override
	public void release() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
