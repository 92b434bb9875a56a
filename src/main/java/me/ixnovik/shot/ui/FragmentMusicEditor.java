/*
 * Music editor page that lets the user pick a start point in an online song and imports it as an
 * EffectMusic. After the open animation ends it builds a 16:9 GLSurfaceView, and its surface
 * callbacks set up the render engine. They then either request the song's details, which come back
 * through showSearchResult, or check the cache. A cached MP3 plays at once; a missing one is
 * fetched by HttpDownService, and MusicReceiver drives the download, the lyric fetch and the lyric
 * conversion. Waveform scrolls set start_seek, which the render loop and saveMusic use to seek
 * playback. setMusicOnline must run first, because it creates the Handler that the playback and
 * waveform methods post to.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.R;
import com.ixnovik.me.bean.HttpDownBean;
import com.ixnovik.me.module.ResMusicOnlineDes;
import com.ixnovik.me.service.HttpDownService;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.view.CircleProgressBar;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import me.ixnovik.shot.CacheEnv;
import me.ixnovik.shot.EffectContext;
import me.ixnovik.shot.EffectMusic;
import me.ixnovik.shot.MusicHertzView;

import org.apache.commons.lang.StringUtils;

/**
 * 在线进来过的
 * 音乐编辑
 */
public final class FragmentMusicEditor extends ShotFragment implements MusicHertzView.OnHertzChangedListener ,GLSurfaceView.Renderer{

	CircleProgressBar cprogress;

	boolean canBack = true;

	private EffectContext eftctx;
	
	/**
	 * Start offset in milliseconds chosen on the waveform; the render loop and saveMusic seek to
	 * it.
	 */
	private int start_seek = 0;
	private int start_result = 0;
	/**
	 * 每个刻度对应的毫秒数
	 */
	private int time_offset = 1000;
	private long startTime;//记录开始时间
	/**
	 * mhv是否被加载过了
	 */
	boolean isLoadMhv = false;
	/**
	 * 是否在音乐保存完成过了
	 */
	private boolean isRemoved;

	/**
	 * 当前取出来的音乐的bean
	 */
	private MusicOnline music_O;

	
	/**
	 * 当前的歌曲id
	 */
	int songId;
	int search_type;
	/**
	 * 标记当前歌曲是否已经下载好了
	 */
	private boolean isExists;

	boolean isReceiver,isShow=true;
	/**
	 * 标记服务器已经结果了
	 */
	boolean isGet = false;

    MusicReceiver vr;
	RelativeLayout layout;
	GLSurfaceView glsurface;
	private Handler handler;
	public MusicHertzView mhv;

