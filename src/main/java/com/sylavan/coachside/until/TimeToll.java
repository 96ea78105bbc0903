package com.sylavan.coachside.until;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 年份选择用到的时间工具
 */
public class TimeToll {

	/** 当前年份，如 "2016" */
	public String getCurrentYear() {
		return new SimpleDateFormat("yyyy").format(new Date());
	}

	/** 可选年份：当前年在前，往前到 20 年前 */
	public List<String> getTime() {
		int year = Integer.parseInt(getCurrentYear());
		List<String> years = new ArrayList<String>();
		for (int y = year; y >= year - 20; y--) {
			years.add(y + "");
		}
		return years;
	}
}
