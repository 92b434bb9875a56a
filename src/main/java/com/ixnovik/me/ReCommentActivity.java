/*
 * Shows one notification passed in the intent and lets the user reply to it with text and emoji.
 * initData reads the NotifyInfo, fills the header through setData and binds the service. onClick
 * sends the reply through getServiceHelper().sendVideoComm, and the service callback closes the
 * screen when the Cmd.video_pcmnt result arrives. initView adds an emoji grid fragment to
 * fl_content, which the checkbox shows or hides, and touching the send button unchecks it.
 * initData writes to et_content, so it relies on initView having assigned the views first.
 */
package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.NotifyInfo;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.view.TextViewFixTouchConsume;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringUtils;

public class ReCommentActivity extends CompatActivity implements
		EmojiconGridFragment.OnEmojiconClickedListener,
		EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		View.OnTouchListener {
	TextView btn_send;
	CheckBox cb_smail;
	/**
	 * Holds the emoji grid fragment; its visibility follows cb_smail's checked state.
	 */
	FrameLayout fl_pic;
	EditText et_content;
	private FragmentManager fragmentManager;
	private EmojiconsFragment emojiconsFragment;
	/**
	 * The notification being replied to; when it is null initData finishes the activity, so
	 * setData and onClick assume it is set.
	 */
	NotifyInfo item;
	ImageUtil imageUtil;

	@Override
	protected int getLayoutId() {
		return R.layout.recomment;
	}

	@Override
	protected void onServiceBinded() {
	}

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	public void initView() {
		super.initView();
		fl_pic = (FrameLayout) findViewById(R.id.fl_content);
		et_content = (EditText) findViewById(R.id.et_content);
		cb_smail = (CheckBox) findViewById(R.id.cb_pic);
		btn_send = (TextView) findViewById(R.id.btn_send);
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		emojiconsFragment = new EmojiconsFragment();
		// Emoji picks come back through onEmojiconClicked and onEmojiconBackspaceClicked, which
		// edit et_content.
		transaction.add(R.id.fl_content, emojiconsFragment);
		transaction.commit();
	};

	public void initData() {
		super.initData();
		// The extra under key "101" holds the notification; without it the activity finishes
		// before setData, which dereferences item.
		item = (NotifyInfo) getIntent().getSerializableExtra("101");
		if (item == null) {
			finish();
		} else {
			imageUtil = new ImageUtil(this);
			// The hint is the localized "repeat" format filled with the pet name; onClick prepends
			// the same formatted string to the text it sends.
			et_content.setHint(String.format(Util.getString(this, R.string.repeat),
					item.getPetName()));
			setData();
			bindService();
		}
	}

	public void setData() {
		ImageView iv_icon;
		TextViewFixTouchConsume tv_name;
		TextView tv_time;
		TextViewFixTouchConsume tv_content;
		ImageView iv_pic;
		iv_icon = (ImageView) findViewById(R.id.iv_icon);
		tv_name = (TextViewFixTouchConsume) findViewById(R.id.tv_name);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextViewFixTouchConsume) findViewById(R.id.tv_content);
		iv_pic = (ImageView) findViewById(R.id.iv_pic);
		// The preview picture stays hidden unless the type is 3; types 1 and 2 show only a fixed
		// notification string.
		iv_pic.setVisibility(View.GONE);
		imageUtil.getNetPicRound(iv_icon, item.getPic());
		tv_time.setText(Util.getTime(item.getUpdate_time()));
		if (item.getType() == 1) {
			tv_name.setText(item.getPetName());
			tv_content.setText(R.string.notify_att);
		} else if (item.getType() == 2) {
			tv_name.setText(item.getPetName());
			tv_content.setText(R.string.notify_up);
		} else if (item.getType() == 3) {// 评论
			// For a comment notification the input takes focus and the soft keyboard opens
			// straight away.
			iv_pic.setVisibility(View.VISIBLE);
			et_content.setFocusable(true);
			et_content.requestFocus();
			InputMethodManager inputManager = (InputMethodManager) et_content
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(et_content, 0);

			imageUtil.getNetPic(
					iv_pic,
					Util.convert4qiniuyun(item.getUrl(), 0,
							item.getVideoPic()));
			tv_name.setText(item.getPetName());
			tv_time.setText(Util.getTime(item.getUpdate_time()));
			// This plain text is replaced further down by a spannable copy with clickable
			// mentions.
			tv_content.setText(item.getContent());

			// Matches @mentions and http(s) links; only mentions get a span
			Pattern p = Pattern
					.compile("((@)[^:\\s]+)|(http(s)?://([A-Z0-9a-z._-]*(/)?)*)");
			// For a link match, group 1 is null, so isNotBlank skips it. For "hi @Tom: ok", group
			// 1 is "@Tom" at start 3, so the span covers 3 to 7 and stops before the colon, which
			// [^:\s] excludes.
			String str = item.getContent();
			Spannable ss = new SpannableString(str);
			Matcher m = p.matcher(str);
			while (m.find()) {
				String username = m.group(1);
				if (StringUtils.isNotBlank(username)) {
					int star = m.start(1);
					ss.setSpan(
							new MySpan(this, username, 0),
							star,
							star
									+ username
											.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			// Set the text view to show the spannable text, and to accept
			// (hyperlink) touches
			tv_content.setText(ss);
			// This movement method lets the MySpan ranges receive clicks inside the text view.
			tv_content.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod
					.getInstance());
		}
		// The listener is set for every type, although only type 3 makes the picture visible. The
		// video id is parsed with parseInt, which throws NumberFormatException if it is not
		// numeric.
		iv_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReCommentActivity.this, CommentActivity.class);
				intent.putExtra("101", Integer.parseInt(item.getVideoId()));
				sA(intent);
			}
		});
	};

	@Override
	public void initListener() {
		super.initListener();
		// onTouch returns false, so the touch is not consumed and the click still goes on to
		// onClick.
		btn_send.setOnTouchListener(this);
		cb_smail.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The keyboard is hidden on every toggle, so it is not shown together with the
				// emoji panel.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				if (isChecked) {
					fl_pic.setVisibility(View.VISIBLE);
				} else {
					fl_pic.setVisibility(View.GONE);
				}
			}
		});
	};

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {

			@Override
			public void onCallBackSucc(int code, int rid, String json) {
				switch (code) {
				// The comment-sent result toasts, then closes. Other codes and all failures leave
				// the screen open.
				case Cmd.video_pcmnt:
					sTShort(R.string.comment_succ);
					finish();
					break;
				}
			};

			@Override
			public void onCallBackFail(int code, int rid, String json) {

			}

		};
	}

	@Override
	public void onLeft(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// A blank entry is rejected before the prefix is added, because the prefix would make
			// any entry non-blank.
			String conten = et_content.getText().toString();
			if (StringUtils.isBlank(conten)) {
				sTShort(R.string.content_null);
				return;
			}
			// The sent text is the formatted reply prefix with the pet name, followed by what the
			// user typed.
			conten = String.format(Util.getString(this, R.string.repeat),
					item.getPetName())
					+ conten;
			if (StringUtils.isNotBlank(conten)) {
				et_content.clearFocus();
				InputMethodManager imm = (InputMethodManager) this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
				// The result arrives in getServiceCallback, where the Cmd.video_pcmnt case closes
				// the screen.
				getServiceHelper().sendVideoComm(
						Integer.parseInt(item.getVideoId()), conten);
			} else {
				sTShort(R.string.content_null);
			}
			break;
		}
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(et_content, emojicon);
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(et_content);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Unchecking triggers the checkbox listener, which hides the emoji panel and the keyboard.
		cb_smail.setChecked(false);
		return false;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
