/*
 * A base fragment for screens hosted in a BridgeActivity. onAttach keeps the host as context and
 * sb, onCreateView inflates getLayout into root, and onActivityCreated then runs initView,
 * initData and initListener in that order. Subclasses override these and the other empty hooks.
 * FragType names the screens, generate builds a fragment for some of them, and the sA helpers
 * start activities with a slide-in and fade-out transition.
 */
package com.ixnovik.me;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixnovik.me.bean.SearchMusicBean;
import com.ixnovik.me.module.IAccount;
import com.ixnovik.me.util.Logcat;

public abstract class BaseFragment extends Fragment {

    public Activity context;
    public BridgeActivity sb;
    public Logcat log;

	/**
	 * getFragTypeIndex and valueOf(int) map by ordinal, so the numbers in the trailing comments
	 * shift when a constant is inserted. WITHSHOTLIST is 22.
	 */
	public enum FragType {
		DEFAULT, // 0
		HOME, // 1
		MINE, // 2
		MORE, // 3
		MSG, // 4
		NOTIFY, // 5
		NEARVIDEO, // 6
		HOT24VIDEO, // 7
		HOTWEEKVIDEO, // 8
		HOTMONTHVIDEO, // 9
		UPVIDEO, // 10
		FRIENDVIDEO, // 11
		ACTIONINFO, // 12
		USERCENTER, // 13
		WITHSHOT, // 14
		USERCENTER_, // 15
		ADVIDEO, // 16
		UP_WITH_VIDEO, // 17
		ALL, // 18
        MUSIC, // 19
        VIDEO, // 20
        HEAD, // 21
		WITHSHOTLIST;

		/**
		 * Looks the constant up by ordinal: 16 gives ADVIDEO, while -1 or 23 throws
		 * IndexOutOfBoundsException.
		 */
		public static FragType valueOf(int value) {
			if ((value < 0) || (value >= FragType.values().length)) {
				throw new IndexOutOfBoundsException("Invalid ordinal");
			}
			return FragType.values()[value];
		}
	}

	public static int getFragTypeIndex(FragType mFragType) {
		return mFragType.ordinal();
	}

	public static FragType getFragTypeIndex(int mFragType) {
		return FragType.valueOf(mFragType);
	}

	/**
	 * Returns null for any type without a case here, such as HOME or ADVIDEO. NOTIFY is set with 0
	 * and null rather than with its type.
	 */
	public static BaseFragment generate(FragType mFragType) {
		BaseFragment mFragment = null;
		switch (mFragType) {
		case FRIENDVIDEO:
			mFragment = new FriendFragment().set(mFragType);
			break;
		case UPVIDEO:
			mFragment = new VideoFragment().set(mFragType);
			break;
		case MINE:
			mFragment = new MineFragment();
			break;
		case MSG:
			mFragment = new MessageFragment();
			break;
                case NOTIFY:
                    mFragment = new NotifyFragment().set(0, null);
                    break;
		case WITHSHOTLIST:
			mFragment = new VideoGridFragmentWithShot().set(mFragType);
			break;
                case MUSIC:
                    mFragment = new FragmentShotMusicOnline();
                    break;
                case VIDEO:
                    mFragment = new FragmentShotVideoOnline();
                    break;
                case HEAD:
                    mFragment = new FragmentShotHead();
                    break;
		default:
			break;
		}
		return mFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		log = new Logcat(getClass());
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container.
		root = inflater.inflate(getLayout(), container, false);
		return root;
	}

	public abstract FragType getFragType();

	public View root;

	public abstract int getLayout();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		// Throws ClassCastException when the host is not a BridgeActivity.
		sb = (BridgeActivity) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found first, so initData and initListener can use them.
		initView();
		initData();
		initListener();
	}

        /**
         * Empty hook for subclasses; no call to it appears here.
         */
        public void onServiceBinded(IAccount account) {

        }

	public void initView() {
	}

	public void initData() {

	}

	public void initListener() {
	}

	public void onCallBackSucc(int type, int rid, String json) throws Exception {

	}

	public void onCallBackFail(int type, int rid, String json) throws Exception{

	}

	public void sTShort(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public void sTShort(int rId) {
		Toast.makeText(context, rId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The transition is set after startActivity and the optional finish, so it applies to this
	 * switch.
	 */
	public void sA(Class<?> clss, boolean isfinish) {
		startActivity(new Intent(context, clss));
		if (isfinish) {
			getActivity().finish();
		}
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.fade_exit);
	}

	/**
	 * Same steps as sA(Class, boolean).
	 */
	public void sAPop(Class<?> cls, boolean isFinish) {
		startActivity(new Intent(context, cls));
		if (isFinish) {
			getActivity().finish();
		}
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.fade_exit);
	}

	public void sA(Class<?> clss) {
		sA(clss, false);
	}

	/**
	 * Opens SearchActivity with extra "101" set to 1 and the bean under "102".
	 */
	public void sASearchMusic(SearchMusicBean smb) {
		Intent it = new Intent(context, SearchActivity.class);
		it.putExtra("101", 1);
		it.putExtra("102", smb);
		sA(it);
	}

	public void sA(Intent it, boolean isfinish) {
		startActivity(it);
		if (isfinish) {
			getActivity().finish();
		}
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.fade_exit);
	}

	public void sA(Intent it) {
		sA(it, false);
	}

	/**
	 * These remaining methods are empty defaults that subclasses override as needed.
	 */
	public void stop() {
	}

	public void play() {

	}

	public void scroll() {

	}

	public void setActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void refresh() {
	}

	public void setSensor(Context c) {
	}

	public void release() {

	}

}
