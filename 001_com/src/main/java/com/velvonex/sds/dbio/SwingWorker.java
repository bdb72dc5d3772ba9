package com.velvonex.sds.dbio;

/**
 * Runs construct() on a thread of its own once start() is called: the classic SwingWorker shape
 * that LongTask uses, not javax.swing.SwingWorker.
 */
public abstract class SwingWorker {

	private Thread mThread = new Thread(new Runnable() {
		public void run() {
			construct();
		}
	});

	/**
	 * The work, run on the worker thread.
	 */
	public abstract Object construct();

	public void start() {
		mThread.start();
	}

}// end class SwingWorker
