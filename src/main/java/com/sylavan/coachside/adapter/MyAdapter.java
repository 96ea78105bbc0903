/*
 * Shows lesson records, one map per row in list_dia_item, using the keys name, body, timeFrame and
 * lessonDate.
 */
package com.sylavan.coachside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavan.coachside.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyAdapter extends BaseAdapter {
	private List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflate;

	public MyAdapter(Context context, List<Map<String, Object>> rows) {
		this.inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Keeps the caller's list itself, so later changes to that list appear on the next redraw.
		this.rows = rows;
	}

	public int getCount() {
		return rows.size();
	}

	public Object getItem(int position) {
		return rows.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflate.inflate(R.layout.list_dia_item, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.la_item_name);
		TextView content = (TextView) convertView.findViewById(R.id.la_item_content);
		TextView time = (TextView) convertView.findViewById(R.id.la_item_time);
		TextView date = (TextView) convertView.findViewById(R.id.la_item_date);

		// Values go through string concatenation, so a missing key shows the text null rather than
		// throwing.
		name.setText(rows.get(position).get("name") + "");
		content.setText(rows.get(position).get("body") + "");
		time.setText(rows.get(position).get("timeFrame") + "");
		date.setText(rows.get(position).get("lessonDate") + "");

		return convertView;
	}
}
