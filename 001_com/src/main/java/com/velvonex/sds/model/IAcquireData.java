package com.velvonex.sds.model;

import com.velvonex.sds.rtstatus.RTStatus;

/** IAcquireData
 * <br><br>
 * Interface to the (SDS) Acquire Data Tool. This Tool is responsible for showing all RealTime status
 * and graph-display associated with an Experiment. Implementing concrete classes must be able
 * to execute an experiment, abort a run, and process the data stream by sending this information
 * to the tool.
 *
 */

public interface IAcquireData {
	/**
	 * Each run operation takes the RTStatus of the run it acts on. Only preStartRun returns a
	 * result.
	 */
	boolean preStartRun(RTStatus rtStatus);
	void startRun(RTStatus rtStatus);
	void abortRun(RTStatus rtStatus);
	void sendToQueue(RTStatus rtStatus);

	void disconnectClicked(RTStatus rtstatus);
	void connectClicked(RTStatus rtstatus);
	void openCloseClicked();
	void helpClicked();

	/**
	 * IDelegator declares the same method, so a class implementing both needs only one.
	 */
	boolean isFromDatabase();
}
