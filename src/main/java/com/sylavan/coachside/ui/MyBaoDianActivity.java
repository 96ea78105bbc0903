/*
 * Shows two BaoDianFragment pages, built with 2 and 3, in a view pager under two tab labels.
 * Tapping a label and swiping both color that tab's underline red and the other gray, so the
 * highlight follows the visible page. The back button starts the calendar screen without finishing
 * this one.
 */
package com.sylavan.coachside.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sylavan.coachside.R;

import java.util.ArrayList;
import java.util.List;

public class MyBaoDianActivity extends FragmentActivity{
	private TextView kemu1,kemu2;
	private View view1_km,view2_km;
	private ViewPager baodian_pager;
	private ImageButton mybaodian_back;
	private MyBaoDianPageAdapter adapter;
	/**
	 * List order sets the page index: position 0 is the fragment built with 2 and position 1 the
	 * one built with 3, matching kemu1 and kemu2.
	 */
	List<Fragment> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mybaodian_activity);
		initview();
	}
	private void initview(){
		kemu1=(TextView) findViewById(R.id.kemu1);
		view1_km=findViewById(R.id.view1_km);
		kemu2=(TextView) findViewById(R.id.kemu2);
		view2_km=findViewById(R.id.view2_km);
		kemu1.setOnClickListener(click);
		kemu2.setOnClickListener(click);
		mybaodian_back=(ImageButton) findViewById(R.id.mybaodian_back);
		baodian_pager=(ViewPager) findViewById(R.id.baodian_pager);
		list=new ArrayList<Fragment>();
		list.add(new BaoDianFragment(2));
		list.add(new BaoDianFragment(3));
		adapter=new MyBaoDianPageAdapter(getSupportFragmentManager(), list);
		baodian_pager.setAdapter(adapter);
		baodian_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				baodian_pager.setCurrentItem(position);
				// The adapter holds only two fragments, so these two branches cover every page.
				if (position==0) {
					view1_km.setBackgroundColor(Color.RED);
					view2_km.setBackgroundColor(Color.GRAY);
				}else if (position==1) {
					view1_km.setBackgroundColor(Color.GRAY);
					view2_km.setBackgroundColor(Color.RED);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
				
			}
		});
		mybaodian_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(MyBaoDianActivity.this,CalendarActivity.class);
				startActivity(in);
			}
		});
	}
	View.OnClickListener click=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.kemu1:
				// Tapping the tab that is already current changes no page, so onPageSelected does
				// not fire; that is why the colors are also set here.
				view1_km.setBackgroundColor(Color.RED);
				view2_km.setBackgroundColor(Color.GRAY);
				baodian_pager.setCurrentItem(0);
				break;
			case R.id.kemu2:
				view1_km.setBackgroundColor(Color.GRAY);
				view2_km.setBackgroundColor(Color.RED);
				baodian_pager.setCurrentItem(1);
				break;
			}
		}
	};
}
