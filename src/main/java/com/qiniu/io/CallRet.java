/*
 * Abstract adapter that gives empty onInit, onProcess and onPause defaults, leaving onSuccess,
 * onFailure and isCanceled to subclasses.
 */
package com.qiniu.io;

public abstract class CallRet implements OnProcessListener{
    public void onInit(int size){
    }

    public abstract void onSuccess(byte[] body);

	@Override
	public void onProcess(long current, long total) {
	}

	@Override
	public abstract void onFailure(Exception error);

    public void onPause(Object userData){
    }
}
