/*
 * Java binding to a native media player in which every operation is a static native call and every
 * call except Create takes an int playerId. Create accepts a flag built from the CREATE_FLAG
 * constants and returns an int; opening, playback control, queries, frame capture and Release then
 * take that id.
 */
package me.ixnovik.shot;

import android.view.Surface;
import android.view.SurfaceView;

public class VideoPlayer {	
	static {
		System.loadLibrary("duopaicodec");
		System.loadLibrary("duopaiplayer");
	}
	
	public native static boolean SetVideoView(int playerId, SurfaceView videoView);
	public native static boolean SetVideoSurface(int playerId, Surface videoSurface);	
	public native static boolean SetVideoRotate(int playerId, int degrees);
	public native static boolean SetVideoMirror(int playerId, boolean hflip);
	public native static boolean SetVideoCrop(int playerId, double left, double top, double right, double bottom);
	
	public native static boolean SetAudioVolume(int playerId, int volume);

	public native static int GetAudioSampleRate(int playerId);
	public native static int GetAudioChannels(int playerId);
	public native static long GetAudioChannelLayout(int playerId);
	public native static int GetVideoWidth(int playerId);
	public native static int GetVideoHeight(int playerId);
	public native static int GetVideoAspectRatioX(int playerId);
	public native static int GetVideoAspectRatioY(int playerId);
	
	public native static int Create(int createFlag);
	public native static void Release(int playerId);
	
	public native static boolean Open(int playerId, String filePath);
	/**
	 * This overload also passes audio sample rate, channel count and video size along with the
	 * path.
	 */
	public native static boolean Open(int playerId, String filePath, int audioSampleRate, int audioChannels, int videoWidth, int videoHeight);
	public native static boolean CanSeek(int playerId);
	public native static long GetDuration(int playerId);
	public native static long GetPlayTime(int playerId);
	public native static boolean Seek(int playerId, long playTime);
	public native static boolean QuickSeek(int playerId, long playTime);
	public native static boolean EnableLoop(int playerId, boolean enableLoop);
	public native static boolean HasAudio(int playerId);
	public native static boolean HasVideo(int playerId);			
	public native static boolean Play(int playerId);
	public native static boolean Pause(int playerId);
	public native static boolean Stop(int playerId);
	public native static boolean Close(int playerId);	
	public native static boolean IsPlaying(int playerId);
	public native static boolean IsPaused(int playerId);
	public native static boolean IsStopped(int playerId);
	public native static boolean IsCompleted(int playerId);
	public native static boolean ShowVideoFrame(int playerId); 
	/**
	 * Returns a byte array for the current image at the requested scaled width and height.
	 */
	public native static byte[] CaptureCurrentImage(int playerId, int scaledWidth, int scaledHeight);
			
	/**
	 * Video and audio use separate bits, 0x01 and 0x02; ALL is -1, with every bit set, so it
	 * includes both.
	 */
	public static final int CREATE_FLAG_AUDIO = 0x02;
	public static final int CREATE_FLAG_VIDEO = 0x01;
	public static final int CREATE_FLAG_ALL = -1;
	
	public static final int TIME_SECOND = 1000000;
	
	
}
