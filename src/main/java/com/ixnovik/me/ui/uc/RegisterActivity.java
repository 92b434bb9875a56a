/*
 * Runs account registration: it binds the service, creates a RegisterInfo whose username comes
 * from the "102" intent extra, and shows RegDetailFragment, which fills that info.
 * onPerformRegister either uploads a chosen portrait through PictureModule and sends the account
 * from Callback2Impl.onUploaded, or sends it right away with a fixed portrait URL. Service replies
 * come back through RegisterCallbackImpl on the UI thread: a successful register returns RESULT_OK
 * and finishes, while failures close the waiting dialog and show the reason.
 */
package com.ixnovik.me.ui.uc;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.LoginHolder;
import com.ixnovik.me.util.Helper;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.List;

public final class RegisterActivity extends UserBaseActivity {
	private final String stepcode = "stepcode";
	/**
	 * Tag used to find the detail fragment again after the activity is recreated.
	 */
	private final String stepone = "stepone";

	/**
	 * Shared with RegDetailFragment, which writes the validated form values into it.
	 */
	public RegisterInfo info;
	int step = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.account_register;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new RegisterCallbackImpl(this);
	}

	private class RegisterCallbackImpl extends SimpleCallback {
		RegisterCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			super.onNetworkUnavailable(cmd, rid);
		}

		@Override
		public void onCallBackSucc(final int cmd, int rid, String json) {
			// Each reply is posted to the UI thread before any toast, dialog or fragment change
			// runs.
			RegisterActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (cmd == Cmd.phone_code) {
						RegisterActivity.this.sTShort("验证码已发送到手机~");
					} else if (cmd == Cmd.phone_code_check) {
						RegisterActivity.this.jumpStepOne();
					} else if (cmd == Cmd.register) {
						// Success for register ends the flow: the waiting dialog closes, RESULT_OK
						// goes back to the caller and the activity finishes.
						RegisterActivity.this.dismissWaitDialog();
						RegisterActivity.this.log.v("register successful");
						RegisterActivity.this.setResult(RESULT_OK);
						RegisterActivity.this.finish();
					} else if (cmd == Cmd.phone_code_check) {
						RegisterActivity.this.jumpStepOne();
					}
				}
			});
		}

		@Override
		public void onCallBackFail(final int cmd, int rid, final String reason) {
			RegisterActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Code requests only toast the reason. Register and reg_check also close the
					// waiting dialog that onPerformRegister opened.
					if (cmd == Cmd.phone_code_check || cmd == Cmd.phone_code) {
						RegisterActivity.this.sTShort(reason);
					} else if (cmd == Cmd.register || cmd == Cmd.reg_check) {
						RegisterActivity.this.dismissWaitDialog();
						RegisterActivity.this.sTShort(reason);
					}
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.v("onActivityResult");
		// Camera and album results are handed to PictureModule.
		module.onActivityResult(requestCode, resultCode, data);
	}

	public void onPerformRegister(View v) {
		// Both branches open the same waiting dialog. Only the upload branch defers the account
		// request until onUploaded.
		if (module.needUploadPicture()) {
			showWaitingDialog(R.string.msg_sending);
			module.uploadPicture();
		} else {
			showWaitingDialog(R.string.msg_sending);
			info.portrait = "http://image.example/touxiang.png";
			// The account is sent with the channel taken from the application context; both send
			// paths build the same LoginHolder.
			getServiceHelper()
					.writeAccount2(
							new LoginHolder(info.sex, info.username,
									info.password, info.nickname,
									info.portrait, Helper
											.getChannel(getApplicationContext()),
									info.age, info.sign, 0, ""));
		}
	}

	public void onSexMaleClick(View v) {
		// 1 checks male and 2 checks female in the fragment.
		fragmentDetail.performToggleSex(1);
	}

	public void onSexFemaleClick(View v) {
		fragmentDetail.performToggleSex(2);
	}

	public void onFromCamera(View v) {
		module.fromCamera();
	}

	public void onFromAlbum(View v) {
		module.fromAlbums();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// PictureModule saves its own state into the same bundle.
		module.saveState(outState);
	}

	private RegDetailFragment fragmentDetail;

	private class Callback2Impl implements PictureModule.Callback2 {
		@Override
		public void showPicture(Bitmap bitmap, String filepath) {
			log.v("showPicture");
			// fragmentDetail is null until jumpStepOne has run.
			if (fragmentDetail != null) {
				fragmentDetail.showPortrait(bitmap);
			}
		}

		@Override
		public void onUploaded(boolean success, String url, String filepath) {
			// Second path of onPerformRegister: the account is sent with the uploaded url as
			// portrait. A failed upload closes the waiting dialog and sends nothing.
			if (!success) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismissWaitDialog();
						sTShort(R.string.msg_fail_upload_portrait);
					}
				});
				return;
			}
			info.portrait = url;
			getServiceHelper().writeAccount2(
					new LoginHolder(info.sex, info.username, info.password,
							info.nickname, info.portrait, Helper
									.getChannel(getApplicationContext()),
							info.age, info.sign, 0, ""));
		}

		@Override
		public boolean isShowPicture2Round() {
			return true;
		}

		@Override
		public boolean isSavePicture2Round() {
			return true;
		}
	}

	private PictureModule module;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binding starts here; onServiceBinded runs later, once the service is connected.
		bindService();
		info = new RegisterInfo();
		// Null if the starting intent has no "102" extra.
		info.username = getIntent().getStringExtra("102");
		// The module must exist before any camera, album or state call uses it.
		module = new PictureModule(this, new Callback2Impl(), null);
		jumpStepOne();
	}

	private void jumpStepOne() {
		FragmentTransaction transaction = getFragmentManager()
				.beginTransaction();
		// After recreation the field is null, but the FragmentManager may already hold the
		// restored fragment under the tag. Looking it up first avoids adding a second copy.
		if (fragmentDetail == null) {
			fragmentDetail = (RegDetailFragment) getFragmentManager()
					.findFragmentByTag(stepone);
		}
		if (fragmentDetail == null) {
			fragmentDetail = new RegDetailFragment();
			transaction.add(R.id.container, fragmentDetail, stepone);
		} else {
			transaction.show(fragmentDetail);
		}
		transaction.commit();
		// Called from onCreate and again when a phone code check succeeds; either way the step
		// ends at 1.
		step = 1;
	}

	public void onAlterPortrait(View v) {
		List<String> items = new ArrayList<String>();
		items.add(Util.getString(this, R.string.from_camera));
		items.add(Util.getString(this, R.string.from_album));
		items.add(Util.getString(this, R.string.cancel));
		// Index 0 opens the camera and 1 the album. Index 2, cancel, matches no case and does
		// nothing.
		new PopConfirmMore(this, items, new PopDialog.ConfirmListener() {
			@Override
			public void onItemClick(int witch) {
				switch (witch) {
				case 0:
					module.fromCamera();
					break;
				case 1:
					module.fromAlbums();
					break;
				}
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

	@Override
	protected void onServiceBinded() {
		super.onServiceBinded();
		// Requested as soon as the service is bound.
		getServiceHelper().getUpload();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the screen directly; only confirming in the popup finishes it.
		new PopConfirm(this, "确认放弃注册?", new PopDialog.ConfirmListener() {
			@Override
			public void onItemClick(int witch) {
			}

			@Override
			public void confirmSubmit() {
				RegisterActivity.this.finish();
			}

			@Override
			public void confirmMid() {
			}

			@Override
			public void confirmCancel() {
			}

		});
	}
}
