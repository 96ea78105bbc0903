package com.sylavan.coachside.vo;

import java.util.List;
import java.util.Map;

/**
 * Reply of /coach/query7Log: the booked dates of the next days and the coach.
 */
public class SevenLog {
	private int code;
	private List<String> listLessinfo;
	private Map<String, Object> coachInfo;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public List<String> getListLessinfo() {
		return listLessinfo;
	}
	public void setListLessinfo(List<String> listLessinfo) {
		this.listLessinfo = listLessinfo;
	}
	public Map<String, Object> getCoachInfo() {
		return coachInfo;
	}
	public void setCoachInfo(Map<String, Object> coachInfo) {
		this.coachInfo = coachInfo;
	}
}
