package com.sylavan.coachside.vo;

/**
 * Reply of /mobileLogin: the server code and, when it is 0, the coach.
 */
public class CoachInfo {
	private int code;
	private Coachs coach;
	public int getCode() {
		return code;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public Coachs getCoach() {
		return coach;
	}
	public void setCoach(Coachs coach) {
		this.coach = coach;
	}
}
