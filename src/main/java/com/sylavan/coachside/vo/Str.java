package com.sylavan.coachside.vo;

import java.util.List;
import java.util.Map;

/**
 * One page of /coach/queryMonthTrainPage.
 */
public class Str {
	private int code;
	private int totalLesson;
	private int page;
	private int size;
	private List<Map<String, Object>> list;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getTotalLesson() {
		return totalLesson;
	}
	public void setTotalLesson(int totalLesson) {
		this.totalLesson = totalLesson;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public int getSize() {
		return size;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
