/*
 * Contract for reporting a task's note, bounds and value, checking cancellation, and cleaning up.
 */
package com.velvonex.sds.tools;

public interface IProgress {

	public void setProgressNote(String note);
	public void setProgressBounds(int minProgress, int maxProgress);
	public void setProgressValue(int newProgress);
	public boolean isProgressCancelled();
	public void cleanup();
	
}
