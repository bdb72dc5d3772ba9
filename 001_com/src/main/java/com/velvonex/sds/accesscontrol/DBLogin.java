/*
 * A modal Swing login dialog collects a user name and password and passes a successful database
 * session to an ILoginConsumer. The constructors store their options, then call init, which builds
 * the form and calls setVisible(true), so a constructor does not return until the dialog is hidden
 * or disposed. OK validates both entries, then an AttemptLoginThread queues attemptLogin back onto
 * the event thread. attemptLogin logs in through UserSession, requires exactly one user group at
 * or above the required level, and maps each failure to a message by matching its text. Cancel,
 * Escape and window closing report failure to the consumer, while Exit ends the JVM.
 */
package com.velvonex.sds.accesscontrol;

import com.nortaro.sdsdb.UserSession;
import com.nortaro.sdsdb.exception.LoginFailureException;
import com.nortaro.sdsdb.resources.ExceptionResourceKeys;
import com.velvonex.sds.dbio.GridLayout2;
import com.velvonex.sds.dbio.Logoff;
import com.velvonex.sds.dbio.MessageUtil;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

/**
 * DBLogin is a modal dialog that allows the user to either login
 * or cancel.
 */
public class DBLogin extends JDialog implements ActionListener, ACResourceKeys, ExceptionResourceKeys
{
	
	
	/**
	 * Its run method only posts attemptLogin to the Swing event queue, so the login call itself
	 * runs on the event dispatch thread, after the OK click handler has returned.
	 */
	protected static class AttemptLoginThread extends Thread
	{
		
