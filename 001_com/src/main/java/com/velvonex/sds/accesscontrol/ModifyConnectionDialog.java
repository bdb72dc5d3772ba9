/*
 * Shows a modal Swing dialog where the user edits the host, port and service name of an Oracle
 * thin JDBC URL, tests it by logging in, and may accept it only if that login has a high enough
 * access level. doTestConnection builds the URL, points the global JDBC_URL property at it for the
 * length of a DBLogin, and passes this dialog as the login consumer. The successfulConnection and
 * unsuccessfulConnection callbacks set mTestedConnection and turn the OK button on or off. OK and
 * Cancel store mUserAction and dispose the dialog, after which the caller reads getUserAction and
 * getTestedConnection.
 */
package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.SdsdbProperty;
import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.dbio.GridLayout2;
import com.velvonex.sds.dbio.MessageUtil;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/** Allows a user to edit, test, ok or cancel modification of valid connections
  * User supplies three fields and presses a test button 
  * 
  */

public class ModifyConnectionDialog extends JDialog implements ACResourceKeys, ActionListener, ILoginConsumer {

    /**
     * Message group key passed to every MessageUtil.formatMessage call, so all labels, tooltips
     * and titles come from the access-control messages.
     */
    private static int AC = MessageUtil.AC;
    
    public static final int         OK_ACTION = 0;
    public static final int         CANCEL_ACTION = 1;

    final Dimension                 mButtonSize = new Dimension(80, 23);
    /**
     * Starts as CANCEL_ACTION, so closing the window any way other than OK still reports a cancel.
     */
    private int                     mUserAction = CANCEL_ACTION;
                    
    private FilteredTextField       mSvcNameText;
    private FilteredTextField       mHostNameText;
    private FilteredTextField       mPortNumText;
    
    private JButton                 mTestButton;
    private JButton                 mOKButton;
    private JButton                 mCancelButton;    
    private DatabaseURL             mURL;
    /**
     * Set only in successfulConnection; a later failed test turns OK off but keeps the earlier
     * value.
     */
    private DBConnection            mTestedConnection = null;
    private String                  mRequiredAccessLevel;
    private LoginDialogParams       mLoginParams;

    //=====================================================================================
    //===================Constructor=======================================================
    //=====================================================================================
    
    
    public ModifyConnectionDialog(JDialog parent, DatabaseURL inURL, LoginDialogParams inLoginParams) {
        // Modal, so a caller's setVisible(true) returns only after doOK or doCancel disposes the
        // dialog.
        super(parent, true);
        
        mLoginParams = inLoginParams;

        // Must run before setLocationRelativeTo, because initUI sets the 400 by 200 size that the
        // centring uses.
        initUI(inURL);
        setLocationRelativeTo(parent);
    }
    
