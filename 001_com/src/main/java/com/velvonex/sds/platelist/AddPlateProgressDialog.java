/*
 * Shows a modal progress dialog while a background thread adds plate files one by one to an RQ
 * study model. startAddingPlates starts the thread on run() and then blocks in the dialog. The
 * thread walks the file enumeration, posts label and bar updates through invokeLater, and collects
 * failures in errorMessage, checking for cancel before each file. After the loop, a final Runnable
 * on the event thread hides the dialog, reports errors, recomputes the model, releases the table
 * refresh hold set at the start and selects the first added plate.
 */
package com.velvonex.sds.platelist;

import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.table.PlateTableModel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A progress bar used to display progress when adding
 * multiple plate files.
 *
 */
class AddPlateProgressDialog implements Runnable {

    /**
     * The bar advances one step per element taken from fileList, so totalCount sets the count at
     * which the bar is full.
     */
    public AddPlateProgressDialog(PlateListPanel plp, 
                                   RQStudyDataModel model,
                                   Enumeration fileList,
                                   int totalCount) {
        mPlateListPanel = plp;
        mFrame = (Frame) mPlateListPanel.getTopLevelAncestor();
        mPBar = new JProgressBar(0,totalCount);
        mPBar.setValue(0);
        mPDM = model;
        fileEnum = fileList;
        
        //Create a panel with the text and components to be displayed.
        JPanel messageBox = new JPanel(new BorderLayout());
        messageBox.add(mMessage,BorderLayout.NORTH);
        messageBox.add(mPBar,BorderLayout.CENTER);
        
        //Create an array specifying the dialog buttons
        Object options[] = {CANCEL};
        
        //Create the JOptionPane.
        mOptionPane = new JOptionPane(messageBox);
        
        // The single Cancel option makes the pane's value become CANCEL when pressed, which
        // isProgressCancelled reads from the worker thread.
        mOptionPane.setOptions(options);
        mOptionPane.setMessageType(JOptionPane.INFORMATION_MESSAGE);
        mDialog = mOptionPane.createDialog(mFrame, 
                                                    "Adding Plates");
        mDialog.setResizable(false);
        // The dialog is modal, so show() blocks its caller until it is hidden once the plates are added.
        mDialog.setModal(true);
    }
    
    public void run() {
        PlateDataModel newPlateToSelect = null;
        final PlateTableModel ptm = mPDM.getTableModel();
        
        // disable the table while adding plates to the model
        ptm.setHoldRefresh(true);

        // Every file attempted is counted, failed ones included, so the bar still reaches its end
        // when plates fail.
        int counter = 0;
        while (fileEnum.hasMoreElements() && 
                !isProgressCancelled()) {
                                              
            File f = (File)fileEnum.nextElement();
            final String fileName = f.getName();
            // Swing components are changed only on the event thread, so the label text is posted
            // there instead of being set from this worker thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mMessage.setText("Adding plate "+fileName);
                }
            });
            try {
                // add this plate to our model
                PlateDataModel pdm = mPDM.addPlate(f); 
                
                // A null result is reported as "file not found" and the loop carries on with the
                // next file.
                if (pdm == null) {
                    // there was a problem adding this plate
                    errorMessage.append(f.getName());
                    errorMessage.append(": ");
                    errorMessage.append("file not found\n");
                    errorFlag = true;
                } else {
                    // Only the first successfully added plate is remembered; it becomes the
                    // current plate after the batch.
                    if (newPlateToSelect == null)
                        newPlateToSelect = pdm; 
                }
                    
                // Runs only when addPlate returned without throwing, freeing memory between
                // plates.
                Runtime.getRuntime().gc();
            } catch (Exception exp) {
                // there was a problem adding this plate
                errorMessage.append(f.getName());
                errorMessage.append(": ");

                errorMessage.append(exp.getMessage());                                                    
                errorMessage.append("\n");
                errorFlag = true;
            } catch (OutOfMemoryError oom) {
                errorMessage.append(f.getName());
                errorMessage.append(": ");                                                    
                errorMessage.append("out of memory");                                                    
                errorMessage.append("\n");
                errorFlag = true;
            }
            // move forward the progress bar
            counter++;
            // A final copy of counter lets the posted Runnable see this iteration's value.
            final int progress = counter;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    mPBar.setValue(progress);
                }
            });
        }
        
        final PlateDataModel pts = newPlateToSelect;
        // adding a plate has scrambled our replicate information. 
        Runnable runner = new Runnable() {
                public void run() {
                    mDialog.setVisible(false);
                    mDialog.dispose();

                    if (hasErrors()) {
                        JOptionPane.showMessageDialog (mPlateListPanel.getRootPane(),
                                                       getErrorMessage(), 
                                                       "Error Adding Plate(s)",
                                                       JOptionPane.WARNING_MESSAGE);
                    }

                    // These model updates run on the event thread after every file is handled or
                    // the run is cancelled, and the refresh hold is released only after them, so
                    // the table is rebuilt once for the whole batch.
                    mPDM.getReplicateManager().updateGroups();
                    mPDM.updateWellInfo();
                    mPDM.updateDetectorAnalysisSettingsList();
                    mPDM.plateChangeRecalc();
                    mPlateListPanel.updateContents();
                    ptm.resetTable();
                    ptm.setHoldRefresh(false);
                    if (pts != null)
                        mPlateListPanel.mRQWin.setCurrentPlate(pts);     
                }
        };
        
        // force the delayed update in the EventDispatchThread
        // this way the table can unlock
        SwingUtilities.invokeLater(runner);
    }
    
    /**
     * Before any button is pressed the pane's value is JOptionPane.UNINITIALIZED_VALUE, which is
     * neither null nor a String, so this returns false until Cancel is pressed or the window is
     * closed.
     */
    public boolean isProgressCancelled() {
        if (mOptionPane != null) {
            Object val = mOptionPane.getValue();
            // Closing the window sets the value to null, which also counts as cancel.
            if (val == null)
                return true;
            if (val != null && val instanceof String)
                if (((String)val).equals(CANCEL))
                    return true;            
        }
        return false;
    }
    
    public void startAddingPlates() {
        // start our add plate thread
        Thread thread = new Thread(this); 
        // The worker starts before show() so it runs while the dialog blocks the caller; its
        // posted updates are still handled by the dialog's event loop.
        thread.start();
        this.mDialog.pack(); 
        this.mDialog.show();
    }
    
    public boolean hasErrors() {
        return errorFlag;
    }
    
    public String getErrorMessage() {
        return errorMessage.toString();
    }
    
    final JLabel mMessage = new JLabel();
    final JProgressBar mPBar;
    final JOptionPane mOptionPane;
    final JDialog mDialog;
    final Frame mFrame;
    final RQStudyDataModel mPDM;
    final PlateListPanel mPlateListPanel;
    final Enumeration fileEnum;
    /**
     * Serves both as the button label and as the value compared in isProgressCancelled.
     */
    static String CANCEL = "Cancel";
    /**
     * The error flag and text are written by the worker thread and read on the event thread only
     * after the loop has finished.
     */
    boolean errorFlag = false;
    final StringBuffer errorMessage = 
                new StringBuffer("The following plates were not added to this document:\n\n");
}
