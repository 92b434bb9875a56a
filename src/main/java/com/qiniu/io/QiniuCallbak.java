/*
 * onSuccess(byte[]) passes a new empty JSONObject to the abstract onSuccess(JSONObject), and if
 * that throws, it reports the body decoded as a String through onFailure; mIdx holds an index from
 * the constructor.
 */
package com.qiniu.io;

import org.json.JSONObject;

public abstract class QiniuCallbak extends CallRet{

	protected int mIdx;
	
	public QiniuCallbak(){
	}
	
	public QiniuCallbak(int idx){
		mIdx = idx;
	}
	
	@Override
	public void onSuccess(byte[] body) {
		try {
			JSONObject object = new JSONObject();
			onSuccess(object);
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(new Exception(new String(body)));
		}
	}

	public abstract void onSuccess(JSONObject response);
}
