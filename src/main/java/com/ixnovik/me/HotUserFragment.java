/*
 * Shows the users to follow. initData installs an empty HotUserAdapter and asks the service for
 * hot users. onCallBackSucc parses the reply with JSONUtil and hands both lists to the adapter on
 * the UI thread. A reply that does not parse goes to onCallBackFail, which shows the raw reply
 * text through sTShort.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ListView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.adapter.HotUserAdapter;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.NearVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Users to follow (cmd 128): the hot users under HotUserAdapter's first header, then a batch of
 * users under its "change" header, whose button asks 128 again. An optional header view (the
 * find-friends buttons) sits above the list.
 */
@SuppressLint("ValidFragment")
public class HotUserFragment extends BaseFragment {
	FragType type;
	View header;
	ListView lv_1;
	HotUserAdapter adapter;

	public HotUserFragment(FragType type, View header) {
		this.type = type;
		this.header = header;
	}

	@Override
	public FragType getFragType() {
		return type;
	}

	@Override
	public int getLayout() {
		return R.layout.hotuserfragment;
	}

	@Override
	public void initView() {
		super.initView();
		lv_1 = (ListView) root.findViewById(R.id.list_view);
		if (header != null) {
			// false makes the header unselectable, so taps on it are not treated as list items.
			lv_1.addHeaderView(header, null, false);
		}
	}

	@Override
	public void initData() {
		super.initData();
		adapter = new HotUserAdapter(context, new ArrayList<NearVideo>());
		lv_1.setAdapter(adapter);
		sb.getServiceHelper().getHotUser();
	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		if (code == Cmd.hotuser) {
			final ResHotUser res = JSONUtil.fromJson(json, ResHotUser.class);
			// fromJson gives null for text that is not a JSON object or does not build a
			// ResHotUser.
			if (res == null) {
				onCallBackFail(code, rid, json);
				return;
			}
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Either list is null when its key is missing from the reply.
					adapter.setList(res.getHotList(), res.getUserList());
				}
			});
		}
	}

	@Override
	public void onCallBackFail(int code, final int rid, final String json) throws Exception {
		if (code == Cmd.hotuser) {
			sb.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					sTShort(json);
				}
			});
		}
	}

	/**
	 * Reply of cmd 128.
	 */
	public static class ResHotUser {
		/**
		 * JSONUtil fills these from the keys hotList and userList; the List<NearVideo> type makes
		 * each element a NearVideo.
		 */
		private List<NearVideo> hotList;
		private List<NearVideo> userList;

		public List<NearVideo> getHotList() {
			return hotList;
		}

		public void setHotList(List<NearVideo> hotList) {
			this.hotList = hotList;
		}

		public List<NearVideo> getUserList() {
			return userList;
		}

		public void setUserList(List<NearVideo> userList) {
			this.userList = userList;
		}
	}
}
