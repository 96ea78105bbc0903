/*
 * Lists training totals per person with a name, class hours and a star rating. Rows arrive as
 * maps. addItem and addList append, addLists swaps in the caller's list, and clearList empties the
 * current one.
 */
package com.sylavan.coachside.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sylavan.coachside.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyListAdapter extends BaseAdapter{
	
	private List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
	private LayoutInflater inflater;
	public MyListAdapter(Context context) {
		this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Unlike addList, this skips a null argument.
	 */
	public void addItem(List<Map<String,Object>> lis){
		if(lis!=null){
			this.list.addAll(lis);
			notifyDataSetChanged();
		}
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView=inflater.inflate(R.layout.toatletraining_item, null);
		}
		TextView total_item_name = (TextView)convertView.findViewById(R.id.totaltring_item_name);
		TextView total_item_count = (TextView)convertView.findViewById(R.id.totaltring_item_count);
		RatingBar total_item_ratinbar = (RatingBar)convertView.findViewById(R.id.totaltring_item_ratinbar);
		
		// name, classHour and score must all be present, since toString on a missing value throws.
		// score must also parse as a float.
		total_item_name.setText(list.get(position).get("name").toString());
		total_item_count.setText(list.get(position).get("classHour").toString());
		total_item_ratinbar.setRating(Float.parseFloat(list.get(position).get("score").toString()));
	
		return convertView;
	}

	/**
	 * The caller must pass a non-null list, as addAll(null) throws.
	 */
	public void addList(List<Map<String, Object>> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	public void addLists(List<Map<String, Object>> list) {
		// Adopts the caller's list object itself, so later appends and clearList change that list
		// too.
		this.list= list;
		notifyDataSetChanged();
	}

	/**
	 * Empties the list and tells the list view at once.
	 */
	public void clearList() {
		this.list.clear();
		notifyDataSetChanged();
	}

}
