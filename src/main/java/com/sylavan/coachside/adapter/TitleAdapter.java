/*
 * Pager adapter whose count is always 0, so the pager shows no pages and never calls getItem,
 * which would build a PagerItemFragment for the index.
 */
package com.sylavan.coachside.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sylavan.coachside.fragment.PagerItemFragment;

public class TitleAdapter extends FragmentPagerAdapter {

	@Override
	public Fragment getItem(int index) {

		return  new PagerItemFragment(index);
	}

	@Override
	public int getCount() {

		return 	0;
	}

	public TitleAdapter(Context context,FragmentManager fm) {
		super(fm);

	}
}
