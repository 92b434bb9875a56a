/*
 * Shows hot search keywords as a tag cloud and opens a user search for either a tapped tag or
 * typed text. onCreateView inflates the layout and requests the keywords through refresh. The
 * result comes back via onCallBackSucc, which the host activity forwards, and loadData parses it
 * into lists. The handler then fills the tag cloud on its looper thread. Both the search key and a
 * tag tap call finduser, which starts UserListActivity. onTagClick indexes lists by position, so
 * lists must stay in the order the tags were built.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bradetro.util.mobile.json.JSONUtil;
import com.ixnovik.me.api.Cmd;
import com.ixnovik.me.bean.SearchHotBean;
import com.ixnovik.me.bean.VideoBean;
import com.ixnovik.me.module.ResSearchHot;
import com.ixnovik.me.view.TagCloudView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 热门搜索
 */
@SuppressLint({ "WrongViewCast", "ValidFragment" })
public class SearchHotFragment extends BaseFragment implements
		TagCloudView.OnTagClickListener {
	EditText editText;
	TagCloudView tagCloudView;
	View view;
	List<SearchHotBean> lists;
	// Sent as the parameter of getHotSearch in refresh.
	int type = 0;

	public SearchHotFragment(int type) {
		this.type = type;
	}

	public interface OnFragmentListener {
		public int getSex();

		public int getShowStaus();
	}

	/**
	 * 获得当前Fragment的类型
	 */
	public BaseFragment.FragType getFragType() {
		return BaseFragment.FragType.DEFAULT;
	}

	/**
	 * 获得当前Fragment的布局
	 */
	public int getLayout() {
		return R.layout.searchhot;
	}

	/**
	 * 初始化View
	 */
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(getLayout(), container, false);
		myinitView();
		myinitData();
		myinitListener();
		return view;
	}

	public void myinitView() {
		editText = (EditText) view.findViewById(R.id.shot_action_title);
		editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		tagCloudView = (TagCloudView) view.findViewById(R.id.tag_cloud_view);
		tagCloudView.setOnTagClickListener(this);
	}

	public void myinitData() {
		refresh();
	}

	public void myinitListener() {
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The event can be null for editor actions, so it is checked before its key code
				// is read.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					// Logs an analytics event for each typed search before navigating.
					MobclickAgent.onEvent(sb, "search_user");
					finduser(editText.getText().toString());
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void onCallBackSucc(int code, int rid, String json) throws Exception {
		switch (code) {
		case Cmd.searchhot:
			loadData(code, rid, json);
			break;
		}
	}

	@Override
	public void onCallBackFail(int code, int rid, String json) throws Exception {
	}

	/**
	 * 刷新（刷新Fragment的内容）
	 */
	public void refresh() {
		sb.getServiceHelper().getHotSearch(type);
	}

	public void refreshOnly() {

	}

	public void changeShow() {

	}

	public void setFrientTop(boolean flag, VideoBean vb) {

	}

	public void loadData(int code, int rid, String json) throws Exception {

		// A null parse result or a null keyword list goes to onCallBackFail, which does nothing,
		// so the tag cloud keeps its previous tags.
		ResSearchHot nearVideo = JSONUtil.fromJson(json, ResSearchHot.class);
		if (nearVideo == null) {
			onCallBackFail(code, rid, json);
			return;
		}
		lists = nearVideo.getKeywordList();
		if (lists == null) {
			onCallBackFail(code, rid, json);
			return;
		}
		switch (code) {
		case Cmd.searchhot:
			// Message 101 is handled by the handler below, which builds the tag strings.
			handler.sendEmptyMessage(101);
			break;

		}
	}

	// Created without an explicit looper, so it runs messages on the looper of the thread that
	// constructs the fragment.
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 101:
				isfirst = false;
				List<String> tags = new ArrayList<String>();
				// Tags are built in list order: three beans give three strings, and tag i maps
				// back to lists.get(i) in onTagClick.
				for (int i = 0; i < lists.size(); i++) {
					tags.add(lists.get(i).getKeyword());
				}
				tagCloudView.setTags(tags);
				break;
			}
		};
	};

	public void getActionDate(int page, int pagesize, int refuresh) {

	}

	boolean isVisibleToUser = false;
	boolean isfirst = true;

	@Override
	public void onTagClick(int position) {
		MobclickAgent.onEvent(sb, "hot_search");
		finduser(lists.get(position).getKeyword());
	}

	/**
	 * 查找用户
	 */
	public void finduser(String text) {
		// Blank text only shows a toast and does not open the user list.
		if (StringUtils.isBlank(text)) {
			sTShort(R.string.nickname_null);
			return;
		}
		Intent intent = new Intent(sb, UserListActivity.class);
		// UserListActivity reads the search mode from "101" and the query from "104".
		intent.putExtra("101", UserListActivity.Type_FindUser);
		intent.putExtra("104", text);
		startActivity(intent);
		sb.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_right_out);
	}
}
