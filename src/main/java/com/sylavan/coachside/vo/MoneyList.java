package com.sylavan.coachside.vo;

import java.util.List;
import java.util.Map;

/**
 * One page of /coach/queryCoachMoneyListPage.
 */
public class MoneyList {
	private int begin;
	private int page;
	private List<Map<String, String>> list;
	public void setBegin(int begin) {
		this.begin = begin;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<Map<String, String>> getList() {
		return list;
	}
	public void setList(List<Map<String, String>> list) {
		this.list = list;
	}
}