	public FragmentMusicEditor() {
	}

	
	/**
	 * Besides storing the song, this creates the Handler every later progress update goes through,
	 * so it must be called before the GL surface starts drawing. Each message's what value is
	 * passed to mhv.updateProgress.
	 */
	void setMusicOnline(MusicOnline mo,int search_type) {
		this.music_O = mo;
		this.songId = music_O.getSongid();
		this.search_type =search_type;
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
			   mhv.updateProgress(msg.what);
			}
		};
	}

	
	/**
	 * 由类外部的传值调用
	 */
	void onRemoved() {
		isRemoved = true;
		mhv.clear();
	}
	
	/**
	 * 音乐导入
	 * 
	 * @param seek
	 */
	private void onMusicImported(int seek) {
		// The lyric path uses the ".lrc_" suffix, the UTF-8 copy that printLrc writes, not the
		// downloaded ".lrc" file.
		EffectMusic em = new EffectMusic(music_O.getName(), "edited.mp4",
				music_O.getPic(), music_O.getArtist(), music_O.getMd5lrc()+".lrc_",songId,	music_O.getLink(), music_O.getLrc());
		em.setSeek(seek);
		em.setMd5href(music_O.getMd5href()+".mp3", 1);
	
		uictx.closeMusicEditorPage(em);
	}



	/**
	 * 保存音乐
	 */
	private void saveMusic() {
		// Seeks once more to the chosen offset, then hands the result to the UI thread, because
		// closeMusicEditorPage changes views.
		isRemoved = true;
		start_result = eftctx.seekMusicTo(start_seek);
		Log.e("FragmentMusicEditor", "saveMusic start_result: "+start_result);
		Runnable done = new Runnable() {
			@Override
			public void run() {
				onMusicImported(start_seek);
			}
		};
		uictx.runOnUiThread(done);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_up:
			onBackPressed();
			break;
		case R.id.ib_reset:
			eftctx.restartBuffer();
			break;
		case R.id.ib_ok:
			// Saving is ignored until the MP3 is confirmed on disk.
			if (isExists) {
				saveMusic();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// canBack makes the page close only once, even if back is pressed repeatedly.
		if (canBack) {
			showProgress(false);
			onUnRegister();
			uictx.closeMusicEditorPage(null);
			canBack = false;
		}
	}

	@Override
	public void onHertzChanged(int period) {
		int temp = start_seek;
		// Each waveform period is time_offset milliseconds, so period 7 gives 7000; a negative
		// period is clamped to 0.
		start_seek = time_offset * period;
		if (start_seek < 0) {
			start_seek = 0;
		}
		Log.e("FragmentMusicEditor", "start_seek: "+start_seek);
		// Seeks only when the offset actually changed, but the buffer restart and lyric reload
		// below run on every callback.
		if (temp != start_seek) {
			startTime = System.currentTimeMillis();
			start_result = eftctx.seekMusicTo(start_seek);
		}
		handler.sendEmptyMessage(0);
		eftctx.restartBuffer();
		setLrc(start_seek);
		Log.e("FragmentMusicEditor", "start_result: "+start_result);
	}
	



	/**
	 * 
	 * @param filepath
	 *            生成用于MusicHertzView需要的数据,开始播放音乐
	 */

	private void startPlayMusic(String filepath) {

		setVideoHead(true);
		showProgress(false);
		// The waveform is decoded only once per page, even when playback is restarted.
		if(!isLoadMhv){
			int dec = EffectContext.nativeCreateAudioDecoder(filepath, 100, 1);
			// The decoder length is divided by 1000, and length * 100 values are requested; for
			// example, 180 000 gives 180 and 18 000 values.
			final int length = EffectContext.nativeAudioDeocderGetLength(dec) / 1000;
			final short[] values = EffectContext.nativeAudioDecoderDecode(dec, length * 100);
			// Posted to the handler because this can run on the GL thread through onSurfaceChanged
			// and checkMusicFile.
			handler.post(new Runnable(){
				@Override
				public void run() {
					mhv.setData(values, length);
				}
			});
			isLoadMhv=true;
		}
		
		int duration = eftctx.playExternalMusic_Music(filepath);
		eftctx.openRander();

		// Duration is rounded to whole units of 1000 for the waveform; for example, 183 600
		// becomes 184.
		mhv.setDuration(Math.round(duration / 1000f));
		start_seek = 0;
		start_result = 0;

		startTime = System.currentTimeMillis();

	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Views are wired only on the show transition; the flag is cleared so later animation ends
		// do nothing.
		if(isChange2Show){
			isRemoved = false;
			isChange2Show=false;
			View v = getView();
			if (null == v) {
				return;
			}
			v.findViewById(R.id.shot_action_up).setOnClickListener(this);
			v.findViewById(R.id.ib_reset).setOnClickListener(this);
			v.findViewById(R.id.ib_ok).setOnClickListener(this);
			
			v_progress=v.findViewById(R.id.shot_music_wait_mask);
			cprogress = (CircleProgressBar) v
					.findViewById(R.id.progressbar);
			cprogress.setProgress(1);
			
			mhv = (MusicHertzView) v.findViewById(R.id.shot_music_hertz);
			mhv.setOnHertzChangedListener(this);
			
			TextView name = (TextView) v.findViewById(R.id.shot_music_name);
			TextView artist = (TextView) v
					.findViewById(R.id.shot_music_artist);
			name.setText(music_O.getName());
			artist.setText(music_O.getArtist());
			layout=(RelativeLayout) v.findViewById(R.id.jni_surface);
			glsurface=new GLSurfaceView(uictx);
			DisplayMetrics  metric = getResources().getDisplayMetrics();
			// Height is width * 9 / 16; for example, a 1080-pixel-wide screen gives a 1080 × 607
			// surface.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(metric.widthPixels,metric.widthPixels*9/16);
			glsurface.setEGLContextClientVersion(2);
			glsurface.setRenderer(this);
			glsurface.setLayoutParams(layoutParams);
			layout.addView(glsurface);  
			
			// The wait mask stays visible until playback starts or the page closes.
			showProgress(true);
		}
	}

	
	

	@Override
	public void onAttach(Activity ctx) {
		super.onAttach(ctx);
		eftctx =uictx.getmEffectContext();
	}

	@Override
	public void release() {
	}

	@Override
	public int getPageType() {
		return page_music_editor;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_music_editor;
	}


	/**
	 * 拿到当前歌曲的信息
	 */
	public void getMusic() {
		uictx.search_musicDes(songId);
	}

	/**
	 * 检查当前音乐文件是否存在
	 */
	private void checkMusicFile() {
		// The cache file name is the song's md5href plus ".mp3", the same name downSucc and
		// onMusicImported use.
		String fileName = music_O.getMd5href() + ".mp3";
	    File dir = CacheEnv.get_music2_dir(uictx);
		File musicFile = new File(dir, fileName);

		isExists = musicFile.exists();
		if (isExists) {
			startPlayMusic(musicFile.getAbsolutePath());
			setLrc(0);
		} else {
			// The receiver is registered before the service starts, so no progress or result
			// broadcast is missed.
			onRegister();
			Intent intent = new Intent(uictx, HttpDownService.class);
			intent.putExtra("101", new HttpDownBean(music_O.getLink(), HttpDownBean.TYPE_MUSIC));
			uictx.startService(intent);
		}
	}
	
	
	
	public void showProgress(final boolean flag){
		uictx.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				// Runs on the UI thread because callers include the GL thread and the broadcast
				// receiver.
				v_progress.setVisibility(flag?View.VISIBLE:View.GONE);
			}
		});
	}
	
	
	View v_progress;
	
	public void onMyPause() {
		if(null!=glsurface){
			// Clearing isShow stops downSucc and lrcSucc from starting playback or loading lyrics
			// while hidden.
			isShow = false;
			if(glsurface.getRenderMode() == GLSurfaceView.RENDERMODE_CONTINUOUSLY){
				
				glsurface.onPause();
			}
			
			eftctx.flushBuffer(true);
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			// Removing the surface view detaches it; onMyResume adds the same instance back.
			layout.removeAllViews();
			
		}
	}

	public void onMyResume() {
		if(null!=glsurface){
			isShow = true;
			layout.removeAllViews();
			layout.addView(glsurface);  
		}
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		GLES20.glDisable(GL10.GL_DITHER);
		GLES20.glClearColor(1, 1, 1, 1);
		// Drawing stays on demand until onSurfaceChanged has created the render engine and
		// switches to continuous mode.
		glsurface.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}


	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		if(null!=eftctx){
			EffectContext.nativeEnableSubtitle(true);
			EffectContext.nativeSetHeaderBitmap(0, 0, 0, 0, null);
			// The render engine takes the container layout's size, not the surface's width and
			// height parameters.
			eftctx.createRenderEngine(layout.getWidth(), layout.getHeight());
			eftctx.closeUserMusic();
			// Before the server reply arrives, only the song details are requested;
			// showSearchResult continues with checkMusicFile.
			if(!isGet){
				getMusic();
			}else{
				checkMusicFile();
				setVideoHead(true);
			}
			glsurface.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {

		if (eftctx != null  ) {
			int fremDurtion = eftctx.stepNextFrame();
			// A non-negative frame result is sent to the handler, which advances the waveform
			// progress. A result of 0 re-seeks the music to start_seek.
			if(fremDurtion >= 0){
				handler.sendEmptyMessage(fremDurtion);
				if(fremDurtion == 0){
					start_result = eftctx.seekMusicTo(start_seek);
				}
			}
		}
	}


	void showSearchResult(String json, int rid) {
		isGet = true;
		// Replaces the song bean with the server's fuller record before checking the cache.
		ResMusicOnlineDes reqSearchMusicDes = JSONUtil.fromJson(json, ResMusicOnlineDes.class);
		this.music_O= reqSearchMusicDes.getMusicInfo();
		checkMusicFile();
	}

	void onRegister(){
		 // Any earlier receiver is dropped first, so only one is ever registered.
		 onUnRegister();
		 vr=new MusicReceiver();
			    IntentFilter filter = new IntentFilter();
			    filter.addAction(HttpDownService.LOADING);
			    filter.addAction(HttpDownService.SUCCESS);
			    filter.addAction(HttpDownService.FAILURE);
			    uictx.registerReceiver(vr, filter);
			    isReceiver=true;
	}
	void onUnRegister(){
		if(null!=vr){
			uictx.unregisterReceiver(vr);
		}
		vr= null;
		isReceiver=false;
	}

	public void setProgress(int point){
		// A 0 percent is shown as 1, matching the initial value set when the views are built.
		if(point==0){
			point =1;
		}
		cprogress.setProgress(point);
	}
	
	public void downSucc(){
		cprogress.setProgress(99);
		String fileName = music_O.getMd5href() + ".mp3";
	    File dir = CacheEnv.get_music2_dir(uictx);
		File musicFile = new File(dir, fileName);

		// A success broadcast is rechecked against the disk; if the file is absent, the page
		// closes as on failure.
		isExists = musicFile.exists();
		if (isExists) {
			if (isShow) {
				showProgress(false);
				startPlayMusic(musicFile.getAbsolutePath());
				//直接将LRC下载下来
				Intent intent = new Intent(uictx, HttpDownService.class);
				intent.putExtra("101", new HttpDownBean(music_O.getLrc(), HttpDownBean.TYPE_LRC));
				uictx.startService(intent);
			}
		} else {
			//未下载到本地成功
			showProgress(false);
			onUnRegister();
			uictx.closeMusicEditorPage(null);
		}
	}

	public void lrcSucc(){
		// Acts only while the receiver from the music download is still registered, so a duplicate
		// lyric broadcast is ignored.
		if(null!=vr&&isReceiver){
			onUnRegister();
			printLrc();
			if (isShow) {
				setLrc(0);
			}
		}
	}
	
	
	
	public void printLrc(){
		   try {
			   	
				String fileName = music_O.getMd5lrc() + ".lrc";
			    File dir = CacheEnv.get_music2_dir(uictx);
				File file = new File(dir, fileName);
		        // The downloaded lyric file is rewritten line by line into a ".lrc_" copy in
		        // UTF-8, using the charset that codeString detects from the source.
		        isExists = file.exists( );  //检测文件是否存在
		        if(isExists){
		        	 // An old copy is deleted first, so the new file is never appended to stale
		        	 // text.
		        	 File tmpFile = new File(dir, fileName+"_");
		        	 if(tmpFile.exists()){
		        		 tmpFile.delete();
		        	 }
		        	 tmpFile.createNewFile( );
			         FileInputStream fInputStream=new FileInputStream(file);
			         InputStreamReader inputStreamReader=new InputStreamReader(fInputStream,codeString(file.getAbsolutePath()));   
					 BufferedReader in=new BufferedReader(inputStreamReader);
		            FileOutputStream outputStream=new FileOutputStream(tmpFile);
		            OutputStreamWriter outputStreamWriter=new OutputStreamWriter( outputStream,"utf-8");
		            BufferedWriter writer = new BufferedWriter(outputStreamWriter);                  //创建BufferedWriter对象
		             String strTmp; 
		            while((strTmp = in.readLine())!=null){ 
		                writer.append(strTmp+"\n");
		            }
		            writer.flush();
		            writer.close();
		            in.close( );
		            outputStream.close( );
		            inputStreamReader.close( );
		        }
		    } catch (Exception e) {
		        e.printStackTrace( );
		    }

	}

	 public static String codeString(String fileName) throws Exception{    
       BufferedInputStream bin = new BufferedInputStream(new FileInputStream(fileName));    
       // Combines the first two bytes into one int and matches it against byte-order marks.
       // Anything else, including an empty file, where both reads give -1 and p is -257, falls
       // back to UTF-8.
       int p = (bin.read() << 8) + bin.read();    
       String code;    
       switch (p) {    
           case 0xefbb:    
               code = "UTF-8";    
               break;    
           case 0xfffe:    
	       		code = "Unicode";    
               break;    
           case 0xfeff:    
               code = "UTF-16BE";    
               break;    
           default:
           	code = "UTF-8";
           	break;
       }    
       bin.close(); 
       return code;    
	 }
	 
		/**
		 * 设置视频头字（音乐名，用户名，合唱时候的名字）
		 */
		public void setVideoHead(boolean isHasMusic){
			if(!isHasMusic){
				EffectContext.nativeSetHeaderBitmap(0, 0, 0, 0, null);
			}else{
				// For shot type 2, the header gets a third name from uictx.vb when present,
				// otherwise an empty string. Other types clear the header if the song has no name.
				if(uictx. mShot_type == 2){
					if(StringUtils.isNotBlank(music_O.getName())){
						if(null!=uictx.vb){
							Util.text2Bitmap(uictx,music_O.getName(), uictx.getAccount().getPetName(), uictx.vb.getPetName(), eftctx);
						}else{
							Util.text2Bitmap(uictx,music_O.getName(), uictx.getAccount().getPetName(), "", eftctx);
						}
					}
				}else{
					if(StringUtils.isNotBlank(music_O.getName())){
						Util.text2Bitmap(uictx,music_O.getName(), uictx.getAccount().getPetName(), "", eftctx);
					}else{
						EffectContext.nativeSetHeaderBitmap(0, 0, 0, 0, null);
					}
				}
			}
		}
		
		
		
		public void setLrc(int seek){
			// Importing null first clears the previous subtitles before the lyrics are reloaded
			// from the new offset.
			EffectContext.nativeImportSubtitle(0, 0, null);
	        File dir = CacheEnv.get_music2_dir(getActivity());
			File file = new File(dir, music_O.getMd5lrc()+".lrc_");
			// Lyrics are imported from the seek offset over the recorder's duration. Each
			// resulting subtitle line is then rendered to a pixel array, and lines that give no
			// array keep no bitmap.
			EffectContext.nativeImportSubtitle(seek, (int)uictx.mRecorder.getDurtion(), file.getAbsolutePath());
			for(int i=0;i<EffectContext.nativeGetSubtitleCount();i++){
				String text = EffectContext.nativeGetSubtitleString(i);
				int[] bitmps = Util.text2Bitmap(text);
				if(null!=bitmps){
					EffectContext.nativeSetSubtitleBitmap(i, bitmps, bitmps.length);
				}
			}
		}
		@Override
		public void onPause() {
			super.onPause();
			
		}
	 
	/**
	 * Runs on the thread that registered it through uictx. Every branch checks the URL against
	 * this page's song, so broadcasts for other downloads are ignored.
	 */
	class MusicReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras: "101" is the URL, "102" the percentage, "103" the type, defaulting to music.
			// Only results for this song's link or lyric URL are handled.
			if (null != intent) {
				if(intent.getAction().equals(HttpDownService.LOADING)){
					String url =  intent.getStringExtra("101");
					int type =  intent.getIntExtra("103", HttpDownBean.TYPE_MUSIC);
					if(type==HttpDownBean.TYPE_MUSIC){
						int point = intent.getIntExtra("102", 0);
						if(music_O.getLink().equals(url)){
							setProgress(point);
						}
					}
				}else if(intent.getAction().equals(HttpDownService.FAILURE)){
					String url =  intent.getStringExtra("101");
					if(music_O.getLink().equals(url)){
						//未下载到本地失败
						showProgress(false);
						onUnRegister();
						uictx.closeMusicEditorPage(null);
					}
				}else if(intent.getAction().equals(HttpDownService.SUCCESS)){
					String url =  intent.getStringExtra("101");
					int type =  intent.getIntExtra("103", HttpDownBean.TYPE_MUSIC);
					if(type==HttpDownBean.TYPE_MUSIC){
						if(music_O.getLink().equals(url)){
							downSucc();
						}
					}else if(type==HttpDownBean.TYPE_LRC){
						if(music_O.getLrc().equals(url)){
							lrcSucc();
						}
					}
				}
			}
		}
		
	}

    
}
