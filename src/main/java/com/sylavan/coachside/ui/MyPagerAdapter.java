/*
 * Supplies a pager with one MyPictureFragment per position, built from the matching picture entry;
 * the page count comes from count, not the array length.
 */
package com.sylavan.coachside.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sylavan.coachside.fragment.MyPictureFragment;

public class MyPagerAdapter extends FragmentPagerAdapter {

	private int count;
	private String[] picture;
	public MyPagerAdapter(FragmentManager fm, String[] picture, int count) {
		super(fm);
		this.count = count;
		this.picture = picture;
	}

	@Override
	public Fragment getItem(int position) {
		// A new fragment is built on each call, and any position at or past picture.length throws,
		// so count must not exceed it.
		return new MyPictureFragment(picture[position]);
	}

	@Override
	public int getCount() {
		return  count;
	}

}
