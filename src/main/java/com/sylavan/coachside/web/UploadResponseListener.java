/*
 * Callbacks for an upload's percentage progress, its error status code, and its successful
 * response.
 */
package com.sylavan.coachside.web;

public interface UploadResponseListener {
	
	void onProgressChanged(int percentage);
	
	void onError(int statusCode);
	
	void onSuccess(String response);

}
