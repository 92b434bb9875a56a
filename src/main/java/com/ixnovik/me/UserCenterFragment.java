/*
 * Shows one user's profile as a header above a paged list of that user's videos, built on
 * VideoFragment's list and player. set() or init() choose the user by id or name, the myinit
 * methods build the header, adapter and click wiring, and channel() uses the signed-in account to
 * decide whether the page is the viewer's own. getActionDate asks the service for the profile and
 * videos. onCallBackSucc and onCallBackFail turn the replies into state (user, lists1, paging,
 * block flag) on the UI thread, then send codes to handler, which pushes that state into the
 * adapter and the pull-to-refresh view. Follow, block and report actions update the header at once
 * and send their requests through the service helper.
 */
package com.ixnovik.me;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.VideoAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.PartnerBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.module.ResUserInfo;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.shared.SharedHelper;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;
import com.ixnovik.me.util.pop.PopShot;
import com.ixnovik.me.view.SdkVideoLayout;
import com.ixnovik.me.view.mylistview.PullToRefreshBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class UserCenterFragment extends VideoFragment implements View.OnClickListener, SdkVideoLayout.VideoStatusLinster {

	/**
	 * Sets the fragment type on the parent, then stores the user to show, and returns this so the
	 * call can be chained.
	 */
	public UserCenterFragment set(FragType type, int userId, String userName) {
		super.set(type);
		init(userId, userName);
		return this;
	}

	/**
	 * Only stores the values; nothing loads until getActionDate runs, and onServiceBinded
	 * overwrites both when it runs.
	 */
	public void init(int userId, String userName) {
		this.userId = userId;
		this.userName = userName;
	}

	@Override
	public void myinitView() {
		super.myinitView();
		rl_title = view.findViewById(R.id.rl_title);
		title_left = (ImageButton) view.findViewById(R.id.mine_rc_1);
		tv_mid = (TextView) view.findViewById(R.id.rl_title_midtext);
		title_right = (ImageButton) view.findViewById(R.id.mine_rc_3);

		// Stays hidden until channel() finds a signed-in viewer on someone else's page, or
		// showInfo forces it visible.
		title_right.setVisibility(View.GONE);

		// Inflated without a parent because myinitData adds it as a list header, so it scrolls
		// with the videos.
		viewTop = LayoutInflater.from(context).inflate(R.layout.userinfo_top, null);
		iv_bg = (ImageView) viewTop.findViewById(R.id.iv_bg);
		iv_icon = (ImageView) viewTop.findViewById(R.id.iv_icon);
		tv_name = (TextView) viewTop.findViewById(R.id.tv_name);
		tv_tag = (TextView) viewTop.findViewById(R.id.tv_tag);
		tv_no = (TextView) viewTop.findViewById(R.id.tv_no);
		tv_sign = (TextView) viewTop.findViewById(R.id.tv_sign);

		tv_send_msg = (TextView) viewTop.findViewById(R.id.tv_send_msg);
		tv_add_ce = (TextView) viewTop.findViewById(R.id.tv_add_ce);
		tv_ce = (TextView) viewTop.findViewById(R.id.tv_ce);
		tv_fan = (TextView) viewTop.findViewById(R.id.tv_fan);
		tv_up = (TextView) viewTop.findViewById(R.id.tv_up);

		ll_more = viewTop.findViewById(R.id.ll_more);

	}

	public void showTip() {
		type = FragType.USERCENTER_;
	}

	@Override
	public void myinitData() {

		lists1 = new ArrayList<VideoBean>();
		// The adapter is built over lists1; when lists1 is later replaced by a new list, it
		// reaches the adapter only through setList in handler cases 101 and 115.
		listAdapter = new VideoAdapter(context, lists1, SVL_Click, null, 1, this);

		channel(false);

		// Passed as not selectable, so tapping the header is not a list item click; on older
		// Android releases headers must be added before setAdapter.
		listview.addHeaderView(viewTop, null, false);
		listview.setAdapter(listAdapter);

		if (listAdapter != null && type == FragType.USERCENTER_) {
			listAdapter.setShowTip(SharedHelper.isWithTip(getActivity(), type));
		}

	}

	public void channel(boolean isShow) {
		// Own-profile detection needs a signed-in, usable account; either a matching user id or a
		// non-blank name equal to the account's pet name is enough.
		if (sb.getAccountStatus() && sb.getAccount().isAvailableAccount()) {
			if (userId == sb.getAccount().getUserId()) {
				myself_flag = true;
			}
			if (StringUtils.isNotBlank(userName) && userName.equals(sb.getAccount().getPetName())) {
				myself_flag = true;
			}

			// Own profile: the block/report area is hidden, and UserInfoHelper is created for the
			// background changes in onClick and setActivityResult.
			if (myself_flag) {
				ll_more.setVisibility(View.GONE);
				title_left.setImageResource(R.drawable.back);
				title_right.setVisibility(View.GONE);
				userInfoHelper = new UserInfoHelper(sb, this);
			} else {
				ll_more.setVisibility(View.VISIBLE);
				title_left.setImageResource(R.drawable.back);
				title_right.setImageResource(R.drawable.press_more);
				title_right.setVisibility(View.VISIBLE);
			}
		} else {
			title_left.setImageResource(R.drawable.back);
			title_right.setImageResource(R.drawable.press_more);
		}

		// showInfo passes true after a profile loads, which makes both title buttons visible
		// whatever the branches above chose.
		if (isShow) {
			title_left.setVisibility(View.VISIBLE);
			title_right.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void myinitListener() {
		super.myinitListener();
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
		iv_bg.setOnClickListener(this);
		viewTop.findViewById(R.id.ll_fan).setOnClickListener(this);
		viewTop.findViewById(R.id.ll_ce).setOnClickListener(this);
		tv_up.setOnClickListener(this);
		tv_send_msg.setOnClickListener(this);
		tv_add_ce.setOnClickListener(this);
	}

	@Override
	public void toZoom() {
		if (viewTop != null) {
			int[] location_1 = new int[2];
			viewTop.getLocationOnScreen(location_1);
			int y_1 = location_1[1];
			// Once the header's top has scrolled 100dp or more above the screen top, the title bar
			// turns solid; otherwise it stays transparent with no title.
			if (y_1 <= -Util.dip2px(context, 100)) {
				rl_title.setBackgroundColor(getResources().getColor(R.color.c1abc9c));
				// The name only appears after a profile reply has set user.
				if (sb.isServiceBinded() && user != null) {
					tv_mid.setText(user.getPetName());
					tv_mid.setVisibility(View.VISIBLE);
				}
			} else {
				rl_title.setBackgroundColor(getResources().getColor(R.color.transparent));
				tv_mid.setVisibility(View.GONE);
			}
		}
		super.toZoom();
	}

	@Override
	public FragType getFragType() {
		return FragType.USERCENTER;
	}

	@Override
	public int getLayout() {
		return R.layout.mineinfo;
	}

	@Override
	public void getActionDate(int page1, int pagesize, int refuresh) {

		// The name is sent only when the id is 0, so an id always takes precedence and a page
		// opened by name alone is looked up by name.
		String checkName = null;
		if (userId == 0) {
			checkName = userName;
		}

		sb.getServiceHelper().userinfo("0", "0", page1, pagesize, userId, checkName, refuresh, 0);
	}

	/**
	 * Ends the refresh state, passing the row count so the view can choose an empty message; only
	 * the own profile gets an empty-state action, which opens PopShot.
	 */
	public void excuteData() {
		if (myself_flag) {
			pl_1.onRefreshComplete(lists1.size(), R.string.nodata_unshoot_me_single, R.string.nodata_unshoot_single, new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					new PopShot(context, 4, 0, "").open();
				}
			});
		} else {
			pl_1.onRefreshComplete(lists1.size(), R.string.nodata_unshoot_other_single);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mine_rc_1:
			sb.finish();
			break;
		case R.id.iv_icon:
			// Extras 101 and 102 carry the user's picture value and whether it is the viewer's
			// own; the screen is started with request code 32.
			if (user != null) {
				Intent picintent = new Intent(sb.getApplicationContext(), PictureShowActivity.class);
				picintent.putExtra("101", user.getPic());
				picintent.putExtra("102", myself_flag);
				sb.sA4Result(picintent, 32);
			}
			break;
		case R.id.ll_fan:
		case R.id.ll_ce:
		case R.id.tv_up:
			// isUser is false until a profile reply arrives, so these taps do nothing before the
			// counts are known.
			if (isUser) {
				openUserActivity(v.getId());
			}
			break;
		case R.id.mine_rc_3:
			// The menu is offered only on someone else's profile, when toLogin() returns false and
			// the profile has loaded.
			if (!myself_flag && !((BridgeActivity) context).toLogin() && isUser) {
				showPopupWindow(vb);
			}
			break;
		case R.id.iv_bg:
			if (myself_flag && userInfoHelper != null) {
				userInfoHelper.modifybg(iv_bg);
			}
			break;
		case R.id.tv_send_msg:
			if (!((BridgeActivity) context).toLogin() && isUser) {
				ChatRoomActivity.startMe(context, user.getUserId(), 0, null, null, user.getUserId());
			}
			break;
		case R.id.tv_add_ce:
			if (!((BridgeActivity) context).toLogin() && isUser) {
				// Follow toggles optimistically: the label, background and local relation change
				// before the server answers, and an add_attn failure is undone by handler case
				// 107.
				if (user.getRelation() == 0) {
					tv_add_ce.setText(R.string.userinfo_cancelatt);
					sb.getServiceHelper().addrelation(user.getUserId());
					tv_add_ce.setBackgroundResource(R.drawable.tran_2);
					user.setRelation(1);
				} else {
					tv_add_ce.setText(R.string.userinfo_addatt);
					sb.getServiceHelper().cancelrelation(user.getUserId());
					tv_add_ce.setBackgroundResource(R.drawable.press_tran);
					user.setRelation(0);
				}
			}
			break;
		}
	}

	/**
	 * Extra 101 chooses the list type, 102 carries the user id and 103 the count shown on the
	 * header.
	 */
	private void openUserActivity(int id) {
		if (user == null) {
			sTShort("unavailable user edited");
		} else {
			Intent intent = new Intent(sb, UserListActivity.class);
			intent.putExtra("102", user.getUserId());

			switch (id) {
			case R.id.ll_fan:
				intent.putExtra("101", UserListActivity.Type_Fans);
				intent.putExtra("103", user.getFans());
				break;

			case R.id.ll_ce:
				intent.putExtra("101", UserListActivity.Type_Attn);
				intent.putExtra("103", user.getAttentions());
				break;

			case R.id.tv_up:
				intent.putExtra("101", UserListActivity.Type_Flwr);
				intent.putExtra("103", user.getFlowers());
				break;
			}

			sb.sA(intent);
		}
	}

	@Override
	public void onCallBackSucc(int code, final int rid, String json) {
		switch (code) {
		case Cmd.video_delete:
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// Removes only the first row whose video id equals rid; case 115 then refreshes the
			// adapter without changing paging.
			for (int i = 0; i < lists1.size(); i++) {
				if (lists1.get(i).getVideoId() == rid) {
					lists1.remove(i);
					break;
				}
			}
			handler.sendEmptyMessage(115);
				}
			});
			break;
		case Cmd.user_state:
			final ResUserInfo nearVideo = JSONUtil.fromJson(json, ResUserInfo.class);
			// An unparsable reply goes down the failure path, so the refresh still ends through
			// case 106.
			if (nearVideo == null) {
				onCallBackFail(code, rid, json);
				break;
			}
			// user and isUser are set before any of the runnables below are run or posted, so the
			// UI code always finds them filled in.
			user = nearVideo.getUserInfo();
			isUser = true;
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Relation 0 means not followed; any other value is stored back as 1, so
					// onClick's toggle only sees 0 or 1.
					if (user.getRelation() == 0) {
						tv_add_ce.setText(R.string.userinfo_addatt);
						user.setRelation(0);
					} else {
						tv_add_ce.setText(R.string.userinfo_cancelatt);
						tv_add_ce.setBackgroundResource(R.drawable.tran_2);
						user.setRelation(1);
					}

					showInfo();
				}
			});
			// A blocked user keeps the follow label but loses its click listener; cancel_blklist
			// restores the listener.
			if (user.getIsblack() == 0) {
				isBlack = false;
			} else {
				isBlack = true;
				sb.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						tv_add_ce.setText(R.string.userinfo_addatt);
						tv_add_ce.setOnClickListener(null);
					}
				});
			}

			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// page1 becomes the page after the one received: current 2 of 3 gives 3 and load-more
			// stays on; current 3 of 3 gives 4, which case 101 treats as no more pages.
			page1 = nearVideo.getPageInfo().getCurrentPage();
			totalpage1 = nearVideo.getPageInfo().getTotalPage();
			page1++;
			// rid 101 replaces the rows with the first page and 102 appends the next one; any
			// other rid leaves the rows unchanged.
			if (rid == 101) {
				lists1 = nearVideo.getVideoList();
			} else if (rid == 102) {
				lists1.addAll(nearVideo.getVideoList());
			}

			handler.sendEmptyMessage(101);
				}
			});
			break;
		case Cmd.add_blacklist:
			sTShort(R.string.userinfo_black_succ);
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_add_ce.setText(R.string.userinfo_addatt);
					tv_add_ce.setOnClickListener(null);
				}
			});
			break;
		case Cmd.cancel_blklist:
			sTShort(R.string.userinfo_black_cancel_succ);
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tv_add_ce.setText(R.string.userinfo_addatt);
					// Unblocking puts the follow listener back, undoing what add_blacklist removed.
					tv_add_ce.setOnClickListener(UserCenterFragment.this);
				}
			});
			break;
		case Cmd.report:
			sTShort(R.string.userinfo_report_succ);
			break;
		case Cmd.video_upload:
			// A finished upload reloads the list from the top.
			refreshListener1.onPullDownToRefresh();
			break;
		case Cmd.md_info:
			sb.sTShort("背景图片修改成功!");
			break;
		}
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) {
		switch (code) {
		case Cmd.user_state:
			// Still ends the refresh state, so the spinner does not stay up after a failed load.
			handler.sendEmptyMessage(106);
			break;
		case Cmd.add_attn:
			sTShort(json);
			handler.sendEmptyMessage(107);
			break;
		}
	}

	/**
	 * Set when a profile reply arrives; it gates every tap that reads user.
	 */
	boolean isUser = false;

	@Override
	public void onPause() {
		super.onPause();
		// The parent's cleaner is posted to run 200 ms later, while the player popup and the
		// adapter's playback are closed immediately.
		handler.postDelayed(cleaner, 200);
		if (popVideoPlayer != null) {
			popVideoPlayer.dissmiss();
		}
		if (listAdapter != null) {
			listAdapter.clean();
		}
	}

	/**
	 * Same cleanup as onPause without the player popup, for when the page is hidden without
	 * pausing.
	 */
	public void hide() {
		handler.postDelayed(cleaner, 200);
		if (listAdapter != null) {
			listAdapter.clean();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		play();
	}

	@Override
	public void onServiceBinded(IAccount account) {
		super.onServiceBinded(account);
		// Replaces the id and name given to set() or init() with the signed-in account's, so any
		// later getActionDate loads that account.
		userId = account.getUserId();
		userName = account.getUserName();
	}

	/**
	 * Handles the codes sent after replies and local edits; unknown codes return false so they are
	 * not consumed.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			boolean flag = true;
			switch (msg.what) {
			case 101:
				// Case 101 follows a profile load and also clears isfirst; case 115 follows a
				// local delete and leaves isfirst alone.
				isfirst = false;
				listAdapter.setUser(user);
				listAdapter.setList(lists1);
				excuteData();
				// page1 already points one past the received page, so page1 > totalpage1 means
				// there is nothing more to load.
				if (page1 > totalpage1) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				break;
			case 102:
				// Starts a refresh from code: shows the pull-down indicator, reloads, and scrolls
				// to the top.
				pl_1.setCurrentMode(PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH);
				pl_1.setRefreshingInternal(true);
				refreshListener1.onPullDownToRefresh();
				pl_1.toUp();
				break;
			case 106:
				excuteData();
				break;
			case 107:
				tv_add_ce.setText(R.string.userinfo_addatt);
				tv_add_ce.setBackgroundResource(R.drawable.press_tran);
				user.setRelation(0);
				break;
			case 115:
				listAdapter.setUser(user);
				listAdapter.setList(lists1);
				excuteData();
				if (page1 > totalpage1) {
					pl_1.setLoadMore(false);
				} else {
					pl_1.setLoadMore(true);
				}
				break;
			default:
				flag = false;
				break;
			}
			return flag;
		}
	});

	/**
	 * Builds three items whose first one depends on isBlack: index 0 blocks or unblocks, 1
	 * reports, and 2 cancels through the default branch.
	 */
	public void showPopupWindow(final VideoBean vb) {
		List<String> items = new ArrayList<String>();
		if (isBlack) {
			items.add(Util.getString(sb, R.string.userinfo_cancelblack));
			items.add(Util.getString(sb, R.string.share_report));
			items.add(Util.getString(sb, R.string.cancel));
		} else {
			items.add(Util.getString(sb, R.string.userinfo_black));
			items.add(Util.getString(sb, R.string.share_report));
			items.add(Util.getString(sb, R.string.cancel));
		}

		new PopConfirmMore(getActivity(), items, new PopDialog.ConfirmListener() {
			@Override
			public void onItemClick(int witch) {
				switch (witch) {
				case 0:
					if (isBlack) {
						// Unblocking is sent without confirmation, and isBlack flips before the
						// server answers.
						sb.getServiceHelper().cancelblack(user.getUserId());
						isBlack = false;
					} else {
						// Blocking asks for confirmation first; only its submit sends the request
						// and sets isBlack.
						new PopConfirm(context, R.string._ta_addblack, new PopDialog.ConfirmListener() {
							@Override
							public void confirmSubmit() {
								sb.getServiceHelper().toblack(user.getUserId());
								isBlack = true;
							}

							@Override
							public void onItemClick(int witch) {

							}

							@Override
							public void confirmMid() {

							}

							@Override
							public void confirmCancel() {

							}
						});
					}
					break;
				case 1:
					new PopConfirm(context, R.string._ta_toreport, new PopDialog.ConfirmListener() {
						@Override
						public void confirmSubmit() {
							sb.getServiceHelper().report(user.getUserId(), 1);
						}

						@Override
						public void onItemClick(int witch) {

						}

						@Override
						public void confirmMid() {

						}

						@Override
						public void confirmCancel() {

						}
					});
					break;
				default:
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

	void showInfo() {
		channel(true);

		tv_no.setVisibility(View.GONE);

		if (sb.isAccountAvailable() && sb.getAccount() != null && sb.getAccount().getUserId() != 0) {
			for (int id : Util.adminIds) {
				if (sb.getAccount().getUserId() == id) {
					break;
				}
			}
		}

		ImageUtil imageUtil = new ImageUtil(context);
		// user is non-null here, because showInfo is only run from the user_state reply after user
		// has been set.
		imageUtil.getNetPicRound(iv_icon, user.getPic());
		imageUtil.getNetPicBlur(iv_bg, user.getBackgroundUrl());
		tv_fan.setText(user.getFans() + "");
		tv_ce.setText(user.getAttentions() + "");
		tv_up.setText(user.getFlowers() + "");

		Drawable drawable;
		// Sex 1 gets the boy icon; any other value, 0 included, gets the girl icon.
		if (user.getSex() == 1) {
			drawable = context.getResources().getDrawable(R.drawable.boy);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.girl);
		}
		// setCompoundDrawables uses the bounds as given, so they are set to the drawable's natural
		// size first.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		tv_name.setCompoundDrawables(null, null, drawable, null);
		tv_name.setCompoundDrawablePadding(10);
		// The pet name and age are joined by two spaces, so a name with age 20 appears as the
		// name, two spaces, then 20.
		tv_name.setText(user.getPetName() + "  " + user.getAge());
		tv_no.setText(user.getUserId() + "");

		// VIP levels 1 and 2 show the tag with their own badge on its left; any other level hides
		// the tag.
		if (user.getVip() == 1) {
			tv_tag.setText(user.getTag());
			tv_tag.setVisibility(View.VISIBLE);
			Drawable drawable_sex = context.getResources().getDrawable(R.drawable.v1);
			drawable_sex.setBounds(0, 0, drawable_sex.getMinimumWidth(), drawable_sex.getMinimumHeight());
			tv_tag.setCompoundDrawables(drawable_sex, null, null, null);
			tv_tag.setCompoundDrawablePadding(6);
		} else if (user.getVip() == 2) {
			tv_tag.setText(user.getTag());
			tv_tag.setVisibility(View.VISIBLE);
			Drawable drawable_sex = context.getResources().getDrawable(R.drawable.v2);
			drawable_sex.setBounds(0, 0, drawable_sex.getMinimumWidth(), drawable_sex.getMinimumHeight());
			tv_tag.setCompoundDrawables(drawable_sex, null, null, null);
			tv_tag.setCompoundDrawablePadding(6);
		} else {
			tv_tag.setVisibility(View.GONE);
		}

		if (StringUtils.isNotBlank(user.getSignature())) {
			tv_sign.setText(user.getSignature() + "");
		} else {
			tv_sign.setText(R.string.nodata_unsign);
		}
		viewTop.setVisibility(View.VISIBLE);
	}

	@Override
	public void setActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 1004 for request 1005 carries an edited video in extra 101, and it replaces
		// the row with the same video id.
		if (resultCode == 1004) {
			switch (requestCode) {
			case 1005:
				for (int i = 0; i < lists1.size(); i++) {
					VideoBean item = (VideoBean) data.getSerializableExtra("101");
					if (lists1.get(i).getVideoId() == item.getVideoId()) {
						lists1.set(i, item);
						listAdapter.setList(lists1);
					}
				}
				break;
			}
		}

		// For the own profile the result also goes to UserInfoHelper, which channel() creates in
		// the same step that sets myself_flag; the background is then reloaded from the account.
		if (myself_flag) {
			userInfoHelper.onActivityResult(requestCode, resultCode, data);
			ImageUtil imageUtil = new ImageUtil(context);
			imageUtil.getNetPicBlur(iv_bg, sb.getAccount().getBackgroundUrl());
		}
	}

	// This page's rows live in its own lists1 (VideoBean), not in VideoFragment's, so the plays
	// counted inline and in full screen are added here.
	@Override
	public void playCount(int po, VideoBean bean) {
		possion = po;
		vb = bean;
		addPlays(po, bean.getVideoId(), 1);
	}

	@Override
	public void dissmiss(long seek, boolean is_play, int count, int vid) {
		super.dissmiss(seek, is_play, count, vid);
		// possion was stored by playCount, so the full-screen count goes to the row that started
		// playback.
		int total = addPlays(possion, vid, count);
		// A result of -1 means no row or video matched, and the on-screen counter is left
		// unchanged.
		if (svl != null && total >= 0)
			svl.playcountAdd(total, false);
	}

	/** Adds count plays to the row's video, or to its joined video vid; returns the new total or -1. */
	int addPlays(int po, int vid, int count) {
		if (lists1 == null || po < 0 || po >= lists1.size())
			return -1;
		VideoBean bean = lists1.get(po);
		// Rows with more than one partner count per partner video; for example, vid 7 at 10 plays
		// with count 2 becomes 12. Such a row returns -1 when no partner has vid, even if vid
		// equals the row's own id.
		if (bean.getPartnerList() != null && bean.getPartnerList().size() > 1) {
			for (PartnerBean p : bean.getPartnerList())
				if (p.getVid() == vid) {
					p.setPlay_total(p.getPlay_total() + count);
					return p.getPlay_total();
				}
		} else if (bean.getVideoId() == vid) {
			bean.setPlay_total(bean.getPlay_total() + count);
			return bean.getPlay_total();
		}
		return -1;
	}

	/**
	 * Created in channel() only for the own profile.
	 */
	public UserInfoHelper userInfoHelper;
	
	View ll_more;
	ImageView iv_icon, iv_bg;
	TextView tv_name, tv_tag, tv_no, tv_sign;
	TextView tv_mid;
	TextView tv_send_msg, tv_add_ce, tv_ce, tv_fan, tv_up;

	View rl_title;
	ImageButton title_left, title_right;
	View viewTop;
	String userName;

	/**
	 * Null until the user_state reply fills it.
	 */
	UserInfo user;
	int userId;
	
	/**
	 * Set from the reply, and on block or unblock before the server confirms; it decides the
	 * menu's first item.
	 */
	boolean isBlack;
	/**
	 * Only ever set to true, in channel(), so once the page is judged the viewer's own it stays
	 * that way.
	 */
	boolean myself_flag = false;

	/**
	 * Replaced outright by a first-page reply, so the new list must be passed to the adapter
	 * again.
	 */
	List<VideoBean> lists1;
}
