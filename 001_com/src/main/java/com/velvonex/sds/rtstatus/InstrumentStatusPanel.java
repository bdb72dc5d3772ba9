/*
 * Panel holding the Send To Queue button and the prompts shown when a plate is resent while data
 * for it already exists. ToggleButton picks a prompt by alert code and disables the button once
 * the user agrees to resend.
 */
package com.velvonex.sds.rtstatus;

import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.SDSJPanel;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class InstrumentStatusPanel extends SDSJPanel
{
    public void setEnableSendToQueue(boolean b)
    {
        sendQueue.setEnabled(b);
    }

    public int ToggleButton(short wAlertMessage)
    {
        // Alert codes other than 1 to 3 disable the button without asking and return this 1.
        int rc = 1; // default

        switch(wAlertMessage)
        {
        case 1: //pre read data exists dialog
            // showConfirmDialog returns 0 for Yes, 1 for No and -1 when the dialog is closed, so
            // only 0 counts as agreement here.
            rc = JOptionPane.showConfirmDialog(
                    SwingUtilities.getRootPane(InstrumentStatusPanel.this),
                     "The Pre data already exists. Do you want to resend the plate to the queue and overwrite the pre data? ",
                     SDSMain.getApplicationNameAndVersion(),
                     JOptionPane.YES_NO_OPTION );
            //OK pressed - overwrite pre data.
            // ok/yes pressed
            if (rc == 0) {
                sendQueue.setEnabled(false);
            }
            break;
        case 2:     //pre and post data exists. Do you want to overwrite
            CheckBoxMsgBox cbg= new CheckBoxMsgBox(SDSMain.getApplicationNameAndVersion(),
                "The Pre and post data already exists. Do you want to resend the plate to the queue?");

            // Encodes the choice as 0 for No; otherwise it is 1, plus 1 for overwriting pre data,
            // plus 2 for post data. Yes with only pre checked gives 2, with both checked gives 4,
            // and with neither gives 1. Unlike cases 1 and 3, any value above 0 means yes.
            rc = cbg.retValue*(1 + cbg.overWritePre + (2 * cbg.overWritePost));
            if (rc > 0)
                    sendQueue.setEnabled(false);
            break;
        case 3:     //process data exists. Do you want to overwrite
             rc = JOptionPane.showConfirmDialog(
                     SwingUtilities.getRootPane(InstrumentStatusPanel.this),
                     "Real-Time data already exists. Overwrite this data?",
                     SDSMain.getApplicationNameAndVersion(),
                     JOptionPane.YES_NO_OPTION );
             if (rc == 0) {
                 sendQueue.setEnabled(false);
             }
            break;

        default:
            sendQueue.setEnabled(false);
            break;
        }

        return(rc);
    }

    public void CreateUI(boolean flag, boolean flag1){
    }

    public void setPostReadOnly(boolean flag)
    {
    }

    protected JButton sendQueue = new JButton("Send To Queue");
}
