/*
 * Shows a modal dialog that collects a barcode and a comment for a plate data model and saves the
 * model's exported document with them through DocumentUtil. OK validates both values, stores them
 * on the model, asks for confirmation when the model is a template, then disables the buttons and
 * hands this object to DBProgress as an IDatabaseOperation. doDBProcess does the export and load
 * and then marks the model as coming from the database under that barcode. A second constructor
 * skips the dialog and runs the save at once on the calling thread with the model's current
 * values.
 */
package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.DocumentUtil;
import com.velvonex.sds.io.SDS2AcquisitionComponent;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.io.SDS2PreReadAcquisitionComponent;
import com.velvonex.sds.io.StorableComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.FilteredTextField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;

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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class SaveDocToDatabase  extends JDialog  implements ActionListener, IDatabaseOperation, DBIOResourceKeys {
  
  private PlateDataModel mDataModel; 
  private String mBarCode;
  private String mComment;
  private Date mRuntime;
  /**
   * Reset to false at the start of every doDBProcess, so a cancel requested before a save begins
   * is cleared.
   */
  private boolean isCancelled;
  
  private String mProgressMessage;
  
  private JButton mOKButton;
  private JButton mCancelButton;
  
 
  
  /**
   * Set to true only after the load and all model updates succeed; both saved() and isDone()
   * report it.
   */
  private boolean saveDone;
  
  /**
   * Created as an instance field, so it exists before initComponents fills it with the model's
   * barcode.
   */
  FilteredTextField mBarCodeField = 
      new FilteredTextField(0, "",
                                       25, 31);
  JTextArea mCommentArea;


  /**
   * The dialog is modal and made visible here, so this constructor blocks until the dialog is
   * hidden; callers can then check saved() for the result.
   */
  public SaveDocToDatabase(Component c, PlateDataModel pdm) {
	  
	 super(SDSMain.getInstance(),MessageUtil.formatMessage("TTL_SAVE_DOCUMENT"), true);

	  isCancelled = false;
	  mProgressMessage = "";
	  saveDone = false;
		    
	  // The model's current comment, barcode and run time seed the fields before initComponents
	  // builds the widgets that show them.
	  mDataModel = pdm;
	 			  
	  mComment = mDataModel.getComment();
	  mBarCode = mDataModel.getBarcode();
	  mRuntime = mDataModel.getRuntime();
	  
      initComponents();
      
      setLocationRelativeTo(c);
	  
	  setResizable(false);
	  setVisible(true);

  }
  
  /**
   * Builds no widgets and calls no JDialog setup beyond the default, so the buttons stay null; the
   * save runs right away with the model's stored barcode and comment, and any DBIOException from
   * doDBProcess reaches the caller.
   */
  public SaveDocToDatabase(PlateDataModel pdm) {
	  
	  isCancelled = false;
	  mProgressMessage = "";
	  saveDone = false;
		    
	  mDataModel = pdm;
	 			  
	  mComment = mDataModel.getComment();
	  mBarCode = mDataModel.getBarcode();
	  mRuntime = mDataModel.getRuntime();
	  
	  doDBProcess();

  }
  
  public void initComponents() {
	  
	  
	  mBarCodeField.setText(mBarCode);
	  
	  LimitedStyledDocument doc = new LimitedStyledDocument(255);
	    
	  mCommentArea = new TabTextArea(doc, "", 4, 25);
	  mCommentArea.setLineWrap(true); // default is false
	  mCommentArea.setWrapStyleWord(true);
	  mCommentArea.setText(mComment);
	  
	  // Support tabbing out of the text area
      KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
      // A plain JTextArea would insert a tab character; binding Tab and Shift+Tab to the focus
      // actions lets the user leave the comment area from the keyboard. The action fields are
      // already set here because instance initializers run before the constructor body.
      mCommentArea.getInputMap().put(tabKeyStroke, nextFocusAction.getValue(Action.NAME));
      mCommentArea.getActionMap().put(nextFocusAction.getValue(Action.NAME), nextFocusAction);
      KeyStroke shiftTabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK);
      mCommentArea.getInputMap().put(shiftTabKeyStroke, prevFocusAction.getValue(Action.NAME));
      mCommentArea.getActionMap().put(prevFocusAction.getValue(Action.NAME), prevFocusAction);
	    
	    
	  JScrollPane sp = new JScrollPane(mCommentArea);
			    
	  JLabel barcodeLabel = new JLabel(MessageUtil.formatMessage("LABEL_UNIQUE_BARCODE")); 
	  barcodeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  
	  JLabel commentLabel = new JLabel(MessageUtil.formatMessage("LABEL_COMMENT"));
	  commentLabel.setHorizontalAlignment(SwingConstants.RIGHT);
	  commentLabel.setVerticalAlignment(SwingConstants.TOP);
	  commentLabel.setVerticalTextPosition(SwingConstants.TOP);
	  
	  // OK and Cancel buttons
      mOKButton = new JButton(MessageUtil.formatMessage("BUTTON_OK"));
      mCancelButton = new JButton(MessageUtil.formatMessage("BUTTON_CANCEL"));

      mOKButton.setActionCommand("ok");
      mOKButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_SAVE_DOC_OK"));
      mOKButton.addActionListener(this);

      mCancelButton.setActionCommand("cancel");
      mCancelButton.setToolTipText(MessageUtil.formatMessage("TOOLTIP_CANCEL"));
      mCancelButton.addActionListener(this);
      // Enter anywhere in the dialog triggers OK, which runs the same validation and save path as
      // clicking it.
      getRootPane().setDefaultButton(mOKButton);
	    
	    
	  // layout the buttons leaving room on the left side to move
      // the button cluster to the right side on resize
	  Box buttonBox = Box.createHorizontalBox();
	  buttonBox.add(Box.createGlue());
	  buttonBox.add(mOKButton);
	  buttonBox.add(Box.createHorizontalStrut(10));
	  buttonBox.add(mCancelButton);
	    
	  // use a grid layout to line up the fields that
      // appear above the buttons
      JPanel gridPanel = new JPanel(new GridLayout2(2, 2, 4, 4));
      gridPanel.add(barcodeLabel);
      gridPanel.add(mBarCodeField);
      gridPanel.add(commentLabel);
      gridPanel.add(sp);
      	
		
	    
	    
	    
      // layout the grid fields, strut, and buttons vertically
      Box innerBox = Box.createVerticalBox();
      innerBox.add(Box.createVerticalStrut(10));
      innerBox.add(gridPanel);
      innerBox.add(Box.createVerticalStrut(10));
      innerBox.add(buttonBox);
      innerBox.add(Box.createVerticalStrut(10));

      
      
      
      // layout the inner box and struts horizontally
      Box outerBox = Box.createHorizontalBox();
      outerBox.add(Box.createHorizontalStrut(10));
      outerBox.add(innerBox);
      outerBox.add(Box.createHorizontalStrut(10));
      

      setTitle(MessageUtil.formatMessage("TTL_SAVE_DOCUMENT"));
      getContentPane().add(outerBox, BorderLayout.CENTER);

      pack();
      
      
      // Handle a close windows request that is not specifically a Cancel.
      addWindowListener(new WindowAdapter() {
              public void windowClosing(WindowEvent e) {
                  thisWindowClosing(e);
              }
          });

  }
  
  
  // Close the dialog when Escape is pressed.
  protected JRootPane createRootPane() {
      String esc = "ESCAPE";
      JRootPane rootPane = new JRootPane();
      //Register dispose action
      KeyStroke stroke = KeyStroke.getKeyStroke(esc);
      Action actionListener = new AbstractAction() {
              public void actionPerformed(ActionEvent actionEvent) {
                  dispose();
              }
          };
      InputMap inputMap = rootPane.getInputMap(
              JComponent.WHEN_IN_FOCUSED_WINDOW);
      inputMap.put(stroke, esc);
      rootPane.getActionMap().put(esc, actionListener);

      return rootPane;
  }
  
  

  public void actionPerformed(ActionEvent e) {
		 
	    String command = e.getActionCommand();

	    // Any command other than "ok" closes the dialog without saving.
	    if (command.equals("ok")) {
	    	
	    	prnt("clicked OK");
	    	
	    	// Trimmed values are what get validated and saved, so leading or trailing spaces never
	    	// reach the model.
	    	mBarCode = mBarCodeField.getText().trim();
			mComment = mCommentArea.getText().trim();
			
			try {
				Validate.barcode(mBarCode);
				Validate.comment(mComment);
			}
			catch (IllegalArgumentException iae ) {
				// On a validation failure the message is shown and the dialog stays open, so the
				// user can correct the input.
				handleFailure(iae.getMessage());
				return;
			}
			
			// The model takes the new barcode and comment before the template check, so if the
			// user declines, the model keeps them while the dialog stays open with its buttons
			// still enabled.
			mDataModel.setBarcode(mBarCode);
			mDataModel.setComment(mComment);
			
			// If dataload has been cancelled by user, return 
		    if (cancelLoad()) {
		      return;
		    }
					    	
			// Disable buttons
			mOKButton.setEnabled(false);
			mCancelButton.setEnabled(false);				    
			
			DBProgress dbProg = DBProgress.getInstance();
			
			dbProg.runProcess(this, 100, false);
	    	
	    	
	    } else {
	    	
	    	setVisible(false);
	    	dispose();
	    }
		 
		    	
	        
	  }
  public boolean saved() {
	 return  saveDone;
  }

  // Returns true if the user declines to save a template as a document.
  
  public boolean cancelLoad() {  
    
      // if template, confirm that the user does want to save the data
      if (mDataModel.isTemplate()) {
        // Only the YES answer continues; NO or closing the confirmation box both count as
        // declining.
        int answer = JOptionPane.showConfirmDialog(this,
                MessageUtil.formatMessage("SAVE_TEMPLATE_AS_DOCUMENT"),
                MessageUtil.formatMessage("TTL_SAVE_TEMPLATE_AS_DOCUMENT"),
                JOptionPane.YES_NO_OPTION);
        if (answer != JOptionPane.YES_OPTION) {
          return true;
        }
      }
      
  
     return false;

  }
  
  public void doDBProcess() {
	
    SDS2MainComponent sdsDoc = null;

    // Set before the work starts so a progress display that reads getProgressMessage has text for
    // this save.
    mProgressMessage = MessageUtil.formatMessage("PROGRESS_SAVING_DOCUMENT");

    try {

     isCancelled = false;
     saveDone = false;
    
    
      if (isCancelled) {
        return;
      }
      
      // The checkout timestamp must be set before exportSDS2 so the exported document can carry
      // it.
      mDataModel.setDBCheckoutTimestamp(new Date().getTime());
      sdsDoc = mDataModel.exportSDS2();
      prnt("about to load doc.");
      // The run time passed here and the one stored on the model below both come from getRuntime
      // on the same exported document, so the two agree.
      DocumentUtil.load(sdsDoc, mBarCode, getRuntime(sdsDoc), mComment);
      prnt("done loading doc.");
      mDataModel.setDBCheckoutPlateDirtyFlag(false);
		  // set up plate data model for db save
		  mDataModel.setFromDatabase(true);
		  mDataModel.setOriginalBarcode(mBarCode);
		  mDataModel.setRuntime(getRuntime(sdsDoc));
		  mDataModel.setModified(false);
		  // The exported document is freed on success and in both catch paths, because it is not
		  // needed once loaded.
		  sdsDoc.freeMem();
		  sdsDoc = null;

		  saveDone = true;
        
    } catch (OutOfMemoryError oome) {
    	if (sdsDoc!= null) {
 		   sdsDoc.freeMem();
 		   sdsDoc = null;
    	}
      // The DBIOException propagates, because this catch handles only OutOfMemoryError; that error
      // can arise while building the exception, and the catch then swallows it so the method
      // returns with saveDone still false.
      try {
        throw new DBIOException("The application has run out of memory. "
    	        + "Try saving after closing some documents.");
      } catch (OutOfMemoryError e) {}
    } 
    catch (Throwable t) {
      if (sdsDoc != null) {
        sdsDoc.freeMem();
        sdsDoc = null;
      }
      // Any other failure is rethrown as a DBIOException, using a localized fallback text when the
      // original exception has no message.
      String msg = t.getMessage();
      if (msg == null) {
        msg = MessageUtil.formatMessage("UNABLE_TO_CREATE_STUDY");
      }
      throw new DBIOException(msg);
    }
  
    
  }
  
  /**
   * Returns the earlier acquisition begin time of the acquisition and pre-read components, or null
   * when neither gives one. A signature that matches zero components, or more than one, is
   * ignored. For example, an acquisition start of 10:05 and a pre-read start of 10:00 give 10:00.
   */
  public static Date getRuntime(SDS2MainComponent mainComponent) {
	    
	    StorableComponent[] acqCmps = 
	    	mainComponent.getComponentsBySignature(SDS2AcquisitionComponent.SIGNATURE);
	    StorableComponent[] preCmps = 
	    	mainComponent.getComponentsBySignature(SDS2PreReadAcquisitionComponent.SIGNATURE);
	    
	    Date runtime = null;
	    Date acqTime = null;
	    Date preAcqTime = null;
	    
	    // more care than is needed here because have to check if
	    // run time saved
	    
	    if (acqCmps.length == 1) {
	    	acqTime = ((SDS2AcquisitionComponent) acqCmps[0]).getAcquisitionBeginTime();
	    }
	    
	    if (preCmps.length == 1) {
	    	preAcqTime = ((SDS2PreReadAcquisitionComponent) preCmps[0]).getAcquisitionBeginTime();
	    }
	    
	    if (acqTime == null && preAcqTime == null) {
	    	runtime = null;
	    } else if (acqTime == null && preAcqTime != null) {
	    	runtime = preAcqTime;
	    } else if (acqTime != null && preAcqTime == null) {
	    	runtime = acqTime;
	    } else {
	    	// When the two times are equal, before() is false and the pre-read time is returned,
	    	// which holds the same instant.
	    	runtime = acqTime.before(preAcqTime) ? acqTime : preAcqTime;
	    }
	    
	    return runtime;
	}
  

  public void updateUI() {
    // Refreshes the workspace's database plate information, which depends on the barcode and flags
    // set on the model by doDBProcess.
    SDSMain.getWorkspace().setDBPlateInfo();
  }
  
  public void handleSuccess() {
	  JOptionPane.showMessageDialog(this, 
			 MessageUtil.formatMessage("SUCCESSFUL_SAVE_DOCUMENT"),
			 MessageUtil.formatMessage("TTL_SUCCESSFUL_SAVE_DOCUMENT"),
			 JOptionPane.INFORMATION_MESSAGE);
	  	
	    setVisible(false);
	    dispose();
  }

  public void handleFailure(String failureMessage) {
	  
	    // Also reached directly from actionPerformed on a validation error, when the buttons were
	    // never disabled; re-enabling them then has no effect.
	    JOptionPane.showMessageDialog(this, failureMessage,
				 MessageUtil.formatMessage("TTL_ERROR"),
				 JOptionPane.ERROR_MESSAGE);

		mOKButton.setEnabled(true);
		mCancelButton.setEnabled(true);
  }
  
  /**
   * Set the cancelled bit for the background task.
   *
   * @param val A boolean indicating whether or not to
                request cancellation or not.
   */
  public void setCancelled(boolean val) {
    isCancelled = val;
  }

  /**
   * Determines if the user has pressed the cancel button
   * in the progress dialog.  When/if this happens, this method
   * returns true.
   *
   * @return boolean True if the user has cancelled
   *         the operation.
   */
  public boolean getCancelled() {
    return isCancelled;
  }


  /**
   * Same value as saved(), reported here for the progress operation.
   */
  public boolean isDone() {
    return saveDone;
  }

  public boolean isPaused() {
    // Always false, so this operation never reports itself as paused.
    return false;
  }

  public String getProgressMessage() {
    return mProgressMessage;
  }

  public void setProgressMessage(String msg) {
    mProgressMessage = msg;
  }
  

  /**
   * Has an empty body, so the trace calls in actionPerformed and doDBProcess produce no output.
   */
  private void prnt(String s) {
  }
  
  void thisWindowClosing(WindowEvent e) {
      setVisible(false);
      dispose();
  }
  
  public Action nextFocusAction = new AbstractAction("Move Focus Forwards") {
      public void actionPerformed(ActionEvent evt) {
          ((Component)evt.getSource()).transferFocus();
      }
  };

  public Action prevFocusAction = new AbstractAction("Move Focus Backwards") {
      public void actionPerformed(ActionEvent evt) {
          JTextArea ta = (JTextArea)evt.getSource();
          // Bound only to the comment area, whose parents are the scroll pane's viewport, the
          // scroll pane and then the grid panel. The loop searches that panel's children.
          Container parent = ta.getParent().getParent().getParent();
          for (int i = 0; i < parent.getComponentCount(); i++) {
               Component child = parent.getComponent(i);
               // Every valid FilteredTextField in the panel is asked for focus; in this layout
               // that is the barcode field, the only one.
               if (child instanceof FilteredTextField) {
                   if (child.isValid()) {
                       child.requestFocus();
                   }
               }
          }
      }
  };
}
