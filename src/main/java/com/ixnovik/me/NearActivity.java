/*
 * Hosts the nearby-video screen. It binds the service in initView and only after binding adds a
 * NearFragment to fl_content. From then on it forwards service callbacks, pause and activity
 * results to that fragment. Grid and list buttons in the title bar swap visibility and ask the
 * fragment to change its layout. A right-hand button opens a popup for picking a sex filter, which
 * is kept in the sex field and followed by a fragment refresh.
 */
package com.ixnovik.me;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixnovik.me.bean.DownDropBean;
import com.ixnovik.me.util.Util;

import java.util.ArrayList;
import java.util.List;

public class NearActivity extends CompatActivity implements View.OnClickListener {
	/**
	 * Null until onServiceBinded runs, which is why onPause and onActivityResult check it first.
	 */
	VideoFragment fragment;
	//头部筛选
	PopupWindow popupWindow;
	//头部筛选
	ListView lv_mid;
	//头部按钮组
	ImageButton ib_right,ib_togrid,ib_tolist;
	FrameLayout fl_pic;
	FragmentManager fragmentManager;
	/**
	 * Records the last layout toggle: 1 after the grid button, which is also the starting value,
	 * and 0 after the list button.
	 */
	int status=1;
	
	@Override
	protected int getLayoutId() {
		return R.layout.near_fragment;
	}

