/*
 * Swing preferences panel that shows the host, port and service of the current JDBC URL, lets the
 * user pick and test a new connection, and turns enterprise features on or off. The constructor
 * reads JDBC_URL from SdsdbProperty, records whether a connection exists, and builds the layout;
 * the New button runs doNewAction, which stores the connection accepted in ModifyConnectionDialog.
 * DBLogin reports back through successfulConnection or unsuccessfulConnection, which set
 * mSuccessfulConnection and mTestedConnection; doOkay and doCancel read those fields right after
 * constructing DBLogin. doOkay then writes the altered URL and disables, enables, switches or
 * re-logs through IConnectionManager, while doCancel restores the old URL and logs back in.
 */
package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.SdsdbProperty;
import com.nortaro.sdsdb.UserSession;
import com.velvonex.sds.dbio.GridLayout2;
import com.velvonex.sds.dbio.Logoff;
import com.velvonex.sds.dbio.MessageUtil;
import com.velvonex.sds.shell.IPreferencesPanel;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class DatabaseOptionsPanel extends JPanel
    implements ACResourceKeys, ILoginConsumer, IPreferencesPanel, ActionListener
{

    private static int AC = MessageUtil.AC;

    private IConnectionManager mMgr;
    private JCheckBox mEnableCheckBox;
    private FilteredTextField mSvcNameText;
    private FilteredTextField mHostNameText;
    private FilteredTextField mPortNumText;
    private JButton mNewButton;
    private JButton mTestConnectionButton;
    private JButton mAlterConnectionButton;

    // the container is a dialog
    private JDialog mContainer = null;

    /**
     * mOldURL holds the URL read at construction and is written back by doCancel and after a test;
     * mNewURL holds the URL last chosen or tested and seeds the next doNewAction.
     */
    private String mOldURL;
    private String mNewURL;
    private String mUrlPrefix = "jdbc:oracle:thin:@";

    /**
     * Set only when a connection existed at construction; doOkay and doCancel use its stored user
     * name, password and login info to log back in.
     */
    private DBConnection mExistingConnection = null;
    /**
     * Set by doNewAction and successfulConnection, cleared by unsuccessfulConnection; doOkay
     * passes its login info and session to the manager.
     */
    private DBConnection mTestedConnection = null;
    private DBConnection mAlteredConnection = null;

    /**
     * True only after doNewAction accepts a connection; it makes doOkay write the new URL and
     * doCancel write back mOldURL.
     */
    private boolean alteredConnection = false;
    private boolean appliedAlter = false;
    private boolean appliedEnable = false;
    private boolean appliedDisable = false;
    /**
     * Snapshot taken once in the constructor; disabling, enabling, swapping and both restore paths
     * decide from it, not from the live manager state.
     */
    private boolean currentlyEnabled = false;
    private boolean mSuccessfulConnection = false;

    /**
     * Separates logins started by doTestConnection from the ones started in doOkay, so
     * successfulConnection knows whether to show the test message.
     */
    private boolean mIsTesting = false;

    private String mRequiredAccessLevel;

    private LoginDialogParams mLoginParams;


    /**
     * Order matters: currentlyEnabled and mExistingConnection must be set before initialize, which
     * reads both to decide the checkbox state.
     */
    public DatabaseOptionsPanel(JDialog theDialog, IConnectionManager mgr, String accessLevel) throws Exception
    {
        mContainer = theDialog;
        mMgr = mgr;

        mOldURL = "";
        mRequiredAccessLevel = accessLevel;

        prnt("attempting to get properties.");
        Properties prop = SdsdbProperty.getProperties();
        // If JDBC_URL is missing, mOldURL is null; initialize and doNewAction swallow any
        // exception from parsing it and leave the fields empty.
        mOldURL = prop.getProperty("JDBC_URL");
        mNewURL = mOldURL;

        currentlyEnabled = isCurrentlyConnected();
        if (currentlyEnabled)
            cacheCurrentConnectionInfo();

        mLoginParams = new LoginDialogParams();
        mLoginParams.setRequiredAccessLevel(mRequiredAccessLevel);
        mLoginParams.setDefaultUserName(getDefaultLoginInfo().getUserName());
        mLoginParams.setTitle(mMgr.getLoginDialogTitle());
        mLoginParams.setHasOfflineOption(false);
        mLoginParams.setHasCancelButton(true);

        initialize();
    }


    /**
     * The session is null, so each restore path must log in again with the stored credentials
     * instead of reusing a session.
     */
    private void cacheCurrentConnectionInfo()
    {
        mExistingConnection = new DBConnection(mMgr.getDefaultLoginInfo(), mOldURL, null);
    }


    /**
     * The text fields start disabled, so host, port and service only change through doNewAction
     * filling them from the accepted URL.
     */
    private void initialize()
    {
        String existingHost = "";
        String existingPort = "";
        String existingService = "";
        Insets newIns = new Insets(1, 12, 1, 12);

        // Any parse failure leaves all three values as empty strings.
        try
        {
            DatabaseURL url = new DatabaseURL(mOldURL);
            existingHost = url.getHost();
            existingPort = url.getPort();
            existingService = url.getServiceName();
        } catch (Exception e)
        {}

        mEnableCheckBox = new JCheckBox(MessageUtil.formatMessage("LABEL_ENABLE_ENTERPRISE_FEATURES", AC), true);

        // Not connected: the box starts unticked so ticking it requests enabling. Connected but
        // not an administrator: the box stays ticked and locked, so disabling can never become
        // true.
        if (!currentlyEnabled)
        {
            // if we are not currently enabled, we must allow the option of enabling enterprise
            mEnableCheckBox.setSelected(false);
        }

        else if (!mExistingConnection.isAdminUser())
        {
            // if we are currently enabled, and current user is not an administrator,
            // we are unable to disable enterprise stuff
            mEnableCheckBox.setEnabled(false);
        }
        Box enableBox = Box.createHorizontalBox();
        // The checkbox is shown only when the manager allows disabling; enabling and disabling
        // check the same condition, while swapping reads the box, which stays ticked whenever
        // currentlyEnabled.
        if (mMgr.canDisableEnterprise()) enableBox.add(mEnableCheckBox);
        enableBox.add(Box.createGlue());

        mSvcNameText = new FilteredTextField(0, existingService, 15, 24);
        mSvcNameText.setIncludeChars("_.");
        mSvcNameText.setExcludeChars(" ");
        mSvcNameText.setEnabled(false);

        mHostNameText = new FilteredTextField(0, existingHost, 15, 32);
        mHostNameText.setIncludeChars("_.");
        mHostNameText.setExcludeChars(" ");
        mHostNameText.setEnabled(false);


        mPortNumText = new FilteredTextField(4, existingPort, 15, 5);
        mPortNumText.setAllowNegative(false);
        mPortNumText.setEnabled(false);


        mNewButton = new JButton(MessageUtil.formatMessage("BUTTON_NEW", AC));
        mNewButton.setMargin(newIns);
        mNewButton.addActionListener(this);
        // Enter on the focused button runs doNewAction directly, the same as a click routed
        // through actionPerformed.
        KeyStroke newKeyStroke = KeyStroke.getKeyStroke('\n');
        mNewButton.getInputMap().put(newKeyStroke, "Enter");
        Action newAction = new AbstractAction("Enter") { public void actionPerformed(ActionEvent e) { doNewAction(); } };
        mNewButton.getActionMap().put("Enter", newAction);

        prnt("currUserLevel: " + DBConstants.CURR_USER_LEVEL +
                ", minimum level: " + DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL);
        // The New button is usable only when the current user level meets the configured minimum
        // according to isRequiredLevel.
        if (isRequiredLevel(DBConstants.CURR_USER_LEVEL))
        {
            prnt("enabling new button.");
            mNewButton.setEnabled(true);
        }
        else
        {
            prnt("disabling new button.");
            mNewButton.setEnabled(false);
        }
        mNewButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_TEST_NEW_CONNECTION", AC));


        Box outerBox = Box.createHorizontalBox();
        Box innerBox = Box.createVerticalBox();

        // Twenty components are added below, five groups of four, to fill this 5 by 4 grid: host,
        // port, service, the New button, then spacing.
        JPanel gridPanel = new JPanel(new GridLayout2(5, 4, 4, 4));

        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_HOST_NAME", AC), SwingConstants.RIGHT));
        gridPanel.add(mHostNameText);
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_PORT_NUMBER", AC), SwingConstants.RIGHT));
        gridPanel.add(mPortNumText);
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_SERVICE_NAME", AC), SwingConstants.RIGHT));
        gridPanel.add(mSvcNameText);
        gridPanel.add(Box.createHorizontalStrut(10));
        Box newButtonBox = Box.createHorizontalBox();
        newButtonBox.add(Box.createGlue());
        newButtonBox.add(mNewButton);
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(Box.createHorizontalStrut(25));
        gridPanel.add(newButtonBox);
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(Box.createHorizontalStrut(10));
        gridPanel.add(Box.createHorizontalStrut(25));
        gridPanel.add(Box.createVerticalStrut(10));

        gridPanel.add(Box.createHorizontalStrut(10));
        TitledBorder pathBorder =
                new TitledBorder(new EtchedBorder(), MessageUtil.formatMessage("LABEL_DB_CONNECTION", AC),
                        TitledBorder.LEFT, TitledBorder.TOP);
        gridPanel.setBorder(pathBorder);


        innerBox.add(Box.createVerticalStrut(10));
        innerBox.add(enableBox);
        innerBox.add(gridPanel);
        innerBox.add(Box.createGlue());
        outerBox.add(Box.createHorizontalStrut(10));
        outerBox.add(innerBox);

        JPanel flowPanel = new JPanel();
        flowPanel.add(outerBox);

        setLayout(new BorderLayout());
        add(flowPanel, BorderLayout.WEST);
    }


    /**
     * Levels rank Service Engineer above Administrator above Scientist above any other value,
     * which is treated as Operator. Example: current "Scientist" with required "Administrator"
     * returns false. currLevel must be non-null.
     */
    private boolean isRequiredLevel(String currLevel)
    {
        String reqLevel = DBConstants.MINIMUM_CHANGE_CONNECTION_LEVEL;

        if (currLevel.equals("Service Engineer"))
        {
            prnt("service engineer is always okay.");
            return true;
        }

        else if (currLevel.equals("Administrator"))
        {
            if (reqLevel.equals("Service Engineer"))
            {
                prnt("disabling for admin.");
                return false;
            }
            else
            {
                prnt("enabling for admin.");
                return true;
            }
        }

        else if (currLevel.equals("Scientist"))
        {
            if (reqLevel.equals("Service Engineer") || reqLevel.equals("Administrator"))
            {
                prnt("disabling for scientist.");
                return false;
            }
            else
            {
                prnt("enabling for scientist.");
                return true;
            }
        }

        else
        {
            if (reqLevel.equals("Operator"))
            {
                prnt("enabling for operator.");
                return true;
            }
            else
            {
                prnt("disabling for operator.");
                return false;
            }
        }
    }




    public void actionPerformed(ActionEvent inEvent)
    {
        // Only the New button registers this listener.
        if (inEvent.getSource() == mNewButton)
            doNewAction();
    }


    /**
     * Opens ModifyConnectionDialog on mNewURL; on acceptance copies the tested connection's URL
     * into the fields and marks the connection as altered for doOkay.
     */
    final void doNewAction()
    {
        // An absent or unparsable URL opens the dialog with empty fields, as initialize does.
        DatabaseURL url = null;
        try
        {
            url = new DatabaseURL(mNewURL);
        } catch (Exception e)
        {}
        ModifyConnectionDialog mcd = new ModifyConnectionDialog(mContainer, url, mLoginParams);
        mcd.setVisible(true);

        // A user action of 0 is treated as acceptance; any other value leaves every field and flag
        // unchanged.
        if (mcd.getUserAction() == 0)
        {
            mTestedConnection = mcd.getTestedConnection();
            mNewURL = mTestedConnection.getURL();
            DatabaseURL dbURL = new DatabaseURL(mNewURL);
            mSvcNameText.setText(dbURL.getServiceName());
            mHostNameText.setText(dbURL.getHost());
            mPortNumText.setText(dbURL.getPort());
            mSuccessfulConnection = true;
            // Only an administrator on the new connection may change the enterprise checkbox.
            if (mTestedConnection.isAdminUser())
                mEnableCheckBox.setEnabled(true);
            else
                mEnableCheckBox.setEnabled(false);

            mAlteredConnection = mTestedConnection;
            alteredConnection = true;
        }

        mcd.dispose();
    }


    /**
     * Returns true without changing anything; changes take effect only in doOkay.
     */
    public boolean doApply()
    {
        return true;
    }


    /**
     * The altered URL is written before any DBLogin below is opened; if that write fails the
     * method returns false without touching the connection.
     */
    public boolean doOkay()
    {
        prnt("doOkay");
        mIsTesting = false;
        if (alteredConnection)
        {
            try
            {
                SdsdbProperty.setProperty("JDBC_URL", mAlteredConnection.getURL());
            } catch( IOException e)
            {
                doError(e.getMessage());
                return false;
            }
        }

        // First matching branch wins. Example: connected at start, box unticked and connection
        // altered gives disabling, not swapping.
        if (disabling())
        {
            mMgr.disable();
            return true;
        }
        else if (enabling())
        {
            prnt("OK - enable");
            // With mIsTesting false, a successful login also stores the connection as
            // mAlteredConnection; mSuccessfulConnection then decides whether to enable.
            new DBLogin(mContainer, this, mLoginParams);
            if (mSuccessfulConnection)
            {
                mMgr.enable(mTestedConnection.getLoginInfo(), mTestedConnection.getUserSession());
                return true;
            }
            else
                return false;
        }
        else if (swapping())
        {
            // Same login check as enabling, but the manager switches the live connection instead
            // of enabling features.
            new DBLogin(mContainer, this, mLoginParams);
            if (mSuccessfulConnection)
            {
                mMgr.switchConnection(mTestedConnection.getLoginInfo(), mTestedConnection.getUserSession());
                return true;
            }
            else
                return false;
        }
        else if (currentlyEnabled)
        {
            // we have not made any changes, so we must re-establish our
            // old connection
            try
            {
                // The current session is closed first, and a fresh session is opened with the
                // cached user name and password.
                Logoff.logoff();
                UserSession session = UserSession.login(mExistingConnection.getUserName(),
			mExistingConnection.getPassword());
                mMgr.switchConnection(mExistingConnection.getLoginInfo(), session);
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
                // Choosing OK returns false; EXIT, or closing the dialog (which returns -1), ends
                // the process.
                Object[] options = { "OK", "EXIT" };
                int answer = JOptionPane.showOptionDialog(mContainer,
                        MessageUtil.formatMessage("CONNECTION_LOST", AC),
                        MessageUtil.formatMessage("TTL_ERROR", AC),
                        JOptionPane.DEFAULT_OPTION,
                        JOptionPane.WARNING_MESSAGE,
                        null,
                        options,
                        options[0]);

                if (answer == 0)
                    return false;
                else
                    System.exit(0);
            }
        }
        // Reached when not connected at start and nothing was enabled, so there is nothing to
        // restore.
        return true;
    }


    public boolean doCancel()
    {
        mIsTesting = false;
        // doOkay may have persisted the altered URL before a failed login; put back the old one.
        if (alteredConnection)
        {
            try
            {
                SdsdbProperty.setProperty("JDBC_URL", mOldURL);
            } catch (IOException e)
            {
                doError(e.getMessage());
                return false;
            }
        }
        // Runs even when no change was made, so every cancel while connected logs off and on
        // again.
        if (currentlyEnabled)
        {
            // we may have made changes which specified beginning a new connection
            // therefore, we must re-establish our old connection
            try
            {
                Logoff.logoff();
                UserSession session = UserSession.login(mExistingConnection.getUserName(),
			mExistingConnection.getPassword());
                mMgr.switchConnection(mExistingConnection.getLoginInfo(), session);
                return true;
            } catch (Exception e)
            {
                e.printStackTrace();
                int answer = JOptionPane.showConfirmDialog(mContainer,
                        MessageUtil.formatMessage("CONNECTION_LOST", AC),
                        MessageUtil.formatMessage("TTL_ERROR", AC),
                        JOptionPane.OK_CANCEL_OPTION);
                // OK returns false; Cancel or closing the dialog ends the process.
                if (answer == JOptionPane.OK_OPTION)
                    return false;
                else
                    System.exit(0);
            }
        }
        else
        {
            return true;
        }
        return true;
    }



    /**
     * True only when the manager allows disabling, a connection existed at construction, and the
     * box is now unticked.
     */
    private boolean disabling() { if (mMgr.canDisableEnterprise()) {
        if (currentlyEnabled && !mEnableCheckBox.isSelected())
        return true;
        else
        return false;
    } else
        return false; }

    /**
     * True only when the manager allows disabling, no connection existed at construction, and the
     * box is now ticked.
     */
    private boolean enabling() { if (mMgr.canDisableEnterprise()) {
        if (!currentlyEnabled && mEnableCheckBox.isSelected())
        return true;
        else
        return false;
    } else
        return false; }

    /**
     * Unlike the two checks above, this does not consult canDisableEnterprise.
     */
    private boolean swapping()
    {
        if (currentlyEnabled && mEnableCheckBox.isSelected() && alteredConnection)
            return true;
        else
            return false;
    }


    /**
     * Builds a URL from the three fields, points JDBC_URL at it for one DBLogin in test mode, then
     * writes mOldURL back. mNewURL keeps the tested URL afterwards.
     */
    public void doTestConnection()
    {
        String thisHost = mHostNameText.getText().trim();
        String thisPort = mPortNumText.getText().trim();

        String thisServ = mSvcNameText.getText().trim();

        // All three trimmed fields must be non-empty; otherwise an error is shown and nothing is
        // written.
        if (thisHost.length() == 0 || thisPort.length() == 0 || thisServ.length() == 0)
        {
            doError(MessageUtil.formatMessage("INVALID_CONNECTION_INPUT", AC));
            return;
        }

        try
        {
            mNewURL = new StringBuffer(mUrlPrefix).append(thisHost).append(":").append(thisPort).append(":").append(thisServ).toString();
            SdsdbProperty.setProperty("JDBC_URL", mNewURL);
            // successfulConnection then only reports the test; doOkay and doCancel clear the flag.
            mIsTesting = true;
            new DBLogin(mContainer, this, mLoginParams);
            SdsdbProperty.setProperty("JDBC_URL", mOldURL);
        }
        catch (IOException e) { doError(e.getMessage()); }
    }


    /**
     * Always records the result. In test mode it shows a confirmation and unlocks the checkbox
     * only for administrators; otherwise the result becomes the altered connection.
     */
    public void successfulConnection(LoginInfo info, UserSession session, Component parent)
    {
        mSuccessfulConnection = true;
        // Pairs the session with mNewURL, the URL last chosen in doNewAction or built in
        // doTestConnection.
        mTestedConnection = new DBConnection(info, mNewURL, session);
        if (mIsTesting)
        {
            JOptionPane.showMessageDialog(parent,
                    MessageUtil.formatMessage("SUCCESSFUL_CONNECTION_TEST", AC),
                    MessageUtil.formatMessage("TTL_SUCCESSFUL_CONNECTION", AC),
                    JOptionPane.INFORMATION_MESSAGE);
            // initialize builds no alter button, so the field may still be null here.
            if (mTestedConnection.isAdminUser())
            {
                if (mAlterConnectionButton != null)
                    mAlterConnectionButton.setEnabled(true);
                mEnableCheckBox.setEnabled(true);
            }
            else
            {
                if (mAlterConnectionButton != null)
                    mAlterConnectionButton.setEnabled(false);
                mEnableCheckBox.setEnabled(false);
            }
        }
        else
        {
            mAlteredConnection = mTestedConnection;
        }
        prnt("done in successfulConnection.");
    }


    /**
     * Clearing the flag makes doOkay return false after a failed login.
     */
    public void unsuccessfulConnection(boolean useless)
    {
        mSuccessfulConnection = false;
        mTestedConnection = null;
        // ignore the useless boolean
        prnt("done in unsuccessfulConnection.");
    }


    public LoginInfo getDefaultLoginInfo()
    {
        return mMgr.getDefaultLoginInfo();
    }


    public boolean isCurrentlyConnected()
    {
        return mMgr.isCurrentlyConnected();
    }


    /**
     * Modal error box owned by the containing dialog.
     */
    private void doError(String errorText)
    {
        JOptionPane.showMessageDialog(mContainer, errorText,
                MessageUtil.formatMessage("TTL_ERROR", AC), JOptionPane.ERROR_MESSAGE);
    }


    /**
     * Prints only when DBConstants.DEBUG is set.
     */
    public static void prnt(String toPrint)
    {
        if (DBConstants.DEBUG)
            System.out.println(toPrint);
    }


}
