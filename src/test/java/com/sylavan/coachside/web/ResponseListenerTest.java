/*
 * Feeds four raw replies to an anonymous ResponseListener and expects code 0 to reach onSuccess,
 * code 4 to reach onReturnBadResult, and a reply that has no code or is not JSON to reach it with
 * -1.
 */
package com.sylavan.coachside.web;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseListenerTest {

	@Test
	public void splitsRepliesOnTheirCode() {
		final List<String> calls = new ArrayList<String>();
		ResponseListener listener = new ResponseListener() {
			@Override
			protected void onSuccess(String response) {
				calls.add("ok " + response);
			}

			@Override
			protected void onReturnBadResult(int statusCode, String response) {
				calls.add(statusCode + " " + response);
			}
		};
		listener.onResponse("{\"code\":0}");
		listener.onResponse("{\"code\":4}");
		listener.onResponse("{\"status\":1}");
		listener.onResponse("<html>");
		// Four entries for four calls, in call order, means each reply triggered exactly one
		// callback.
		assertEquals("[ok {\"code\":0}, 4 {\"code\":4}, -1 {\"status\":1}, -1 <html>]", calls.toString());
	}
}
