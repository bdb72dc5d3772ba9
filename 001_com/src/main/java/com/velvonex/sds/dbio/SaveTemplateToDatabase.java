package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.TemplateUtil;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;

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
 * This is a progress dialog intended for saving the contents of an open
 * plate document to an SDSDatabase as a template. 
 * 
 */
public class SaveTemplateToDatabase extends JDialog implements ActionListener, 
                                                               IDatabaseOperation,
                                                               DBIOResourceKeys {
    FilteredTextField mIDField;

    private String mTemplateID;
    private boolean isCancelled = false;
    private String mProgressMessage = "";
    private boolean mProcessDone = false;
    private boolean paused = false; 
    private PlateDataModel mDataModel;
    

/**
 * Class Constructor.
 */

	public  SaveTemplateToDatabase(Component c, PlateDataModel dm) {
        // Modal with the main window as owner; setVisible below blocks until the dialog is
        // disposed. The title given here is replaced in initComponents.
        super(SDSMain.getInstance(), MessageUtil.formatMessage("TTL_SAVE_RESULTS"), true);
        setResizable(false);
        mDataModel = dm;
        initComponents();
		setLocationRelativeTo(c);
        setVisible(true);       
	}
	
	public void initComponents() {
	
        setTitle(MessageUtil.formatMessage("TTL_SAVE_TEMPLATE"));
        
        JButton okButton = new JButton(MessageUtil.formatMessage("BUTTON_OK"));
        JButton cancelButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL"));
        
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        okButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_TEMPLATE_OK"));
        
        getRootPane().setDefaultButton(okButton);
                
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        cancelButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_CANCEL"));
        
        JLabel nameLabel = new JLabel(MessageUtil.formatMessage("LABEL_TEMPLATE_NAME"));
        nameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        
        // Template name field, starting empty
        mIDField = new FilteredTextField(0, "",20);
        // Template names are limited to 128 characters.
        mIDField.setMaxChars(128);

        // One row holding the name label and its field.
        JPanel contentPanel = new JPanel(new GridLayout2(1, 2, 4, 10));
        contentPanel.add(nameLabel);
        contentPanel.add(mIDField);

        Box buttonBox = Box.createHorizontalBox();

        buttonBox.add(Box.createGlue());
        buttonBox.add(okButton);
        buttonBox.add(Box.createHorizontalStrut(5));
        buttonBox.add(cancelButton);

        JPanel lowerPanel = new JPanel(new BorderLayout());
        lowerPanel.add(buttonBox, BorderLayout.SOUTH);

        Box vertBox = Box.createVerticalBox();
        vertBox.add(Box.createVerticalStrut(10));
        vertBox.add(contentPanel);
        vertBox.add(Box.createVerticalStrut(15));
        vertBox.add(lowerPanel);
        vertBox.add(Box.createVerticalStrut(10));

        Box horBox = Box.createHorizontalBox();
        horBox.add(Box.createHorizontalStrut(10));
        horBox.add(vertBox);
        horBox.add(Box.createHorizontalStrut(10));

        getContentPane().add(horBox, BorderLayout.CENTER);
        
        pack();
                   
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                thisWindowClosing(e);
            }
        });
        
	}
	
	/**
	 * This method is overridden to have the dialog escapable using the
	 * escape key.
	 */
	@Override
	protected JRootPane createRootPane() {
		// Called from the JDialog constructor before field initializers run, so it must not use
		// instance fields. Escape disposes the dialog from any focused child.
		String esc = "ESCAPE";
		JRootPane rootPane = new JRootPane();
		KeyStroke stroke = KeyStroke.getKeyStroke(esc);
		Action actionListener = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				SaveTemplateToDatabase.this.dispose();
			}
		};
		InputMap inputMap = rootPane.getInputMap(
			JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, esc);
		rootPane.getActionMap().put(esc, actionListener);
		return rootPane;
	}
	
	public static void prnt(String s) {
	}
	
	public void actionPerformed(ActionEvent e) {
		
		String command = e.getActionCommand();
		// Any command other than "ok" closes the dialog.
		if (command.equals("ok")) {
			prnt("Clicked OK");
			if (optionsValid()) {
				DBProgress dbProg = DBProgress.getInstance();
				dbProg.runProcess(this, 100, true);
			}
		} else {
			prnt("Clicked Close");
			setVisible(false);
			dispose();
		}
	}
	
	public boolean optionsValid() {
		mTemplateID = mIDField.getText().trim();
		// A name that is empty after trimming is rejected with a message.
		if (mTemplateID.equals("")) {
			handleFailure(MessageUtil.formatMessage("PLEASE_ENTER_TEMPLATE_NAME"));
			return false;	
		}
		return true;
	}

	/**
	 * This method sets the message shown while the process runs.
	 */
	public void setProgressMessage(String msg) {
		mProgressMessage = msg;
	}

	/**
	 * This method exports the plate document into a byte stream, stores it
	 * in the database under the template name and is run by DBProgress.
	 */
	public void doDBProcess() {
		SDS2MainComponent sdsDoc = null;
		mProcessDone = false;
		// Flags are reset so a repeated run starts with isDone() false.
		isCancelled = false;
		mProgressMessage = MessageUtil.formatMessage("PROGRESS_SAVING_TEMPLATE");
		try {
			isCancelled = false;
			mProcessDone = false;
			if (isCancelled) return;
			sdsDoc = mDataModel.exportSDS2();
			ByteArrayOutputStream bOS = new ByteArrayOutputStream();
			sdsDoc.store(bOS);
			TemplateUtil.load(mTemplateID, bOS.toByteArray());
			// The exported document is released as soon as its bytes are stored.
			sdsDoc.freeMem();
			// Nulling the reference keeps the out-of-memory handler from calling freeMem a second
			// time.
			sdsDoc = null;
			mProcessDone = true;
		} catch (OutOfMemoryError error) {
			if (sdsDoc != null) {
				sdsDoc.freeMem();
				sdsDoc = null;
			}
			try {
				throw new DBIOException("The application has run out of memory.");
			} catch (OutOfMemoryError e) {
				;
			}
		} catch (Exception e) {
			// doDBProcess declares no checked exceptions, so DBIOException must be unchecked; the
			// cause is kept.
			if (sdsDoc != null) {
				sdsDoc.freeMem();
				sdsDoc = null;
			}
			throw new DBIOException(e);
		}
		mProcessDone = true;
	}

	/**
	 * This method does nothing.
	 */
	public void updateUI() {
		;
	}

	/**
	 * This method provides an 'OK'-button message dialog box for the
	 * occasion when saving fails.
	 */
	public void handleFailure(String failureMessage) {
		JOptionPane.showMessageDialog(
			(Component)this, 
			failureMessage,
			MessageUtil.formatMessage("TTL_ERROR"),
			JOptionPane.ERROR_MESSAGE
		);
	}

	/**
	 * This method reports the successful save and disposes of this
	 * dialog.
	 */
	public void handleSuccess() {
		JOptionPane.showMessageDialog(
			(Component)this, 
			MessageUtil.formatMessage("SUCCESSFUL_SAVE_TEMPLATE"),
			MessageUtil.formatMessage("TTL_SUCCESSFUL_SAVE_TEMPLATE"),
			JOptionPane.INFORMATION_MESSAGE
		);
		setVisible(false);
		dispose();
	}

	/**
	 * This method sets whether the process has been cancelled.
	 */
	public void setCancelled(boolean cancelled) {
		isCancelled = cancelled;
	}

	/**
	 * This method reports whether to continue running the process.
	 */
	public boolean getCancelled() {
		return isCancelled;
	}

	/**
	 * This method reports when the process is done.
	 */
	public boolean isDone() {
		return mProcessDone;
	}

	/**
	 * This method returns the value of the paused field, which is
	 * always false.
	 */
	public boolean isPaused() {
		return paused;
	}

	/**
	 * This method returns the current progress message.
	 */
	public String getProgressMessage() {
		return mProgressMessage;
	}

	void thisWindowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
    }

}
