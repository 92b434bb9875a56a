/*
 * Lets the user search for other users by nickname and jump to preset user lists. initView binds
 * the search field, and initListener then attaches a watcher that shows the clear button only
 * while the field holds non-blank text. onClick routes each tapped view to UserListActivity with a
 * type extra under key "101", plus the query under "104" for a search. A service is bound in
 * onCreate, and its callback turns a successful nickname lookup for request 110 into a
 * UserInfoActivity launch for the first user returned.
 */
package com.ixnovik.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.ResUserInfoList;
import com.ixnovik.me.module.UserInfo;

import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 查找用户界面
 */
public class FindUserActivity extends CompatActivity {

	EditText et_content;

	@Override
	protected int getLayoutId() {
		return R.layout.finduser;
	}

	@Override
	protected void onServiceBinded() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindService();
	}

	@Override
	public void initView() {
		super.initView();
		et_content = (EditText) findViewById(R.id.et_content);
	}

	@Override
	public void initListener() {
		super.initListener();
		// Reads the field itself rather than s, so whitespace-only input such as "  " counts as
		// blank and keeps the clear button hidden.
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (StringUtils.isBlank(et_content.getText().toString())) {
					findViewById(R.id.ib_cancel).setVisibility(View.GONE);
				} else {
					findViewById(R.id.ib_cancel).setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				case Cmd.userinfo_petname:
					// Only request 110 is handled. Responses for any other request id
					// fall through, so the progress dialog stays up for them.
					if (rid != 110) {
						break;
					}
					FindUserActivity.this.popDialogDismiss();
					// A response that fails to parse is routed to onCallBackFail, which for this
					// request id only dismisses the dialog again.
					ResUserInfoList nearVideo = JSONUtil.fromJson(json,
							ResUserInfoList.class);
					if (nearVideo == null) {
						onCallBackFail(code, rid, json);
						break;
					}
					List<UserInfo> userInfos = nearVideo.getUserList();
					// Only the first user in the list is opened; a null or empty list ends the
					// handling with the dialog dismissed and no navigation.
					if (userInfos != null && !userInfos.isEmpty()) {
						UserInfo userInfo = userInfos.get(0);
						final String username = userInfo.getPetName();
						final int userId = userInfo.getUserId();
						// The nickname goes under extra "101" and the user id under "102" for
						// UserInfoActivity.
						FindUserActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(FindUserActivity.this,
										UserInfoActivity.class);
								intent.putExtra("101", username);
								intent.putExtra("102", userId);
								FindUserActivity.this.sA(intent);
							}
						});
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onCallBackFail(int code, int rid, String json) {
				if (rid == 110) {
					FindUserActivity.this.popDialogDismiss();
				}
			}
		};
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_up:
			intent = new Intent(this, UserListActivity.class);
			intent.putExtra("101", UserListActivity.Type_UpUser);
			sA(intent);
			break;
		case R.id.tv_near:
			intent = new Intent(this, UserListActivity.class);
			intent.putExtra("101", UserListActivity.Type_NearUser);
			sA(intent);
			break;
		case R.id.tv_new:
			intent = new Intent(this, UserListActivity.class);
			intent.putExtra("101", UserListActivity.Type_NewUser);
			sA(intent);
			break;
		case R.id.ib_cancel:
			et_content.setText("");
			break;
		// A blank nickname shows a toast and returns without starting anything; otherwise the raw,
		// untrimmed text is passed under "104" with the find-user type.
		case R.id.btn_send:
			if (StringUtils.isBlank(et_content.getText().toString())) {
				sTShort(R.string.nickname_null);
				return;
			}
			intent = new Intent(this, UserListActivity.class);
			intent.putExtra("101", UserListActivity.Type_FindUser);
			intent.putExtra("104", et_content.getText().toString());
			sA(intent);
			break;
		}
	}

}
