package com.ixnovik.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.ui.uc.PictureModule;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageLoadedCallBack;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PictureShowActivity extends ActionBarActivity {

	ImageView iv_pic=null;
	View ll_change;
	private PictureModule module;

	@Override
	protected int getLayoutId() {

		return R.layout.pictureshow;
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		bindService();
		
		iv_pic=(ImageView) findViewById(R.id.iv_pic);
		ll_change=findViewById(R.id.ll_change);
		// The change control appears only when extra "102" is true; by default it is hidden.
		if(getIntent().getBooleanExtra("102", false)){
			ll_change.setVisibility(View.VISIBLE);
		}else{
			ll_change.setVisibility(View.GONE);
		}
		module=new PictureModule( this, new BgCallbackImpl(iv_pic), null);

		// The loading dialog stays up until the image callback dismisses it.
		popDialog(Util.getString(this, R.string.picloading));
		new ImageUtil(this).getNetPicReturn(iv_pic, getIntent().getStringExtra("101"), new ImageLoadedCallBack(){

			@Override
			public void callback(View v) {
				popDialogDismiss();
			}
			
		});
	}

	public class BgCallbackImpl implements PictureModule.Callback2 {

		private ImageView view;
		private boolean isbguploading = false;
		private ProgressDialog dialog;
		private String chosenPath;
		
		BgCallbackImpl(ImageView view) {
			this.view = view;
		}

		/**
		 * The dialog is created once and reused for later uploads.
		 */
		private void showDialog() {
			if (dialog == null) {
				dialog = new ProgressDialog(PictureShowActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				dialog.setTitle(R.string.dialog_title_common);
				dialog.setMessage(getString(R.string.msg_sending));
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
		}

		@Override
		public void showPicture(Bitmap b, String filepath) {
			isbguploading = true;

			// The chosen bitmap is shown at once, before the upload completes.
			if (view != null)
				view.setImageBitmap(b);//先显示用户选择的图片
			showDialog();//框

			chosenPath = filepath;
			
			module.uploadPicture();
		}

		@Override
		public void onUploaded(boolean success, String url, String filepath) {
			// The dialog closes on both outcomes; the server and the account record change only on
			// success.
			isbguploading = false;

			if (dialog != null)
				dialog.dismiss();

			if (success) {
				//把选择的图片拷贝到头像的本地缓存路径
				Util.copyfile(chosenPath, ImageUtil.getFilepathBy(getAccount().getPic()), true);
				getServiceHelper().modifyPic(1,
						url);
				getAccount().updatePic(getApplicationContext(), url);
			}
		}

		/**
		 * The picture is kept unrounded both for display and when saved.
		 */
		@Override
		public boolean isShowPicture2Round() {
			return false;
		}

		@Override
		public boolean isSavePicture2Round() {
			return false;
		}

	}
	
	@Override
	protected ServiceCallback getServiceCallback() {
		return new EditCallbackImpl(this);
	}

	@Override
	public void onClick(View v) {
		
		// Any click other than ll_change runs the base handling and then closes the screen.
		if(v==ll_change){
			onAlterPortrait(v);
		}else{
			super.onClick(v);
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, 
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
			module.onActivityResult(requestCode, resultCode, data);
	}

	public void onAlterPortrait(View v) {
		
		List<String> items= new ArrayList<String>();
		items.add(Util.getString(this, R.string.from_camera));
		items.add(Util.getString(this, R.string.from_album));
		items.add(Util.getString(this, R.string.cancel));
			
		new PopConfirmMore(this,  items,new PopDialog.ConfirmListener(){
			
			@Override
			public void onItemClick(int witch) {
				// Indexes follow the items order: 0 camera, 1 album; 2 (cancel) does nothing.
				switch(witch){
				case 0:module.fromCamera();break;
				case 1:module.fromAlbums();break;
				default:
					
				}
				
			}

			@Override
			public void confirmSubmit() {}
			@Override
			public void confirmMid() {}
			@Override
			public void confirmCancel() {}
			
		});
	}
	

	private class EditCallbackImpl extends SimpleCallback {

		EditCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			super.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void onCallBackSucc(int cmd, int reqid, String json) {
			// Only md_info is handled; the dialog is posted to the UI thread.
			if (cmd == Cmd.md_info) {
				dismissWaitDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSuccessDialog();
					}
				});
			}
		}

		@Override
		public void onCallBackFail(int cmd, int reqid, final String reason) {
			if (cmd == Cmd.md_info) {
				dismissWaitDialog();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showFailureDialog(reason);
					}
				});
			}
		}
	}

	private void showSuccessDialog() {
				new PopConfirm(this, new PopDialog.ConfirmListener() {
					@Override
					public void confirmSubmit() {
						// RESULT_OK tells the caller the picture changed.
						setResult(RESULT_OK);
						finish();
					}
		@Override
		public void onItemClick(int witch) {}
		@Override
		public void confirmMid() {}
		@Override
		public void confirmCancel() {}
				}, R.string.msg_alter_info_success);
	}

	private void showFailureDialog(String reason) {
		
				// The server reason is appended directly to the failure message.
				new PopConfirm(this, null, getString(R.string.msg_alter_info_fail) + reason);
	}
}
