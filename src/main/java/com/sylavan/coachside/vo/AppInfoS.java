package com.sylavan.coachside.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * One group of lesson rows in ListAdapter: row 0 is the group's name (its header), rows 1.. are
 * its students.
 */
public class AppInfoS {
	private String name;
	private int totalcount;
	private int custemcount;
	private List<Students> items = new ArrayList<Students>();

	public void addItem(Students item) {
		items.add(item);
	}

	/** The students plus the header row. */
	public int getItemCount() {
		return items.size() + 1;
	}

	/** Row 0 is the name, row i the student i-1. */
	public Object getItem(int position) {
		return position == 0 ? name : items.get(position - 1);
	}

	public Students getListItem(int position) {
		return items.get(position);
	}

	public void setName(String name) {
		this.name = name;
	}
	public int getTotalcount() {
		return totalcount;
	}
	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}
	public int getCustemcount() {
		return custemcount;
	}
	public void setCustemcount(int custemcount) {
		this.custemcount = custemcount;
	}
}
