package com.ixnovik.me;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioGroup;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.db.IMDao;
import com.ixnovik.me.module.ResAdInfo;
import com.ixnovik.me.ui.find.FindActivity;
import com.ixnovik.me.util.Util;
import com.ixnovik.me.util.pop.PopShot;

/**
 * The home: the bottom tabs home (VideoFragmentHome), follow-shot feed (VideoFragmentWith),
 * messages (MessageFragment) and mine (MineFragment), a shoot button and the MORE menu. Each tab
 * is created on its first use, once the service is bound, and hidden rather than removed.
 */
public class MainActivity extends BridgeActivity {
	/** Set by ShotActivity after a publish: the home's friends page then shows the upload. */
	public static boolean isPublic = false;
	/** Unread replies and notices; they show the message tab's badge. */
	public static boolean haveComment = false;
	public static boolean haveNotify = false;

	// Bottom-bar order; the index is also PopShot's backdrop page.
	private final int[] tabs = { R.id.rb_home, R.id.rb_with, R.id.rb_msg, R.id.rb_mine };
	private final BaseFragment[] fragments = new BaseFragment[4];
	private BaseFragment fragment;
	private int current = -1;
	private RadioGroup rg_main;
	private View iv_tips, ib_more;
	private PopupWindow morePop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		rg_main = (RadioGroup) findViewById(R.id.rg_main);
		iv_tips = findViewById(R.id.iv_tips);
		ib_more = findViewById(R.id.ib_more);
		registerReceiver(receiver, new IntentFilter("receiveMsg"));
		bindService();
	}

	@Override
	protected void onServiceBinded() {
		// "101" is the ApsBean of a tapped push: it opens the messages (the home is made on its
		// first use: a hidden home has no laid-out pages to load into).
		select(getIntent().getSerializableExtra("101") != null ? 2 : 0);
		if (current < 0) {
			select(0);
		}
		showPublic();
		showBadge();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (isServiceBinded() && intent.getSerializableExtra("101") != null) {
			select(2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showPublic();
		showBadge();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * android:onClick of the tabs, the shoot button and the MORE button.
	 */
	public void onClick(View v) {
		if (!isServiceBinded()) {
			return;
		}
		switch (v.getId()) {
		case R.id.ib_shoot:
			new PopShot(this, current, 0, "").open();
			break;
		case R.id.ib_more:
			View layout = getLayoutInflater().inflate(R.layout.home_more, null);
			morePop = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background lets a touch outside the menu close it.
			morePop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// the recommended list, with un-recommend, is for admins only
			layout.findViewById(R.id.tv_admin).setVisibility(Util.isAdmin(this) ? View.VISIBLE : View.GONE);
			morePop.showAsDropDown(ib_more);
			break;
		default:
			for (int i = 0; i < tabs.length; i++) {
				if (tabs[i] == v.getId()) {
					select(i);
				}
			}
			break;
		}
	}

	/**
	 * android:onClick of the rows of home_more.
	 */
	public void onMoreClick(View v) {
		morePop.dismiss();
		switch (v.getId()) {
		case R.id.tv_hot:
			sA(HotActivity.class);
			break;
		case R.id.tv_near:
			sA(NearActivity.class);
			break;
		case R.id.tv_up:
			sA(FindUserActivity.class);
			break;
		case R.id.tv_find:
			sA(FindActivity.class);
			break;
		case R.id.tv_activity:
			sA(OldActivity.class);
			break;
		case R.id.tv_admin:
			sA(new Intent(this, BaseFragmentActivity.class).putExtra("101",
					BaseFragment.getFragTypeIndex(BaseFragment.FragType.UPVIDEO)));
			break;
		}
	}

	private void select(int index) {
		// The messages and the own page need an account; without one the login opens and the
		// previous tab stays.
		if (index >= 2 && toLogin()) {
			rg_main.check(current < 0 ? -1 : tabs[current]);
			return;
		}
		rg_main.check(tabs[index]);
		ib_more.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
		if (index == current) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		if (fragments[index] == null) {
			fragments[index] = create(index);
			ft.add(R.id.fl_main, fragments[index]);
		}
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		ft.show(fragments[index]).commit();
		fm.executePendingTransactions();
		if (current >= 0) {
			fragments[current].setUserVisibleHint(false);
		}
		fragments[index].setUserVisibleHint(true);
		fragment = fragments[index];
		current = index;
	}

	private BaseFragment create(int index) {
		switch (index) {
		case 0:
			return new VideoFragmentHome();
		case 1:
			return new VideoFragmentWith().set(BaseFragment.FragType.UP_WITH_VIDEO);
		case 2:
			return BaseFragment.generate(BaseFragment.FragType.MSG);
		default:
			BaseFragment mine = BaseFragment.generate(BaseFragment.FragType.MINE);
			mine.onServiceBinded(getAccount());
			return mine;
		}
	}

	private void showPublic() {
		if (isPublic && fragments[0] != null) {
			isPublic = false;
			select(0);
			((VideoFragmentHome) fragments[0]).near_rg1.check(R.id.rb_r2);
		}
	}

	private void showBadge() {
		boolean chat = getAccountStatus()
				&& new IMDao(this, 0).getMsgNoReadCount(getAccount().getUserId()) > 0;
		iv_tips.setVisibility(haveComment || haveNotify || chat ? View.VISIBLE : View.GONE);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// From the service: 1 new notices, 4 new replies (0 chat); from NotifyFragment: 3 the
			// notices and 5 the comments were opened.
			switch (intent.getIntExtra("101", 0)) {
			case 1:
				haveNotify = true;
				break;
			case 4:
				haveComment = true;
				break;
			case 3:
				haveNotify = false;
				break;
			case 5:
				haveComment = false;
				break;
			}
			showBadge();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// SettingsActivity answers RESULT_OK after a logout: the account's tabs and badge are dropped.
		if (requestCode == MineFragment.SETTINGS && resultCode == RESULT_OK) {
			select(0);
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			for (int i = 2; i < fragments.length; i++) {
				if (fragments[i] != null) {
					ft.remove(fragments[i]);
					fragments[i] = null;
				}
			}
			ft.commit();
			haveComment = haveNotify = false;
			showBadge();
		} else if (fragment != null) {
			fragment.setActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			@Override
			public int token() {
				// Uploads of videos shot from the home carry token 1.
				return 1;
			}

			@Override
			public void onCallBackSucc(int cmd, int rid, String json) {
				try {
					// The banners: rid 101 asked by the home's grid, 102 by the follow-shot feed.
					if (cmd == Cmd.ads_info) {
						ResAdInfo res = JSONUtil.fromJson(json, ResAdInfo.class);
						if (res != null && res.getActivityList() != null) {
							if (rid == 101 && fragments[0] != null) {
								((VideoFragmentHome) fragments[0]).showTip(res.getActivityList());
							} else if (rid == 102 && fragments[1] != null) {
								((VideoFragmentWith) fragments[1]).showTip(res.getActivityList());
							}
						}
					}
					fragment.onCallBackSucc(cmd, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onCallBackFail(int cmd, int rid, String json) {
				try {
					fragment.onCallBackFail(cmd, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onBeginUpload(long id, String cover) {
				onVideoUploading(id, 0);
			}

			@Override
			public void onVideoUploading(long id, int progress) {
				FriendFragment ff = friend();
				if (ff != null) {
					runOnUiThread(ff.update(id, progress));
				}
			}

			@Override
			public void onVideoUploaded(final long id, final boolean succ, String cover,
					String local, String remote) {
				final FriendFragment ff = friend();
				if (ff != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ff.uploadResult(id, succ);
						}
					});
				}
			}
		};
	}

	/**
	 * The home's friends page, which lists the uploads, once its view exists.
	 */
	private FriendFragment friend() {
		FriendFragment ff = fragments[0] == null ? null
				: ((VideoFragmentHome) fragments[0]).getFriendFragment();
		return ff != null && ff.getView() != null ? ff : null;
	}
}
