/*
 * Holds one booked student as parsed from a lesson entry by HttpUntil.getProjectMess, which fills
 * the name, path, phone, lesson content (from "project") and time frame (from "timeFrame"). Plain
 * getters and setters with no checks; each field starts as null or 0.
 */
package com.sylavan.coachside.vo;

public class Students {
	private String stuName;
	private String phone;
	private String teachTime;
	private int itimeType;
	/**
	 * Set to 1 when the student is placed in a time-slot bucket and to 0 for the all-day listing.
	 */
	private int coachType;
	private String teachContent;
	private String path;
	public int getItimeType() {
		return itimeType;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setItimeType(int itimeType) {
		this.itimeType = itimeType;
	}
	public String getStuName() {
		return stuName;
	}
	public void setStuName(String stuName) {
		this.stuName = stuName;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getTeachTime() {
		return teachTime;
	}
	public void setTeachTime(String teachTime) {
		this.teachTime = teachTime;
	}
	public String getTeachContent() {
		return teachContent;
	}
	public void setTeachContent(String teachContent) {
		this.teachContent = teachContent;
	}
	public int getCoachType() {
		return coachType;
	}
	public void setCoachType(int coachType) {
		this.coachType = coachType;
	}

}
