/*
 * Full-screen preview player that renders the current effect into an OpenGL surface added over the
 * page layout. setEffect must supply the effect context, selector and music before the surface
 * starts rendering. When the show animation ends, onAnimationEnd builds a GLSurfaceView with this
 * fragment as its renderer and sizes bars above and below a 16:9 area. The GL thread then calls
 * onSurfaceChanged to build the render engine, restart music and open effects, and onDrawFrame to
 * step frames. A tap, back, or a sensor reading of 90/270 after one of 0/180 closes the player
 * through onMyFinish, which pauses the surface before asking uictx to close it.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnovik.me.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;

public final class FragmentPopPlayer extends ShotFragment implements GLSurfaceView.Renderer, SensorHelp.SensorListener {
	
	RelativeLayout btnslayout;
	GLSurfaceView glsurface;
	
	EffectMusic music;
	private EffectContext eftctx;
	EffectSelector selector;
	
	/**
	 * Starts true so a first reading of 90 or 270 does not close the player; it only becomes false
	 * after a 0 or 180 reading.
	 */
	boolean myflag = true;
	/**
	 * -1 matches no sensor type, so the first reading is always handled.
	 */
	int oldType = -1;
	
	@Override
	public void release() {
		this.uictx = null;
	}

	@Override
	public int getPageType() {
		return 1;
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.shot_pop_player;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the frame layout closes the player, the same as back.
		case R.id.frame_layout:
			this.onBackPressed();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		onMyFinish();
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// isChange2Show is cleared first so the surface is built only once per show.
		if( this.isChange2Show ) {
			this.isChange2Show = false;
			final View v = getView();
			if( null != v ) {
				this.btnslayout = (RelativeLayout) v.findViewById(R.id.frame_layout);
				this.glsurface = new GLSurfaceView(this.uictx);
				getResources().getDisplayMetrics();
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				// GLSurfaceView needs the client version set before setRenderer, which starts the
				// GL thread.
				glsurface.setEGLContextClientVersion(2);
				glsurface.setRenderer(this);
				
				glsurface.setLayoutParams(layoutParams);
				
				this.glsurface.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onMyFinish();
					}
				});
				
				btnslayout.addView(glsurface);
				
				final View v_top = v.findViewById(R.id.v_top);
				final View v_bottom = v.findViewById(R.id.v_bottom);
				DisplayMetrics dis = this.getResources().getDisplayMetrics();
				int hight = 0;
				// height of a 16:9 area at full width
				hight = (dis.widthPixels * 9 / 16);
				// Example: 1080x1920 gives hight = 9720/16 = 607, so each bar is (1920-607)/2 =
				// 656 pixels; a screen no taller than the 16:9 area hides both bars.
				if( dis.heightPixels - hight > 0) {
					RelativeLayout.LayoutParams layoutParams_top = new RelativeLayout.LayoutParams(dis.widthPixels, (dis.heightPixels - hight) / 2);
					layoutParams_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					v_top.setLayoutParams(layoutParams_top);
					
					RelativeLayout.LayoutParams layoutParams_bottom = new RelativeLayout.LayoutParams(dis.widthPixels, (dis.heightPixels - hight) / 2);
					layoutParams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					v_bottom.setLayoutParams(layoutParams_bottom);
				}else {
					v_top.setVisibility(View.GONE);
					v_bottom.setVisibility(View.GONE);
				}
			}
		}
	}
	
	public void onMyFinish() {
		// The surface is paused and removed before uictx closes the player.
		onMyPause();
		this.uictx.closePopPlayer();
	}

	@Override
	public void onSensorChange(int type) {
		// Repeated readings of the same type are ignored, so only changes count.
		if( oldType != type ) {
			oldType = type;
			switch( type ) {
				case 0:
				case 180:
					myflag = false;
					break;
				case 90:
				case 270:
					// A 90/270 reading closes the player only if a 0/180 reading was seen first.
					if( !myflag ) {
						onBackPressed();
					}
					break;
			}
		}
	}
	
	public void onMyPause() {
		// glsurface is null until onAnimationEnd has built it; then this does nothing.
		if( this.glsurface != null ) {
			this.glsurface.onPause();
			eftctx.flushBuffer(true);
			this.glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			// Removes the GL surface and every other child from the frame layout.
			this.btnslayout.removeAllViews();
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GL10.GL_DITHER);
		GLES20.glClearColor(1f, 1f, 1f, 1f);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if( this.eftctx != null ) {
			// The engine is sized from the container's measured size, not from the width and
			// height passed in.
			this.eftctx.createRenderEngine(btnslayout.getWidth(), btnslayout.getHeight());
			// With an audio track the stored external music is restarted and seeked to its saved
			// position only if playback started; otherwise music is cleared.
			if( this.music != null && this.music.haveAudioTrack() ) {
				this.eftctx.closeUserMusic();
				if( this.eftctx.playExternalMusic(this.eftctx.getUsedMusic().getMd5href(),
						this.eftctx.getUsedMusic().getFrom_type(),
						this.uictx, this.eftctx.getUsedMusic().getBgweight()) ) {
					this.eftctx.seekMusicTo(this.eftctx.getUsedMusic().getSeek());
				}
			} else {
				this.eftctx.useMusic(null);
			}
			// Reopens the effects already chosen, or falls back to the selector's default effect.
			if( this.eftctx.isValidEffect() ) {
				this.eftctx.openUsedEffects();
			} else {
				this.eftctx.useNextEffect(this.selector.getDefaultEffect());
			}
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		if( this.eftctx != null ) {
			int fremDurtion = eftctx.stepNextFrame();
			
			// A return of 0 from stepNextFrame re-seeks the music to music.getSeek().
			if( fremDurtion == 0 ) {
				if( this.music != null && this.music.haveAudioTrack() ) {
					eftctx.seekMusicTo(this.music.getSeek());
				}
			}
		}
	}
	
	/**
	 * Must be called before the surface renders; while eftctx is null the renderer callbacks skip
	 * all work.
	 */
	void setEffect( EffectContext eftctx, EffectSelector selector, EffectMusic music ) {
		this.music = music;
		this.eftctx = eftctx;
		this.selector = selector;
	}
}
