package com.sylavan.coachside.fragment;

import android.support.v4.app.Fragment;

/**
 * A page of TitleAdapter, which shows no pages.
 */
public class PagerItemFragment extends Fragment {

	private final int index;

	public PagerItemFragment(int index) {
		this.index = index;
	}
}
