package com.sylavan.coachside.fragment;

import android.support.v4.app.Fragment;

/**
 * A picture page of MyPagerAdapter; no screen uses that pager.
 */
public class MyPictureFragment extends Fragment {

	private final String picture;

	public MyPictureFragment(String picture) {
		this.picture = picture;
	}
}
