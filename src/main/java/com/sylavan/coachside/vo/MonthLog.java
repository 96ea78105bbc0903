package com.sylavan.coachside.vo;

import java.util.List;
import java.util.Map;

/**
 * Reply of /coach/queryMonthLog.
 */
public class MonthLog {
	private int code;
	private int outTimeCount;
	private int totalTime;
	private List<Map<String, Object>> list;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public int getOutTimeCount() {
		return outTimeCount;
	}
	public void setOutTimeCount(int outTimeCount) {
		this.outTimeCount = outTimeCount;
	}
	public int getTotalTime() {
		return totalTime;
	}
	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}
	public List<Map<String, Object>> getList() {
		return list;
	}
	public void setList(List<Map<String, Object>> list) {
		this.list = list;
	}
}
