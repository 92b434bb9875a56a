package com.ixnovik.me;

import android.app.FragmentTransaction;
import android.widget.RadioGroup;

/**
 * The home's message tab: conversations (MsgFragment), comments (NotifyFragment type 0) and
 * notices (NotifyFragment type 1), each created on its first use. Service replies go to all three,
 * since both notify pages read the cmd 36 replies (each keeps its own rids).
 */
public class MessageFragment extends BaseFragment {
	RadioGroup rg_rg1;
	BaseFragment[] fragments = new BaseFragment[3];
	int current = -1;

	@Override
	public FragType getFragType() {
		return FragType.MSG;
	}

	@Override
	public int getLayout() {
		return R.layout.message;
	}

	@Override
	public void initView() {
		super.initView();
		rg_rg1 = (RadioGroup) root.findViewById(R.id.rg_rg1);
	}

	@Override
	public void initListener() {
		super.initListener();
		rg_rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				switch (id) {
				case R.id.rb_r1:
					show(0);
					break;
				case R.id.rb_r2:
					show(1);
					break;
				case R.id.rb_r3:
					show(2);
					break;
				}
			}
		});
		rg_rg1.check(R.id.rb_r1);
	}

	void show(int index) {
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		if (fragments[index] == null) {
			fragments[index] = index == 0 ? new MsgFragment() : new NotifyFragment().set(index - 1, null);
			ft.add(R.id.fl_content, fragments[index]);
		}
		if (current >= 0) {
			ft.hide(fragments[current]);
		}
		ft.show(fragments[index]).commit();
		current = index;
	}

	@Override
	public void onCallBackSucc(int type, int rid, String json) throws Exception {
		for (BaseFragment f : fragments) {
			if (f != null) {
				f.onCallBackSucc(type, rid, json);
			}
		}
	}

	@Override
	public void onCallBackFail(int type, int rid, String json) throws Exception {
		for (BaseFragment f : fragments) {
			if (f != null) {
				f.onCallBackFail(type, rid, json);
			}
		}
	}
}
