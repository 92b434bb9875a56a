/*
 * Hosts the effect preview page, where an OpenGL view shows the recorded video through the shared
 * effect chain, together with music, lyric subtitles and a header image. On attach it takes the
 * effect chain from the activity and loads music. When the page's show animation ends it adds a
 * GLSurfaceView that uses this fragment as its renderer. onSurfaceChanged then runs on the GL
 * thread: it builds the render engine, sets up music, subtitles and the merge preview, and posts
 * view changes to the UI thread. If the chain holds no valid effect, initAi and haveGo finish
 * setup after delays and a possible music download. The isEnd flag holds back most buttons until
 * setup is done, and onDrawFrame steps one frame per call.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopTip;

import it.sephiroth.android.library.widget.HListView;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.EffectSnapshot;
import me.ixnovik.shot.EffectType;
import me.ixnovik.shot.MaterialLoader;
import me.ixnovik.shot.VideoContext;

import org.apache.commons.lang.StringUtils;

public final class FragmentEffect extends ShotFragment implements GLSurfaceView.Renderer,EffectType {

	/**
	 * Receives taps on the preview area, and also its enlarge button. It is used for its size when
	 * the render engine is created.
	 */
	RelativeLayout btnslayout;			// 控制按钮窗口

	/**
	 * Container that holds the GLSurfaceView. Pausing empties it, and onMyResume re-adds the
	 * surface to it.
	 */
	RelativeLayout jniLayout;
	
	GLSurfaceView glsurface;			// 绘制视频的窗口
	
	HListView horiview; 				//特效列表

	EffectContext eftctx; 				// 特效链容器

	EffectSelector selector;			// 特效选择器
	
	View  shot_effect_buttons;			//选择按钮布局
	
	View  shot_effect_adapters;			//选择列表布局
	
	View  effect_down;
	
	TextView  effect_title;
	
	/**
	 * Kept by toggleTitleButton and not read anywhere else in this class.
	 */
	private EffectSnapshot.EffectTitle eftTitle;
	
	View ll_shot_volume;				//控制声音
	
	View rl_shot_volume;
		
	View fl_volume;	
	
	ImageView iv_bg;					//背景图
	
	View  v_wait = null;
	
	RelativeLayout  v_bg = null;		//背景布局
	
	SeekBar sbar;
	
	@Override
	protected int getLayoutId() {
		// The tutorial object chooses the layout, so the view ids looked up in onViewCreated must
		// exist in each layout it can return.
		return uictx.mTutorial.getEffectLayoutId();
	}
	
	@Override
	public int getPageType() {
		return page_effect;
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	
	//与Activity关联时调用
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		// Reads the shared effect chain before any view exists, so that onSurfaceChanged and the
		// click handlers can use it.
		eftctx = uictx.getmEffectContext();		//获得特效容器
		eftctx.loadMusic(act);					//加载音乐
	}
	
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
	
	
	//当FragmentEffect页面显示是产生动画效果，统一当切换到特效页面时调用
    @Override
    public void onAnimationEnd(Animator animation) {
		// The flag makes the surface get built only once per show. Without it, every animation end
		// would add another GLSurfaceView to jniLayout.
		if (isChange2Show) {												//当FragmentEffect页面显示时isChange2Show变量为真
			isChange2Show = false;
			View v = this.getView();										 
			if (v != null) {
				glsurface = new GLSurfaceView(uictx);			//绘制区域，所有的渲染操作都在这里面进行
				DisplayMetrics dm = this.getResources().getDisplayMetrics();	//all display sizes
				// Gives a 16:9 box that is as wide as the screen. For example, 1080 px wide gives
				// 1080*9/16 = 9720/16 = 607 px high, with integer division dropping the .5.
				RelativeLayout.LayoutParams glrl = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 9 / 16);	//此处绘制的矩形尺寸
				// The client version must be set before setRenderer, or GLSurfaceView throws.
				// Version 2 matches the GLES20 calls in onSurfaceCreated.
				glsurface.setEGLContextClientVersion(2);
				glsurface.setRenderer(FragmentEffect.this);		//设置渲染器
				glsurface.setLayoutParams(glrl);
				
				
				jniLayout.addView(glsurface);
				
				btnslayout.setOnClickListener(new GLSurfaceListener(this));
				btnslayout.findViewById(R.id.iv_to_big).setOnClickListener(this);
			
				// Makes a fresh params object of the same size for the background image, so the
				// two views do not share one LayoutParams instance.
				glrl = new RelativeLayout.LayoutParams(dm.widthPixels, dm.widthPixels * 9 / 16);
				iv_bg = new ImageView(uictx);
				iv_bg.setLayoutParams(glrl);
				v_bg.addView(iv_bg);
				
	
				//有选中的音乐并且不是串烧模式时,使用选中的音乐
				if(uictx.getmShot_em()!=null && uictx.mShot_type!=4){
					// The shot's own music replaces the chain's music only outside type 4.
					// isChooseMusic then makes onSurfaceChanged take the chosen-music path.
					eftctx.useMusic(uictx.getmShot_em());
					uictx.isChooseMusic = true;
				}
			}
		}
    }

	public void stopAnimal(){
		// Hides the black and star overlay views that initAnimal shows. It leaves v_parent as it
		// is.
		View v2_he = myView.findViewById(R.id.v_star);
		View v1_he = myView.findViewById(R.id.v_black);

		v1_he.setVisibility(View.GONE);
		v2_he.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the loading overlay with the given caption and starts the three overlay animations. It
	 * is called from onSurfaceChanged when no valid effect exists yet.
	 */
	public void initAnimal(String text){
		View v_aiParent = myView.findViewById(R.id.v_parent);
		View v2_ai = myView.findViewById(R.id.v_star);
		View v1_ai = myView.findViewById(R.id.v_black);
		View v2 = myView.findViewById(R.id.v_load1);
		View v3 = myView.findViewById(R.id.v_load2);
		View v1 = myView.findViewById(R.id.v_text);

		v_aiParent.setVisibility(View.VISIBLE);
		v2_ai.setVisibility(View.INVISIBLE);
		v1_ai.setVisibility(View.VISIBLE);
		((TextView)v1).setText(text);
		v2_ai.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_out));
		v2.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_mid));
		v3.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_in));
		
	}
	/**
	 * Set true only once setup has finished. onClick and onBackPressed check it, so the page can't
	 * be left or reused while setup is still running.
	 */
	boolean isEnd  =false;
	 /**
	  * True until the seek bar's first progress callback, which re-applies the stored weight
	  * instead of taking the bar's value.
	  */
	 boolean isFrist = true;
	 /**
	  * Resolves which music to use, downloading it if needed, and then hands off to haveGo. With
	  * changeMusic true, it first replaces the music with one picked by
	  * MaterialLoader.read_music_Ai, from the activity's auto list if that list is non-empty.
	  */
	 public void  initAi(final boolean changeMusic){
		isEnd = false;
		final View v_aiParent = myView.findViewById(R.id.v_parent);
		final View v2_ai = myView.findViewById(R.id.v_star);
		final View v1_ai = myView.findViewById(R.id.v_black);
		View v2 = myView.findViewById(R.id.v_load1);
		View v3 = myView.findViewById(R.id.v_load2);
		final View v1 = myView.findViewById(R.id.v_text);

		
		if(changeMusic){
			v_aiParent.setVisibility(View.VISIBLE);
			v2_ai.setVisibility(View.GONE);
			v1_ai.setVisibility(View.VISIBLE);
			((TextView)v1).setText("优化MV");
			v2_ai.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_out));
			v2.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_mid));
			v3.setAnimation(AnimationUtils.loadAnimation(uictx, R.anim.ai_in));
			if(uictx.resMusicAuto!=null && uictx.resMusicAuto.getMusicList()!=null && uictx.resMusicAuto.getMusicList().size()>0){
				eftctx.useMusic(MaterialLoader.read_music_Ai(uictx.resMusicAuto.getMusicList()));
			}else{
				eftctx.useMusic(MaterialLoader.read_music_Ai(uictx));
			}
		}
		
		// Music counts as present if it is of from_type 2, if exisMusic finds it, or if it is a
		// type 1 shot with media where the user neither asked for new music nor chose any. Every
		// other case needs a download first.
		boolean	 isHaveMusic= false;
		if(eftctx.getUsedMusic().getFrom_type() == 2){
			isHaveMusic = true;
		}else{
			boolean ishave = eftctx.exisMusic(eftctx.getUsedMusic().getMd5href(), eftctx
					.getUsedMusic().getFrom_type(), uictx,
					eftctx.getUsedMusic().getBgweight());
			if(ishave){
				isHaveMusic = true;
			}else{
				if(uictx.mShot_type==1 && uictx.getShotMedia()!=null ){
					if(!changeMusic && !uictx.isChooseMusic){
						isHaveMusic = true;
					}else{
						isHaveMusic = false;
					}
				}else{
					isHaveMusic = false;
				}
			}
		}
		
		// After 500 ms the caption changes. Type 4, or a type 1 shot with no media and no chosen
		// music, gets the first text, and every other case gets the second.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if((uictx.mShot_type == 1 && uictx.getShotMedia()==null &&uictx.getmShot_em()==null) 
						|| uictx.mShot_type==4){
					((TextView)v1).setText("优化中...");
				}else{
					((TextView)v1).setText("加载中...");
				}
			}
		}, 500);
			
		if(isHaveMusic){
			haveGo(v_aiParent, v2_ai, v1_ai, changeMusic);
		}else{
			// The listener can fire more than once. It goes on only when the music is downloaded,
			// or when the download has stopped without finishing, in which case it falls back to a
			// freshly picked music. A listener call where the music is still downloading does
			// nothing.
			ST.download_music(uictx, new MusicAnalyserSigle.MusicDownloadListener() {
				
				@Override
				public void update(EffectMusic music_O) {
					if(music_O.isDowned()){
						haveGo(v_aiParent, v2_ai, v1_ai, changeMusic);
					}else if(!music_O.isDowned() && !music_O.isDowning()){
						
						eftctx.useMusic(MaterialLoader.read_music_Ai(uictx));
						haveGo(v_aiParent, v2_ai, v1_ai, changeMusic);
					}
				}
			},eftctx.getUsedMusic());
		}

	}
	
	/**
	 * Runs two delayed UI steps. At 1000 ms the black overlay swaps to the star view, and at 1500
	 * ms the overlay closes and playback starts. isEnd becomes true only in the second step.
	 */
	private void haveGo(final View v_aiParent, final View v2_ai, final View v1_ai,final boolean changeMusic) {
		Handler h2 = new Handler();
		h2.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				v1_ai.setVisibility(View.GONE);
				v2_ai.setVisibility(View.VISIBLE);
			}
		}, 1000);

		Handler h3 = new Handler();
		h3.postDelayed(new Runnable() {

			@Override
			public void run() {
				v2_ai.setVisibility(View.GONE);
				v_aiParent.setVisibility(View.GONE);
				v_wait.setVisibility(View.GONE);

				// from_type 2 music comes from the merge preview and its lyric file, not from an
				// external player. The merge effect is first cleared with null and then set again
				// from mVideoPath.
				if(eftctx.getUsedMusic().getFrom_type() == 2){
					eftctx.nativeEnableMergePreview(true);
					eftctx.nativeUseMergeEffect(null);
					if(StringUtils.isNotBlank(uictx.mVideoPath)){
						eftctx.nativeUseMergeEffect(ImageUtil.getfilePath(uictx.mVideoPath,uictx.mShot_type));
						eftctx.nativeImportSubtitle(0, 0, ImageUtil.getfilePath(uictx.mLrcPath,uictx.mShot_type));
					}
					
					if(uictx.userFromLrc ){
						// Each subtitle string is drawn into a pixel array and passed back with
						// its length. Any string for which text2Bitmap returns null keeps no
						// bitmap.
						for (int i = 0; i < eftctx.nativeGetSubtitleCount(); i++) {
							String s = eftctx.nativeGetSubtitleString(i);
							int values[] = Util.text2Bitmap(s);
							if (values != null) {
								eftctx.nativeSetSubtitleBitmap(i, values,values.length);
							}
						}
					}
					
					if(uictx.vb!=null){
						setText(uictx.vb.getMusic());
					}
					
				}else{
					//导入歌词
					setLrc();
					setText(eftctx.getUsedMusic().getTrueName());
					if(eftctx.playExternalMusic(eftctx.getUsedMusic().getMd5href(), eftctx
						.getUsedMusic().getFrom_type(), uictx,
						uictx.bgWeight)){
						eftctx.seekMusicTo(eftctx.getUsedMusic().getSeek());
					}
				}

				// The header image depends on tv_music, which setText has just updated above.
				setVideoHead(uictx.userFromLrc);
				eftctx.nativeEnableSubtitle(uictx.userFromLrc);
				// For types 2 and 3 the first run opens the effect list on the rl_with tab. A
				// music change (changeMusic) leaves the panel as it is, and only re-applies
				// userExtends.
				if(uictx.mShot_type == 2 || uictx.mShot_type == 3 ){
					if(!changeMusic){
					setVisible(true);
					selector.onCheckedChanged(getView().findViewById(R.id.rl_with), effect_title);
					}
					//加载图片特效
					selector.userExtends(uictx.vb);
				}else{
					//使用魔法师特效
					if( uictx.mShot_type==1 && uictx.getShotMedia() ==null && uictx.getmShot_em()==null){
						selector.useAi();
					}else{
						eftctx.openUsedEffects();
					}
				}
				

				
				// The surface was left in WHEN_DIRTY mode by onSurfaceCreated. Switching it here
				// starts frame stepping, and the background image hides because live frames now
				// cover it.
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
				iv_bg.setVisibility(View.INVISIBLE);
				isEnd = true;
				
				
			}
		}, 1500);
	}
	/**
	 * Stores the music title, which setVideoHead reads to build the header image.
	 */
	public void setText(String s){
		tv_music = s;
	}
	
	/*绑定监听器
	*/
	@Override
	public void onViewCreated(final View v, Bundle savedInstanceState) {
		myView = v;
		v.findViewById(R.id.shot_action_up).setOnClickListener(this);
		v.findViewById(R.id.shot_action_next).setOnClickListener(this);
		v.findViewById(R.id.rl_music).setOnClickListener(this);
		v.findViewById(R.id.rl_with).setOnClickListener(this);
		v.findViewById(R.id.rl_edit).setOnClickListener(this);
		v.findViewById(R.id.rl_light).setOnClickListener(this);
		v.findViewById(R.id.rl_filter).setOnClickListener(this);
		v.findViewById(R.id.effect_down).setOnClickListener(this);
		v.findViewById(R.id.iv_to_round).setOnClickListener(this);
		shot_effect_buttons = v.findViewById(R.id.shot_effect_buttons);
		shot_effect_adapters = v.findViewById(R.id.shot_effect_adapters);
		effect_title=(TextView) v.findViewById(R.id.effect_title);
		effect_down = v.findViewById(R.id.effect_down);
		fl_volume = v.findViewById(R.id.iv_to_volume);
		fl_volume.setOnClickListener(this);
		v_wait = v.findViewById(R.id.v_wait);
		tv_lrcswitch = (TextView) v.findViewById(R.id.tv_lrcswitch);
		v_bg = (RelativeLayout) v.findViewById(R.id.v_bg);
		
		setVisible(false);
		
		// Ticking the box switches the subtitles and the header image together. A hint text shows
		// for 1.2 s and is then cleared.
		lrCheckBox = (CheckBox) v.findViewById(R.id.iv_to_lrc);
		
		lrCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				uictx.userFromLrc = isChecked;
				eftctx.nativeEnableSubtitle(uictx.userFromLrc);
				setVideoHead(uictx.userFromLrc);
				
				if(isChecked){
					tv_lrcswitch.setText("歌词、片头已开启~");
				}else{
					tv_lrcswitch.setText("歌词、片头已隐藏~");
				}
				Handler h = new Handler();
				h.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						tv_lrcswitch.setText("");
					}
				}, 1200);
			}
		});
		
		v.findViewById(R.id.shot_volume_selected).setOnClickListener(this);
		
		btnslayout = (RelativeLayout) v.findViewById(R.id.jni_surface);
		jniLayout = (RelativeLayout) v.findViewById(R.id.jni_surface_view);
		horiview = (HListView) v.findViewById(R.id.effect_list);
		ll_shot_volume = v.findViewById(R.id.ll_shot_volume);
		rl_shot_volume = v.findViewById(R.id.fl_shot_volume);
		sbar = (SeekBar) v.findViewById(R.id.shot_volume_seekbar);
		selector = new EffectSelector(this, myView,uictx.mShot_type);
		// The progress is set before the listener is attached, so this call does not reach the
		// onProgressChanged below.
		sbar.setProgress(uictx.bgWeight);

		sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// On the first callback the stored bgWeight wins over the bar's value, and the bar
				// is moved back to it. If the two differ, that setProgress raises a second
				// callback, which takes the else branch.
				if (isFrist) {
					eftctx.setMusicBg(uictx.bgWeight);
					sbar.setProgress(uictx.bgWeight);
					isFrist = false;
				} else {
					eftctx.setMusicBg(sbar.getProgress());
					uictx.bgWeight = sbar.getProgress();
				}
			}
		});
		
		
		
		// Types 2, 3 and 4 show the rl_with tab in place of the volume and auto-music buttons.
		// Type 1 and every other type get the reverse.
		if(uictx.mShot_type==2 || uictx.mShot_type==3 ||uictx.mShot_type==4){
			fl_volume.setVisibility(View.GONE);
			v.findViewById(R.id.rl_with).setVisibility(View.VISIBLE);
			v.findViewById(R.id.iv_to_round).setVisibility(View.GONE);
		}else{
			fl_volume.setVisibility(View.VISIBLE);
			v.findViewById(R.id.rl_with).setVisibility(View.GONE);
			v.findViewById(R.id.iv_to_round).setVisibility(View.VISIBLE);
		}
		new PopTip(uictx.mContext, R.layout.tip_shot_edit, null ,4);
	}

	void toggleTitleButton(EffectSnapshot.EffectTitle t) {
		this.eftTitle = t;
	}

	/**
	 * Applies the music picked on the music page. A pick with no audio track is swapped for the
	 * shot's own music when there is one. bgWeight is then 100 when music is chosen and 0 when it
	 * is not, and a null em keeps the current music but still resets the weight.
	 */
	void onMusicPageClosed(EffectMusic em) {

		if (em != null) {
			if(!em.haveAudioTrack() && uictx.getmShot_em()!=null){
				em = uictx.getmShot_em();
			}	
			if (em.haveAudioTrack()) {
				setText(em.getTrueName());
				uictx.isChooseMusic = true;
			} else {
				setText(em.getTrueName());
				uictx.isChooseMusic = false;
			}
			eftctx.useMusic(em);
		}
		if(uictx.isChooseMusic){
			uictx.bgWeight = 100;
		}
		if(!uictx.isChooseMusic){
			uictx.bgWeight = 0;
		}
		onMyResume();
	}

	/**
	 * When apply is true, the buffered frames are flushed without clearing and the chain moves on
	 * with useNextEffect(null). When false, rendering just resumes. In both cases the surface goes
	 * back to continuous rendering.
	 */
	void onTitleInputed(boolean apply) {

		
		if (apply) {
			eftctx.flushBuffer(false);
			eftctx.useNextEffect(null);
		} else {
			eftctx.resumeRender();
		}
		btnslayout.findViewById(R.id.shot_play_pause).setVisibility(View.GONE);
		glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	void onMorePageClosed() {
		onMyResume();
	}

	/**
	 * isclear also flushes with clearing, resets the chain and unchecks every effect in the
	 * selector. isKeep leaves the surface view attached to jniLayout. glsurface becomes null
	 * either way, so later calls that need it do nothing.
	 */
	void stopEffect(boolean isclear,boolean isKeep) {
		if (glsurface != null) {
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			glsurface.onPause();
			eftctx.flushBuffer(isclear);
			if(!isKeep){
				jniLayout.removeAllViews();
			}
			glsurface = null;
			if(isclear){
				eftctx.reset();
				eftctx.clearEffects();
				selector.clearAllCheckState();
			}
		}
	}

	/**
	 * The surface object is kept so onMyResume can re-attach it. Removing it from jniLayout
	 * detaches the view from the window.
	 */
	public void onMyPause() {
		btnslayout.findViewById(R.id.shot_play_pause).setVisibility(View.INVISIBLE);
		if (glsurface != null) {
			if (glsurface.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY) {
				glsurface.onPause();
			}
			eftctx.flushBuffer(true);
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			jniLayout.removeAllViews();
		}
	}

	public void onMyResume() {
		if (glsurface != null) {
			jniLayout.removeAllViews();
			jniLayout.addView(glsurface);
		}
	}

	/**
	 * The preview is paused before leaving, and onMorePageClosed re-attaches it later.
	 */
	void openMorePage(int mt) {
		onMyPause();
		uictx.jumpOnlineEffectPage(mt);
	}

	@Override
	public void release() {
		// After this, callbacks that reach uictx or glsurface can no longer work, so it must only
		// be called once the page is finished.
		uictx = null;
		btnslayout = null;
		glsurface = null;
		if (null != selector) {
			selector.release();
			selector = null;
		}
	}
	
	View myView;
	String tv_music;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_next:
			if(isEnd){
				uictx.startGenerateVideo();
			}else{
				uictx.sTShort("智能优化中,请稍等...");
			}
			break;
		case R.id.effect_down:
			if(isEnd){
				setVisible(false);
			}
			break;
		case R.id.shot_action_up:
			if(isEnd){
				onBackPressed();
			}else{
				uictx.sTShort("智能优化中,请稍等...");
			}
			break;
		// The draft dialog is the only action here that does not wait for isEnd.
		case R.id.shot_action_middle:
			new ShotDialog.DraftSaveDialog(uictx).show();
			break;
		case R.id.iv_to_big:
			if(isEnd){
				onMyPause();
				uictx.jumpPopPlayer(eftctx, selector,eftctx.getUsedMusic());
			}
			break;
		case R.id.rl_music:
			if(isEnd){
				onMyPause();
				uictx.jumpMusicPage();
			}
			break;
		case R.id.rl_with:
		case R.id.rl_edit:
		case R.id.rl_light:
		case R.id.rl_filter:
			if(isEnd){
				setVisible(true);
				selector.onCheckedChanged(v, effect_title);
			}
			break;
		case R.id.iv_to_round:
			// Re-runs the whole music and effect setup with a newly picked music. The overlay and
			// isEnd go back to the loading state until haveGo finishes.
			if(isEnd){
				initAi(true);
			}

			break;
		case R.id.iv_to_volume:
			if(isEnd){
				ll_shot_volume.setVisibility(View.VISIBLE);
				rl_shot_volume.setVisibility(View.GONE);
			}
			break;
		case R.id.shot_volume_selected:
			if(isEnd){
				ll_shot_volume.setVisibility(View.GONE);
				rl_shot_volume.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches between the main button row and the effect list panel. The list panel comes with
	 * its title and close button.
	 */
	public void setVisible(boolean visible){
	    if(visible){
	    	shot_effect_buttons.setVisibility(View.GONE);
	    	shot_effect_adapters.setVisibility(View.VISIBLE);
	    	effect_down.setVisibility(View.VISIBLE);
	    	effect_title.setVisibility(View.VISIBLE);
	    }else{
	    	shot_effect_buttons.setVisibility(View.VISIBLE);
	    	shot_effect_adapters.setVisibility(View.GONE);
	    	effect_down.setVisibility(View.GONE);
	    	effect_title.setVisibility(View.GONE);
	    }
	}
	
	@Override
	public void onBackPressed() {
		if(!isEnd){
			uictx.sTShort("智能优化中,请稍等...");
		}else{
			// Clears the music choice before closing, so the next time the page opens it starts
			// with no chosen music.
			uictx.isChooseMusic = false;
			uictx.closeEffectPage();	
		}

	}
	
	CheckBox  lrCheckBox;
	TextView tv_lrcswitch;
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GL10.GL_DITHER);
		GLES20.glClearColor(1, 1, 1, 1);
		// Starts in WHEN_DIRTY mode so no frames are stepped until setup switches the surface to
		// continuous rendering.
		glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		
		// This runs on the GL thread. Every view change is posted through runOnUiThread, while the
		// native engine calls run here directly.
		if(eftctx!=null){
			uictx.runOnUiThread(new Runnable() {
						
				
				@Override
				public void run() {
					if (uictx.mShot_type != 4) {
						selector.startAnimal();
					} else {
						selector.onCheckedChanged( getView().findViewById(R.id.rl_filter), effect_title);
						setVisible(true);
						effect_down.setVisibility(View.GONE);
					}
					
					if(!eftctx.isValidEffect()){
						if(uictx.mShot_type!=4){
							if(uictx.mShot_type==1 && uictx.getShotMedia()==null && uictx.getmShot_em()==null){
								initAnimal("优化MV");
							}else{
								initAnimal("开始加载");
							}
						}else{
							initAnimal("MV串烧中...");
						}
					}
					
					if(uictx.isChooseMusic && uictx.mShot_type==1){
						fl_volume.setVisibility(View.VISIBLE);					
					}else{
						fl_volume.setVisibility(View.GONE);	
					}
				}
			});

			
			// The engine takes the size of btnslayout, which is the button layer over the preview
			// and not the surface passed to this method.
			eftctx.createRenderEngine(btnslayout.getWidth(), btnslayout.getHeight());
			
			//清空字幕贴图
			eftctx.nativeClearTailBitmaps();
			
			if(!eftctx.isValidEffect()){
				//获取首帧，用作动画
		    	final Bitmap bitmap = Bitmap.createBitmap(eftctx.nativeGetFirstBitmap(), 640,360,Bitmap.Config.ARGB_8888); 
		    	uictx.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						iv_bg.setImageBitmap(bitmap);
						iv_bg.setVisibility(View.VISIBLE);
						fl_volume.setVisibility(View.VISIBLE);	
					}
				});
				
				// The music weight is forced to 100 unless this is a type 1 shot with no chosen
				// music. In that case, when the shot also has no media, a music is picked
				// automatically and marked as chosen.
				if(uictx.mShot_type!=1 || uictx.getmShot_em()!=null){
					uictx.bgWeight = 100;
					uictx.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							fl_volume.setVisibility(View.GONE);
						}
					});
				}else{
					if(uictx.getShotMedia()==null ){
						if(uictx.resMusicAuto!=null && uictx.resMusicAuto.getMusicList()!=null && uictx.resMusicAuto.getMusicList().size()>0){
							eftctx.useMusic(MaterialLoader.read_music_Ai(uictx.resMusicAuto.getMusicList()));
						}else{
							eftctx.useMusic(MaterialLoader.read_music_Ai(uictx));
						}
						uictx.isChooseMusic = true;
					}
				}
				
			}
			//结束位图
			Util.endBitmap(uictx,eftctx);
			
			//判断是否选择音乐
			if(uictx.isChooseMusic){
				// With music chosen, the user's own track is closed and the subtitles are rebuilt
				// from the chosen music. Playback starts at once only if effects are already
				// valid, and otherwise haveGo starts it later.
				eftctx.closeUserMusic();
				setLrc();
				eftctx.getUsedMusic().setBgweight(uictx.bgWeight);
				if(eftctx.isValidEffect()){
					if(eftctx.playExternalMusic(eftctx.getUsedMusic().getMd5href(), eftctx
							.getUsedMusic().getFrom_type(), uictx,
							eftctx.getUsedMusic().getBgweight())){
						eftctx.seekMusicTo(eftctx.getUsedMusic().getSeek());
					}
				}
				
				if(eftctx.getUsedMusic().haveAudioTrack()){
					setText(eftctx.getUsedMusic().getTrueName());
				}else{
					setText("");
				}
			}else{
				// With no music chosen, the subtitles are cleared and the chain's music is set to
				// null.
				eftctx.nativeImportSubtitle(0, 0, null);
				eftctx.useMusic(null);
				setText("");
			}
			
			
		
			// Any type other than 1 without chosen music uses the merge preview from mVideoPath.
			// Type 4 reads its lyric file from a music folder, picked by the shot music's
			// from_type, for the length given by VideoContext.getMaxDuration().
			if(uictx.mShot_type!=1 && !uictx.isChooseMusic){
				eftctx.nativeEnableMergePreview(true);
				eftctx.nativeUseMergeEffect(null);
				if(StringUtils.isNotBlank(uictx.mVideoPath)){
					eftctx.nativeUseMergeEffect(ImageUtil.getfilePath(uictx.mVideoPath,uictx.mShot_type));				
				}
				if(uictx.mShot_type==4){
					if(uictx.getmShot_em()!=null ){
						File music_dir;
						if(uictx.getmShot_em().getFrom_type()== 0){
							music_dir = CacheEnv.get_music_dir(getActivity());
						}else{
							music_dir = CacheEnv.get_music2_dir(getActivity());
						}
						File srcFile = new File(music_dir,uictx.mLrcPath);
						eftctx.nativeImportSubtitle(uictx.getmShot_em().getSeek(), VideoContext.getMaxDuration(), srcFile.getAbsolutePath());
					}			
				}else{
					if(StringUtils.isNotBlank(uictx.mVideoPath)){
						eftctx.nativeImportSubtitle(0, 0, ImageUtil.getfilePath(uictx.mLrcPath,uictx.mShot_type));
					}
				}
				
					
				// Marks the used music as from_type 2, which initAi and haveGo treat as already
				// present and play through the merge path.
				eftctx.getUsedMusic().setFrom_type(2);
				if(uictx.userFromLrc ){
					for (int i = 0; i < eftctx.nativeGetSubtitleCount(); i++) {
						String s = eftctx.nativeGetSubtitleString(i);
						int values[] = Util.text2Bitmap(s);
						if (values != null) {
							eftctx.nativeSetSubtitleBitmap(i, values,values.length);
						}
					}
				}
				setText(uictx.mMusicName);
			}
			//如果有片头，添加片头
			setVideoHead(uictx.userFromLrc);
			eftctx.nativeEnableSubtitle(uictx.userFromLrc);
			
			// Once effects are already valid, setup ends here at once. Otherwise type 4 applies a
			// default with-effect of 2000 and ends, and every other type shows the wait view and
			// runs initAi(false).
			if(eftctx.isValidEffect()){
				isEnd = true;	
				eftctx.openUsedEffects();
				glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
			}else{
				uictx.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if(uictx.mShot_type==4){
							isEnd = true;				
							eftctx.useNextEffect(new EffectSnapshot.EffectWith(2000, R.drawable.eft_edit_none, uictx,R.string.effect_with12));			
							glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
							iv_bg.setVisibility(View.INVISIBLE);
							stopAnimal();
						}else{
							v_wait.setVisibility(View.VISIBLE);
							initAi(false);
						}
					}
				});
			}
		}
	}
	
	/**
	 * With subtitles off, or in types other than 2 when tv_music is blank, the header is cleared
	 * by passing zeros and null. Type 2 adds the partner's pet name when vb exists. In type 2 a
	 * blank tv_music leaves the current header as it is.
	 */
	public void setVideoHead(boolean userFromLrc){
		if(!userFromLrc){
			eftctx.nativeSetHeaderBitmap(0, 0, 0, 0, null);
		}else{
			if(uictx.mShot_type==2){
				if(StringUtils.isNotBlank(tv_music)){
					if(uictx.vb!=null){
						Util.text2Bitmap(uictx,tv_music,uictx.getAccount().getPetName(),uictx.vb.getPetName(),eftctx);
					}else{
						Util.text2Bitmap(uictx,tv_music,uictx.getAccount().getPetName(),"",eftctx);					
					}
				}
			}else{
				if(StringUtils.isNotBlank(tv_music)){
					Util.text2Bitmap(uictx,tv_music,uictx.getAccount().getPetName(),"",eftctx);
				}else{
					eftctx.nativeSetHeaderBitmap(0, 0, 0, 0, null);	
				}			
			}
		}
	}
	
	@Override
	public void onDrawFrame(GL10 unused) {
		
		if (null != eftctx ) {
			// stepNextFrame drives the native engine one frame forward.
			int fremDurtion = eftctx.stepNextFrame();
			
			//自动重头播放,当fremDurtion到达音乐时长的时候音乐seek从头开始
			if(fremDurtion == 0){
				if(eftctx.getUsedMusic()!=null && eftctx.getUsedMusic().haveAudioTrack()){
					eftctx.seekMusicTo(eftctx.getUsedMusic().getSeek());
				}
			}
		}
	}
	
	
	/**
	 * Always clears the subtitles first, so music without lyrics leaves none behind. Lyrics are
	 * read from the first music folder for from_type 0 and from the second one for any other type.
	 * They are timed from the music's seek offset for the recorder's duration.
	 */
	public void setLrc(){
		
		EffectMusic music = eftctx.getUsedMusic();

		// 导入歌词字幕
		eftctx.nativeImportSubtitle(0, 0, null);

		if (!StringUtils.isBlank(music.getLrc())) {

			File music_dir;
			if(music.getFrom_type() == 0){
				music_dir = CacheEnv.get_music_dir(getActivity());
			}else{
				music_dir = CacheEnv.get_music2_dir(getActivity());
			}
			File srcFile = new File(music_dir,
					music.getLrc());

			eftctx.nativeImportSubtitle(
					music.getSeek(),
					(int) uictx.mRecorder.getDurtion(),
					srcFile.getAbsolutePath());
			for (int i = 0; i < eftctx.nativeGetSubtitleCount(); i++) {
				String s = eftctx.nativeGetSubtitleString(i);
				int values[] = Util.text2Bitmap(s);
				if (values != null) {
					eftctx.nativeSetSubtitleBitmap(i, values,values.length);
				}
			}
		}
		
	}

}
