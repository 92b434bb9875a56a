/*
 * Runs the recording screen of a video shooting flow: it wires the view's buttons, checkboxes and
 * progress bars to the shared recorder held by uictx, and starts and pauses recording segments
 * from touch, timer or checkbox events. Orientation reports from SensorHelp pass through
 * onSensorChange, which shows or hides the shooting controls and locks the orientation once
 * footage exists. For shot types 2, 3 and 4 a companion video is played in cameraWindow; if it is
 * not yet stored locally, a download service is started and VideoReceiver follows its broadcasts
 * until downSucc re-enables shooting. release must run while uictx is still set, because the
 * cleanup it calls reads uictx before it is cleared.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog.ConfirmListener;
import com.ixnovik.me.util.pop.PopTip;
import com.ixnovik.me.view.CircleProgressBar;

import java.io.File;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.LittlePlayerFrameLayout;
import me.ixnovik.shot.OnShotFoucsListener;
import me.ixnovik.shot.ShotButton;
import me.ixnovik.shot.ShotButton.OnShotEventListener;
import me.ixnovik.shot.ShotProgressBar;
import me.ixnovik.shot.ThreeStateImageView;
import me.ixnovik.shot.VideoContext;
import me.ixnovik.shot.VideoRecorder;
import me.ixnovik.shot.filter.FilterManager.FilterType;

import org.apache.commons.lang.StringUtils;

/**
 *	isChange2Show标识是否需要在动画结束(onAnimationEnd)时才实例化预览surface
 * */
public final class FragmentCamera extends ShotFragment implements OnShotFoucsListener,OnShotEventListener,SensorHelp.SensorListener{
	
	/**
	 * Holds an orientation listener; nothing in this class assigns or enables it.
	 */
	OrientationEventListener mScreenOrientationEventListener;
	/**
	 * Holds the little player layout for the companion video; onViewCreated also reuses it as
	 * v_left and as the focus-touch source.
	 */
	LittlePlayerFrameLayout cameraWindow;
	
	ShotButton shotButton;
	TextView tv_name,tv_lrc;
	//录制进度条控件
	ShotProgressBar currbar;
	/**
	 * Bar from the previous view, kept across view re-creation so onOpenCameraFinish can copy its
	 * slices into the new currbar, then dropped.
	 */
	ShotProgressBar prevbar;
	
	//视频控制相关
	private VideoRecorder recorder;

	CircleProgressBar cprogress;
	//底部Bar
	
	ThreeStateImageView deletebtn;
	ImageView nextstep;
	
	/**
	 * Overlay views that onSensorChange shows, hides and rotates per orientation.
	 */
	View v_progress,v_top,v_bottom,v_left,v_tip,v_up;
	ImageView iv_tips;
	CheckBox cb_auto,cb_auto_shot,cb_beauty_1,cb_beauty_2;
	
	/**
	 * isBeginShot marks that a segment was started and gates onTouchEventUp; isImportEnabled is
	 * true while nothing is recorded, so the import button opens the media library instead of
	 * moving on; isSquareVideo selects the layout.
	 */
	boolean 
			isBeginShot,
			isImportEnabled,
			isSquareVideo;
	
	
	/**
	 * True only while an auto (timer) segment records, so releasing a touch does not pause it.
	 */
	boolean isShot = false;
	
	/**
	 * Last orientation passed to the sensor callback; -1 makes sure the first real report is
	 * always handled.
	 */
	int oldType = -1;
	/**
	 * Static, so the last orientation survives new instances; 270 is used until a sensor report
	 * arrives.
	 */
	public static int oldOrientation = 270;
	
	void onRequestSwitchCamera() {
	}
	
