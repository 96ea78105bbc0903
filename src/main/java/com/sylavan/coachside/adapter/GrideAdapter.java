/*
 * Builds the cells of a month calendar grid. Each item is a day number as text, shown in a
 * CircleView with a small label beneath it. addList supplies the booked days and the current day.
 * On every redraw getView reads both to mark today, colour an eight-cell window from today, and
 * paint booked days orange.
 */
package com.sylavan.coachside.adapter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavan.coachside.R;
import com.sylavan.coachside.view.CircleView;

import java.util.ArrayList;
import java.util.List;

/**
 * @说明 负责创建主界面中每个grideview显示的内容
 * 
 * */
public class GrideAdapter extends BaseAdapter {
	/**
	 * Day numbers as text. Each one must parse as an int, since getView calls Integer.parseInt on
	 * it.
	 */
	private List<String> items = new ArrayList<String>();
	private LayoutInflater inflater;
	// List与之关联的Grideview
	private List<Integer> list = new ArrayList<Integer>();
	// 当前日期
	private int currendate;
	int projectname;
	private Context context;
	String text;
	AlertDialog alertDialog;

	public GrideAdapter(Context context, List<String> items) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
	}

	/**
	 * Appends the booked days to those already held rather than replacing them, then stores the
	 * current day and redraws.
	 */
	public void addList(List<Integer> list, int currendate) {
		this.list.addAll(list);
		this.currendate = currendate;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		int day = Integer.parseInt(items.get(position));
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grideview_itemxml, null);
		}
		CircleView grideview_tv = (CircleView) convertView.findViewById(R.id.grideview_tv);
		TextView grideview_tv_log = (TextView) convertView.findViewById(R.id.grideview_tv_log);

		grideview_tv.setText(items.get(position));
		// A recycled cell starts plain: no today mark and no booked background.
		grideview_tv.setBackgroundDrawable(null);
		grideview_tv_log.setText("");

		// Today gets a grey circle and the label. If today is also booked, it is repainted orange
		// further down, because that loop runs after this step.
		if(currendate == day){
			grideview_tv.setBackgroundColor(0xFFCCCCCC, 1);
			grideview_tv_log.setText("今日");
			grideview_tv_log.setTextSize(8f);
		}
		
		/**
		 * 判断这个日期是否是7天之内将要预约的日期
		 * */

		int todayPosition = items.indexOf(currendate + "");
		// todayPosition is the first cell whose text equals the current day. If no cell matches,
		// indexOf gives -1 and cells 0 through 6 are black.
		if (todayPosition <= position && position <= todayPosition + 7) {
			// The window is inclusive on both ends and counts cells, so it runs on into the next
			// month. With currendate 10, days 10 through 17 (eight cells) are black and all other
			// days are grey.
			grideview_tv.setTextColor(Color.BLACK);
		} else {
			grideview_tv.setTextColor(Color.GRAY);
		}

		/**
		 * 判断该日期是否属于已经预约的日期。如果符合，在GrideVIew相对应的回显
		 * 日期上加上标识
		 * */

		for (int i = 0; i < list.size(); i++) {
			// Any match among the booked days, duplicates included, sets the same orange
			// background, so the order of the list does not matter.
			if (day == list.get(i)) {
				grideview_tv.setBackgroundColor(Color.argb(255, 255, 114, 0),1);
			}
		}

		return convertView;
	}
}
