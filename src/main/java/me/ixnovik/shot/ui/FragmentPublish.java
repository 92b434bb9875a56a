/*
 * Publish page where the user writes a description, picks an activity tag, previews, saves or
 * drafts the video, and publishes it. Views are looked up once in onAnimationEnd after the show
 * animation, so the other methods assume it has run; onAttach prepares the emoji fragment and
 * colors earlier. Clicks go through onClick to the UI context for login checks, drafts, cover and
 * player pages and publishing. The emoji checkbox listener shows or hides an EmojiconsFragment in
 * the container view, and back closes that panel before it closes the page. adInfo holds the
 * chosen activity, and setAdInfo keeps the activity button and label in step with it.
 */
package me.ixnovik.shot.ui;

import android.animation.Animator;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnovik.me.R;
import com.ixnovik.me.bean.AdInfo;
import com.ixnovik.me.bean.Topic;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopDialog;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.List;

public final class FragmentPublish extends ShotFragment {

	private ImageView preview;
	EditText input;

	private View container;

	private CompoundButton cbmodle;
	private CompoundButton emojbox;
	private EmojiconsFragment emojFragment;
	private PopupTopic ptopic;
	/**
	 * Returned by getShareFlags; nothing in this class changes it from 0.
	 */
	private int sharetype = 0;
	
	/**
	 * Both colors are read from resources in onAttach.
	 */
	private int textcolorgray;
	private int textcolorblue;
	/**
	 * Chosen activity tag; an id of 0 means no activity is attached.
	 */
	AdInfo adInfo;
	View btn_activity;
	View ll_activity;
	TextView tv_activity;
	
	@Override
	public int getPageType() {
		return page_publish;
	}

	@Override
	public void release() {
		this.container = null;
		this.input = null;
		this.preview = null;
		this.cbmodle = null;
		this.emojbox = null;
		this.emojFragment = null;
		this.uictx = null;
		this.ptopic = null;
	}
	
	void show_topics(List<Topic> topics) {
		// ptopic exists only after onAnimationEnd has created it.
		this.ptopic.addTopics(topics);
	}
	
	String getTitle() {
		// Returns the raw text, untrimmed; try_publish treats an empty string as missing.
		return this.input.getText().toString();
	}
	
	void hideInputMethodAndEmojicon() {
		if( this.emojbox.isChecked() ) {
			// Toggling fires the emojicon listener, which hides the emoji fragment and its
			// container.
			this.emojbox.toggle();
		}
		this.uictx.hideInputMethod(this.input);
	}
	
	void hideEmojicon() {
		if( this.emojbox.isChecked() ) {
			this.emojbox.toggle();
		}
	}
	
	boolean isEmojiconChecked() {
		return this.emojbox.isChecked();
	}
	
	int getShareFlags() {
		return this.sharetype;
	}

	void onEmojiconBackspaceClicked(View v) {
		EmojiconsFragment.backspace(this.input);
	}

	void onEmojiconClicked(Emojicon emojicon) {
		EmojiconsFragment.input(this.input, emojicon);
	}
	
