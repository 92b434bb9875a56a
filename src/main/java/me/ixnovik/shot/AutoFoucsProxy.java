/*
 * Its constructor registers an auto-focus-move callback (API 16) that calls ffr.startFoucs() when
 * focusing starts and ffr.finishFoucs() when it ends; the object keeps no state.
 */
package me.ixnovik.shot;

import android.annotation.SuppressLint;
import android.hardware.Camera;

final class AutoFoucsProxy{
	@SuppressLint("NewApi")
	AutoFoucsProxy(final FFMediaRecorder ffr,final Camera camera){
		camera.setAutoFocusMoveCallback(new Camera.AutoFocusMoveCallback() {
			@Override
			public void onAutoFocusMoving(boolean start, Camera camera) {
				if(start){
					ffr.startFoucs();
				}else{
					ffr.finishFoucs();
				}
				
			}
		});
	}
}
