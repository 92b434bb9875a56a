/*
 * Shows a user-center fragment for one user, and lets the user replace the profile background
 * picture. After onStart binds the service, onServiceBinded builds the fragment from the intent's
 * user name and id and commits it. From then on, service callbacks, activity results and
 * pause/resume are forwarded to that fragment whenever it is non-null. The background flow runs
 * from modifybg to a three-choice popup, then to doSelect and PictureModule. PictureModule's
 * Callback2 implementation here shows the picked bitmap and uploads it behind a progress dialog.
 * On success it reports the new URL to the service and the account. That callback's isbguploading
 * flag is what isFillBgEnabled reads.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ixnovik.me.ui.uc.PictureModule;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends CompatActivity {
	/**
	 * Stays null until onServiceBinded runs, so every forwarding method below checks it first and
	 * does nothing before then.
	 */
	private UserCenterFragment mineFragment;

	@Override
	protected int getLayoutId() {
		return R.layout.userinfo_activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Both are created here, so setUserBgImageView, which dereferences bgCallback without a
		// check, is usable once onCreate has run.
		bgCallback = new BgCallbackImpl();
		module = new PictureModule(this, bgCallback, 640, 640);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The fragment is not created here but in onServiceBinded, so until that callback runs,
		// mineFragment stays null.
		bindService();
	}

	@Override
	protected void onServiceBinded() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		Intent intent = getIntent();
		String username = intent.getStringExtra("101");
		// Falls back to 0 when the intent carries no "102" extra.
		int userid = intent.getIntExtra("102", 0);

		// A new fragment instance replaces whatever is in fl_content, and the field is reassigned,
		// so an earlier instance stops receiving forwarded calls.
		mineFragment = new UserCenterFragment().set(BaseFragment.FragType.USERCENTER, userid, username);

		ft.replace(R.id.fl_content, mineFragment);
		ft.commit();
		mineFragment.showTip();

		mineFragment.refresh();
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new UserInfoCallbackImpl(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.v("requestCode: " + requestCode + "; resultCode: " + resultCode);
		// Results that arrive before the fragment exists are dropped.
		if (mineFragment == null) {
			return;
		}

		// The switch routes only RESULT_OK results. Request 32 reloads the fragment; every other
		// code goes to the fragment's userInfoHelper member.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 32:
				mineFragment.refresh();
				break;
			default:
				mineFragment.userInfoHelper.onActivityResult(requestCode, resultCode, data);
				break;
			}
		}
		// Request 1005 is forwarded whatever the result code, so a cancelled 1005 still reaches
		// setActivityResult. A RESULT_OK 1005 reaches the fragment twice: through userInfoHelper
		// in the default branch above, and here.
		if (requestCode == 1005) {
			mineFragment.setActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Records the target view before the popup opens, so showPicture can draw into it later. The
	 * popup indexes are 0 for camera, 1 for album and 2 for cancel.
	 */
	void modifybg(final ImageView view) {
		setUserBgImageView(view);
		List<String> items = new ArrayList<String>();
		items.add(Util.getString(this, R.string.from_camera));
		items.add(Util.getString(this, R.string.from_album));
		items.add(Util.getString(this, R.string.cancel));
		new PopConfirmMore(this, items, new PopDialog.ConfirmListener() {
			@Override
			public void onItemClick(int witch) {
				doSelect(witch, view);
			}

			@Override
			public void confirmSubmit() {
			}

			@Override
			public void confirmMid() {

			}

			@Override
			public void confirmCancel() {

			}
		});
	}

	private BgCallbackImpl bgCallback;
	private PictureModule module;

	/**
	 * Rebuilds the callback or module if either is null. Index 2 (cancel) and any other value
	 * match no case and start nothing.
	 */
	private void doSelect(int which, final ImageView view) {
		if (bgCallback == null) {
			bgCallback = new BgCallbackImpl();
		}
		if (module == null) {
			module = new PictureModule(this, bgCallback, 640, 640);
		}
		switch (which) {
		case 0:
			module.fromCamera();
			break;
		case 1:
			module.fromAlbums();
			break;
		}
	}

	/**
	 * True when no callback exists or no upload is running. It turns false from showPicture until
	 * onUploaded.
	 */
	boolean isFillBgEnabled() {
		return bgCallback == null || !bgCallback.isbguploading;
	}

	void setUserBgImageView(ImageView view) {
		bgCallback.setImageView(view);
	}

	/**
	 * Receives the picked image from PictureModule, drives the upload, and keeps the upload flag
	 * and progress dialog for the background change.
	 */
	private class BgCallbackImpl implements PictureModule.Callback2 {
		private ImageView view;
		private boolean isbguploading = false;

		BgCallbackImpl() {
		}

		void setImageView(ImageView view) {
			this.view = view;
			log.i("setImageView");
		}

		@Override
		public boolean isShowPicture2Round() {
			return false;
		}

		@Override
		public boolean isSavePicture2Round() {
			return false;
		}

		private ProgressDialog dialog;

		/**
		 * The dialog is built once, on first use, and reused. Touches outside it do not close it
		 * while the upload runs.
		 */
		private void showDialog() {
			if (dialog == null) {
				dialog = new ProgressDialog(UserInfoActivity.this, ProgressDialog.THEME_HOLO_LIGHT);
				dialog.setTitle(R.string.dialog_title_common);
				dialog.setMessage(getString(R.string.msg_sending));
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
		}

		@Override
		public void showPicture(Bitmap b, String filepath) {
			// Set before the upload starts, so isFillBgEnabled already reports false while the
			// dialog is up.
			isbguploading = true;
			log.i("showPicture: " + (view != null));
			if (view != null) {
				view.setImageBitmap(b);
			}
			showDialog();
			module.uploadPicture();
		}

		@Override
		public void onUploaded(boolean success, String url, String filepath) {
			// Cleared on both success and failure, so a failed upload does not leave background
			// filling disabled.
			isbguploading = false;
			if (dialog != null) {
				dialog.dismiss();
			}
			if (success) {
				// On success the service gets modifyBg(1, url), then the account stores the same
				// URL.
				getServiceHelper().modifyBg(1, url);
				getAccount().updateBackground(getApplicationContext(), url);
			} else {
				log.e("upload background failure");
			}
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});

	/**
	 * Passes service results to the current fragment. Any exception the fragment throws is caught
	 * and logged, so it does not leave the callback method.
	 */
	private class UserInfoCallbackImpl extends SimpleCallback {

		UserInfoCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onCallBackFail(int code, int rid, String json) {
			try {
				if (mineFragment != null) {
					mineFragment.onCallBackFail(code, rid, json);
				}
			} catch (Exception e) {
				log.e("onCallBackFail: " + e.toString());
			}
		}

		@Override
		public void onCallBackSucc(int code, int rid, String json) {
			try {
				if (mineFragment != null) {
					mineFragment.onCallBackSucc(code, rid, json);
				}
			} catch (Exception e) {
				log.e("onCallBackSucc: " + e.toString());
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The wake lock is released on pause and acquired again on resume, so it is held only
		// between those two calls.
		releaseWakeLock();
		if (mineFragment != null) {
			mineFragment.onPause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		acquireWakeLock();
		if (mineFragment != null) {
			mineFragment.onResume();
		}
	}
}
