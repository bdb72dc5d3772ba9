package com.velvonex.sds.dbio;

/**
 * Runs an IDatabaseOperation on a background thread. Actual database manipulation is started by
 * the ActualTask class. The operation is launched by calling the .go() method. Calling the stop
 * method requests cancellation of the operation. The done(), paused() and failed() methods report
 * the status of the current db operation.
 *
 *
 */

public class LongTask {

	class ActualTask {

		/**
		 * The whole operation runs in this constructor, so construct() blocks the worker thread
		 * until doDBProcess finishes or throws.
		 */
		ActualTask() {
			try {

				isProcessRunning = true;
				isProcessFailed = false;
				operation.doDBProcess();

			} catch (Throwable t) {
				isProcessRunning = false;
				isProcessFailed = true;
				// The failure message is the throwable's message, or "Unknown error." when it has
				// none.
				mFailureMessage = "";
				String errMsg = t.getMessage();
				if (null == errMsg) {
					errMsg = "Unknown error.";
				}
				mFailureMessage += errMsg;
			}
		}

	} // end inner class ActualTask

	boolean isProcessRunning;

	boolean isProcessFailed;

	private String mFailureMessage;

	IDatabaseOperation operation;

	/**
	 * Launch with go(). stop() only asks the operation to cancel and does not interrupt the
	 * worker.
	 */
	LongTask(IDatabaseOperation op) {
		operation = op;
	}

	public void go() {

		SwingWorker worker = new SwingWorker() {
			@Override
			public Object construct() {
				return new ActualTask();
			}
		};
		worker.start();

	}

	public void stop() {

		operation.setCancelled(true);

	}

	public boolean done() {

		return operation.isDone();

	}

	public boolean paused() {

		return operation.isPaused();

	}

	public boolean failed() {

		return isProcessFailed;

	}

	public String getProgressMessage() {

		return operation.getProgressMessage();

	}

	public String getFailureMessage() {
		return mFailureMessage;
	}

	public void prnt(String toPrint) {
	}

}// end class LongTask
