/*
 * Records 48 kHz mono 16-bit PCM from the camcorder audio source on an urgent-audio thread,
 * passing each block to FFMediaRecorder.nativeAddSamplesShortArray while vctx.isRecording stays
 * true. Blocks read while isRecordEnabled is false are read and dropped, so the source keeps
 * draining during pauses. On a normal exit it stops and releases the AudioRecord; after an
 * exception it only releases it.
 */
package me.ixnovik.shot;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

final class AudioRunnable implements Runnable{
	private VideoContext vctx;
	
	AudioRunnable(VideoContext ctx){
		vctx = ctx;
	}
	
	@Override
	public void run() {
		AudioRecord ar = null;
		try{
			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
			int freq = 48000;
			int channel = AudioFormat.CHANNEL_IN_MONO;
			int bit = AudioFormat.ENCODING_PCM_16BIT;
	  	  	int bufferSize = AudioRecord.getMinBufferSize(freq, channel, bit);
	  	  	ar = new AudioRecord(MediaRecorder.AudioSource.CAMCORDER, freq, channel, bit, bufferSize);
	  	  	int size = 0;
	  	  	short[] buf = new short[bufferSize];
	  	  	Log.v("AudioRunnable", "bufferSize: " + bufferSize);
	  	  	ar.startRecording();
	  		while(vctx.isRecording){
	  			int length = ar.read(buf, 0, bufferSize);
	  			if(vctx.isRecordEnabled && length > 0){
	  				// size counts forwarded samples only and is used just for the final log line.
	  				size += length;
	  				FFMediaRecorder.nativeAddSamplesShortArray(buf, length);
	  			}
	  		}
	  		Log.v("AudioRunnable", "samples data size: "+size);
	  		if(ar != null){
	  			ar.stop();
	  			ar.release();
	  			Log.v("AudioRunnable", "audioRecord released");
	  		}
		}catch(Exception ex){
			ex.printStackTrace();
			if(ar != null){
				ar.release();
			}
		}
	}
}