 	/**
 	 * Called once the camera is open: it moves the old progress slices over, re-applies the stored
 	 * orientation with force set, loads the music and lyrics, sizes the letterbox bars and
 	 * re-applies the beauty filter if its box is checked.
 	 */
 	void onOpenCameraFinish(boolean isSwithCamera,boolean isFacingFront) {
		if (prevbar != null) {
			currbar.copy(prevbar);
			prevbar = null;
		}
		// Forced so the orientation UI is rebuilt even when footage already exists.
		onSensorChange(oldOrientation, true);
		if(uictx.getmShot_em()!=null){
			uictx.getMediaPlayer().initPlayer(uictx.getmShot_em().getFilename(), 1);
			String music_name=uictx.mMusicName+" - "+uictx.mArticeName;
			tv_name.setText(music_name+"    "+music_name+"    "+music_name);
			setLrc();
		}else if(uictx.mShot_type==2||uictx.mShot_type==3||uictx.mShot_type==4){
			if(StringUtils.isNotBlank(ImageUtil.getfilePath(uictx.mLrcPath, uictx.mShot_type))){
				String music_name=uictx.mMusicName+" - "+uictx.mArticeName;
				tv_name.setText(music_name+"    "+music_name+"    "+music_name);
				setLrc();
			}
		}else{
			// No music and not a shot type with its own track, so the subtitle is cleared.
			uictx.getmEffectContext().nativeImportSubtitle(0, 0, null);
		}
		DisplayMetrics dm = getResources().getDisplayMetrics(); 
		// Height of a 16:9 picture at full width; for a 1080 px wide screen, 1080 * 9 / 16 = 607
		// by integer division.
		int hight = dm.widthPixels * 9 / 16;// 高度
		RelativeLayout.LayoutParams layoutParams_top;
		RelativeLayout.LayoutParams layoutParams_bottom;
		RelativeLayout.LayoutParams layoutParams_left;
		// The leftover height is split into top and bottom bars; on a 1920 px tall screen, (1920 -
		// 607) / 2 = 656 px each. With no leftover, both bars are hidden.
		if(dm.heightPixels-hight > 0){
	        layoutParams_top =new RelativeLayout.LayoutParams(dm.widthPixels,  (dm.heightPixels-hight)/2);
	        layoutParams_top.addRule(RelativeLayout.ALIGN_PARENT_TOP);
	        v_top.setLayoutParams(layoutParams_top);
	        
	        layoutParams_bottom =new RelativeLayout.LayoutParams(dm.widthPixels,  (dm.heightPixels-hight)/2);
	        layoutParams_bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	        v_bottom.setLayoutParams(layoutParams_bottom);
	        
	        layoutParams_left =new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,  RelativeLayout.LayoutParams.MATCH_PARENT);
	        // The side panel gets the same margins, so it only covers the picture area.
	        layoutParams_left.topMargin =(dm.heightPixels-hight)/2;
	        layoutParams_left.bottomMargin = (dm.heightPixels-hight)/2;
	        layoutParams_left.addRule(RelativeLayout.LEFT_OF, R.id.shot_bottombar);
	        v_left.setLayoutParams(layoutParams_left);
		}else{
			v_top.setVisibility(View.GONE);
			v_bottom.setVisibility(View.GONE);
		}
        if(cb_beauty_1.isChecked()){
        	recorder.changeFilter(FilterType.Beauty);
        }
	
	}
	
	@Override
	public void release() {
		if (uictx != null) {
			uictx.handler.removeCallbacks(run1);
			uictx.handler.removeCallbacks(run2);
			uictx.handler.removeCallbacks(run3);
			uictx.getMediaPlayer().stop();
			littleRelease();//播放器释放
			onUnRegister();
			/* 控件释放 START */
			uictx = null;
			deletebtn = null;
			currbar = null;
			cameraWindow = null;
			/* 控件释放 END */
		}
	}
	
	@Override
	public int getPageType() {
		return page_camera;
	}
	@Override
	protected int getLayoutId(){
		return uictx.mTutorial.getCameraLayoutId(isSquareVideo);
	}
	/**
	 * Turns the navigation, import, timer, beauty, delete and switcher controls on or off as a
	 * group; recording turns them off and pausing turns them back on.
	 */
	public void setEnabled(boolean flag){
		getView().findViewById(R.id.shot_action_up).setEnabled(flag); 
		getView().findViewById(R.id.shot_action_left).setEnabled(flag); 
		getView().findViewById(R.id.shot_import).setEnabled(flag); 
		getView().findViewById(R.id.cb_auto).setEnabled(flag); 
		getView().findViewById(R.id.cb_beauty_1).setEnabled(flag); 
		getView().findViewById(R.id.cb_beauty_2).setEnabled(flag); 
		getView().findViewById(R.id.shot_delete).setEnabled(flag);
		getView().findViewById(R.id.shot_btn_switcher1).setEnabled(flag);
		getView().findViewById(R.id.shot_btn_switcher2).setEnabled(flag);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_up:
		case R.id.shot_action_left:
			onBackPressed();
			break;
		case R.id.shot_import: {
			 if(isImportEnabled){
				 ST.open_media_library(uictx,uictx.mShot_type);
			}else{
				if (uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type == 4) {
					// For shot types 2, 3 and 4, building is allowed only when uictx.isMax is set;
					// otherwise a confirm popup is shown instead.
					if (uictx.isMax) {
						uictx.toBuild(1);
					}else{
						new PopConfirm(getActivity(),null, "合拍需要录满哦~",oldType);
					}			
				} else {
					uictx.toBuild(1);
				}			
			}
			break;
		}		
		}
	}
	@Override
	public void onBackPressed() {
		uictx.showCancelDialog(oldType,uictx.mShot_type);
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
			if(isChange2Show){//首次
				isChange2Show = false;
				View v = this.getView();
				if(v != null){
					recorder.generateSurface(getSurfaceContainer(v));
				}
			}
		}

	
	
	/**
	 * Clears the auto-shot and both beauty boxes; each setChecked can run that box's listener.
	 */
	public void resetAuto()
	{
		cb_auto_shot.setChecked(false);
		cb_beauty_1.setChecked(false);
		cb_beauty_2.setChecked(false);
	}
	@Override
	public void onViewCreated(final View v, Bundle savedInstanceState) {
		recorder = uictx.mRecorder;
		//首次显示本页面时cameraWindow为空
		boolean ret = (cameraWindow == null);
		if(ret){
			isChange2Show = false;
		}
		
		// Keeps the old bar before currbar is replaced by the new view's bar.
		prevbar = currbar;
		uictx.getmEffectContext().nativeImportSubtitle(0, 0, null);
		nextstep = (ImageView)v.findViewById(R.id.shot_import);
		currbar = (ShotProgressBar) v.findViewById(R.id.shot_progress_bar);
		deletebtn = (ThreeStateImageView) v.findViewById(R.id.shot_delete);
		cameraWindow = (LittlePlayerFrameLayout) v.findViewById(R.id.shot_action_bar_left);
		cameraWindow.setOnShotListener(this);
		tv_name=(TextView) v.findViewById(R.id.tv_name);
		tv_lrc=(TextView) v.findViewById(R.id.tv_lrc);
		
		
		v.findViewById(R.id.shot_action_up).setOnClickListener(this);
		v.findViewById(R.id.shot_action_left).setOnClickListener(this);
		
		iv_tips = (ImageView) v.findViewById(R.id.iv_tips);
		v_progress = v.findViewById(R.id.shot_music_wait_mask);
		cprogress = (CircleProgressBar) v.findViewById(R.id.progressbar);
		
		
		
		cb_auto = (CheckBox) v.findViewById(R.id.cb_auto);
		cb_auto_shot = (CheckBox) v.findViewById(R.id.shot_shoting_auto);
		cb_beauty_1 = (CheckBox) v.findViewById(R.id.cb_beauty_1);
		cb_beauty_2 = (CheckBox) v.findViewById(R.id.cb_beauty_2);
		
		// The beauty boxes are shown only when Helper.is4_3_0() is true, and they start unchecked.
		if(Helper.is4_3_0())
		{
			cb_beauty_1.setVisibility(View.VISIBLE); 
			cb_beauty_2.setVisibility(View.VISIBLE); 
			cb_beauty_1.setChecked(false); 
			cb_beauty_2.setChecked(false); 
		}else{
			cb_beauty_1.setVisibility(View.GONE); 
			cb_beauty_2.setVisibility(View.GONE); 
		}
		
		            
		iv_tips.setVisibility(View.GONE);
		if(uictx.getmShot_em()==null&&uictx.mShot_type!=4){
		}else{
			((ImageView)v.findViewById(R.id.shot_action_up)).setImageResource(R.drawable.back);
			((ImageView)v.findViewById(R.id.shot_action_left)).setImageResource(R.drawable.back);
		}
		
		showTip();
		// Timer mode swaps the shot button for the auto-shot box; switching it off also unchecks
		// that box, which stops any countdown or auto recording.
		cb_auto.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					iv_tips.setVisibility(View.VISIBLE);
					Util.showTextMid_Default(uictx, "计时拍摄: 开 ",oldOrientation, uictx.handler);
					
					cb_auto_shot.setVisibility(View.VISIBLE);
					shotButton.setVisibility(View.GONE);
				}else{
					iv_tips.setVisibility(View.GONE);
					Util.showTextMid_Default(uictx, "计时拍摄: 关 ",oldOrientation, uictx.handler);
					
					cb_auto_shot.setVisibility(View.GONE);
					cb_auto_shot.setChecked(false);
					shotButton.setVisibility(View.VISIBLE);
				}
			}
		});
		cb_auto_shot.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Starts a countdown: load_3 is shown now, load_2 after 1 s, load_1 after 2 s, and
				// recording starts after 3 s through run1.
				if(isChecked){
					isBeginShot = true;
					iv_tips.setVisibility(View.GONE);
					setEnabled(false);
					Util.showImageMid_Default(uictx, R.drawable.load_3, oldOrientation, uictx.handler);
					uictx.handler.postDelayed(run3, 1000);
					uictx.handler.postDelayed(run2, 2000);
					uictx.handler.postDelayed(run1, 3000);
				}else{
					// Unchecking cancels any countdown still pending. If an auto segment is
					// recording, it is paused; otherwise the controls are re-enabled because none
					// were left disabled by a recording.
					uictx.handler.removeCallbacks(run1);
					uictx.handler.removeCallbacks(run2);
					uictx.handler.removeCallbacks(run3);
					if(isShot){
						pauseRecord();
					}else{
						setEnabled(true);
					}
				}
			}
		});
		
		
		// The two beauty boxes mirror each other. The setChecked on the twin runs its listener
		// only when its state changes, which ends the ping-pong after one round.
		cb_beauty_1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_beauty_2.setChecked(isChecked);
				if(isChecked){ 
					recorder.changeFilter(FilterType.Beauty);
					Util.showTextMid_Default(uictx, "美颜特效: 开 ",oldOrientation, uictx.handler);
				}else{
					recorder.changeFilter(FilterType.Normal);
					Util.showTextMid_Default(uictx, "美颜特效: 关 ",oldOrientation, uictx.handler);
				}
			}
		});
		cb_beauty_2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				cb_beauty_1.setChecked(isChecked);
				if(isChecked){ 
					recorder.changeFilter(FilterType.Beauty);
					Util.showTextMid_Default(uictx, "美颜特效: 开 ",oldOrientation, uictx.handler);
				}else{
					recorder.changeFilter(FilterType.Normal);
					Util.showTextMid_Default(uictx, "美颜特效: 关 ",oldOrientation, uictx.handler);
				}
			}
		});
		
		v_up = v.findViewById(R.id.shot_action_bar_up);
		v_up.setVisibility(View.GONE);
		v_tip = v.findViewById(R.id.rl_tip);
		v_tip.setVisibility(View.VISIBLE);
		// Starts rotated 270 degrees to match the default oldOrientation.
		v_tip.setRotation(270);
		
		v_left = cameraWindow;
		v_left.setVisibility(View.GONE);
		
		v_top = v.findViewById(R.id.v_top);
		v_bottom = v.findViewById(R.id.v_bottom);
		
		shotButton =  (ShotButton) v.findViewById(R.id.shot_shoting);
		uictx.isMinVideoEnabled = recorder.isMinVideoEnabled();
		
		// Recorded footage already exists, so the button shows next step and delete is shown;
		// otherwise import is offered and delete hidden.
		if (recorder.getDurtion() > 0) {
			isImportEnabled = false;
			nextstep.setImageResource(R.drawable.shot_next_step);
			setDeleteVisible(true);
		} else {
			isImportEnabled = true;
			nextstep.setImageResource(R.drawable.media_import);
			setDeleteVisible(false);
		}
		
		if(uictx.mShot_type ==0||uictx.mShot_type == 1)
		{
			((TextView)v.findViewById(R.id.shot_action_title1)).setText("拍摄MV");
			((TextView)v.findViewById(R.id.shot_action_title2)).setText("拍摄MV");
		}else{
			if(uictx.mShot_type ==4)
			{
				((TextView)v.findViewById(R.id.shot_action_title1)).setText("MV串烧");
				((TextView)v.findViewById(R.id.shot_action_title2)).setText("MV串烧");
			}else
			{
				((TextView)v.findViewById(R.id.shot_action_title1)).setText("合拍MV");
				((TextView)v.findViewById(R.id.shot_action_title2)).setText("合拍MV");
			}	
		}
		if(ret){
			recorder.generateSurface(getSurfaceContainer(v));
		}
		
		SensorHelp.getIntance(uictx).setListener(this);
			
			// For shot types 2, 3 and 4 without a local companion video, shooting and next step
			// stay without listeners while the download runs with a progress mask; downSucc
			// restores them.
			if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type == 4){
				if(StringUtils.isBlank(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type))){
					onRegister();
					v_progress.setVisibility(View.VISIBLE);
					cprogress.setProgress(1);
					shotButton.setOnShotEventListener(null);
					nextstep.setOnClickListener(null);
					toStartDown();
				}else{
					cameraWindow.setPlaySource(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type));
					getMaxDuration(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type));
						shotButton.setOnShotEventListener(this);
						nextstep.setOnClickListener(this);
				}
			}else{
				shotButton.setOnShotEventListener(this);
				nextstep.setOnClickListener(this);
			}
	}
	/**
	 * Frame that receives the preview surface from the recorder.
	 */
	private ViewGroup getSurfaceContainer(View v) {
		return (ViewGroup)v.findViewById(R.id.frame_layout);
	}
	/**
	 * Shows the button as next step when true, as media import when false.
	 */
	void showNextStep(boolean next) {
		nextstep.setVisibility(View.VISIBLE);
		if (next) {
			nextstep.setImageResource(R.drawable.shot_next_step);
		} else {
			nextstep.setImageResource(R.drawable.media_import);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Orientation reports are taken only while the fragment is resumed.
		SensorHelp.getIntance(uictx).setListener(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		SensorHelp.getIntance(uictx).setListener(null);
	}
	void hideNextStep() {
		nextstep.setVisibility(View.GONE);
	}
	/**
	 * Removes the preview surface views if the fragment still has a view.
	 */
	void removeSurface() {
		View v = getView();
		if (v != null) {
			getSurfaceContainer(v).removeAllViews();
		}
	}

	@Override
	public boolean isTouchable() {
		return recorder.isCameraOpened();
	}
	@Override
	public void onTouchEventDown() {
		// Starts a manual segment only when the recorder allows recording.
		if(recorder.canRecord()){
			startRecord(false);
		}
	}
	/**
	 * Shared by touch (isAuto false) and timer (isAuto true); it does nothing unless the camera is
	 * ready.
	 */
	private void startRecord(boolean isAuto) {
		if (recorder.isCameraReady()) {
			setEnabled(false);
			isBeginShot = true;
			isShot = isAuto;
			if(isImportEnabled){
				nextstep.setImageDrawable(null);
			}
			isImportEnabled = false;
			if (uictx.getmShot_em()!=null&&uictx.mShot_type!=4) {
				// Music resumes where recording stopped: with 4000 ms recorded and a seek of 12000
				// ms, playback starts at 16000 ms. Shot type 4 skips this.
				uictx.getMediaPlayer().start((int) recorder.getDurtion()+uictx.getmShot_em().getSeek());
			}			
			if (uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type==4) {
				// The companion video is set and played from the recorded duration, so it stays in
				// step with the new segment.
				cameraWindow.setPlaySource(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type));
				cameraWindow.toPlay((int) recorder.getDurtion());
			}
			// The slice returned by enableRecord is drawn on the bar before the delete button is
			// reset.
			currbar.onSliceAdded(recorder.enableRecord());//同步画ui相关
			deletebtn.clear();
		}
	}
	@Override
	public void onTouchEventUp() {
		// Only a manual segment is paused here; timer segments ignore the touch release.
		if (recorder.isCameraReady() && isBeginShot && !isShot && uictx.mVideoContext.isRecordEnabled ) {
			pauseRecord();
		}
	}
	/**
	 * Ends the current segment: the bar records the interruption, the auto box is cleared, delete
	 * is shown, the companion video and music pause, and the controls return.
	 */
	private void pauseRecord() {
		currbar.onRecordInterrupted(recorder.disableRecord());
		uictx.mTutorial.onTouchUp(uictx);
		cb_auto_shot.setChecked(false);
		setDeleteVisible(true);
		if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type ==4){
			cameraWindow.toPause();
		}
		if(uictx.getmShot_em()!=null&&uictx.mShot_type!=4){
			uictx.getMediaPlayer().pause();
		}
		setEnabled(true);
		isShot = false;
	}
	@Override
	public void onChange2AutoFoucs() {
		recorder.performSwitchFoucsMode();
	}
	@Override
	public void onFoucsAreaSelected(int x, int y) {
		recorder.doChangeFoucsArea(x, y);
	}
	@Override
	public boolean onStartManualFoucs() {
		return recorder.onStartManualFoucs();
	}
	
	/**
	 * Applies an orientation in degrees. Without force it only changes things before any footage
	 * exists and before a shot begins, so the orientation is locked once recording has content.
	 */
	public void onSensorChange(int type,boolean fouce){
		if(fouce || ((uictx == null || uictx.mRecorder==null ||uictx.mRecorder.getDurtion() <= 0)&&!isBeginShot) ){
			oldOrientation = type;
			switch (type) {
	        // At 0 and 180 degrees the side panel is shown and shooting is allowed; for shot types
	        // 2, 3 and 4 only when the companion video file exists. Each entry into one of these
	        // cases also shows a tip popup.
	        case 0:
	        	v_up.setVisibility(View.GONE);
	        	v_tip.setVisibility(View.GONE);
				v_left.setVisibility(View.VISIBLE);
				v_left.setRotation(type);
				nextstep.setRotation(type);
				deletebtn.setClickable(true);
				iv_tips.setImageResource(R.drawable.camera_right);
				if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type == 4){
					if(StringUtils.isNotBlank(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type))){
						shotButton.setOnShotEventListener(this);
						cb_auto_shot.setEnabled(true);
					}
				}else{
					shotButton.setOnShotEventListener(this);
					cb_auto_shot.setEnabled(true);
				}
				uictx.mRecorder.onSensorChange(type);
				if(uictx.mShot_type == 2){
					new PopTip(uictx.mContext, R.layout.tip_shot_with_right, null, oldOrientation,11);
				}else{
					new PopTip(uictx.mContext, R.layout.tip_shot_1_right, new ConfirmListener(){

						@Override
						public void confirmSubmit() {
							new PopTip(uictx.mContext, R.layout.tip_shot_2_right, null, oldOrientation,9);
						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}

						@Override
						public void onItemClick(int witch) {
						}}, oldOrientation,8);
				}
				
				break;
	        // At 90 and 270 degrees shooting, delete and the auto box are disabled and the rotate
	        // hint is shown instead.
	        case 90:
				v_up.setVisibility(View.VISIBLE);
				v_tip.setVisibility(View.VISIBLE);
				v_left.setVisibility(View.GONE);
				deletebtn.setClickable(false);
				shotButton.setOnShotEventListener(null);
				cb_auto_shot.setEnabled(false);
				nextstep.setRotation(type);
				break;
	        case 180:	     
	        	v_up.setVisibility(View.GONE);
	        	v_tip.setVisibility(View.GONE);
				v_left.setVisibility(View.VISIBLE);
				v_left.setRotation(type);
				nextstep.setRotation(type);
				deletebtn.setClickable(true);
				iv_tips.setImageResource(R.drawable.camera_left);
				if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type == 4){
					if(StringUtils.isNotBlank(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type))){
						shotButton.setOnShotEventListener(this);
						cb_auto_shot.setEnabled(true);
					}
				}else{
					shotButton.setOnShotEventListener(this);
					cb_auto_shot.setEnabled(true);
				}
				uictx.mRecorder.onSensorChange(type);
				if(uictx.mShot_type == 2){		
					new PopTip(uictx.mContext, R.layout.tip_shot_with_left, null, oldOrientation,10);
				}else{
					new PopTip(uictx.mContext, R.layout.tip_shot_1_left, new ConfirmListener(){

						@Override
						public void confirmSubmit() {
							new PopTip(uictx.mContext, R.layout.tip_shot_2_left, null, oldOrientation,7);
						}

						@Override
						public void confirmMid() {
						}

						@Override
						public void confirmCancel() {
						}

						@Override
						public void onItemClick(int witch) {
						}}, oldOrientation,6);
				}
				break;
	        case 270:
				deletebtn.setClickable(false);
				shotButton.setOnShotEventListener(null);
				cb_auto_shot.setEnabled(false);
				v_up.setVisibility(View.VISIBLE);
				v_tip.setVisibility(View.VISIBLE);
				v_left.setVisibility(View.GONE);
				nextstep.setRotation(type);
				v_up.setRotation(type);
				v_tip.setRotation(type);	
				DisplayMetrics dm = uictx.getResources().getDisplayMetrics(); 
		        // The hint panel is as wide as the screen height, because it is drawn rotated 270
		        // degrees.
		        RelativeLayout.LayoutParams layoutParams_up =new RelativeLayout.LayoutParams( dm.heightPixels,  RelativeLayout.LayoutParams.MATCH_PARENT);
		        layoutParams_up.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		        v_up.setLayoutParams(layoutParams_up);
	            break;
			}
		}
	}
	/**
	 * Hiding delete also clears isBeginShot, so touch release no longer pauses anything.
	 */
	public void setDeleteVisible(boolean flag){
		if(flag){
			deletebtn.setVisibility(View.VISIBLE);
		}else{
			deletebtn.setVisibility(View.GONE);
			this.isBeginShot = false;
		}
	}

	@Override
	public void onSensorChange(int type) {
		if(oldType!=type){
			oldType = type;
			onSensorChange(type, false);
		}
	}
	
	/**
	 * Moves the companion video to the recorded duration for shot types 2, 3 and 4.
	 */
	public void setSeek(){
		if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type == 4){
			cameraWindow.setSeek((int) recorder.getDurtion());
		}
	}
	
	
	
	
	
	VideoReceiver videoReceiver ;
	boolean isReceiver = false;

	/**
	 * Unregisters first, so calling it twice never leaves two receivers registered.
	 */
	void onRegister() {
		onUnRegister();
		videoReceiver = new VideoReceiver();
		IntentFilter filter = new IntentFilter();

		// add action
		filter.addAction(HttpDownService.LOADING);
		filter.addAction(HttpDownService.SUCCESS);
		filter.addAction(HttpDownService.FAILURE);

		uictx.registerReceiver(videoReceiver, filter);
		isReceiver = true;
	}
	
	
	void onUnRegister() {
		if (videoReceiver != null && isReceiver) {
			uictx.unregisterReceiver(videoReceiver);
			videoReceiver = null;
			isReceiver = false;
		}
	
	}
	
	
	/**
	 * Handles download broadcasts that carry the URL under "101" and the progress under "102", and
	 * acts only on the URL in uictx.mVideoPath.
	 */
	class VideoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				
				if (intent.getAction().equals(HttpDownService.LOADING)) {
					String url = intent.getStringExtra("101");
					int point = intent.getIntExtra("102", 0);
					if (uictx.mVideoPath.equals(url)) {
						setProgress(point);
					}
				} else if (intent.getAction().equals(HttpDownService.SUCCESS)) {
					String url = intent.getStringExtra("101");
					intent.getIntExtra("102", 0);
					if (uictx.mVideoPath.equals(url)) {

						downSucc();

					}
				} else if (intent.getAction().equals(HttpDownService.FAILURE)) {
					String url = intent.getStringExtra("101");
					if (uictx.mVideoPath.equals(url)) {
						// A failed download unregisters and hides the mask; shooting stays without
						// listeners.
						onUnRegister();
						v_progress.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	/**
	 * Does nothing unless the file now resolves to a local path; then it stops listening, sets the
	 * video source, caps the length and loads lyrics.
	 */
	public void downSucc(){
		//判断sd卡中是否存在此文件
		if(StringUtils.isNotBlank(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type))){
			if(videoReceiver != null && isReceiver){
				onUnRegister();
			}
			v_progress.setVisibility(View.GONE);
			cameraWindow.setPlaySource(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type));
			getMaxDuration(ImageUtil.getfilePath(uictx.mVideoPath, uictx.mShot_type));
			setLrc();
			// Listeners come back after 100 ms; the shot listener only at orientation 0 or 180,
			// the same rule onSensorChange uses.
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					nextstep.setOnClickListener(FragmentCamera.this);
					if(oldOrientation == 180 || oldOrientation == 0)
					{
						shotButton.setOnShotEventListener(FragmentCamera.this);
						cb_auto_shot.setEnabled(true);
					}
				}
			}, 100);
			
		}
	}
	/**
	 * Sets the current max duration from the video's metadata in milliseconds. A read or parse
	 * failure leaves 0, and 0 or a length above the global max falls back to the max: with a max
	 * of 30000, a 15000 ms video gives 15000 and a 45000 ms one gives 30000.
	 */
	public void getMaxDuration(String path){
		MediaMetadataRetriever mmr = new MediaMetadataRetriever(); 
		int ms = 0;
		try {
			mmr.setDataSource(path);
			String durtion= mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); 
			ms=Integer.parseInt(durtion);
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally { 
			// release is always attempted, even after a failed read.
			try {
				mmr.release();
			} catch (java.io.IOException e) {
				e.printStackTrace();
			}
		}
		if(ms <=0 || ms >VideoContext.getMaxDuration()){
			ms = VideoContext.getMaxDuration();
		}
		VideoContext.setMax_now_duration(ms);
	}
	/**
	 * Rotates the mask to match the hint and starts the download service with a bean passed under
	 * "101", the key the receiver also reads.
	 */
	public void toStartDown(){
		v_progress.setRotation(270);
		Intent intent = new Intent(uictx,HttpDownService.class);
		HttpDownBean bean = new HttpDownBean(uictx.mVideoPath,HttpDownBean.TYPE_VIDEO);
		intent.putExtra("101", bean);
		uictx.startService(intent);
	}
	
	public void setProgress(int point){
		cprogress.setProgress(point);
	}
	
	/**
	 * Only shot types 2, 3 and 4 fed the little player, so only they release it.
	 */
	public void littleRelease(){
		if(uictx.mShot_type == 2 || uictx.mShot_type == 3||uictx.mShot_type==4){
			if(cameraWindow != null){
				cameraWindow.release();
			}
		}
	}
	/**
	 * Shot types 2 and 3 load the lyric file found for uictx.mLrcPath. Other types clear it first,
	 * then load it from one of two music folders chosen by the music's from type, with a window
	 * from its seek to the max duration.
	 */
	public void setLrc(){
		if(uictx.mShot_type == 2 || uictx.mShot_type == 3){
			uictx.getmEffectContext().nativeImportSubtitle(0, 0, null);
			EffectContext.nativeImportSubtitle(0, 0, ImageUtil.getfilePath(uictx.mLrcPath, uictx.mShot_type));
		}else{
			EffectMusic em = uictx.getmShot_em();
			uictx.getmEffectContext().nativeImportSubtitle(0, 0, null);
			if(em != null){
				File f;
				if (em.getFrom_type() == 0) {
					f = CacheEnv.get_music_dir(getActivity());
				} else {
					f = CacheEnv.get_music2_dir(getActivity());
				}
				File lrcfile = new File(f, uictx.mLrcPath);
				EffectContext.nativeImportSubtitle(em.getSeek(), VideoContext.getMaxDuration(), lrcfile.getAbsolutePath());
			}
			
		}
		
	}
	
	/**
	 * Removes every CR and LF from the text before display, and posts to the UI thread so it can
	 * be called from any thread.
	 */
	public void setLrcText(final String str){
		uictx.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				tv_lrc.setText(str.replaceAll("(\r\n|\r|\n|\n\r)", ""));
			}
		});
	}
	
	/**
	 * Last countdown step: starts an auto segment.
	 */
	Runnable run1 = new Runnable(){
		@Override
		public void run() {
			startRecord(true);
		}
	};
	Runnable run2 = new Runnable(){
		@Override
		public void run() {
			Util.showImageMid_Default(uictx, R.drawable.load_1, oldOrientation, uictx.handler);
		}
	};
	Runnable run3 = new Runnable(){
		@Override
		public void run() {
			Util.showImageMid_Default(uictx, R.drawable.load_2, oldOrientation, uictx.handler);
		}
	};
	
	/**
	 * Running hint animation, kept so onDestroyView can stop it.
	 */
	AnimatorSet tipSet;

	@Override
	public void onDestroyView() {
		// Listeners are removed before cancel; cancel fires onAnimationEnd, which would otherwise
		// restart showTip.
		if (tipSet != null) {
			tipSet.removeAllListeners();
			tipSet.cancel();
			tipSet = null;
		}
		super.onDestroyView();
	}

	/**
	 * Plays a hint loop on iv_tips: fade in over 800 ms, three grow-and-shrink pulses that shift
	 * it 3 px left and back, then fade out. Each end restarts the whole loop.
	 */
	public void showTip(){
		final ObjectAnimator alpha1 = ObjectAnimator.ofFloat(iv_tips, "alpha", 0,1).setDuration(800);
		
		final AnimatorSet setbig1 = new AnimatorSet().setDuration(800);
		ObjectAnimator sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,1.2f);
		ObjectAnimator sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,1.2f);
		ObjectAnimator a = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,0.7f);
		ObjectAnimator ty = ObjectAnimator.ofFloat(iv_tips, "translationX", 0,-3f);
		setbig1.playTogether(sx,sy,ty,a);
		
		final AnimatorSet setlow1 = new AnimatorSet().setDuration(800);
		sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,1);
		sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,1);
		a = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,1);
		ty = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f,0);
		setlow1.playTogether(sx,sy,ty,a);
		
		AnimatorSet mid1 = new AnimatorSet();
		mid1.playSequentially(setbig1,setlow1);
	
		final AnimatorSet setbig2 = new AnimatorSet().setDuration(800);
		sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,1.2f);
		sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,1.2f);
		a = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,0.7f);
		ty = ObjectAnimator.ofFloat(iv_tips, "translationX", 0,-3f);
		setbig2.playTogether(sx,sy,ty,a);
		
		final AnimatorSet setlow2 = new AnimatorSet().setDuration(800);
		sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,1);
		sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,1);
		a = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,1);
		ty = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f,0);
		
		setlow2.playTogether(sx,sy,ty,a);
		
		AnimatorSet mid2 = new AnimatorSet();
		mid2.playSequentially(setbig2,setlow2);
		
		final AnimatorSet setbig3 = new AnimatorSet().setDuration(800);
		sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1,1.2f);
		sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1,1.2f);
		a = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,0.7f);
		ty = ObjectAnimator.ofFloat(iv_tips, "translationX", 0,-3f);
		setbig3.playTogether(sx,sy,ty,a);
		
		AnimatorSet setlow3 = new AnimatorSet().setDuration(800);
		sx = ObjectAnimator.ofFloat(iv_tips, "scaleX", 1.2f,1);
		sy = ObjectAnimator.ofFloat(iv_tips, "scaleY", 1.2f,1);
		a = ObjectAnimator.ofFloat(iv_tips, "alpha", 0.7f,1);
		ty = ObjectAnimator.ofFloat(iv_tips, "translationX", -3f,0);
		setlow3.playTogether(sx,sy,ty,a);
		
		AnimatorSet mid3 = new AnimatorSet();
		mid3.playSequentially(setbig3,setlow3);
		
		
		final ObjectAnimator alpha2 = ObjectAnimator.ofFloat(iv_tips, "alpha", 1,0).setDuration(800);
		
		final AnimatorSet set = new AnimatorSet();
		set.playSequentially(alpha1,mid1,mid2,mid3,alpha2);
		tipSet = set;
		set.start();
		
		
		
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				showTip();
			}
		});
		
	}
	/**
	 * In timer mode it flips the auto-shot box, which starts the countdown or stops the auto
	 * segment through that box's listener; otherwise it does nothing.
	 */
	public void autobar()
	{
		if(cb_auto.isChecked())
		{
			cb_auto_shot.setChecked(!cb_auto_shot.isChecked());
		}
	}
}
