/*
 * Shares a video to the Meipai app through its SDK. execute handles only SHARE. When the installed
 * app supports the API it calls toShare; otherwise it opens an install link with ACTION_VIEW.
 * toShare downloads the bean's video, saves it to the camera album, then sends a video message
 * pointing at the album copy; the progress popup is dismissed when the download finishes or fails.
 * Authorization is not supported: isAuthorizationReady always returns false and onActivityResult
 * does nothing.
 */
package com.ixnovik.me.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ixnovik.me.R;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmProgress;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiMessage;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiSendMessageRequest;
import com.meitu.meipaimv.sdk.modelmsg.MeipaiVideoObject;
import com.meitu.meipaimv.sdk.openapi.IMeipaiAPI;
import com.meitu.meipaimv.sdk.openapi.MeipaiAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;

import me.ixnovik.shot.ui.FileAnalyser;
import me.ixnovik.shot.ui.ST;

public class MeiPaiShare extends BaseShare{
	
	public static final String APP_ID = "YOUR_MEIPAI_APP_ID";
    public static final String Scope = "all";
	
	IMeipaiAPI mMeiPai;
	
	Bundle bundle;
	
	MeiPaiShare(Context context, BaseShareListener listener) {
		super(context, listener);
		type = MediaType.MEIPAI;
		mMeiPai = MeipaiAPIFactory.createMeipaiApi(context, APP_ID, true);
	}

	@Override
	public void execute(int cmd, Object... args) {
		switch (cmd) {
		case SHARE:
			
			// args must hold a non-null ShareBean at index 0 and an Integer share type at index 1.
			// If the bean is null, nothing happens.
			if(args!=null && args[0]!=null){
				if (mMeiPai.isMeipaiAppSupportAPI()) {
					toShare((ShareBean)args[0],(Integer)args[1]);
				}else{
					String install_url1 = "http://meipai.dl.meitu.com/meipai_kfpt.apk";
					
					Intent intent2 = new Intent(Intent.ACTION_VIEW,Uri.parse(install_url1));
					context.startActivity(intent2);
				}
			}
			
			break;
		}

	}
	
	public void toShare(final ShareBean link, final int shareType){

		
		bundle=new Bundle();
		
		final PopConfirmProgress progress = new PopConfirmProgress(context, R.layout.dialog_confirm_progress_meipai, "视频需要保存到相册才能分享到美拍,保存中...", false);
		
		// Only the MEIPAI share type does anything; any other code returns without downloading.
		if(shareType==MEIPAI){
			
			if(isInduce){
				UMPlatformData umdata = new UMPlatformData(
						UMPlatformData.UMedia.DOUBAN, "user_id"); // 用户自定义的唯一标识
				umdata.setGender(UMPlatformData.GENDER.MALE); // 性别
				umdata.setWeiboId("qqId");
				MobclickAgent.onSocialEvent(context, umdata);
			}
			
			// context must be an Activity, or the cast throws ClassCastException. update acts on
			// statu 1 (done) and -1 (failed) and ignores other values.
			ST.download_file((Activity)context, new FileAnalyser.FileDownloadListener() {
				
				@Override
				public void update(int statu, String filepath) {
					// 1 表示下载完成
					if(statu==1){
						//保存到相册
						Util.saveToCamera(filepath, context);
						
						MeipaiMessage msg = new MeipaiMessage();
						
						MeipaiVideoObject viddeo = new MeipaiVideoObject();
						
						// The request points at the album copy, so saveToCamera must run before
						// getCameraPath is used.
						viddeo.videoPath=Util.getCameraPath(filepath);
						msg.setMediaObject(viddeo);
						
						MeipaiSendMessageRequest req = new MeipaiSendMessageRequest();

						req.setMessage(msg);
						req.setTransaction(String.valueOf(System.currentTimeMillis()));
						req.setScene(0);

						mMeiPai.sendRequest((Activity)context, req);
						
						progress.dismiss();
					}
					
					// -1 表示下载失败
					if(statu==-1){
						progress.dismiss();
					}
					
					
				}
			}, link.getVideo_url());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}

	@Override
	public boolean isAuthorizationReady() {
		return false;
	}
}
