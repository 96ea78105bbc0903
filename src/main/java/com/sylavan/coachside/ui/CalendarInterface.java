/*
 * Callback contract: an implementer receives one string through resultdata.
 */
package com.sylavan.coachside.ui;

public interface CalendarInterface {
	public void resultdata(String strings);
}
