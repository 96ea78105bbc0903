package com.sylavan.coachside.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.view.CircleView;
import com.sylavan.coachside.vo.AppInfoS;
import com.sylavan.coachside.vo.Students;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final FrameLayout parent = new FrameLayout(context);

	static AppInfoS group(String name, int booked, int limit, String... students) {
		AppInfoS group = new AppInfoS();
		group.setName(name);
		group.setCustemcount(booked);
		group.setTotalcount(limit);
		for (String student : students) {
			Students s = new Students();
			s.setStuName(student);
			s.setCoachType(1);
			group.addItem(s);
		}
		return group;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listAdapterPutsAHeaderBeforeEachGroup() {
		ListAdapter adapter = new ListAdapter(context);
		adapter.addList(Arrays.asList(group("08:00-11:00", 2, 4, "张三", "李四"), group("12:00-15:00", 1, 3, "王五")), 2, 1);
		assertEquals(5, adapter.getCount());
		int[] types = { 0, 1, 1, 0, 1 };
		for (int i = 0; i < types.length; i++) {
			assertEquals("row " + i, types[i], adapter.getItemViewType(i));
		}
		assertEquals("王五", ((Students) adapter.getItem(4)).getStuName());
		assertEquals(1, adapter.getCustCount(3));
		assertEquals(0, adapter.getCustCount(4));
		assertEquals(-1, adapter.getToatCount(6));
		assertNull(adapter.getItem(5));
		assertEquals("已约1/限约3", text(adapter.getView(3, null, parent), R.id.pro_item_count));
		assertEquals("李四", text(adapter.getView(2, null, parent), R.id.pro_item1_tv1));

		adapter.addList(Arrays.asList(group("全天", 1, 9, "赵六")), 1, 0);
		assertEquals(2, adapter.getCount());
		assertTrue(adapter.getItemViewType(1) < adapter.getViewTypeCount());
		assertEquals("已约1", text(adapter.getView(0, null, parent), R.id.pro_item_count));
	}

	@Test
	public void grideAdapterMarksTodayTheWeekAndBookedDays() {
		GrideAdapter adapter = new GrideAdapter(context,
				Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16"));
		adapter.addList(Arrays.asList(5, 8), 5);
		int booked = Color.argb(255, 255, 114, 0);
		assertEquals("今日", text(adapter.getView(2, null, parent), R.id.grideview_tv_log));
		assertEquals(booked, circle(adapter.getView(2, null, parent)));
		assertEquals(booked, circle(adapter.getView(5, null, parent)));
		assertNull(cell(adapter.getView(4, null, parent)).getBackground());
		assertEquals("", text(adapter.getView(4, null, parent), R.id.grideview_tv_log));
		assertEquals(Color.BLACK, cell(adapter.getView(9, null, parent)).getCurrentTextColor());
		assertEquals(Color.GRAY, cell(adapter.getView(10, null, parent)).getCurrentTextColor());
		assertEquals(Color.GRAY, cell(adapter.getView(1, null, parent)).getCurrentTextColor());

		adapter.addList(Arrays.asList(12), 5);
		assertEquals(booked, circle(adapter.getView(9, null, parent)));
		assertEquals(booked, circle(adapter.getView(5, null, parent)));

		// the week from the 30th runs on into the next month
		GrideAdapter turn = new GrideAdapter(context,
				Arrays.asList("27", "28", "29", "30", "31", "1", "2", "3", "4", "5", "6", "7", "8", "9"));
		turn.addList(Arrays.<Integer>asList(), 30);
		assertEquals(Color.BLACK, cell(turn.getView(10, null, parent)).getCurrentTextColor());
		assertEquals(Color.GRAY, cell(turn.getView(11, null, parent)).getCurrentTextColor());
	}

	static CircleView cell(View view) {
		return (CircleView) view.findViewById(R.id.grideview_tv);
	}

	static int circle(View view) {
		return ((ShapeDrawable) cell(view).getBackground()).getPaint().getColor();
	}
}
