/*
 * Carries out the background-picture change for a UserCenterFragment inside a BridgeActivity. The
 * constructor connects a PictureModule to a Callback2 implementation, so both exist as soon as the
 * helper does. modifybg offers camera, album or cancel, and doSelect starts the chosen source. The
 * host must pass its activity results to onActivityResult so PictureModule receives the picked
 * image. The callback's showPicture then displays it and starts the upload behind a progress
 * dialog. onUploaded closes the dialog and, on success, updates the local file, the service and
 * the account.
 */
package com.ixnovik.me;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.ixnovik.me.ui.uc.PictureModule;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoHelper {
	/**
	 * Supplies the context, account and service helper for every call this class makes.
	 */
	BridgeActivity sb;
	public UserInfoHelper(BridgeActivity activity,UserCenterFragment mine) {
		this.sb=activity;
		this.mineFragment=mine;
		bgCallback = new BgCallbackImpl();
		module = new PictureModule(sb, bgCallback,640, 640);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Relies on module being non-null, which the constructor guarantees.
		module.onActivityResult(requestCode, resultCode, data);
	}

	void modifybg(final ImageView view) {
		setUserBgImageView(view);
		List<String> items = new ArrayList<String>();
		items.add(Util.getString(sb,R.string.from_camera));
		items.add(Util.getString(sb,R.string.from_album));
		items.add(Util.getString(sb,R.string.cancel));
		// Unlike the activity's copy of this popup, this one is also given the R.string._changebg
		// resource.
		new PopConfirmMore(sb, items, new PopDialog.ConfirmListener() {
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
		},R.string._changebg);
	}

	private BgCallbackImpl bgCallback;
	private PictureModule module;
	private UserCenterFragment mineFragment;

	/**
	 * Index 0 opens the camera and 1 the album. Cancel (2) and any other index start nothing.
	 */
	private void doSelect(int which, final ImageView view) {
		if (bgCallback == null) {
			bgCallback = new BgCallbackImpl();
		}
		if (module == null) {
			module = new PictureModule(sb, bgCallback, 640, 640);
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

	boolean isFillBgEnabled() {
		// True when no upload is running, that is, outside the span from showPicture to
		// onUploaded.
		return bgCallback == null || !bgCallback.isbguploading;
	}

	void setUserBgImageView(ImageView view) {
		bgCallback.setImageView(view);
	}

	public class BgCallbackImpl implements PictureModule.Callback2 {
		private ImageView view;
		private boolean isbguploading = false;

		BgCallbackImpl() {
		}

		void setImageView(ImageView view) {
			this.view = view;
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

		private void showDialog() {
			if (dialog == null) {
				dialog = new ProgressDialog(sb, ProgressDialog.THEME_HOLO_LIGHT);
				dialog.setTitle(R.string.dialog_title_common);
				dialog.setMessage(sb.getString(R.string.msg_sending));
				dialog.setCanceledOnTouchOutside(false);
			}
			dialog.show();
		}

		@Override
		public void showPicture(Bitmap b, String filepath) {
			// Set before the upload starts, so isFillBgEnabled returns false while the dialog is
			// shown.
			isbguploading = true;
			if (view != null) {
				view.setImageBitmap(b);
			}
			showDialog();
			// After a successful upload, the picked file is copied to the path ImageUtil derives
			// from the account's current background URL.
			pickedPath = filepath;
			module.uploadPicture();
		}

		/**
		 * Null until the first showPicture call; onUploaded copies from whatever path was stored
		 * last.
		 */
		private String pickedPath;

		@Override
		public void onUploaded(boolean success, String url, String filepath) {
			// Cleared whether or not the upload succeeded, and the dialog is closed in both cases.
			isbguploading = false;
			if (dialog != null) {
				dialog.dismiss();
			}
			// On failure nothing is copied or sent, and unlike the activity's version nothing is
			// logged.
			if (success) {
				Util.copyfile(pickedPath,
						ImageUtil.getFilepathBy(sb.getAccount()
								.getBackgroundUrl()), true);
				// The service call and the account update both use the URL returned by the upload.
				sb.getServiceHelper().modifyBg(1, url);
				sb.getAccount().updateBackground(
						sb.getApplicationContext(), url);
			}
		}
	}

	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
}