	@Override
	protected void onServiceBinded() {
		//创建成功后指定fragment
		fragmentManager=getFragmentManager();
		// Built here rather than in initView, so the fragment is only added once the service is
		// bound.
		fragment=new NearFragment().set(BaseFragment.FragType.NEARVIDEO);
		//碎片要用就要交给管理器
		FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fl_content, fragment);
		fragmentTransaction.commit();
	}

	// 将服务回调转交给当前碎片
	@Override
	protected ServiceCallback getServiceCallback() {
		return new SimpleCallback(this) {
			// A callback that arrives before onServiceBinded finds fragment null. The resulting
			// exception is caught and only printed, as is anything the fragment itself throws.
			public void onCallBackSucc(int code, int rid, String json) {
				try {
					fragment.onCallBackSucc(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			public void onCallBackFail(int code, int rid, String json) {
				try {
					fragment.onCallBackFail(code, rid, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@SuppressLint("WrongViewCast") @Override
	public void initView() {
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		//头部按钮组
		ib_right=(ImageButton) findViewById(R.id.rl_title_rightbtn);
		ib_togrid=(ImageButton) findViewById(R.id.togrid);
		ib_tolist=(ImageButton) findViewById(R.id.tolist);
		ib_right.setVisibility(View.GONE);
		//头部按钮组
		
		//绑定服务，绑定成功后初始化碎片
		bindService();
	}

		@Override
		public void initListener() {
			super.initListener();
			ib_right.setOnClickListener(this);
			ib_togrid.setOnClickListener(this);
			ib_tolist.setOnClickListener(this);
		}
		
		public void showRightPopupWindow() {
			View view = LayoutInflater.from(this).inflate(R.layout.downdialog,
					null);
			lv_mid = (ListView) view.findViewById(R.id.listview);
			view.setBackgroundResource(R.drawable.near_bg_dian9_1);
			List<DownDropBean> list = new ArrayList<DownDropBean>();
			// The checked row and its larger 22x icon follow the current filter: sex 0 marks All,
			// 1 marks Boy, and any other value marks Girl.
			if(sex==0){
				list.add(new DownDropBean(R.string.sex_all, R.drawable.sex_bigicon_all_22x,true));
				list.add(new DownDropBean(R.string.sex_girl, R.drawable.sex_bigicon_girl_12x));
				list.add(new DownDropBean(R.string.sex_boy, R.drawable.sex_bigicon_boy_12x));
			}else if(sex==1){
				list.add(new DownDropBean(R.string.sex_all, R.drawable.sex_bigicon_all_12x));
				list.add(new DownDropBean(R.string.sex_girl, R.drawable.sex_bigicon_girl_12x));
				list.add(new DownDropBean(R.string.sex_boy, R.drawable.sex_bigicon_boy_22x,true));
			}else{
				list.add(new DownDropBean(R.string.sex_all, R.drawable.sex_bigicon_all_12x));
				list.add(new DownDropBean(R.string.sex_girl, R.drawable.sex_bigicon_girl_22x,true));
				list.add(new DownDropBean(R.string.sex_boy, R.drawable.sex_bigicon_boy_12x));
			}
			lv_mid.setAdapter(new PopAdapter(list));
			lv_mid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Positions map to filter values out of order: row 1 (Girl) sets 2 and row 2
					// (Boy) sets 1, matching how the list above picks its checked row. For
					// example, tapping Girl gives sex 2, so the next popup marks Girl as checked.
					switch (position) {
					case 0:
						sex=0;
						break;
					case 1:
						sex=2;
						break;
					case 2:
						sex=1;
						break;
					}
					fragment.refresh();
					popupWindow.dismiss();
				}
			});
			// A fresh PopupWindow and adapter are built on every open, so the checked row always
			// reflects the current sex value.
			popupWindow = new PopupWindow(this);
			popupWindow.setContentView(view);
			popupWindow.setWidth(getResources().getDimensionPixelSize(
					R.dimen.dp_130));
			popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Focus plus a background drawable let a tap outside or Back dismiss the popup.
			popupWindow.setFocusable(true);
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			popupWindow.setBackgroundDrawable(dw);
			// Placed at the top-right of the window that holds ib_right, inset 5dp from the right
			// edge and 62dp from the top, converted to pixels for the screen density.
			popupWindow.showAtLocation(ib_right, Gravity.RIGHT| Gravity.TOP, Util.dip2px(this, 5),
					Util.dip2px(this, 62));
			popupWindow.update();
		}
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_title_rightbtn:
				showRightPopupWindow();
				break;
			case R.id.togrid:
				// Only the opposite button stays visible, so each tap offers the other layout.
				ib_togrid.setVisibility(View.GONE);
				ib_tolist.setVisibility(View.VISIBLE);
				status=1;
				fragment.changeShow();
				break;
			case R.id.tolist:
				ib_togrid.setVisibility(View.VISIBLE);
				ib_tolist.setVisibility(View.GONE);
				status=0;
				fragment.changeShow();
				break;
				default:
					break;
			}
		}
		@Override
		protected void onPause() {
			super.onPause();
			if (fragment != null) {
				fragment.stop();
			}
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
										Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (fragment != null) {
				fragment.setActivityResult(requestCode,resultCode,data);
			}
		}
		/**
		 * Current filter value, 0 by default; showRightPopupWindow shows how rows map to values.
		 */
		int sex;
		private final class PopAdapter extends BaseAdapter {
			List<DownDropBean> itemList;
			public PopAdapter(List<DownDropBean> itemList) {
				this.itemList = itemList;
			}
			public int getCount() {
				return itemList.size();
			}
			public Object getItem(int position) {
				return itemList.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder holder = null;
				// Holder pattern: a new row inflates the layout once and caches its views in the
				// tag, and recycled rows reuse them.
				if (null == convertView) {
					convertView = LayoutInflater.from(NearActivity.this).inflate(
							R.layout.downdialog_item, null);
					holder = new ViewHolder();
					convertView.setTag(holder);
					holder.groupItem = (TextView) convertView
							.findViewById(R.id.tv_name);
					holder.iv_icon=(ImageView) 	convertView.findViewById(R.id.iv_icon);
				} else{
					holder = (ViewHolder) convertView.getTag();
				}
				//change color
				if(itemList.get(position).isCheck()){
					// The checked item is drawn in the title colour and the others in the default
					// text colour.
					holder.groupItem.setTextColor(getResources().getColor(R.color.title_bg));
				}else{
					holder.groupItem.setTextColor(getResources().getColor(R.color.text_default));
				}
				holder.groupItem.setText(itemList.get(position).getText());
				// A resource id of 0 means the item has no icon. The image view is then hidden, so
				// a recycled row does not show a leftover icon.
				if(itemList.get(position).getRid()==0){
					holder.iv_icon.setVisibility(View.GONE);
				}else{
					holder.iv_icon.setImageResource(itemList.get(position).getRid());
					holder.iv_icon.setVisibility(View.VISIBLE);
				}
				return convertView;
			}
			private final class ViewHolder {
				TextView groupItem;
				ImageView iv_icon;
			}
		}
		
}
