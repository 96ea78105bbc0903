package com.sylavan.coachside.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 宝典页：每个科目一页
 */
public class MyBaoDianPageAdapter extends FragmentPagerAdapter {

	private List<Fragment> list;

	public MyBaoDianPageAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		return list.size();
	}
}