		private final DBLogin dbLogin;
		public AttemptLoginThread(final DBLogin dbLogin, final String username, final String password){
			this.dbLogin = dbLogin;
			mUserName = null;
			mPassword = null;
			mUserName = username;
			mPassword = password;
		}	
		/**
		 * Set once in the constructor and read later by the queued Runnable.
		 */
		String mUserName;
		String mPassword;
		public void run()
		{
			javax.swing.SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					dbLogin.attemptLogin(mUserName, mPassword);
				}
			});
		}	
	}
	
	

	/**
	 * Catalogue selector passed to MessageUtil.formatMessage for this dialog's own texts; SDSDB
	 * below selects the database-layer texts that login failure messages are matched against.
	 */
	private static int AC = MessageUtil.AC;

	private static int SDSDB = MessageUtil.SDSDB;

	// GUI
	private JButton mOKButton;

	private JButton mExitButton;

	private JButton mSetupButton;

	private FilteredTextField mUserField;

	private PasswordTextField mPasswordField;

	/**
	 * Receives successfulConnection or unsuccessfulConnection; buttonClickedSetup also casts it to
	 * IConnectionManager, so when the setup button is shown it must implement that interface or a
	 * ClassCastException follows.
	 */
	private ILoginConsumer mConsumer;

	private String mOriginalUserName;

	// default to exit
	private boolean mIsCancellable = false;

	/**
	 * Gates the offline fallback for the admin account on a failed login; the constructors that
	 * take a failure option always set it to true.
	 */
	private boolean mOfflineOption = false;
	
	private boolean showSetupButton = false;
	
	/**
	 * One of the four level names accepted by validateLevel; isRequiredLevel compares the user's
	 * group against it.
	 */
	private String mRequiredAccessLevel;
	
	/**
	 * With ENTER_APP_OPTION the admin offline fallback asks whether to run offline; with
	 * MODIFY_SETTINGS_OPTION it only shows a settings message and the dialog stays open.
	 */
	public static final int ENTER_APP_OPTION = 0;
	
	public static final int MODIFY_SETTINGS_OPTION = 1;
	
	private int mFailureOption = DBLogin.ENTER_APP_OPTION;
	
	
	private static String title;


	/**
	 * No owner is passed to JDialog here; c is used only to position the dialog. A null
	 * requiredAccessLevel throws NullPointerException in validateLevel, because equals is called
	 * on it.
	 */
	public DBLogin(Component c, final ILoginConsumer consumer,
			final String defaultUserName,
			final String requiredAccessLevel,
			final boolean giveOfflineOption,
			final boolean cancelNotExit,
			final String title) {
		
		prnt("entering first constructor");
		
		// Validation comes before any window setup, so a bad level throws before anything is
		// shown.
		this.validateLevel(requiredAccessLevel);
		mRequiredAccessLevel = requiredAccessLevel;
		
		this.setTitle(MessageUtil.formatMessage(title, DBLogin.AC));
		
		this.setModal(true);	
		this.setResizable(false);
		mConsumer = consumer;
		mOriginalUserName = defaultUserName;
		mOfflineOption = giveOfflineOption;
		mIsCancellable = cancelNotExit;
		
		// create the preferences if they are not loaded yet
		if (Preferences.sPreferences == null)
		{
			 new Preferences();
		}
		
		// Must stay last: init reads mIsCancellable, mOriginalUserName and showSetupButton, and it
		// blocks on the modal dialog until it closes.
		init(c);
		prnt("Used constructor 1");
		
	}

	

	
	/**
	 * A null component makes setLocationRelativeTo centre the dialog on the screen.
	 */
	public DBLogin(
			final ILoginConsumer consumer,
			final String defaultUserName,
			final String requiredAccessLevel,
			final boolean giveOfflineOption,
			final boolean cancelNotExit,
			final String title)
	{
		this(null, consumer, defaultUserName, requiredAccessLevel, giveOfflineOption,
				cancelNotExit, title);
		prnt("Used constructor 2");
	}

	
	public DBLogin(Component c, final ILoginConsumer consumer,
			final String defaultUserName, 
			final String requiredAccessLevel, 
			final int failureOption,
			final boolean cancelNotExit,
			final boolean showDBSetup,
			final String title) {
		
		prnt("entering first constructor");
		
		this.validateLevel(requiredAccessLevel);
		// Only the two public option constants are accepted; any other int throws before the
		// dialog is built.
		if (failureOption != ENTER_APP_OPTION &&
				failureOption != MODIFY_SETTINGS_OPTION)
		{
			throw new IllegalArgumentException("unknown failure option");
		}
		
		mRequiredAccessLevel = requiredAccessLevel;
		mFailureOption = failureOption;		
		this.setTitle(MessageUtil.formatMessage(title, DBLogin.AC));
		this.setModal(true);	
		this.setResizable(false);
		mConsumer = consumer;
		mOriginalUserName = defaultUserName;
		// Unlike the first constructor, these failure-option constructors always enable the
		// offline fallback.
		mOfflineOption = true;
		mIsCancellable = cancelNotExit;	
		
		// create the preferences if they are not loaded yet
		if (Preferences.sPreferences == null)
		{
			 new Preferences();
		}
		
		// Must be set before init, which adds the setup button only when this is true.
		showSetupButton = showDBSetup;
		init(c);
		prnt("Used constructor 3");
		
	}

	
	/**
	 * Passes the frame to JDialog so the dialog is owned by it; otherwise this is the same as the
	 * Component version.
	 */
	public DBLogin(Frame f, final ILoginConsumer consumer,
			final String defaultUserName, 
			final String requiredAccessLevel, 
			final int failureOption,
			final boolean cancelNotExit,
			final boolean showDBSetup,
			final String title) {
		
		super(f, true);
		prnt("entering first constructor");
		
		this.validateLevel(requiredAccessLevel);
		if (failureOption != ENTER_APP_OPTION &&
				failureOption != MODIFY_SETTINGS_OPTION)
		{
			throw new IllegalArgumentException("unknown failure option");
		}
		
		mRequiredAccessLevel = requiredAccessLevel;
		mFailureOption = failureOption;		
		this.setTitle(MessageUtil.formatMessage(title, DBLogin.AC));
		this.setModal(true);	
		this.setResizable(false);
		mConsumer = consumer;
		mOriginalUserName = defaultUserName;
		mOfflineOption = true;
		mIsCancellable = cancelNotExit;	
		
		// create the preferences if they are not loaded yet
		if (Preferences.sPreferences == null)
		{
			 new Preferences();
		}
		
		showSetupButton = showDBSetup;
		init(f);
		prnt("Used constructor 3");
		
	}
	
	public DBLogin(
			final ILoginConsumer consumer,
			final String defaultUserName,
			final String requiredAccessLevel,
			final int failureOption,
			final boolean cancelNotExit,
			final String title)
	{
		this(null, consumer, defaultUserName, requiredAccessLevel, 
				failureOption, cancelNotExit, false, title);
		prnt("Used constructor 4");
	}
	
	public DBLogin(
			final ILoginConsumer consumer,
			final String defaultUserName,
			final String requiredAccessLevel,
			final int failureOption,
			final boolean cancelNotExit,
			final boolean showDBSetup, 
			final String title)
	{
		this(null, consumer, defaultUserName, requiredAccessLevel, 
				failureOption, cancelNotExit, showDBSetup, title);
		prnt("Used constructor 5 " + showDBSetup);
	}
	
	public DBLogin(
			final ILoginConsumer consumer,
			final String defaultUserName,
			final String requiredAccessLevel){
		// An empty title key is formatted as the title; the offline option, Cancel button and
		// setup button all stay off, so the dialog shows Exit.
		this(null, consumer, defaultUserName, requiredAccessLevel, "");
		prnt("Used constructor 6");
	}
	
	
	public DBLogin(Component c, final ILoginConsumer consumer,
			final String defaultUserName, 
			final String requiredAccessLevel, 
			final String title) {	
		
		this.validateLevel(requiredAccessLevel);
		mRequiredAccessLevel = requiredAccessLevel;		
		this.setTitle(MessageUtil.formatMessage(title, DBLogin.AC));
		this.setModal(true);	
		this.setResizable(false);
		mConsumer = consumer;
		mOriginalUserName = defaultUserName;
		
		// create the preferences if they are not loaded yet
		if (Preferences.sPreferences == null)
		{
			 new Preferences();
		}
		
		init(c);
		prnt("Used constructor 7");
		
	}
	
	
	public DBLogin(Component parent, final ILoginConsumer consumer,
			final LoginDialogParams params) {	
		
		// Forwards to the Component constructor that takes a failure option, so the offline
		// fallback is always enabled on this path.
		this(parent, consumer, params.getDefaultUserName(), params.getRequiredAccessLevel(), params.getFailureOption(), 
				params.getHasCancelButton(), params.getShowSetupButton(), params.getTitle());
	}
		
	
	private void validateLevel(final String level)
	{
		// Exact, case-sensitive match against the four level names.
		if (!level.equals("Service Engineer") &&
				!level.equals("Administrator") &&
				!level.equals("Scientist") &&
				!level.equals("Operator"))
		{
			
			throw new IllegalArgumentException(
					MessageUtil.formatMessage("INVALID_ACCESS_LEVEL", AC));
		}
		
	}
	
	/**
	 * Builds the dialog, then shows it; because the dialog is modal, setVisible(true) at the end
	 * blocks until dispose or setVisible(false) is called.
	 */
	private void init(Component c)
	{
		// lay out components
		
		// buttons - OK, Exit, DB Setup
		
		// buttons panel
		mOKButton = new JButton(MessageUtil.formatMessage("BUTTON_OK", AC));
		// The label and action command depend on mIsCancellable, but actionPerformed dispatches by
		// source, so both variants go through doCancelExit.
		if (mIsCancellable)
		{
			mExitButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL", AC));
			mExitButton.setActionCommand("cancel");
		}
		else
		{
			mExitButton = new JButton(MessageUtil.formatMessage("BUTTON_EXIT", AC));
			mExitButton.setActionCommand("exit");
		}
		
		// The setup button is always created and listened to, but it is added to the layout only
		// when showSetupButton is true.
		mSetupButton = new JButton(MessageUtil.formatMessage("BUTTON_DATABASE_SETUP", AC));
		
		mOKButton.addActionListener(this);
		// Pressing Enter anywhere in the dialog triggers OK.
		this.getRootPane().setDefaultButton(mOKButton);
		// exit or cancel command already set
		mExitButton.addActionListener(this);
		mSetupButton.addActionListener(this);
		
		
		// Text panel (layout)
		
		// text fields panel - username, password
		
		mUserField = new FilteredTextField(0, mOriginalUserName,
				0, 30);
		mUserField.setColumns(20);
		
		mPasswordField = new PasswordTextField('*', "", 0, 30);
	
		
		JPanel gridPanel = new JPanel(new GridLayout2(2,2,4,4));
		gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_USER_NAME", AC), SwingConstants.RIGHT));
		gridPanel.add(mUserField);
		gridPanel.add(new JLabel(MessageUtil.formatMessage("LABEL_PASSWORD", AC), SwingConstants.RIGHT));
		gridPanel.add(mPasswordField);
		
		JPanel gridContainer = new JPanel();
		gridContainer.add(gridPanel);
		
		Box buttonBox = Box.createHorizontalBox();
		if (showSetupButton)
		{
			buttonBox.add(mSetupButton);
		}
		
		// The glue pushes OK and Exit to the right edge, leaving the optional setup button on the
		// left.
		buttonBox.add(Box.createGlue());
		buttonBox.add(mOKButton);
		buttonBox.add(Box.createHorizontalStrut(15));
		buttonBox.add(mExitButton);
		
		Box innerBox = Box.createVerticalBox();	
		innerBox.add(Box.createVerticalStrut(10));
		innerBox.add(gridContainer);
		innerBox.add(Box.createGlue());		
		innerBox.add(buttonBox);
		
		Box outerBox = Box.createHorizontalBox();
		outerBox.add(Box.createHorizontalStrut(10));
		outerBox.add(innerBox);
		outerBox.add(Box.createHorizontalStrut(10));
		
		this.getContentPane().add(outerBox, BorderLayout.CENTER);	
		
		// Closing the window always cancels and notifies the consumer, even when the dialog
		// otherwise offers Exit instead of Cancel.
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				thisWindowClosing(e);
			}
		});
		
		
		this.setSize(400, 150);
		
		this.setLocationRelativeTo(c);
				
	    // The focus request is queued before setVisible because that call blocks; it runs once the
	    // modal dialog is processing events.
	    Runnable runner = new Runnable(){
	    	public void run(){
	    		mUserField.requestFocus();
	    	}
	    };
	    javax.swing.SwingUtilities.invokeLater(runner);
		
		this.setVisible(true);
	}	
	

	/**
	 * JDialog calls this during construction; it binds Escape in the whole window to doCancelExit,
	 * which reads mIsCancellable when the key is pressed, not when the binding is made.
	 */
	protected JRootPane createRootPane()
	{
		final String esc = "ESCAPE";
		JRootPane rootPane = new JRootPane();
	    KeyStroke stroke = KeyStroke.getKeyStroke(esc);
	    Action actionListener = new AbstractAction() {
	        public void actionPerformed(ActionEvent actionEvent) {
	        	
	        	doCancelExit();
	        }
	    };
	    InputMap inputMap = rootPane.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
	    inputMap.put(stroke, esc);
	    rootPane.getActionMap().put(esc, actionListener);

	    return rootPane;
	}
	
	public static void prnt(String toPrint)
	{
		
			// Output appears only when DBConstants.DEBUG is true.
			if (DBConstants.DEBUG)
			{
				System.out.println(toPrint);
			}
			
	}

	public void actionPerformed(ActionEvent inEvent)
	{
		// Events from any other source are ignored.
		if (inEvent.getSource() == mExitButton)
		{
			doCancelExit();
		}
		else if (inEvent.getSource() == mOKButton)
		{
			buttonClickedOK();
		}
		else if (inEvent.getSource() == mSetupButton)
		{
			buttonClickedSetup();
		}
		
	}
	
	/**
	 * Shared by the Exit/Cancel button and the Escape key.
	 */
	public void doCancelExit()
	{
		if (mIsCancellable)
		{
			prnt("going to cancel.");
			buttonClickedCancel();
		}
		else
		{
			prnt("going to exit.");
			buttonClickedExit();
		}
	}
	
	
	
	/**
	 * Passing false reports that the application is not to run offline; dispose ends the modal
	 * wait, so the constructor returns.
	 */
	private void buttonClickedCancel()
	{
		// unsuccessful connection
		
		mConsumer.unsuccessfulConnection(false);
		this.dispose();
	}
	
	/**
	 * Ends the JVM without notifying the consumer.
	 */
	private void buttonClickedExit()
	{
		this.dispose();
		System.exit(0);
	}
	
	
	void buttonClickedOK()
	{
		Logoff.logoff();
		String newUserName = mUserField.getText().trim();
		// Both values are trimmed, so leading and trailing spaces never reach validation or login.
		String newPassword = mPasswordField.getText().trim();		
		
		try
		{
			
			validateEntry(newUserName);
			// The first entry that fails shows its message and returns, so no login thread is
			// started.
			validateEntry(newPassword);
		}
		catch (ACIllegalArgumentException ile)
		{
			doError(ile.getMessage(), this);
			return;
		}
		
		// the login runs on the event thread once this click has been handled
		showBusyCursor(true);
		AttemptLoginThread t = new AttemptLoginThread(this, newUserName, newPassword);
		t.start();
	}
	

	/**
	 * Runs on the event thread via AttemptLoginThread. Both buttons are disabled for the attempt,
	 * and the finally block enables them again on every path, including success and disposal.
	 */
	void attemptLogin(String newUserName, String newPassword){
		
		mOKButton.setEnabled(false);
		mExitButton.setEnabled(false);
		 
		try
		{
			UserSession newSession = UserSession.login(newUserName, newPassword);
			// should only be one group name
			String[] names = UserSession.getACS().getUserGroupNames();
			// Zero or several groups are rejected, and the new session is not passed to the
			// consumer.
			if (names.length != 1)
			{
				doError(MessageUtil.formatMessage("ONE_USER_GROUP", AC), this);
				showBusyCursor(false);
				mOKButton.setEnabled(true);
				mExitButton.setEnabled(true);
				return;
			}
			
			String thisAccessLevel = names[0];

			if (isRequiredLevel(thisAccessLevel))
			{
				LoginInfo info = new LoginInfo(newUserName, newPassword);
				// Stored in a shared static field, so other code can read the level of the
				// logged-in user.
				DBConstants.CURR_USER_LEVEL = thisAccessLevel;
				prnt("DBConstants.DEFAULT_ADMIN_USER: " + "sdsadmin");
				prnt("Preferences.sPreferences.mRavenPreferences.mAdminPassword: " + 
						"********");
				// For the admin account, matched ignoring case, a successful login saves its
				// password to preferences; the offline fallback below compares against this stored
				// value.
				if ("sdsadmin".equalsIgnoreCase(newUserName)){
					prnt("about to save password.");
					Preferences.sPreferences.mRavenPreferences.mAdminPassword = newPassword;
					Preferences.sPreferences.saveRavenPreferences();					
				}
				prnt("Calling consumer");
				// The consumer receives this dialog; setVisible(false) then ends the modal wait
				// without disposing the dialog.
				mConsumer.successfulConnection(info, newSession, this);
				showBusyCursor(false);
				
				setVisible(false);
			}
			else
			{				
				doError(MessageUtil.formatMessage("WRONG_ACCESS_LEVEL", thisAccessLevel,
						mRequiredAccessLevel, DBLogin.AC), this);
				showBusyCursor(false);
				mOKButton.setEnabled(true);
				mExitButton.setEnabled(true);
			}
		}
		catch (LoginFailureException lfe)
		{
			showBusyCursor(false);
			String err = lfe.getMessage();
			prnt("err: " + err);
			
			// The name is used only to build the "File … doesn" prefix and the full path shown to
			// the user.
			String propFileName = System.getProperty("sdsdb.config");
			if (propFileName == null)
			{
				prnt("System.getProperty(SdsdbProperty.SDSDB_CONFIG) == null");
				propFileName = "sdsdb.properties";
			}
			
			
			// Checked before any message matching, so for the admin account with the stored
			// password and the offline option, this branch runs whatever caused the failure.
			if ("sdsadmin".equalsIgnoreCase(newUserName) &&
					 Preferences.sPreferences.mRavenPreferences.mAdminPassword.equals(
							 newPassword) && mOfflineOption){
				
				// Sets the Administrator level even though the login failed.
				DBConstants.CURR_USER_LEVEL = "Administrator";
				prnt("failed login with failure option " + mFailureOption);
				
				String msg = MessageUtil.formatMessage("RUN_OFFLINE", AC);
				
				if (mFailureOption == MODIFY_SETTINGS_OPTION){
					
					msg = MessageUtil.formatMessage("MODIFY_SETTINGS", AC);
					doError(msg, this);
					
					
					// The finally block still enables the buttons again, and the dialog stays open
					// so the user can change settings.
					return;
					
				}
						
				// OK reports unsuccessfulConnection(true), meaning run offline; Cancel reports
				// false. Both dispose the dialog.
				int selection =	JOptionPane.showConfirmDialog(this,  msg, MessageUtil.formatMessage("TTL_ERROR", AC), JOptionPane.OK_CANCEL_OPTION);
				
				if (selection == JOptionPane.OK_OPTION ){						
					mConsumer.unsuccessfulConnection(true);								
					this.dispose();
				}
				
				else{
					// false because the app was not run
					mConsumer.unsuccessfulConnection(false);
					this.dispose();
				}
								
			}
			else if (err.startsWith(MessageUtil.formatMessage("LFE_INVALID", SDSDB)))
					{
				prnt("LFE_INVALID");
				doError(MessageUtil.formatMessage("INVALID_USERNAME_PASSWORD", AC), this);
					}
			
			
			else if (err.startsWith(MessageUtil.formatMessage("LFE_BAD_URL", SDSDB)))
			{
				prnt("LFE_BAD_URL");
				
				String msg = MessageUtil.formatMessage("CONNECTION_NOT_FOUND", AC);
				
				// Without the modify-settings option, a cancellable dialog shows the error and
				// then closes as a cancel, while a non-cancellable one stays open for another try.
				if (mFailureOption != MODIFY_SETTINGS_OPTION)
				{
				
					doError(msg, this);	
					
					if (mIsCancellable)
					{
						buttonClickedCancel();
					}
				}
				else
				{
					msg = MessageUtil.formatMessage("MODIFY_SETTINGS", AC);
					doError(msg, this);	
				}
				
			}
			else if (err.startsWith("Invalid username '"))
			{
				prnt("Invalid username ");
				doError(err, this);	
			}
			else if (err.startsWith("File " + propFileName
					+ " doesn"))
			{
				prnt("no properties file");
				// The full path is the working directory plus the configuration file name.
				String fullPath = System.getProperty("user.dir")
						+ System.getProperty("file.separator") + propFileName;
				doError(MessageUtil.formatMessage("PROPERTIES_FILE_NOT_FOUND", fullPath, AC), this);
			}
			else if (err.equals(MessageUtil.formatMessage("LFE_UNABLE_LOAD_PROPS", SDSDB)))
			{
				prnt("LFE_UNABLE_LOAD_PROPS");
				
				doError(MessageUtil.formatMessage("PROPERTIES_FILE_NOT_FOUND", AC), this);
			}
			
			else if (err.equals(MessageUtil.formatMessage("LFE_DRIVER_NOT_FOUND", SDSDB)))
			{
				prnt("LFE_DRIVER_NOT_FOUND");
				doError(MessageUtil.formatMessage("DB_DRIVER_NOT_FOUND", AC), this);
			}
			
			else
			{
				prnt("unknown error");
				doError(err, this);
				
			}
			
		}
		
		catch (Exception ex)
		{
			prnt("catching general Exception.");
			prnt(ex.getClass().getName());
			showBusyCursor(false);
			
			// Unknown Exceptions will be caught here.
			doError(ex.getMessage(), this);
		}
		finally{
			mOKButton.setEnabled(true);
			mExitButton.setEnabled(true);			
		}
		

		
	}
	
	/**
	 * Ranks the levels Service Engineer > Administrator > Scientist > Operator and passes when the
	 * user's level is at least the required one. For example, Scientist with Administrator
	 * required gives false. Any other group name passes only when Operator is required.
	 */
	private boolean isRequiredLevel(String currLevel)
	{
		if (currLevel.equals("Service Engineer"))
		{
			return true;
		}
		if (currLevel.equals("Administrator")
				)
		{
			if (mRequiredAccessLevel.equals("Service Engineer"))
			{
				return false;
			}
			
			return true;
		}
		
		if (currLevel.equals("Scientist"))
		{
			if (!mRequiredAccessLevel.equals("Service Engineer")
					&&
										!mRequiredAccessLevel.equals("Administrator"))
			{						
				return true;
			}					
			else
			{						
				return false;					
			}
		}
		
		 if (mRequiredAccessLevel.equals("Operator"))
		 {
			 return true;
		 }
		 return false;
		
	}
	
	private static void doError(String errorText, JDialog parent){
		// The message dialog is modal, so the caller waits until it is dismissed; its title is
		// formatted without a catalogue selector.
		JOptionPane.showMessageDialog(parent,
				errorText, MessageUtil.formatMessage("TTL_ERROR"),
	    		   JOptionPane.ERROR_MESSAGE);
	}
	

	
	/**
	 * Opens DBOptions with the consumer cast to IConnectionManager and the fixed level
	 * "Scientist".
	 */
	void buttonClickedSetup()
	{
		// open the database setup dialog
		new DBOptions((IConnectionManager) mConsumer, "Scientist");
	}
	
	
	
	/**
	 * Always cancels, whatever mIsCancellable says.
	 */
	public void thisWindowClosing(WindowEvent e)
	{
		buttonClickedCancel();
	}
	
	/**
	 * Requires a non-empty value that starts with a letter and holds only letters and digits, as
	 * judged by Character, so Unicode letters pass. "a1b" passes, "1ab" fails on its first
	 * character and "ab_c" fails the alphanumeric rule; this applies to passwords too.
	 */
	void validateEntry(String toValidate)
	{
		char[] chars = toValidate.toCharArray();
		if (chars.length == 0)
		{
			throw new ACIllegalArgumentException(MessageUtil.formatMessage("PLEASE_ENTER_USERNAME_PASSWORD", AC));
		}
		if (!Character.isLetter(chars[0]))
		{
			throw new ACIllegalArgumentException(MessageUtil.formatMessage("INVALID_FIRST_CHARACTER", AC));
		}
		
		for (int i = 0; i < chars.length; i++)
		{
			char c = chars[i];
			if (!(Character.isLetter(c) || Character.isDigit(c)))
			{
				throw new ACIllegalArgumentException(MessageUtil.formatMessage("LOGIN_ALPHA_NUMERIC", AC));
			}		
		}		
	}
	
	/**
	 * Sets the cursor on the dialog and on both fields, because text fields otherwise keep their
	 * own cursor; the null checks cover calls made before init has created the fields.
	 */
	public void showBusyCursor(boolean isOn){
		if (!isOn)
   	{   		
   		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   		
   		if (mUserField != null)
   		{
   			mUserField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   		}
   		if (mPasswordField != null)
   		{
   			mPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
   		} 		
   		
   		
   	}
   	else
   	{
   		this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   		
   		if (mUserField != null)
   		{
   			mUserField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   		}
   		if (mPasswordField != null)
   		{
   			mPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
   		}
   		
   	}
	}


	
	
	
	
}