	void update_cover() {
		String coverpath = this.uictx.mCoverContext.getDstCoverPath();
		// A null cover path leaves the preview as it is.
		if( coverpath != null ) {
			Bitmap backBg = BitmapFactory.decodeFile(coverpath);
			this.preview.setImageBitmap(backBg);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.shot_fragment_publish;
	}
	
	private boolean is_sina_enabled() {
		// True only when the account's share flags equal 1.
		return this.uictx.getAccount().share_flags() == 1;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		if( this.isChange2Show ) {
			this.isChange2Show = false;
			final View p = getView();
			if( p != null ) {
				this.container = p.findViewById(R.id.container);
				this.preview = (ImageView) p.findViewById(R.id.shot_release_preview);
				// 16:9 preview at full width
				DisplayMetrics displayMetrics = this.getActivity().getResources().getDisplayMetrics();
				RelativeLayout.LayoutParams lP = new RelativeLayout.LayoutParams(
						displayMetrics.widthPixels,
						Math.round(displayMetrics.widthPixels * 9f / 16f));
				preview.setLayoutParams(lP);

				this.input = (EditText) p.findViewById(R.id.shot_desc_input);
				
				ll_activity = p.findViewById(R.id.ll_activity);
				btn_activity = p.findViewById(R.id.btn_activity);
				tv_activity = (TextView) p.findViewById(R.id.tv_activity);
				// A nonzero token activity replaces adInfo; otherwise adInfo keeps its old value,
				// and if null setAdInfo changes nothing.
				if(uictx.mToken.activityId != 0) {
					adInfo = new AdInfo(uictx.mToken.activityId, uictx.mToken.activityName);
				}
				
				setAdInfo(adInfo);
				
				this.input.requestFocus();
				this.input.setCursorVisible(true);
				this.input.setOnClickListener(this);
				p.findViewById(R.id.shot_action_up).setOnClickListener(this);
				
				p.findViewById(R.id.btn_activity).setOnClickListener(this);
				p.findViewById(R.id.tv_activity).setOnClickListener(this);
				p.findViewById(R.id.btn_activity_del).setOnClickListener(this);
				
				p.findViewById(R.id.shot_action_middle).setOnClickListener(this);
				p.findViewById(R.id.shot_release_btn).setOnClickListener(this);
				p.findViewById(R.id.shot_release_with).setOnClickListener(this);
				p.findViewById(R.id.shot_select_cover).setOnClickListener(this);
				p.findViewById(R.id.shot_release_preview).setOnClickListener(this);
				p.findViewById(R.id.shot_release_save).setOnClickListener(this);
				
				// An activity given by the token is fixed: its button, label and delete control
				// stop responding to taps.
				if(uictx.mToken.activityId != 0) {
					p.findViewById(R.id.btn_activity).setOnClickListener(null);
					p.findViewById(R.id.tv_activity).setOnClickListener(null);
					p.findViewById(R.id.btn_activity_del).setOnClickListener(null);
				}
				
				this.emojbox = (CompoundButton) p.findViewById(R.id.emojicon_check_box);
				this.emojbox.setOnCheckedChangeListener(this.emojicon);
				this.cbmodle = (CompoundButton) p.findViewById(R.id.cb_modle);
				
				p.findViewById(R.id.shot_release_with).setVisibility(View.VISIBLE);
				
				// Shot types 2 to 5 hide the mode checkbox, the middle view and the release-with
				// action.
				if (uictx.mShot_type == 2
						|| uictx.mShot_type == 3
						|| uictx.mShot_type == 4
						|| uictx.mShot_type == 5) {
					this.cbmodle.setVisibility(View.GONE);
					p.findViewById(R.id.mid).setVisibility(View.GONE);
					p.findViewById(R.id.shot_release_with).setVisibility(View.GONE);
				}

				this.cbmodle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Types 2, 3 and 4 stay as they are; any other type becomes 1 when checked
						// and 0 when unchecked.
						if (uictx.mShot_type != 2
								&& uictx.mShot_type != 3
								&& uictx.mShot_type != 4) {
							if (isChecked) {
								uictx.mShot_type = 1;
							} else {
								uictx.mShot_type = 0;
							}
						}
					}
				});
				update_cover();

				// Created last, after all views it may rely on have been looked up.
				this.ptopic = new PopupTopic(this);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A new emoji fragment is made on each attach and added to the container on first use.
		this.emojFragment = new EmojiconsFragment();
		Resources res = activity.getResources();
		this.textcolorgray = res.getColor(R.color.shot_text_gray);
		this.textcolorblue = res.getColor(R.color.shot_text_orange);
	}

	private void try_publish(final int resid) {
		final String desc = getTitle();
		// An empty description shows the toast given by resid and publishes nothing.
		if ( TextUtils.isEmpty( desc )) {
			Toast.makeText(
					this.uictx,
					resid, Toast.LENGTH_SHORT).show();
		} else {
			String _adName = "";
			int _adId = 0;
			// Example: description "hello" with activity id 7 named "Run" publishes "hello#Run#"
			// with id 7.
			if(this.adInfo != null && this.adInfo.getId() != 0) {
				_adName = "#" + this.adInfo.getName() + "#";
				_adId = this.adInfo.getId();
			}
			this.uictx.publishVideo( desc + _adName, _adId );
		}
	}
	
