/*
 * Wraps one android MediaPlayer for background music, with playSouce as the gate: while it is
 * blank, start, pause, replay, change, seekTo and stop do nothing. play prepares asynchronously,
 * and onPrepared then starts playback and notifies the listener. initPlayer prepares without
 * starting, leaving start(time) to begin later. isPlay records the state this class asked for, and
 * prepared makes getDurtion return 0 until preparation finishes.
 */
package com.ixnovik.me.util;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

import org.apache.commons.lang.StringUtils;

public class MediaMusicHelper implements MediaPlayer.OnPreparedListener{

	private String playSouce;
	private MediaPlayer mediaPlayer;
	private Context context;
	private boolean isPlay;
	private MediaPlayerHelperListener helperListener;
	public boolean isPlay() {
		return isPlay;
	}
	public MediaPlayerHelperListener getHelperListener() {
		return helperListener;
	}
	public void setHelperListener(MediaPlayerHelperListener helperListener) {
		this.helperListener = helperListener;
	}
	public MediaMusicHelper(Context context){
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnPreparedListener(this);
		this.context=context;
	}
	
	boolean iatoPlay=false;
	private boolean prepared;
	/**
	 * Source type 0 resolves the name under the music folder of Util.getBackDir() and loops; any
	 * other type uses the path as given. If setting up the source throws, playSouce is cleared so
	 * later calls do nothing.
	 */
	public void play(String path,int sourcetype){
		
		setPlaySouce(path);
		iatoPlay=true;
		isPlay=false;
		try {
			prepared=false;
			getMediaPlayer().reset();
			if (!StringUtils.isBlank(path)) {
				String ph=path;
				if(sourcetype==0){
					File file=new File(Util.getBackDir(),"music/");
					ph=file.getAbsolutePath()+"/"+path;
					getMediaPlayer().setLooping(true);
				}
				getMediaPlayer().setDataSource(ph);
				getMediaPlayer().prepareAsync();
			}
		} catch (Exception e) {
			isPlay=false;
			setPlaySouce(null);
		}
	}

	public void setPlaySouce(String playSouce) {
		this.playSouce = playSouce;
	}
	public MediaPlayer getMediaPlayer(){
		return mediaPlayer;
	}
	
	/**
	 * Type 1 resolves under the music2 folder instead, also looping.
	 */
	public void initPlayer(String path, int souceType){
		iatoPlay=false;
		setPlaySouce(path);
		try {
			prepared=false;
			getMediaPlayer().reset();
			if (!StringUtils.isBlank(path)) {
				String ph=path;
				if(souceType==0){
					File file=new File(Util.getBackDir(),"music/");
					ph=file.getAbsolutePath()+"/"+path;
					getMediaPlayer().setLooping(true);
				}else if(souceType==1){
					File file=new File(Util.getBackDir(),"music2/");
					ph=file.getAbsolutePath()+"/"+path;
					getMediaPlayer().setLooping(true);
				}
				getMediaPlayer().setDataSource(ph);
				getMediaPlayer().prepareAsync();
			}
		} catch (Exception e) {
			System.out.println("11");
			setPlaySouce(null);
		}
	}
	
	/**
	 * Time is in milliseconds and is applied after playback resumes.
	 */
	public void start(int time){
		if(!StringUtils.isBlank(playSouce)){			
			isPlay=true;
			try {
				replay();
				seekTo(time);
			} catch (Exception e) {
				isPlay=false;
			}
		}
	}
	
	public void pause(){
		if(!StringUtils.isBlank(playSouce)){
			isPlay=false;
			if(getMediaPlayer().isPlaying()){
				getMediaPlayer().pause();
			}
		}
	}
	
	public void replay(){
		if(!StringUtils.isBlank(playSouce)){
		
			isPlay=true;
			if(!getMediaPlayer().isPlaying()){
				getMediaPlayer().start();
			}
		}
	}
	
	public void change(){

		if(!StringUtils.isBlank(playSouce)){
			if(isPlay){
				pause();
			}else{
				replay();
			}
		}
	}
	
	public void seekTo(int seek){
		if(!StringUtils.isBlank(playSouce)){
			getMediaPlayer().seekTo(seek);
		}
	}
	
	/**
	 * reset returns the player to its idle state, so a new play or initPlayer call is needed
	 * before audio plays again.
	 */
	public void stop(){
		if(!StringUtils.isBlank(playSouce)){
			isPlay=false;
			if(getMediaPlayer().isPlaying()){
				getMediaPlayer().stop();
			}
			prepared=false;
			getMediaPlayer().reset();
		}
	}
	
	/**
	 * After release the wrapped MediaPlayer cannot be used again; playSouce is left unchanged.
	 */
	public void release(){
		isPlay=false;
		if(getMediaPlayer().isPlaying()){
			getMediaPlayer().stop();
		}
		getMediaPlayer().reset();
		getMediaPlayer().release();
	}

	public int getDurtion() {
		// Returns 0 until the source is prepared.
		if(StringUtils.isBlank(playSouce)||!prepared){
			return 0;
		}
		return getMediaPlayer().getDuration();
	}

	
	public int getSeek() {
		if(StringUtils.isBlank(playSouce)){
			return 0;
		}
		return getMediaPlayer().getCurrentPosition();
	}
	
	/**
	 * The listener fires only when preparation came from play, not from initPlayer.
	 */
	@Override
	public void onPrepared(MediaPlayer arg0) {
		prepared=true;
		if(iatoPlay){			
			isPlay=true;
			getMediaPlayer().start();
			if(getHelperListener()!=null){
				getHelperListener().onPrepared(arg0);
			}
		}
	}
	public interface MediaPlayerHelperListener {

		void onPrepared(MediaPlayer arg0);
	}
}
