/*
 * Drives the Find screen: the user gets a video card ready by shooting one, picking one from
 * history or reusing the one stored on the account, then asks the service for a match, waits, and
 * views the result. Four fragments share R.id.container and are swapped by the jump methods, which
 * hide the fragment currentfrag names, show or add the target, and then record the new
 * currentfrag; onFragmengChanged sets the title and overflow first. Service events arrive through
 * FindCallbackImpl, which makes every fragment change inside runOnUiThread, while isReady,
 * isUploading and videofrom decide whether a find may start.
 */
package com.ixnovik.me.ui.find;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixnovik.me.ActionBarActivity;
import com.ixnovik.me.BridgeActivity;
import com.ixnovik.me.ChatFindActivity;
import com.ixnovik.me.FilterPopupMenu;
import com.ixnovik.me.R;
import com.ixnovik.me.ServiceCallback;
import com.ixnovik.me.SimpleCallback;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.ui.chat.ChatRoomActivity;
import com.ixnovik.me.util.download.ImageUtil;
import com.ixnovik.me.util.pop.PopConfirm;
import com.ixnovik.me.util.pop.PopConfirmMore;
import com.ixnovik.me.util.pop.PopDialog;

import java.util.ArrayList;
import java.util.Arrays;

import me.ixnovik.shot.ui.ST;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FindActivity extends ActionBarActivity {

	/**
	 * Fragment tags, used by onCreate to look the existing fragments up again after the activity
	 * is recreated.
	 */
	private final String tagadd = "tagadd";
	private final String tagwaiting = "tagwait";
	private final String tagresult = "tagresult";
	private final String taghistory = "taghistory";

	/**
	 * Where the current card came from; onFindVideoUploaded shows upload toasts only for
	 * from_shot, and onFindAddOrPlayVideo offers to shoot or pick a card only for from_none.
	 */
	private static final int from_none = 0;
	private static final int from_shot = 1;
	private static final int from_history = 2;

	/**
	 * Screen ids held in currentfrag; the wait and history fragments also keep one of these as the
	 * screen to return to.
	 */
	private static final int fragadd = 1;
	private static final int fragwait = 2;
	private static final int fragresult = 3;
	private static final int fraghistory = 4;

	private FilterPopupMenu popupMenu;
	private ImageUtil mImageUtil;
	/**
	 * A single instance serves every progress update, so when several posts are pending they all
	 * show the latest value.
	 */
	private ProgressRunnable runnable;
	/**
	 * isReady means a card is uploaded and a find may start; while isUploading is set,
	 * onPerformFind only shows a wait dialog and finish() removes the session.
	 */
	private boolean isReady = false;
	private boolean isUploading = false;

	private int videofrom = from_none;
	private int currentfrag = fragadd;
	/**
	 * Sex filter sent with performFind, 0, 1 or 2, chosen in the filter popup.
	 */
	private int sex = 0;

	private long videosession = 0;

	private AddVideoFragment mFindAddFragment;
	private FindWaitFragment mFindWaitingFragment;
	private FindResultFragment mFindResultFragment;
	private HistoryFragment mFindHistoryFragment;
	private FindInfo mFindCardInfo;

	private FindUserInfo mFindResultInfo;
	/**
	 * The chosen menu position becomes the sex filter for the next find.
	 */
	private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			sex = position2sex(position);
		}
	};

	/**
	 * Shows the stored progress on the add fragment when that screen is current and on the result
	 * fragment otherwise.
	 */
	private class ProgressRunnable implements Runnable {
		private int progress;

		Runnable update(int p) {
			progress = p;
			return this;
		}

		@Override
		public void run() {
			if (currentfrag == fragadd) {
				mFindAddFragment.setUploadProgress(progress);
			} else {
				mFindResultFragment.setUploadProgress(progress);
			}
		}
	}

	private class FindCallbackImpl extends SimpleCallback {

		FindCallbackImpl(BridgeActivity act) {
			super(act);
		}

		@Override
		public int token() {
			// Uploads of cards shot for Find carry token 4.
			return 4;
		}

		/**
		 * If the network drops during a wait, returns to the screen the wait began from and stops
		 * its countdown; on any other screen nothing changes.
		 */
		@Override
		public void onNetworkUnavailable(int cmd, int rid) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					switch (currentfrag) {
					case fragwait:
						if (mFindWaitingFragment.fromfrag() == fragadd) {
							jumpAddVideoFragment();
						} else {
							jumpFindResultFragment();
						}
						mFindWaitingFragment.forceExitCount();
						break;

					default:
						break;
					}
				}
			});
		}

		@Override
		public void onBeginUpload(long id, final String portrait) {
			// Kept so finish() can remove this session if the user leaves mid-upload.
			videosession = id;
			isReady = false;
			isUploading = true;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (currentfrag == fragadd) {
						mFindAddFragment.beginUpload();
						mImageUtil.getLocalPic(mFindAddFragment.preview, portrait);
					} else {
						mFindResultFragment.beginUpload();
						mImageUtil.getLocalPic(mFindResultFragment.preview, portrait);
					}
				}
			});
		}

		@Override
		public void onVideoUploading(long id, int progress) {
			runOnUiThread(runnable.update(progress));
		}

		@Override
		public void onVideoUploaded(long id, final boolean succes, final String cover, final String path, final String url) {
			// On success the card becomes a PageInfo built from the cover, path and URL; isReady
			// stays false until onFindVideoUploaded(true) runs for the upload reply.
			if (succes) {
				mFindCardInfo = new PageInfo(cover, path, url);
			} else {
				isReady = false;
				isUploading = false;
			}
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (currentfrag == fragadd) {
						mFindAddFragment.onUploaded(succes);
					} else {
						mFindResultFragment.onUploaded(succes);
					}
				}
			});
		}

		@Override
		public void onCallBackSucc(final int code, final int rid, final String json) {
			// Parsing runs on the UI thread because parse updates fragments; a body that fails to
			// parse is only printed.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						parse(code, rid, json);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}

		@Override
		public void onCallBackFail(final int code, int rid, final String reason) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// These codes match the success codes in parse().
					switch (code) {
					case Cmd.report:
						sTShort(R.string.msg_report_fail);
						break;
					case Cmd.find_video_upload:
						onFindVideoUploaded(false);
						break;
					case Cmd.find_get_video:
						// A failed history load shows the refresh icon, and clicking it reloads
						// because the history list is still empty.
						addOverflowImage(R.drawable.nav_refresh_btn);
						break;
					case Cmd.find_perform:
						sTShort(reason);
						break;
					default:
						break;
					}
				}
			});
		}

	}

	/**
	 * Positions 0, 1 and 2 map to the same sex values; any other position gives 0.
	 */
	private int position2sex(int position) {
		int sex = 0;
		switch (position) {
		case 0:
			break;
		case 1:
			sex = 1;
			break;
		case 2:
			sex = 2;
			break;
		}
		return sex;
	}

	/**
	 * Inverse of position2sex, used to preselect the current filter; unknown values select
	 * position 0.
	 */
	private int sex2position(int sex) {
		int position = 0;
		switch (sex) {
		case 0:
			break;
		case 1:
			position = 1;
			break;
		case 2:
			position = 2;
			break;
		}
		return position;
	}

	/**
	 * Sets the title and overflow for the target screen before each jump. History shows a progress
	 * indicator until it has data, then a finish text whose click confirms the selected video.
	 */
	private void onFragmengChanged(int frag) {
		switch (frag) {
		case fraghistory:
			setActionTitle(R.string.find_history);
			if (mFindHistoryFragment == null || mFindHistoryFragment.isNoData()) {
				addOverflowProgress();
			} else {
				addOverflowText(R.string.finish);
			}
			break;
		case fragwait:
			setActionTitle(R.string.find_wait);
			removeOverflow();
			break;
		case fragresult:
			setActionTitle(R.string.find_result);
			addOverflowImage(R.drawable.press_search);
			break;
		case fragadd:
			setActionTitle(R.string.find);
			addOverflowImage(R.drawable.press_search);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.find_find_main;
	}

	@Override
	protected ServiceCallback getServiceCallback() {
		return new FindCallbackImpl(this);
	}

	/**
	 * Leaving during an upload removes the pending session from the service first.
	 */
	@Override
	public void finish() {
		if (isUploading) {
			getServiceWritable().remove(videosession);
		}
		super.finish();
	}

	/**
	 * With no stored find URL the add screen shows only the portrait and videofrom stays
	 * from_none; otherwise the stored card counts as ready and its preview is loaded.
	 */
	@Override
	protected void onServiceBinded() {
		IAccount account = getServiceWritable().getAccount();
		FindInfo info = mFindCardInfo = new FindInfo(account);
		if (TextUtils.isEmpty(info.url)) {
			videofrom = from_none;
			mFindAddFragment.showPortrait(info);
		} else {
			isReady = true;
			videofrom = from_history;
			mFindAddFragment.onHadVideoCard(info);
			loadPreview(mFindAddFragment.preview, info.preview);
		}
		getServiceHelper().findGetUserInfo(0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runnable = new ProgressRunnable();
		popupMenu = new FilterPopupMenu(this, listener);
		mImageUtil = new ImageUtil(getApplicationContext());
		// After recreation the add screen is shown again, so currentfrag is reset to match it.
		currentfrag = fragadd;
		if (savedInstanceState == null) {
			jumpAddVideoFragment();
		} else {
			// The fragment manager has restored the fragments; each is found by tag and all but
			// the add fragment are hidden.
			FragmentManager fm = getFragmentManager();
			mFindAddFragment = (AddVideoFragment) fm.findFragmentByTag(tagadd);
			mFindResultFragment = (FindResultFragment) fm.findFragmentByTag(tagresult);
			mFindHistoryFragment = (HistoryFragment) fm.findFragmentByTag(taghistory);
			mFindWaitingFragment = (FindWaitFragment) fm.findFragmentByTag(tagwaiting);

			FragmentTransaction ft = fm.beginTransaction();
			if (mFindWaitingFragment != null) {
				ft.hide(mFindWaitingFragment);
			}
			if (mFindHistoryFragment != null) {
				ft.hide(mFindHistoryFragment);
			}
			if (mFindResultFragment != null) {
				ft.hide(mFindResultFragment);
			}
			ft.show(mFindAddFragment);
			ft.commit();
		}
		// Binding comes after mFindAddFragment is set, which onServiceBinded uses.
		bindService();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// An OK result for request 1024 marks a freshly shot card as uploading, so a find cannot
		// start until onFindVideoUploaded clears the flag.
		if (resultCode == RESULT_OK && requestCode == 1024) {
			isReady = false;
			isUploading = true;
			videofrom = from_shot;
			mFindAddFragment.beginUpload();
		}
	}

	private int GuideClickCount = 0;

	/**
	 * The first click on the guide image is ignored; the next one hides it.
	 * 
	 * @param v
	 */
	public void onGuideImageClick(View v) {
		if (GuideClickCount == 0) {
			GuideClickCount = 1;
		} else {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * After confirmation, clears the card locally and asks the service to delete it by the card's
	 * uvid.
	 */
	public void onFindRemoveVideo(View v) {
		new PopConfirm(this, R.string.msg_remove_find_video, new PopDialog.ConfirmListener() {

			@Override
			public void onItemClick(int witch) {
			}

			@Override
			public void confirmSubmit() {
				isReady = false;
				videofrom = from_none;
				mFindAddFragment.remove();
				getServiceHelper().findDeleteVideo(mFindCardInfo.uvid);
			}

			@Override
			public void confirmMid() {
			}

			@Override
			public void confirmCancel() {
			}
		});
	}

	public void onFindRefreshVideo(View v) {
		jumpHistoryFrament();
	}

	/**
	 * Add closes the activity and result returns to add; wait and history return to the screen
	 * they were opened from, and leaving wait also stops its countdown.
	 */
	@Override
	public void onActionUpClick(View v) {
		switch (currentfrag) {
		case fragadd:
			finish();
			break;
		case fragwait:
			if (mFindWaitingFragment.fromfrag() == fragadd) {
				jumpAddVideoFragment();
			} else {
				jumpFindResultFragment();
			}
			mFindWaitingFragment.forceExitCount();
			break;
		case fragresult:
			jumpAddVideoFragment();
			break;
		case fraghistory:
			if (mFindHistoryFragment.getFromFrag() == fragadd) {
				jumpAddVideoFragment();
			} else {
				jumpFindResultFragment();
			}
			break;
		}
	}

	public void fuckYourReport(View v) {
		// Reporting works only on the result screen, where mFindResultInfo names the user.
		if (currentfrag == fragresult) {
			showReportDialog();
		}
	}

	public void onFindAddOrPlayVideo(View v) {
		// The result screen plays the found user's video. Elsewhere a card must be ready to play,
		// and with no card the user chooses to shoot one or to pick one from history.
		if (currentfrag == fragresult) {
			openPopupPlayerActivity(null, mFindResultInfo.url);
		} else if (videofrom != from_none) {
			if (isReady) {
				openPopupPlayerActivity(null, mFindCardInfo.url);
			} else {
				sTShort(R.string.msg_find_video_noready);
			}
		} else {
			// With no card the choice is to shoot one or to pick one from history.
			new PopConfirmMore(this, Arrays.asList(getResources().getStringArray(R.array.find_add_video)), new PopDialog.ConfirmListener() {

				@Override
				public void onItemClick(int witch) {
					if (witch == 0) {
						ST.shot_from_find(FindActivity.this);
					} else {
						jumpHistoryFrament();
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
	}

	/**
	 * On add or result the overflow opens the sex filter with the current choice preselected; on
	 * history it reloads while empty and otherwise confirms the selected video.
	 */
	@Override
	public void onActionOverflowClick(ViewGroup overflow) {
		switch (currentfrag) {
		case fragadd:
		case fragresult:
			popupMenu.show(overflow.getChildAt(0), sex2position(sex));
			break;
		case fraghistory:
			if (mFindHistoryFragment.isNoData()) {
				getServiceHelper().findGetVideo(0);
			} else {
				onHistoryItemSelected();
			}
			break;
		}
	}

	/**
	 * Adopts the selected history video as the card, keeping the known charm value, asks the
	 * service to update the card, then returns to the screen history was opened from and shows the
	 * new preview there; with no selection it only navigates back.
	 */
	private void onHistoryItemSelected() {
		PageInfo info = mFindHistoryFragment.getSelectedItem();
		if (info != null) {
			if (mFindCardInfo != null) {
				info.charm = mFindCardInfo.charm;
			}
			mFindCardInfo = info;
			isReady = false;
			// isUploading stays set until onFindVideoUploaded clears it, so onPerformFind shows
			// the wait dialog meanwhile.
			isUploading = true;
			videofrom = from_history;
			getServiceHelper().findUpdateVideoCard(info.preview, info.url);
		}
		if (mFindHistoryFragment.getFromFrag() == fragadd) {
			jumpAddVideoFragment();
			if (info != null) {// from add
				mFindAddFragment.onVideoCardAdded(info);
				loadPreview(mFindAddFragment.preview, info.preview);
			}
		} else {// from result
			jumpFindResultFragment();
			if (info != null) {
				mFindResultFragment.onVideoCardAdded(info);
				loadPreview(mFindResultFragment.preview, info.preview);
			}
		}
	}

	private void showWaitDialog() {
		new PopConfirm(this, null, R.string.dialog_msg_uploading);
	}

	/**
	 * Switches to the wait screen before sending the request with the current sex filter, so a
	 * reply always finds currentfrag at fragwait.
	 */
	public void onPerformFind(View v) {
		if (isUploading) {
			showWaitDialog();
		} else {
			if (isReady) {
				jumpFindWaitFragment();
				getServiceHelper().performFind(0, sex);
			} else {
				showNoCardDialog();
			}
		}
	}

	public void onPerformFindAgain(View v) {
		onPerformFind(v);
		mFindResultFragment.clearIcon();
	}

	public void onGoChatPage(View v) {
		ChatRoomActivity.startMe(this, mFindResultInfo.uvid, 1, null, null, mFindResultInfo.uvid);
	}

	public void onGoExchange(View v) {
		sA(ExchangeActivity.class);
	}

	/** The find conversations (window 1). */
	public void onGoChatList(View v) {
		sA(ChatFindActivity.class);
	}

	private void showNoCardDialog() {
		new PopConfirm(this, null, R.string.dialog_msg_nocard);
	}

	/**
	 * Package-private so the fragments load images through the activity's shared ImageUtil;
	 * portraits load rounded.
	 */
	void loadPreview(ImageView iv, String preview) {
		mImageUtil.getNetPic(iv, preview);
	}

	void loadPortrait(ImageView iv, String url) {
		mImageUtil.getNetPicRound(iv, url);
	}

	/**
	 * Each jump commits the hide and show, then records the new currentfrag, so the hide step
	 * still sees the old screen.
	 */
	private void jumpAddVideoFragment() {
		onFragmengChanged(fragadd);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		// Leaving the wait screen also stops its countdown.
		if (currentfrag == fragwait && mFindWaitingFragment != null) {
			mFindWaitingFragment.stopCount();
			ft.hide(mFindWaitingFragment);
		} else if (currentfrag == fraghistory && mFindHistoryFragment != null) {
			ft.hide(mFindHistoryFragment);
		} else if (currentfrag == fragresult && mFindResultFragment != null) {
			ft.hide(mFindResultFragment);
		}
		if (mFindAddFragment == null) {
			mFindAddFragment = new AddVideoFragment();
			ft.add(R.id.container, mFindAddFragment, tagadd);
		} else {
			ft.show(mFindAddFragment);
		}
		ft.commit();
		currentfrag = fragadd;
	}

	private void jumpHistoryFrament() {
		onFragmengChanged(fraghistory);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentfrag == fragadd) {
			ft.hide(mFindAddFragment);
		} else if (currentfrag == fragresult) {
			ft.hide(mFindResultFragment);
		}
		if (mFindHistoryFragment == null) {
			mFindHistoryFragment = new HistoryFragment();
			ft.add(R.id.container, mFindHistoryFragment, taghistory);
		} else {
			ft.show(mFindHistoryFragment);
		}
		ft.commit();
		// reset gets the previous screen before currentfrag changes; up navigation and item
		// selection later return there.
		mFindHistoryFragment.reset(currentfrag);
		currentfrag = fraghistory;
		// History is fetched from the service only while the list is empty; otherwise the list is
		// just refreshed.
		if (mFindHistoryFragment.isNoData()) {
			getServiceHelper().findGetVideo(0);
		} else {
			mFindHistoryFragment.notifyDataSetChanged();
		}
	}

	private void jumpFindWaitFragment() {
		onFragmengChanged(fragwait);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentfrag == fragadd) {
			ft.hide(mFindAddFragment);
		} else {
			// Any screen other than add is taken as the result screen here; its old preview is
			// cleared before it is hidden.
			mFindResultFragment.preview.setImageBitmap(null);
			ft.hide(mFindResultFragment);
		}
		if (mFindWaitingFragment == null) {
			mFindWaitingFragment = new FindWaitFragment();
			ft.add(R.id.container, mFindWaitingFragment, tagwaiting);
		} else {
			ft.show(mFindWaitingFragment);
		}
		// The origin is stored before currentfrag changes, so back, timeout and network loss can
		// return there.
		mFindWaitingFragment.setFromfrag(currentfrag);
		ft.commit();
		currentfrag = fragwait;
		mFindWaitingFragment.beginCount();
	}

	private void jumpFindResultFragment() {
		onFragmengChanged(fragresult);
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		if (currentfrag == fragwait) {
			ft.hide(mFindWaitingFragment);
		} else if (currentfrag == fraghistory) {
			ft.hide(mFindHistoryFragment);
		}
		if (mFindResultFragment == null) {
			mFindResultFragment = new FindResultFragment();
			ft.add(R.id.container, mFindResultFragment, tagresult);
		} else {
			ft.show(mFindResultFragment);
		}
		if (mFindResultInfo != null) {
			mFindResultFragment.setUserInfo(mFindResultInfo);
		}
		currentfrag = fragresult;
		ft.commit();
	}

	/**
	 * frag is the screen the wait began from: fragadd returns to add, any other value to result.
	 */
	void onFindTimedout(int frag) {
		sTShort(R.string.msg_find_timedout);
		if (frag == fragadd) {
			jumpAddVideoFragment();
		} else {
			jumpFindResultFragment();
		}
	}

	void onTimeEnd() {
		jumpFindResultFragment();
	}

	/**
	 * A match is accepted only while waiting. If stopCount returns false the match is still
	 * stored, and jumpFindResultFragment applies it whenever the result screen opens next.
	 */
	private void showFindResult(FindUserInfo info) {
		if (currentfrag == fragwait) {
			mFindResultInfo = info;
			if (mFindWaitingFragment.stopCount()) {
				jumpFindResultFragment();
			}
		}
	}

	/**
	 * Each entry becomes a PageInfo with 240 as its second argument; a non-empty list enables the
	 * finish action, an empty one shows the no-history state and a refresh icon.
	 */
	private void showHistoryVideo(JSONArray array) {
		if (array.length() > 0) {
			ArrayList<PageInfo> list = new ArrayList<PageInfo>(array.length());
			for (int i = 0; i < array.length(); i++) {
				list.add(new PageInfo(array.optJSONObject(i), 240));
			}
			mFindHistoryFragment.addAll(list);
			addOverflowText(R.string.finish);
		} else {
			sTShort(R.string.find_no_his);
			addOverflowImage(R.drawable.nav_refresh_btn);
			mFindHistoryFragment.show4nodata();
		}
	}

	/**
	 * Ends an upload or card update: toasts appear only for a freshly shot card, and on success
	 * the account's find card gets the new preview and URL.
	 */
	private void onFindVideoUploaded(boolean success) {
		isReady = success;
		isUploading = false;
		if (videofrom == from_shot) {
			if (success) {
				sTShort(R.string.msg_upload_success);
			} else {
				sTShort(R.string.msg_upload_fail);
			}
		}
		if (success) {
			getAccount().updateFindCard(getApplicationContext(), mFindCardInfo.preview, mFindCardInfo.url);
		}
		if (currentfrag == fragadd) {
			mFindAddFragment.hideProgress();
		} else {
			mFindResultFragment.hideProgress();
		}
	}

	private void showReportDialog() {
		new PopConfirm(this, R.string.msg_find_report, new PopDialog.ConfirmListener() {

			@Override
			public void onItemClick(int witch) {
			}

			@Override
			public void confirmSubmit() {
				getServiceHelper().report(mFindResultInfo.uvid, 1);
			}

			@Override
			public void confirmMid() {
			}

			@Override
			public void confirmCancel() {
			}
		});
	}

	/**
	 * Every reply is read as a JSONObject, so a body that is not an object throws and is printed
	 * by onCallBackSucc.
	 */
	private void parse(int code, int rid, String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		switch (code) {
		case Cmd.find_perform:
			showFindResult(new FindUserInfo(obj.optJSONObject("userInfo")));
			break;
		case Cmd.report:
			sTShort(obj.optString("successInfo"));
			break;
		case Cmd.find_video_upload:
			onFindVideoUploaded(true);
			break;
		case Cmd.find_get_video:
			showHistoryVideo(obj.getJSONArray("videoList"));
			break;
		case Cmd.find_get_userinfo:
			// Creates an empty card if none exists yet, so the charm value has somewhere to go.
			if (mFindCardInfo == null) {
				mFindCardInfo = new FindInfo();
			}
			mFindCardInfo.setUserInfo(obj.optJSONObject("userInfo"));
			if (mFindAddFragment != null) {
				mFindAddFragment.showCharmValue(mFindCardInfo);
			}
			break;
		default:
			break;
		}
	}
}