    private void initUI(DatabaseURL inURL) {
        
        Insets newIns = new Insets(1, 12, 1, 12);

        mTestButton =  new JButton(MessageUtil.formatMessage("BUTTON_TEST", AC));
        mTestButton.setMargin(newIns);
        mTestButton.setPreferredSize(mButtonSize);
        mTestButton.addActionListener(this);
        
        
        // Binds Enter in this button's own input map, so Enter runs the test only while the Test
        // button has focus; the Cancel and OK buttons below repeat this with their own actions.
        KeyStroke testKeyStroke = KeyStroke.getKeyStroke('\n');
        mTestButton.getInputMap().put(testKeyStroke, "Enter");
        Action testAction = new AbstractAction("Enter") {
            public void actionPerformed(ActionEvent e) {
                doTestConnection();
            }
        };
        mTestButton.getActionMap().put("Enter", testAction);
        
        
        mTestButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_TEST_CONNECTION", AC));

        mCancelButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL", AC));
        mCancelButton.setPreferredSize(mButtonSize);
        mCancelButton.setMargin(newIns);
        mCancelButton.addActionListener(this);
        
        
        KeyStroke cancelKeyStroke = KeyStroke.getKeyStroke('\n');
        mCancelButton.getInputMap().put(cancelKeyStroke, "Enter");
        Action cancelAction = new AbstractAction("Enter") {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        mCancelButton.getActionMap().put("Enter", cancelAction);
        
        mCancelButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_CANCEL", AC));

        mOKButton = new JButton(MessageUtil.formatMessage("BUTTON_OK", AC));      
        mOKButton.setPreferredSize(mButtonSize);
        mOKButton.setMargin(newIns);
        mOKButton.addActionListener(this);
        
        KeyStroke okKeyStroke = KeyStroke.getKeyStroke('\n');
        mOKButton.getInputMap().put(okKeyStroke, "Enter");
        Action okAction = new AbstractAction("Enter") {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        };
        mOKButton.getActionMap().put("Enter", okAction);
        
        mOKButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_ALTER_CONNECTION", AC));
        // Stays off until a test login succeeds with an access level that isRequiredLevel accepts.
        mOKButton.setEnabled(false);

        // A null inURL, from a URL that did not parse, leaves the three fields empty.
        mSvcNameText = new FilteredTextField(3, inURL == null ? "" : inURL.getServiceName(), 24, 24);
        // The service name may contain underscores and dots, and spaces are filtered out.
        mSvcNameText.setIncludeChars("_.");
        mSvcNameText.setExcludeChars(" ");
        
        mHostNameText = new FilteredTextField(0, inURL == null ? "" : inURL.getHost(), 24, 32);
        mHostNameText.setIncludeChars("_.");
        mHostNameText.setExcludeChars(" ");
        
        // The port field accepts no negative sign.
        mPortNumText = new FilteredTextField(4, inURL == null ? "" : inURL.getPort(), 24, 5);
        mPortNumText.setAllowNegative(false);
        
        // outerBox is the border
        // innerBox holds the gridPanel
       
        Box outerBox = Box.createHorizontalBox();
        Box innerBox = Box.createVerticalBox();

        // The twenty adds below fill the grid in rows of four: a strut, a label or spacer, a field
        // or the Test button, and a strut, giving rows for host, port, service, the Test button
        // and bottom spacing.
        JPanel gridPanel = new JPanel(new GridLayout2(5, 4, 4, 4));
        
        gridPanel.add(Box.createHorizontalStrut(10));        
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_HOST_NAME", AC), JLabel.RIGHT));
        gridPanel.add(mHostNameText);
        gridPanel.add(Box.createHorizontalStrut(10));
        
        
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_PORT_NUMBER", AC), JLabel.RIGHT));
        gridPanel.add(mPortNumText);
        gridPanel.add(Box.createHorizontalStrut(10));

        gridPanel.add(Box.createHorizontalStrut(10));        
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_SERVICE_NAME", AC), JLabel.RIGHT));
        gridPanel.add(mSvcNameText);
        gridPanel.add(Box.createHorizontalStrut(10));

        Box newButtonBox = Box.createHorizontalBox();
        newButtonBox.add(Box.createGlue());
        newButtonBox.add(mTestButton);

        gridPanel.add(Box.createHorizontalStrut(10));         
        gridPanel.add(Box.createHorizontalStrut(25)); 
        gridPanel.add(newButtonBox);        
        gridPanel.add(Box.createHorizontalStrut(10));
        
        gridPanel.add(Box.createHorizontalStrut(10));         
        gridPanel.add(Box.createHorizontalStrut(25)); 
        gridPanel.add(Box.createVerticalStrut(10));        
        gridPanel.add(Box.createHorizontalStrut(10));

        //-----------build the HBox-inside-VBox-inside-HBox structure...

        innerBox.add(Box.createVerticalStrut(10));        
        innerBox.add(gridPanel);
        innerBox.add(Box.createGlue());
        outerBox.add(Box.createHorizontalStrut(10));
        outerBox.add(innerBox);
        
        //---------------------now do the button box again, hbox in vbox
        
        Box lowerButtonBox = Box.createHorizontalBox();
        lowerButtonBox.add(Box.createGlue());
        lowerButtonBox.add(mOKButton);
        lowerButtonBox.add(Box.createHorizontalStrut(4));
        lowerButtonBox.add(mCancelButton);
        lowerButtonBox.add(Box.createHorizontalStrut(10));


        Box buttonContainerBox = Box.createVerticalBox();        
        buttonContainerBox.add(lowerButtonBox);
        buttonContainerBox.add(Box.createVerticalStrut(5));
        
        //----------------add top and bottom sections into content pane--------------
        
        JPanel flowPanel = new JPanel();
        flowPanel.add(outerBox);
        
        Container c = getContentPane();
        c.setLayout(new BorderLayout());
        // Placing the fields in West keeps them at their preferred width, while the OK and Cancel
        // row fills the South edge.
        c.add(flowPanel,"West");
        c.add(buttonContainerBox,"South");
        
        setSize(400, 200);
        setResizable(false);
        setTitle(MessageUtil.formatMessage("TTL_DATABASE_CONNECTION", AC));
        
        
        
    }

    /**
     * Mouse clicks come here and are dispatched by source; the Enter key bindings call the same do
     * methods directly.
     */
    public void actionPerformed(ActionEvent inEvent) {
        
        if (inEvent.getSource() == mTestButton) {
            doTestConnection();
        }

        else if (inEvent.getSource() == mOKButton) {
            doOK();            
        }

        else if (inEvent.getSource() == mCancelButton) {
            doCancel();
        }
        
    }

    public void doTestConnection() {
        
        try {
            Properties prop = SdsdbProperty.getProperties();
            String oldURL = prop.getProperty("JDBC_URL");
            String thisHost = mHostNameText.getText().trim();
            String thisPort = mPortNumText.getText().trim();
            String thisServ = mSvcNameText.getText().trim();
            
            // Each field is checked after trimming; if any is empty, an error is shown and the
            // URL, the property and the OK state stay as they were.
            if (thisHost.length() == 0 || thisPort.length() == 0 || thisServ.length() == 0) {
                doError(MessageUtil.formatMessage("INVALID_CONNECTION_INPUT", AC));
                return;
            }
            
            // For example, host db1, port 1521 and service ORCL give
            // jdbc:oracle:thin:@db1:1521:ORCL.
            String newURL = "jdbc:oracle:thin:@" + thisHost + ":" + thisPort + ":" + thisServ;           
            mURL = new DatabaseURL(newURL);
            // The global JDBC_URL is switched to the new URL only while DBLogin is constructed and
            // is then restored, so the saved setting is unchanged after the test.
            SdsdbProperty.setProperty("JDBC_URL", newURL);
            new DBLogin(this, this, mLoginParams);
            SdsdbProperty.setProperty("JDBC_URL", oldURL);
            
        } catch (IOException e) {
            doError(e.getMessage());
        }        
        
    }
    /**
     * The caller tells OK from Cancel through getUserAction after the modal dialog closes.
     */
    public void doOK() {
        prnt("clicked OK");
        mUserAction = OK_ACTION;
        dispose();
        
    }
    public void doCancel() {
        prnt("clicked Cancel");
        mUserAction = CANCEL_ACTION;
        dispose();
        
    }
    /**
     * Pairs the login inputs and session with the URL string from the most recent test, shows a
     * success message, and then lets the OK button follow the access-level check, so a login that
     * works but has too little access still cannot be accepted.
     */
    public void successfulConnection(LoginInfo inputs, UserSession session, Component parent) {
        prnt("successfulConnection.");
        mTestedConnection = new DBConnection(inputs, mURL.getURLString(), session);
        JOptionPane.showMessageDialog(parent, 
            MessageUtil.formatMessage("SUCCESSFUL_CONNECTION_TEST", AC),
            MessageUtil.formatMessage("TTL_SUCCESSFUL_CONNECTION", AC), 
            JOptionPane.INFORMATION_MESSAGE);
        if (isRequiredLevel(mTestedConnection.getAccessLevel()))        
            mOKButton.setEnabled(true);
        else
            mOKButton.setEnabled(false);
        
    }
    /**
     * Any failed test turns OK off, so values that failed cannot be accepted because of an earlier
     * success.
     */
    public void unsuccessfulConnection(boolean doWeUnderstandTheConnectionsArrayList) {

        mOKButton.setEnabled(false);
        
    }
    public int getUserAction() {
        return mUserAction;
    }
    public DBConnection getTestedConnection() {
        return mTestedConnection;
    }
    
    /**
     * Ranks levels from Service Engineer through Administrator and Scientist down to any other
     * level, and passes when the current level is at or above
     * DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL. For example, a Scientist login with
     * Administrator required returns false, while an Administrator login with Scientist required
     * returns true. An unlisted level passes only when the requirement is Operator.
     */
    private boolean isRequiredLevel(String currLevel) {
        String reqLevel = DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL;
        if (currLevel.equals("Service Engineer")) {
            return true;
        } else if (currLevel.equals("Administrator")) {
            if (reqLevel.equals("Service Engineer")) {
                return false;
            } else {
                return true;
            }
        } else if (currLevel.equals("Scientist")) {
            if (reqLevel.equals("Service Engineer") ||
                reqLevel.equals("Administrator")) {
                return false;
            } else {
                return true;
            }
        } else {
            if (reqLevel.equals("Operator")) {
                return true;
            }
            else {
                return false;
            }
        }
    }
    
    /**
     * Shows a modal error box centred on this dialog, with the text given and the localized error
     * title.
     */
    private void doError(String errorText) {
        JOptionPane.showMessageDialog(this, 
            errorText,
            MessageUtil.formatMessage("TTL_ERROR", AC), 
            JOptionPane.ERROR_MESSAGE);
        
    }

    /**
     * Prints to standard output only when DBConstants.DEBUG is set.
     */
    public static void prnt(String toPrint) {
        if (DBConstants.DEBUG) {
            System.out.println(toPrint);
        }
    }
    public static void main(String args[]) {
    }
            

    
}
