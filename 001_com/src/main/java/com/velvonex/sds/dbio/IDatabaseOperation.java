package com.velvonex.sds.dbio;

/**
 * Implemented by the components that perform database reads or saves. This interface is used by
 * the LongTask class to query and (if necessary) cancel the process.
 *
 *
 */

public interface IDatabaseOperation {

    public void setCancelled(boolean cancelled);

    public boolean getCancelled();

    public boolean isDone();

    public boolean isPaused();

    public void setProgressMessage(String message);

    public String getProgressMessage();

    /**
     * LongTask runs this on a SwingWorker thread, and any Throwable it throws marks the task
     * failed.
     */
    public void doDBProcess();

    public void updateUI();

    public void handleSuccess();

    public void handleFailure(String failureMessage);

} // end interface IDatabaseOperation
