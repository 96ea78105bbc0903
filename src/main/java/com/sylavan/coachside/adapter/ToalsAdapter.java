/*
 * Lists monthly income, one row per map holding dateMonth and income strings. addList appends to
 * the current rows and addLists replaces them. Both skip null and redraw.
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

public class ToalsAdapter extends BaseAdapter{
	
	private List<Map<String,String>> list = new ArrayList<Map<String,String>>();
	private LayoutInflater inflater;
	
	public ToalsAdapter(Context context) {
		this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addList(List<Map<String,String>> li) {
		
		if(li != null){
			this.list.addAll(li);
			notifyDataSetChanged();
		}
	}

	public void addLists(List<Map<String,String>> li) {
		if(li != null){
			// Clears and refills its own list rather than adopting the caller's, so the caller's
			// list is left unchanged.
			this.list.clear();
			this.list.addAll(li);
			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=inflater.inflate(R.layout.toals_item, null);
		}
		TextView toals_item_date = (TextView) convertView.findViewById(R.id.toals_item_date);
		TextView toals_item_income = (TextView) convertView.findViewById(R.id.toals_item_income);
		
		// Rows are looked up by position on each call, so a recycled view always shows the current
		// row's month and income.
		toals_item_date.setText(list.get(position).get("dateMonth"));
		toals_item_income.setText(list.get(position).get("income"));
		
		return convertView;
	}
	
}
