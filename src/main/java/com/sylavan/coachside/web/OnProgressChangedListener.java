/*
 * Declares callbacks for a task's progress counts and percentage, its failure, and its finish.
 */
package com.sylavan.coachside.web;

public interface OnProgressChangedListener {
	
	void onProgressChanged(int current,int total,int totalSizeTransferredAsPercentage);

	void onTaskFailed();

	void onTaskFinished();

}
