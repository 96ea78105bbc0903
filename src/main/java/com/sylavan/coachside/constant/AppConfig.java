package com.sylavan.coachside.constant;

/**
 * Screen state shared with the handbook page's JavaScript.
 */
public final class AppConfig {
	/** true while the handbook is shown in portrait */
	public static boolean islandport;
	/** 1 after the page asked for landscape, 0 for portrait */
	public static int status;
}
