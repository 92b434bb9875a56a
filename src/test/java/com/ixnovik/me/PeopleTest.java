package com.ixnovik.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnovik.me.bean.NearVideo;
import com.ixnovik.me.bean.PhoneInfo;
import com.ixnovik.me.bean.SinaInfo;
import com.ixnovik.me.module.MySpan;
import com.ixnovik.me.module.UserInfo;
import com.ixnovik.me.ui.settings.SettingsActivity;
import com.ixnovik.me.ui.uc.LauncherActivity;
import com.ixnovik.me.view.TagCloudView;
import com.ixnovik.me.view.mylistview.PullToRefreshListView;
import com.ixnovik.me.util.MD5;
import com.ixnovik.me.util.Util;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** People: profiles, follow, lists, blacklist and reports, search, discovery, finding friends. */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

	/**
	 * Every account in these tests gets this password; `login` types it as is, while `other` sends
	 * its MD5.
	 */
	static final String PWD = "secret1";
	/**
	 * Seeded from the clock modulo 100000, so runs started at different times draw different
	 * numbers; each `phone()` call pre-increments it.
	 */
	static int seq = (int) (System.currentTimeMillis() % 100000);
	AppHost host;
	String me;

	@Before
	public void setUp() throws Exception {
		// A new host for each test; its `next()` yields the activity that the last click or call
		// started.
		host = new AppHost();
		// `me` is only a number here; it gets registered and logged in by the first `start` call.
		me = phone();
	}

	static String phone() {
		// For example, seq 41 becomes 42 and gives "139" + "00000042" = "13900000042", eleven
		// digits while seq stays below 100000000.
		return "139" + String.format("%08d", ++seq);
	}

	// ---------------------------------------------------------------- jobs

	@Test
	public void mentionOpensTheProfileWithTheUsersVideos() throws Exception {
		String b = phone();
		// Sex 2 is passed as is to the registration command; the exact label asserted below is
		// what the profile builds for this account.
		int bid = user(b, "pet" + b, 2);
		AppHost.server().publishVideo(bid, "http://video.app.example/v1.mp4", "http://image.app.example/v1.jpg", "bvideo");
		Activity act = start(FindUserActivity.class, null);
		// Tapping the span with the "@pet…" text resolves the name and starts the profile screen,
		// which `host.next()` picks up.
		new MySpan(act, "@pet" + b, 0).onClick(null);
		final Activity ui = host.next();
		// tv_name stays empty until the profile reply arrives, so waiting for any text avoids
		// asserting on a half-loaded screen.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(ui, R.id.tv_name).length() > 0;
			}
		});
		assertEquals("pet" + b + "  18", text(ui, R.id.tv_name));
		// B published exactly one video above, so the profile's video list holds exactly one row.
		assertEquals(1, profile(ui).listAdapter.getCount());
	}

	@Test
	public void followFromProfileThenUnfollow() throws Exception {
		final String b = phone();
		int bid = user(b, "pet" + b, 1);
		Activity act = start(FindUserActivity.class, null);
		Activity ui = openProfile(act, b, bid);
		// The first click on tv_add_ce follows b; the server side is checked by polling b's fan
		// list from the server rather than the UI.
		ui.findViewById(R.id.tv_add_ce).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return fans(b).length() == 1;
			}
		});
		// The single fan must be me, compared by the user id the server gave my phone.
		assertEquals(AppHost.server().userId(me), fans(b).getJSONObject(0).getInt("userId"));
		// The profile is reopened so its counters come fresh from the server; the old screen would
		// still show the count from before the follow.
		ui = openProfile(act, b, bid);
		assertEquals("1", text(ui, R.id.tv_fan));
		// A second click on the same button unfollows, and the fan list must drop back to empty.
		ui.findViewById(R.id.tv_add_ce).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return fans(b).length() == 0;
			}
		});
	}

	@Test
	public void followOfABlockerIsRefusedAndTheButtonReverts() throws Exception {
		String b = phone();
		int bid = user(b, "pet" + b, 1);
		Activity act = start(FindUserActivity.class, null);
		other(b, null, 0, 14, new JSONObject().put("friendId", AppHost.server().userId(me)));
		final Activity ui = openProfile(act, b, bid);
		ui.findViewById(R.id.tv_add_ce).performClick();
		// The button switches to the cancel label at once, before any reply, so this assert runs
		// without waiting.
		assertEquals(ui.getString(R.string.userinfo_cancelatt), text(ui, R.id.tv_add_ce));
		// Once the server's refusal arrives the label reverts to the add label; polling covers the
		// round trip.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return text(ui, R.id.tv_add_ce).equals(ui.getString(R.string.userinfo_addatt));
			}
		});
		// The refused follow left no fan on the server.
		assertEquals(0, fans(b).length());
	}

	@Test
	public void fansAndFlowersListsOpenFromTheProfileCounters() throws Exception {
		String b = phone(), c = phone();
		int bid = user(b, "pet" + b, 1);
		int vid = AppHost.server().publishVideo(bid, "http://video.app.example/v2.mp4", "http://image.app.example/v2.jpg", "t");
		user(c, "pet" + c, 2);
		// C sends command 12 naming b and command 10 on b's video, so each counter below has c to
		// show.
		other(c, null, 0, 12, new JSONObject().put("friendId", bid));
		other(c, null, 0, 10, new JSONObject().put("videoId", vid));
		Activity act = start(FindUserActivity.class, null);
		Activity ui = openProfile(act, b, bid);
		// Both ll_fan and tv_up open a UserListActivity, and each list must come to show c's pet
		// name.
		for (int counter : new int[] { R.id.ll_fan, R.id.tv_up }) {
			ui.findViewById(counter).performClick();
			UserListActivity list = (UserListActivity) host.next();
			untilShows(list.lv_1, "pet" + c);
		}
	}

	@Test
	public void blockAndReportFromProfileMenuThenUnblockInBlacklist() throws Exception {
		final String b = phone();
		final int bid = user(b, "pet" + b, 1);
		Activity act = start(FindUserActivity.class, null);
		Activity ui = openProfile(act, b, bid);
		// mine_rc_3 opens the profile menu popup; row 0 followed by the confirm button is the
		// block action.
		ui.findViewById(R.id.mine_rc_3).performClick();
		popRow(0);
		popOk();
		final JSONObject follow = new JSONObject().put("friendId", AppHost.server().userId(me));
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return other(b, null, 0, 12, follow) == null;
			}
		});
		ui.findViewById(R.id.mine_rc_3).performClick();
		// Row 1 of the same menu is the report, confirmed with ok; success shows only as a toast.
		popRow(1);
		popOk();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.userinfo_report_succ));
			}
		});

		Activity settings = start(SettingsActivity.class, null);
		settings.findViewById(R.id.settings_blacklist).performClick();
		final UserListActivity black = (UserListActivity) host.next();
		untilShows(black.lv_1, "pet" + b);
		// The long click targets the first data row, whose position equals the header count
		// because headers come first in the adapter.
		black.lv_1.getOnItemLongClickListener().onItemLongClick(black.lv_1, null, black.lv_1.getHeaderViewsCount(), 0);
		// Row 0 of the long-click popup removes b from the blacklist; the adapter empties at once,
		// without waiting for the server.
		popRow(0);
		assertEquals(0, black.adapter.getCount());
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// After the unblock reaches the server, b's command 12 naming me succeeds again.
				return other(b, null, 0, 12, follow) != null;
			}
		});
	}

	@Test
	public void hotWordSearchListsUsersAndOpensOne() throws Exception {
		String b = phone();
		// The pet name starts with the same text the first hot-word tag is expected to carry, so
		// the tag search finds b.
		final int bid = user(b, "旅行" + b, 1);
		final Activity search = start(SearchActivity.class, null);
		final TagCloudView tags = (TagCloudView) search.findViewById(R.id.tag_cloud_view);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The null check guards a layout without the tag cloud; the tags appear only after
				// the hot words load.
				return tags != null && tags.getChildCount() > 0;
			}
		});
		tags.getChildAt(0).performClick();
		UserListActivity list = (UserListActivity) host.next();
		int row = untilShows(list.lv_1, "旅行" + b);
		// getView with a null convertView builds the row fresh, so its visibility can be inspected
		// outside the list.
		View found = list.lv_1.getAdapter().getView(row, null, list.lv_1);
		assertTrue(visibleIn(found.findViewById(R.id.tv_name), found));
		list.lv_1.performItemClick(null, row, row);
		Intent opened = shadowOf(list).getNextStartedActivity();
		// Extra "102" of the started intent carries the user id of the tapped row.
		assertEquals(bid, opened.getIntExtra("102", 0));

		FindUserActivity find = (FindUserActivity) start(FindUserActivity.class, null);
		((TextView) find.findViewById(R.id.et_content)).setText("nobody" + b);
		// A name no account has makes the result list show nodata_unfind in pl_1 and keep an empty
		// adapter.
		find.onClick(find.findViewById(R.id.btn_send));
		final UserListActivity none = (UserListActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return shows(none.pl_1, none.getString(R.string.nodata_unfind));
			}
		});
		assertEquals(0, none.adapter.getCount());
	}

	@Test
	public void discoverRecommendedNearAndNewUsers() throws Exception {
		// b has the most flowers, n is the newest user
		String b = phone();
		// `user` returns b's server id, which goes straight into publishVideo.
		int vid = AppHost.server().publishVideo(user(b, "pet" + b, 1), "http://video.app.example/d.mp4", "http://image.app.example/d.jpg", "d");
		for (int i = 0; i < 3; i++) {
			String c = phone();
			user(c, "pet" + c, 2);
			// Three more users each send command 10 on b's video, which is what puts b first in
			// the tv_up list.
			other(c, null, 0, 10, new JSONObject().put("videoId", vid));
		}
		String n = phone();
		user(n, "pet" + n, 1);
		FindUserActivity find = (FindUserActivity) start(FindUserActivity.class, null);
		int[] buttons = { R.id.tv_up, R.id.tv_near, R.id.tv_new };
		// A null entry skips the first-row check for that button; the list only has to be
		// non-empty.
		String[] first = { "pet" + b, null, "pet" + n };
		for (int i = 0; i < 3; i++) {
			// Each button starts a new list activity, taken from `host.next()` in the same loop
			// round.
			find.onClick(find.findViewById(buttons[i]));
			final UserListActivity list = (UserListActivity) host.next();
			until(new Callable<Boolean>() {
				public Boolean call() {
					return list.adapter.getCount() > 0;
				}
			});
			if (first[i] != null)
				assertEquals(first[i], ((UserInfo) list.adapter.getItem(0)).getPetName());
		}
	}

	@Test
	public void hotUsersShowAndChangeBatch() throws Exception {
		// three hot users head the list; the rest come a batch of three at a time
		for (int i = 0; i < 7; i++) {
			String u = phone();
			// Each of the seven users publishes one video, giving the hot list more than one batch
			// to show.
			AppHost.server().publishVideo(user(u, "hot" + u, 1), "http://video.app.example/h.mp4", "http://image.app.example/h.jpg", "h");
		}
		Activity hot = start(FindHotUserActivity.class, null);
		final HotUserFragment f = (HotUserFragment) hot.getFragmentManager().findFragmentById(R.id.fl_content);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// More than five rows means the head rows, the change row and at least one batch
				// row have arrived.
				return f.adapter.getCount() > 5;
			}
		});
		// Row 0 has type 1, and row 4 is the type-2 row carrying the change button; row 5 is the
		// first user of the current batch.
		assertEquals(1, ((NearVideo) f.adapter.getItem(0)).getType());
		final NearVideo change = (NearVideo) f.adapter.getItem(4);
		assertEquals(2, change.getType());
		final int first = ((NearVideo) f.adapter.getItem(5)).getUserId();
		View hotRow = f.adapter.getView(5, null, f.lv_1);
		// iv_add must be visible on a batch row, checked up through every parent to the row.
		assertTrue(visibleIn(hotRow.findViewById(R.id.iv_add), hotRow));
		// Clicking tv_change on row 4 asks for another batch; the wait passes once row 5 holds a
		// different user.
		f.adapter.getView(4, null, f.lv_1).findViewById(R.id.tv_change).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return f.adapter.getCount() > 5 && ((NearVideo) f.adapter.getItem(5)).getUserId() != first;
			}
		});
	}

	@Test
	public void contactsFindFriendsToFollowAndInvite() throws Exception {
		String b = phone();
		final int bid = user(b, "pet" + b, 1);
		// Registering `Contacts` under the contacts authority routes the app's phone queries to
		// the rows inserted below.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// B's number is stored with a space after the prefix, e.g. "139 00000042", so a match with
		// b's account needs the app to strip it.
		cr.insert(Phone.CONTENT_URI, contact("Bea", b.substring(0, 3) + " " + b.substring(3)));
		// Zed's number belongs to no account, which makes Zed the invite case.
		cr.insert(Phone.CONTENT_URI, contact("Zed", "13000000001"));
		Activity hub = start(FindfriendsrActivity.class, null);
		((FindfriendsrActivity) hub).enterphone(null);
		final PhoneNumberActivity pn = (PhoneNumberActivity) host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Four rows in all; the asserts below read b at position 1 and Zed at position 3.
				return pn.phoneAdapter.getCount() == 4;
			}
		});
		// The adapter checked is the one the pull-to-refresh list really shows.
		assertSame(pn.phoneAdapter, ((PullToRefreshListView) pn.findViewById(R.id.listview)).getRefreshableView().getAdapter());
		assertEquals(bid, ((PhoneInfo) pn.phoneAdapter.getItem(1)).getUserId());
		assertEquals("Zed", ((PhoneInfo) pn.phoneAdapter.getItem(3)).getName());
		// The same button follows b on b's row but starts an SMS intent on Zed's row, as asserted
		// next.
		pn.phoneAdapter.getView(1, null, pn.listView).findViewById(R.id.sina_att_text).performClick();
		pn.phoneAdapter.getView(3, null, pn.listView).findViewById(R.id.sina_att_text).performClick();
		Intent sms = shadowOf(pn).getNextStartedActivity();
		assertEquals("smsto:13000000001", sms.getDataString());
		final String bb = b;
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return fans(bb).length() == 1;
			}
		});
		// The back key finishes this screen and starts the finding-friends hub again.
		pn.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pn.isFinishing());
		assertEquals(FindfriendsrActivity.class.getName(), shadowOf(pn).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void weiboFriendsFindUsersToFollowAndInvite() throws Exception {
		// A fresh phone with its "139" replaced by "2000" gives a 12-character name, e.g.
		// "200000000043", used as the friend id.
		String b = "2000" + phone().substring(3);
		final int bid = user(b, "pet" + b, 1);
		// The comma-separated id:name pairs name b and a stranger; the list is expected to load
		// four rows from them.
		System.setProperty("stub.weibo.friends", b + ":wb" + b + ",3000000001:stranger");
		try {
			Activity hub = start(FindfriendsrActivity.class, null);
			((FindfriendsrActivity) hub).enterweibofriend(null);
			final SinaweiboinviteActivity wb = (SinaweiboinviteActivity) host.next();
			final ListView lv = ((PullToRefreshListView) wb.findViewById(R.id.listview)).getRefreshableView();
			until(new Callable<Boolean>() {
				public Boolean call() {
					return lv.getAdapter().getCount() == 4;
				}
			});
			assertEquals(bid, ((SinaInfo) lv.getAdapter().getItem(1)).getUserId());
			lv.getAdapter().getView(1, null, lv).findViewById(R.id.sina_att_text).performClick();
			final String bb = b;
			until(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return fans(bb).length() == 1;
				}
			});
			wb.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertEquals(FindfriendsrActivity.class.getName(), shadowOf(wb).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Cleared in finally so the property cannot leak into later tests, even when an assert
			// fails.
			System.clearProperty("stub.weibo.friends");
		}
	}

	/** The home's own page (mine tab), loaded, with the image upload token in hand. */
	MineFragment mine(final MainActivity main) throws Exception {
		// the service asks for the upload tokens 10 s after it started
		AppHost.idle(10000);
		// The mine tab is opened only after the image token exists and the home has loaded.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return MultishotApplication.upTokenImage != null && StartTest.homeLoaded(main);
			}
		});
		main.onClick(main.findViewById(R.id.rb_mine));
		// A one-element array lets the anonymous Callable hand the found fragment back out.
		final MineFragment[] m = new MineFragment[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (android.app.Fragment f : main.getFragmentManager().getFragments())
					if (f instanceof MineFragment)
						m[0] = (MineFragment) f;
				// Any MineFragment found is accepted only once its isUser flag is set.
				return m[0] != null && m[0].isUser;
			}
		});
		return m[0];
	}

	/** My profile as another user's phone gets it from the server. */
	JSONObject myInfo() throws Exception {
		// Each call registers a new phone (sex 1, pet "x" plus the just-incremented seq) and sends
		// command 6 with my id, returning the userInfo object.
		return other(phone(), "x" + seq, 1, 6, new JSONObject().put("userId", AppHost.server().userId(me))).getJSONObject("userInfo");
	}

	static void uploaded(String url) throws Exception {
		assertTrue(url, url.startsWith("http://image.app.example/"));
		assertTrue(AppHost.server().storedFile("dpimage", url.substring(url.lastIndexOf('/') + 1)).length > 0);
	}

	@Test
	public void ownPageBackgroundIsPickedAndUploaded() throws Exception {
		final MainActivity main = (MainActivity) start(MainActivity.class, null);
		final MineFragment mine = mine(main);
		AccountTest.pickPicture(main, new Runnable() {
			public void run() {
				mine.iv_bg.performClick();
				// Row 1 of the background popup starts the pick that pickPicture answers.
				popRow(1);
			}
		});
		until(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return myInfo().getString("backgroundUrl").length() > 0;
			}
		});
		uploaded(myInfo().getString("backgroundUrl"));
		// The server's URL must also be the one the app's own account now holds.
		assertEquals(myInfo().getString("backgroundUrl"), main.getAccount().getBackgroundUrl());
	}

	@Test
	public void ownFullAvatarChangesTheAvatar() throws Exception {
		final MainActivity main = (MainActivity) start(MainActivity.class, null);
		final String before = myInfo().getString("pic");
		mine(main).iv_icon.performClick();
		// The picture screen is built from the intent main started, because Robolectric does not
		// start it on its own.
		final PictureShowActivity ps = Robolectric.buildActivity(PictureShowActivity.class,
				AccountTest.startedBy(main).intent).setup().get();
		final View change = ps.findViewById(R.id.ll_change);
		// ll_change is visible here because the avatar shown is my own.
		assertEquals(View.VISIBLE, change.getVisibility());
		AccountTest.pickPicture(ps, new Runnable() {
			public void run() {
				ps.onClick(change);
				popRow(1);
			}
		});
		until(AccountTest.popupSays(ps.getString(R.string.msg_alter_info_success)));
		String pic = myInfo().getString("pic");
		// The new avatar URL must differ from the one read before the change.
		assertTrue(!pic.equals(before));
		uploaded(pic);
		AccountTest.clickPopup(R.id.tv_single);
		// The popup's single button closes the screen with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(ps).getResultCode());
	}

	@Test
	public void playsOnAProfileCountInItsRows() throws Exception {
		String b = phone();
		int bid = user(b, "pet" + b, 1);
		AppHost.server().publishVideo(bid, VideoTest.streamed("http://video.app.example/prof.mp4"), "http://image.app.example/p.jpg", "pv");
		final UserCenterFragment f = profile(openProfile(start(FindUserActivity.class, null), b, bid));
		final View[] player = new View[1];
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Rows are scanned until the first one holding the player flipper; the list may
				// need several polls to lay them out.
				for (int i = 0; player[0] == null && i < f.listview.getChildCount(); i++)
					player[0] = f.listview.getChildAt(i).findViewById(R.id.video_paly_flipper);
				return player[0] != null;
			}
		});
		View flipper = ((ViewGroup) player[0]).getChildAt(0);
		// A down and an up at the same point (10, 10) form one tap on the flipper's first child.
		flipper.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
		flipper.onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The looper is idled a second on each poll so the play report and its reply can
				// go through.
				AppHost.idle(1000);
				return f.lists1.get(0).getPlay_total() == 1;
			}
		});
		// once more in full screen
		java.util.List<com.ixnovik.me.view.SdkVideoLayout> players = org.robolectric.util.ReflectionHelpers.getField(flipper, "sdkVideoLayouts");
		VideoTest.fullScreenOnce(players.get(0));
		// The full-screen play adds one to the count, which goes from 1 to 2.
		assertEquals(2, f.lists1.get(0).getPlay_total());
	}

	@Test
	public void invitesGoThroughWeChatAndQQ() throws Exception {
		FindfriendsrActivity hub = (FindfriendsrActivity) start(FindfriendsrActivity.class, null);
		// The first invite runs without the installed flag set, so only the not-installed toast
		// appears.
		hub.inviteWX(null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.notinstallwx));
			}
		});
		// With the property set, the invite starts WXEntryActivity; finally clears the property
		// again.
		System.setProperty("stub.wx.installed", "true");
		try {
			hub.inviteWX(null);
			assertEquals(com.ixnovik.me.wxapi.WXEntryActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		} finally {
			System.clearProperty("stub.wx.installed");
		}
		hub.inviteQQ(null);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string.share_succ));
			}
		});
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in as me, then creates and resumes the screen. */
	Activity start(Class<? extends Activity> cls, Intent intent) throws Exception {
		// Logs in only if needed, then idles 600 ms so the new screen's first requests are
		// answered.
		login(me);
		Activity a = Robolectric.buildActivity(cls, intent).setup().get();
		AppHost.idle(600);
		return a;
	}

	/** Opens a user's page as a name tap does; returns it once the profile has loaded. */
	Activity openProfile(Activity from, String phone, int id) throws Exception {
		// "pet" plus the phone matches the pet names that `user` is given throughout this file.
		Util.toUserInfoActivity("pet" + phone, id, from);
		final Activity ui = host.next();
		until(new Callable<Boolean>() {
			public Boolean call() {
				// The fragment is null until it is attached, and isUser is false until the profile
				// has loaded.
				return profile(ui) != null && profile(ui).isUser;
			}
		});
		return ui;
	}

	static UserCenterFragment profile(Activity ui) {
		return (UserCenterFragment) ui.getFragmentManager().findFragmentById(R.id.fl_content);
	}

	/** B's fans as the server holds them. */
	static org.json.JSONArray fans(String b) throws Exception {
		// Command 22 is sent from b's own phone with b's id; its reply's userList is b's fans.
		return other(b, null, 0, 22, new JSONObject().put("userId", AppHost.server().userId(b))).getJSONArray("userList");
	}

	static void until(Callable<Boolean> c) throws Exception {
		// The test fails as soon as waitFor reports that the condition never held.
		assertTrue(AppHost.waitFor(c));
	}

	/** Waits until a row of the list shows the text; returns its position in the list. */
	static int untilShows(final ListView lv, final String text) throws Exception {
		// Starts at -1; the returned index is the adapter position, header rows included.
		final int[] at = { -1 };
		until(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < lv.getAdapter().getCount(); i++) {
					View v = lv.getAdapter().getView(i, null, lv);
					if (v != null && shows(v, text)) {
						at[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return at[0];
	}

	/** The view and each of its parents up to the row are visible. */
	static boolean visibleIn(View v, View row) {
		// Walks up the parent chain from v to row, so v must sit inside row.
		for (; v != row; v = (View) v.getParent())
			if (v.getVisibility() != View.VISIBLE)
				return false;
		return true;
	}

	static boolean shows(View v, String text) {
		// A depth-first search that matches only a TextView whose full text equals the given text.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	static void popRow(int row) {
		((ListView) popup().findViewById(R.id.listview)).performItemClick(null, row, row);
	}

	static void popOk() {
		popup().findViewById(R.id.tv_ok).performClick();
	}

	static ContentValues contact(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		return v;
	}

	/** The phone's contacts provider: the rows put into it, served back by query. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows are kept in insertion order and are never removed or changed.
		 */
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores the uri, selection and order: every inserted row is returned, one column per
		 * projected key, with null for any key the row lacks.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			for (ContentValues v : rows) {
				Object[] row = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					row[i] = v.get(projection[i]);
				c.addRow(row);
			}
			return c;
		}

		public Uri insert(Uri uri, ContentValues values) {
			// The values object is stored as given, and the uri passed in is returned unchanged.
			rows.add(values);
			return uri;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Logs in through the launcher screen with the phone and password, as a user types them. */
	Activity login(String phone) throws Exception {
		// A user id above 0 means the phone is already registered, so the launcher is skipped.
		if (AppHost.server().userId(phone) > 0)
			return null;
		// Registers `me` with pet "me" plus the phone and sex 0, sending no further command.
		other(phone, "me" + phone, 0, 0, null);
		final LauncherActivity la = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The username and password are typed only after the launcher's service is bound.
				return la.isServiceBinded();
			}
		}));
		((TextView) la.findViewById(R.id.input_username)).setText(phone);
		((TextView) la.findViewById(R.id.input_password)).setText(PWD);
		la.onPerformLogin(null);
		assertTrue(AppHost.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The launcher finishing is taken as the sign that the login went through.
				return la.isFinishing();
			}
		}));
		return la;
	}

	static int user(String phone, String pet, int sex) throws Exception {
		// Command 0 only registers or logs in; the id is then read back from the server.
		other(phone, pet, sex, 0, null);
		return AppHost.server().userId(phone);
	}

	/**
	 * Another phone: registers the account (sex given) when new, logs in, sends cmd with body
	 * (none when cmd is 0) and returns the reply's response.
	 */
	static JSONObject other(String phone, String pet, int sex, int cmd, JSONObject body) throws Exception {
		AppHost.server();
		Socket s = new Socket("127.0.0.1", 8013);
		try {
			// The login body is reused for registration: put adds petName and sex to the same
			// object.
			JSONObject login = new JSONObject().put("userName", phone).put("pwd", MD5.getMD5(PWD));
			JSONObject r = call(s, 1, login);
			// A nonzero status on command 1 means no such account, so command 2 registers it; that
			// reply is not checked.
			if (r.getJSONObject("response_header").getInt("status") != 0)
				call(s, 2, login.put("petName", pet).put("sex", sex));
			if (cmd == 0)
				return null;
			r = call(s, cmd, body);
			// A nonzero status yields null, which the polling loops in the tests use as the
			// refusal signal.
			return r.getJSONObject("response_header").getInt("status") == 0 ? r.getJSONObject("response") : null;
		} finally {
			// Every `other` call opens and closes its own connection.
			s.close();
		}
	}

	private static JSONObject call(Socket s, int cmd, JSONObject body) throws Exception {
		// Frame layout: bytes 0–3 hold the total length, bytes 4–7 the command, and bytes 8–11
		// stay zero, followed by the UTF-8 body.
		byte[] b = body.toString().getBytes("UTF-8");
		byte[] f = new byte[b.length + 12];
		// For a 20-byte body, f.length is 32, so bytes 0–3 become 20 00 00 00; command 22 is
		// written as 16 00 00 00.
		le(f, 0, f.length);
		le(f, 4, cmd);
		System.arraycopy(b, 0, f, 12, b.length);
		OutputStream out = s.getOutputStream();
		out.write(f);
		out.flush();
		DataInputStream in = new DataInputStream(s.getInputStream());
		for (;;) {
			byte[] h = new byte[12];
			in.readFully(h);
			// The reply length comes from its first three bytes; the 12 header bytes are
			// subtracted to get the body size.
			byte[] r = new byte[(h[0] & 0xff | (h[1] & 0xff) << 8 | (h[2] & 0xff) << 16) - 12];
			in.readFully(r);
			// Frames for other commands are read and dropped, comparing only the low byte; the
			// loop ends on a match or when readFully throws at stream end.
			if ((h[4] & 0xff) == cmd)
				return new JSONObject(new String(r, "UTF-8"));
		}
	}

	private static void le(byte[] f, int at, int v) {
		// Writes v little-endian: byte i gets bits 8i to 8i+7.
		for (int i = 0; i < 4; i++)
			f[at + i] = (byte) (v >> (8 * i));
	}
}
