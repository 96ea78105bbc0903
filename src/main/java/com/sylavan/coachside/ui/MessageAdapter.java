/*
 * Backs the message list with a list of string maps, one map per message. Each map's weekday,
 * time, title, date and content entries are bound into a row layout, and the row is reused when
 * the list view hands back an old one. addLists replaces all contents and addList appends to them.
 * Both ignore null and notify the list view so it redraws.
 */
package com.sylavan.coachside.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylavan.coachside.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MessageAdapter extends BaseAdapter {
	/**
	 * Held by the adapter; callers' lists are copied into it with addAll, so later changes to a
	 * caller's list do not alter these rows.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	private LayoutInflater inflater;
	private Context context;
	public MessageAdapter(Context context){
		this.context=context;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		if (convertView==null) {
			// A recycled row is reused as it is; every field below is set again, so no text from
			// the row's previous message remains.
			convertView=inflater.inflate(R.layout.message_item, null);		
		}
		TextView message_item_xq,message_item_time,message_item_title,message_item_date,message_item_content,message_item_log;
		
		message_item_xq=(TextView) convertView.findViewById(R.id.message_item_xq);
		message_item_time=(TextView) convertView.findViewById(R.id.message_item_time);
		message_item_title=(TextView) convertView.findViewById(R.id.message_item_title);
		message_item_date=(TextView) convertView.findViewById(R.id.message_item_date);
		message_item_content=(TextView) convertView.findViewById(R.id.message_item_content);
		message_item_log=(TextView) convertView.findViewById(R.id.message_item_log);
		
		// The keys read are "xingqi", "time", "title", "date" and "context". A missing key gives
		// null, which a TextView shows as empty text.
		message_item_xq.setText(list.get(position).get("xingqi"));
		message_item_time.setText(list.get(position).get("time"));
		message_item_title.setText(list.get(position).get("title"));
		message_item_date.setText(list.get(position).get("date"));
		message_item_content.setText(list.get(position).get("context"));
		// A new listener is attached each time a row is bound, replacing the one from the row's
		// previous use.
		message_item_log.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent();
				// Nothing handles this Intent yet; starting it would throw.
				if (in.resolveActivity(context.getPackageManager()) != null) {
					context.startActivity(in);
				}
			}
		});
		return convertView;
	}
	/** 替换全部消息 */
	public void addLists(List<Map<String, String>> items){
		// null leaves the current rows untouched, while an empty list clears them.
		if (items!=null) {
			this.list.clear();
			this.list.addAll(items);
			notifyDataSetChanged();
		}
	}
	/**
	 * Rows are appended after the existing ones with no duplicate check, so a page loaded twice
	 * appears twice.
	 */
	public void addList(List<Map<String, String>> items){
		if (items!=null) {
			this.list.addAll(items);
			notifyDataSetChanged();
		}
	}
}
