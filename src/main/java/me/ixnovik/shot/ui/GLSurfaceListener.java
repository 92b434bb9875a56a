/*
 * Click handler that toggles playback of a FragmentEffect: each tap flips isrendering and either
 * pauses the effect context, switches the surface to render on request and shows the pause icon,
 * or resumes, hides the icon and returns to continuous rendering.
 */
package me.ixnovik.shot.ui;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.ixnovik.me.R;

final class GLSurfaceListener implements View.OnClickListener {
	
	private FragmentEffect frag;
	/**
	 * Starts true, so the first tap pauses.
	 */
	private boolean isrendering;
	
	GLSurfaceListener( FragmentEffect frag ) {
		this.frag = frag;
		this.isrendering = true;
	}

	@Override
	public void onClick(View v) {
		if( this.isrendering ) {
			this.isrendering = false;
			frag.eftctx.pauseRender();
			frag.glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			this.frag.btnslayout.findViewById( R.id.shot_play_pause )
					.setVisibility(View.VISIBLE);
		} else {
			this.isrendering = true;
			frag.eftctx.resumeRender();
			this.frag.btnslayout.findViewById( R.id.shot_play_pause )
					.setVisibility(View.INVISIBLE);
			frag.glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}
}
