package com.velvonex.sds.dbio;

import com.velvonex.sds.util.SDSStatusPanel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * DBProgress allows for monitoring of a task thread in a non-blocking manner so as not to stop execution of instructions
 * from the AWT Event dispatch thread. It currently updates a status bar layed out in SDSStatusPanel and handles failure and cleanup.
 * The progress task is run by an action listener at a set interval and monitors the LongTask thread .done() flag. The listener checks
 * for other conditions such as failure and progress bar updates. 
 */
public class DBProgress {

    private Timer timer;
    private LongTask task;
    static DBProgress dbProgress;
    int currVal;
    // the last value at which to loop the progress bar
    int finalVal = 20;
    SDSStatusPanel progress;
    String prevMessage = "";
    IDatabaseOperation operation;

    /**
     * Outside callers get the shared instance from getInstance().
     */
    protected DBProgress() {
    }

    /**
     * Launches a LongTask for the supplied operation and a timer to monitor it.
     */
    public void runProcess(final IDatabaseOperation op, int interval, boolean cancellable) {
    	
        // The counter is reset so each run starts with an empty bar.
        currVal = 0;
        // The listener uses this local copy. This method never assigns the field of the same name.
        final IDatabaseOperation operation = op; 
        progress =  SDSStatusPanel.getInstance();
        if (!cancellable)
            progress.disableCancelButton();
        task = new LongTask(op);
        final LongTask task = this.task;
        progress.setProgressBounds(0, finalVal);
        progress.setProgressValue(0);
        timer = new Timer(interval, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                // The counter loops from 1 up to finalVal and then back to 0. With finalVal at 20
                // the bar fills over 21 ticks and starts again.
                currVal++;
                if (currVal > finalVal) {
                    currVal = 0;
                }
                // While the task is paused the bar keeps its last position, but the counter still
                // advances.
                if (!task.paused())
                    progress.setProgressValue(currVal);
        
                // if we have a new progress message, display it.
                String latestMessage = task.getProgressMessage();

                // getProgressMessage must not return null, because the comparison here would
                // throw.
                if (!latestMessage.equals(prevMessage)) {
                    progress.setProgressNote(latestMessage);
                    prevMessage = latestMessage;
                }

                // The done and failed checks are independent, so both can run in the same tick.
                // updateUI always runs before handleSuccess.
                if (task.done()) {
                	operation.updateUI();
                	((Timer) evt.getSource()).stop();
                    progress.cleanup();
                    prnt("done");
                    Toolkit.getDefaultToolkit().beep();
                    operation.handleSuccess();
                }

                if (task.failed()) {
                    prnt("task failed.");
                    Toolkit.getDefaultToolkit().beep();
                    ((Timer) evt.getSource()).stop();
                    progress.cleanup();
                    operation.handleFailure(task.getFailureMessage());
                }

                // Cancelling stops the task and the timer and calls neither handleSuccess nor
                // handleFailure.
                if (progress.isProgressCancelled()) {
                    task.stop();
                    Toolkit.getDefaultToolkit().beep();
                    ((Timer) evt.getSource()).stop();
                    progress.cleanup();
                }
            }
        });
        task.go();
        timer.start(); // start the progress event loop
    }

    /**
     * There is one shared instance, whose timer and task fields are reused. Each run's listener
     * keeps its own task and timer, so a later runProcess call does not redirect an earlier one.
     */
    public static DBProgress getInstance() {
        if (dbProgress == null) {
            dbProgress = new DBProgress();
        }
        return dbProgress;
    }

    public void prnt(String message) {
    }
}