	private CompoundButton.OnCheckedChangeListener emojicon = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			FragmentTransaction ft = uictx.getFragmentManager().beginTransaction();
			if (isChecked) {
				container.setVisibility(View.VISIBLE);

				// The fragment is added on its first show and only shown or hidden after that;
				// either branch commits the transaction.
				if (emojFragment.isAdded()) {
					ft.show(emojFragment);
				} else {
					ft.add(R.id.container, emojFragment);
				}

				// The keyboard is hidden so the emoji panel takes its place.
				uictx.hideInputMethod(input);
			} else {
				ft.hide(emojFragment);
				container.setVisibility(View.GONE);
			}
			ft.commit();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shot_action_up:
			this.onBackPressed();
			break;
		case R.id.shot_action_middle:
			// Only when toLogin returns false is the confirm dialog shown; only its submit action
			// starts saving the draft.
			if( !this.uictx.toLogin() ) {
				new PopConfirm(this.uictx, R.string.shot_draft,
						new PopDialog.ConfirmListener() {
					@Override
					public void onItemClick(int witch) {}
					@Override
					public void confirmSubmit() {
						uictx.startSaveDraft();
					}
					@Override
					public void confirmCancel() {}

					@Override
					public void confirmMid() {
					}
				});
			}
			break;
		case R.id.shot_select_cover:
			this.uictx.jumpCoverPage();
			break;
		case R.id.btn_activity:
		case R.id.tv_activity:
			// Passes the current activity id, or 0 when no activity is set.
			this.uictx.jumpActivity( adInfo != null ? adInfo.getId() : 0);
			break;
		case R.id.btn_activity_del:
			// Clears the activity by setting id 0; setAdInfo then shows the add button again.
			adInfo.setId(0);
			setAdInfo(adInfo);
			break;
		case R.id.shot_release_save:
			// Copies the video to the camera storage once, then greys out and disables the button
			// and changes its label.
			Util.saveToCameraMore( this.uictx.mVideoContext.getVideoPath(), this.uictx);
			v.setBackgroundColor(this.uictx.getResources().getColor(R.color.c474747));
			v.setEnabled(false);
			((TextView)v.findViewById(R.id.tv_info_save)).setText("已保存到本地");
			
			new PopConfirm(this.uictx, null, "已保存到本地~");
			break;
		case R.id.shot_release_preview:
			// Closes the emoji panel and keyboard before opening the player page.
			if (emojbox.isChecked()) {
				emojbox.toggle();
			}
			this.uictx.hideInputMethod(input);
			this.uictx.jumpPlayerPage();
			break;
		case R.id.shot_release_btn:
			if( !this.uictx.toLogin() ) {
				try_publish(R.string.shot_need_input_video_desc);
			}
			break;
		case R.id.shot_release_with: {
			// Passes a VideoBean of the old video path and the config context's music, montage,
			// shadow and filter, with the token's activity, then finishes the activity.
			ST.shot_from_public(this.uictx,
					new VideoBean(this.uictx.mVideoContext.getOldVideoPath(),
					this.uictx.mConfigContext.music,
					this.uictx.mConfigContext.montage,
					this.uictx.mConfigContext.shadow,
					this.uictx.mConfigContext.filter),
					this.uictx.mToken.activityId,
					this.uictx.mToken.activityName );
			this.uictx.finish();
		} break;

		case R.id.shot_desc_input:
			// Tapping the input closes the emoji panel so the keyboard can be used.
			if (emojbox.isChecked()) {
				emojbox.toggle();
			}
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With the emoji panel open, back only closes it; a second back hides the keyboard and
		// closes the page.
		if (emojbox.isChecked()) {
			emojbox.toggle();
		} else {
			Util.HideKeyboard( this.input );
			this.uictx.closePublishPage();
		}
	}
	
	/**
	 * Copies info into adInfo; null is ignored, id 0 shows the add button, and any other id shows
	 * "#name#" in the label.
	 */
	public void setAdInfo(AdInfo info) {
		if(info != null) {
			this.adInfo = new AdInfo(info);
			if(this.adInfo.getId() == 0) {
				btn_activity.setVisibility(View.VISIBLE);
				ll_activity.setVisibility(View.GONE);
			}else {
				btn_activity.setVisibility(View.GONE);
				ll_activity.setVisibility(View.VISIBLE);
				tv_activity.setText("#" + this.adInfo.getName()+"#");
			}
		}
	}
	
}
