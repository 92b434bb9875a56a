package com.ixnovik.me.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.ixnovik.me.BaseFragment;

import java.util.List;

/**
 * Pages over a fixed list of (framework) fragments. A page leaving the kept range is detached, not
 * removed, so it comes back with its state. The page on screen gets setUserVisibleHint(true), the
 * others false. setSize shows only the first pages of the list.
 */
public class MyPagerAdapter extends PagerAdapter {

	private final FragmentManager fragmentManager;
	private final List<BaseFragment> fragments;
	private int size;
	private FragmentTransaction curTransaction;
	private Fragment primaryItem;

	public MyPagerAdapter(FragmentManager fragmentManager, List<BaseFragment> fragments) {
		this.fragmentManager = fragmentManager;
		this.fragments = fragments;
		this.size = fragments.size();
	}

	public BaseFragment getItem(int position) {
		return fragments.get(position);
	}

	/** Shows the first size pages only. */
	public void setSize(int size) {
		if (this.size != size) {
			this.size = size;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		String name = "android:switcher:" + container.getId() + ":" + position;
		Fragment fragment = fragmentManager.findFragmentByTag(name);
		if (fragment != null && fragment == getItem(position)) {
			curTransaction.attach(fragment);
		} else {
			// a page left under this tag by an earlier adapter (another list) makes way for ours
			if (fragment != null) {
				curTransaction.remove(fragment);
			}
			fragment = getItem(position);
			curTransaction.add(container.getId(), fragment, name);
		}
		if (fragment != primaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (curTransaction == null) {
			curTransaction = fragmentManager.beginTransaction();
		}
		curTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != primaryItem) {
			if (primaryItem != null) {
				primaryItem.setMenuVisibility(false);
				primaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			primaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (curTransaction != null) {
			curTransaction.commitAllowingStateLoss();
			curTransaction = null;
			try {
				fragmentManager.executePendingTransactions();
			} catch (IllegalStateException e) {
				// pages made while the host's own transaction runs: that run executes this one too
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
