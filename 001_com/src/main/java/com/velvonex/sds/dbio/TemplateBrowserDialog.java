/*
 * Modal dialog that lists the stored template names and opens the one the user picks. The names
 * come from TemplateUtil, are sorted, and are searched with a find field. OK or a double click
 * records the name in mSelectedTemplate and passes this dialog, as an IDatabaseOperation, to
 * DBProgress.runProcess. doDBProcess extracts the template into a single PlateDataModel and sets
 * the done flag. updateUI hands that model to the workspace's doOpenFromDB. mSelectedTemplate must
 * be set before runProcess, because doDBProcess reads it. The constructor shows the dialog itself,
 * so it returns only after the dialog is hidden or disposed.
 */
package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.TemplateUtil;
import com.velvonex.sds.accesscontrol.DBConstants;
import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The dialog is its own listener for buttons, the find field and list clicks, and is also the
 * database operation passed to DBProgress.
 */
public class TemplateBrowserDialog extends JDialog implements ActionListener, DBIOResourceKeys, IDatabaseOperation, MouseListener	
{
    //*****************************************************************************************************************
    // member data
    //*****************************************************************************************************************
    private String		mSelectedTemplate = null;
    /**
     * Its UP or DOWN action picks whether previous or next runs.
     */
    private FindField	mFindField;
    /**
     * Built by getTemplateList. If the name query fails, it is never assigned.
     */
    private JList       mTemplateList;
    /**
     * Number of template names. next and previous wrap by this count, and init treats 0 as having
     * no templates.
     */
    private int         mListCount = 0;
    
	//...necessary for interface IDatabaseOperation
	private PlateDataModel[]	mPlateDataModels;
	/**
	 * Written through setCancelled and read by doDBProcess after the template has been extracted.
	 */
	private boolean				mProcessCancelled	= false;
	/**
	 * Set to the extraction message at the start of doDBProcess and returned by
	 * getProgressMessage.
	 */
	private String				mProgressMessage	= "";
	/**
	 * True only after doDBProcess has built the model and was not cancelled; reported by isDone.
	 */
	private boolean				mOperationDone		= false;

    //*****************************************************************************************************************
    // Construction
    //*****************************************************************************************************************
    public TemplateBrowserDialog ()
    {
        // The main application window from SDSMain.getInstance becomes the owner.
        super (SDSMain.getInstance());

        /* set modal so all who called this will wait until this returns. */
        setModal (true);

        // init ends with setVisible(true) on a modal dialog, so this call blocks until the dialog
        // is hidden or disposed.
        init ();
    }

    public void init ()
    {
        setTitle (MessageUtil.formatMessage ("TTL_TEMPLATE_CHOOSER"));

        setModal       (true);
        setSize        (375, 225);
        setLocationRelativeTo   (null);
        setResizable   (false);

		// On failure, the error is shown and init returns before setVisible, so the dialog is
		// never shown and the constructor returns at once.
		try {mTemplateList = getTemplateList();}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog (this, e.getMessage(), MessageUtil.formatMessage ("TTL_ERROR"), JOptionPane.ERROR_MESSAGE, null);
			return;
		}

		//...if there are no templates, show an error dialog
		if (mListCount == 0)
		{
			// With no templates, only the message appears and the dialog itself is never shown.
			JOptionPane.showMessageDialog (this, MessageUtil.formatMessage ("NO_TEMPLATES_FOUND"), MessageUtil.formatMessage ("TTL_ERROR"), JOptionPane.ERROR_MESSAGE, null);
			return;
		}
		
		JLabel nameLabel = new JLabel (MessageUtil.formatMessage ("LABEL_TEMPLATE_NAMES"));
		Box labelBox = Box.createHorizontalBox ();
		labelBox.add (nameLabel);
		labelBox.add (Box.createGlue());
		
		// Single selection makes getSelectedValue and getSelectedIndex refer to one item.
		mTemplateList.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
		mTemplateList.addMouseListener (this);
		
        //...create FindField
        mFindField = new FindField();
        // The find field sends "find" to actionPerformed, which reads the field's text and
        // direction.
        mFindField.setActionCommand ("find");
        mFindField.addActionListener (this);
        Box finderBox = Box.createHorizontalBox ();
        finderBox.add (mFindField);
        finderBox.add (Box.createGlue());
		
        //...put the template list inside a scroll pane
        JScrollPane scrollPane = new JScrollPane (mTemplateList);
        scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		
        // OK opens the selected template but leaves this dialog open, so several templates can be
        // opened in one session.
        JButton okButton = new JButton (MessageUtil.formatMessage ("BUTTON_OK"));
        okButton.setActionCommand  ("ok");
        okButton.setToolTipText    (MessageUtil.formatMessage ("TOOLTIP_TEMPLATE_BROWSER_OK"));
        okButton.addActionListener (this);
 
        //...make this the default button
        getRootPane ().setDefaultButton  (okButton);

        // "done" falls into the final else of actionPerformed, which hides the dialog without
        // opening anything.
        JButton doneButton = new JButton (MessageUtil.formatMessage ("BUTTON_DONE"));
        doneButton.setActionCommand  ("done");
        doneButton.setToolTipText    (MessageUtil.formatMessage ("TOOLTIP_CANCEL"));
        doneButton.addActionListener (this);

        Box buttonBox = Box.createHorizontalBox ();
        buttonBox.add (Box.createGlue ());
        buttonBox.add (okButton);
        buttonBox.add (Box.createHorizontalStrut (5));
        buttonBox.add (doneButton);
                
        //...create main Box panel
        Box vertBox = Box.createVerticalBox ();
        // Top to bottom: find field, label, list, then the OK/Done row, separated by fixed struts.
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (finderBox);
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (labelBox);
        vertBox.add (Box.createVerticalStrut(3));
        vertBox.add (scrollPane);
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (buttonBox);
        vertBox.add (Box.createVerticalStrut(10));

        //...create horizontal panels for good measure
        Box horBox = Box.createHorizontalBox ();
        horBox.add (Box.createHorizontalStrut(10));
        horBox.add (vertBox);
        horBox.add (Box.createHorizontalStrut(10));

        getContentPane ().add (horBox, BorderLayout.CENTER);
		
		// Because the dialog is modal, this call blocks until it is hidden or disposed.
		setVisible (true);
    }

    //*****************************************************************************************************************
    // create a root pane that closes the dialog on ESCAPE
    //*****************************************************************************************************************
    protected JRootPane createRootPane ()
    {
        // JDialog calls createRootPane during construction, so Escape is bound before init runs.
        String esc = "ESCAPE";
        JRootPane rootPane = new JRootPane ();
        KeyStroke stroke   = KeyStroke.getKeyStroke (esc);
    
        Action actionListener = new AbstractAction ()
        { 
            public void actionPerformed (ActionEvent actionEvent)
            {
                // Escape disposes the dialog without opening any template.
                dispose ();
            }
        }; 
        
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child has the keyboard focus.
        InputMap inputMap = rootPane.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW);
        inputMap.put (stroke, esc);
        rootPane.getActionMap ().put (esc, actionListener);
  
        return rootPane;
    }

    //*****************************************************************************************************************
    // build the sorted list of template names shown in the form
    //*****************************************************************************************************************
	private JList getTemplateList () throws Exception
	{
		String[] names = TemplateUtil.getNames ();
		
		// Uses natural String order, which is case-sensitive: for example, "beta", "Alpha",
		// "alpha" sorts to "Alpha", "alpha", "beta".
		Arrays.sort (names);
		
		// Set before the list is built so that next, previous and init all see the count.
		mListCount = names.length;
		
		return new JList (names);
	}
	
    //*****************************************************************************************************************
    // Find the next string that matches
    //*****************************************************************************************************************
    private void next (String findText)
    {
    	findText = findText.toLowerCase ();
    	
    	// Returns -1 when nothing is selected.
    	int currRow 	= mTemplateList.getSelectedIndex ();
    	
    	// Runs mListCount times and tests the selected item last. For example, with 4 items and
    	// index 2 selected, it tests 3, 0, 1, 2. With none selected, it tests 0 through 3.
    	for (int i=1; i<(mListCount + 1); i++)
    	{
    		int test = currRow + i;
    		
    		// test is at most currRow+mListCount, so one subtraction brings it back into range.
    		if (test > (mListCount - 1)) {test = test - mListCount;}
    		
    		String name = ((String) mTemplateList.getModel ().getElementAt (test)).toLowerCase ();
    		
    		if (name.indexOf (findText) != -1)
    		{
        		// Selecting the item moves the search start, so repeating the search goes on to
        		// the following match.
        		mTemplateList.setSelectedIndex (test);
        		mTemplateList.scrollRectToVisible (mTemplateList.getCellBounds (test, test));

    			return;
    		}
    	}
    }
    
    //*****************************************************************************************************************
    // Find the previous string that matches
    //*****************************************************************************************************************
    private void previous (String findText)
    {
     	findText = findText.toLowerCase ();
      	
    	// Returns -1 when nothing is selected.
    	int currRow 	= mTemplateList.getSelectedIndex ();
    	
    	for (int i=1; i<(mListCount + 1); i++)
    	{
    		int test = currRow - i;
    		
    		// A loop is used here, not a single addition, because with no selection test can reach
    		// -(mListCount+1). With 4 items and none selected, the order is 2, 1, 0, 3; with index
    		// 1 selected, it is 0, 3, 2, 1.
    		while (test < 0) {test = test + mListCount;}
    		
    		String name = ((String) mTemplateList.getModel ().getElementAt (test)).toLowerCase ();

    		if (name.indexOf (findText) != -1)
    		{
        		mTemplateList.setSelectedIndex (test);
        		mTemplateList.scrollRectToVisible (mTemplateList.getCellBounds (test, test));

        		return;
    		}
    	}
    }

    //*****************************************************************************************************************
    // deal with a button event. Note this will set the return value as appropriate
    //*****************************************************************************************************************
    public void actionPerformed (ActionEvent e)
    {
        // The command is lower-cased, so the comparisons below ignore case.
        String cmd = e.getActionCommand ().toLowerCase ();

        if (cmd.equals ("ok"))
        {
            // Null when nothing is selected. An error message is shown and the dialog stays open.
            Object selectedValue = mTemplateList.getSelectedValue ();
            
            if (selectedValue == null)
            {
				handleFailure (MessageUtil.formatMessage ("PLEASE_SELECT_TEMPLATE"));
				
				return;
            }
            
            // Must be set before runProcess, because doDBProcess builds the progress message from
            // it and extracts by it.
            mSelectedTemplate = (String) selectedValue;
 
    		DBProgress dbProg = DBProgress.getInstance ();
    		dbProg.runProcess (this, 200, true);
        }
        
        else if (cmd.equals ("find"))
        {
        	String findText = mFindField.getText ();
        	
        	if (mFindField.getAction() == FindField.UP_ACTION) 
        	{
        		previous (findText);
        	}
        	
        	else if (mFindField.getAction() == FindField.DOWN_ACTION) 
       		{
        		next (findText);
        	}
        	
        	// A search never closes the dialog.
        	return;
        }

        else
        {
            //...hide this modal dialog
            setVisible (false);
            // Reached by "done" and by any command not handled above.
            setModal (false);
        }
     }
    
    //*****************************************************************************************************************
    //*****************************************************************************************************************
    public void doDBProcess ()
    {
		SDS2MainComponent	sdsDoc			= null;
		PlateDataModel	pdm				= null;
	
        // Resets both flags and extracts the selected template into a one-slot model array, which
        // updateUI later passes to doOpenFromDB; as a template it is matched to an open copy by name.
        mOperationDone	= false;
        mProcessCancelled	= false;
		mPlateDataModels	= new PlateDataModel[1];

		// The message names the template and is set before the extraction begins.
		mProgressMessage	= MessageUtil.formatMessage ("PROGRESS_EXTRACTING_TEMPLATE", mSelectedTemplate);
		try
		{
			// Fetches the stored template by name as a document, then builds the plate model from
			// it.
			sdsDoc	= TemplateUtil.extract (mSelectedTemplate);
			pdm		= PlateDataModel.createPlateDataModel (sdsDoc);
			// Marks the model as a template loaded from the current database URL, so the workspace
			// handles it as a database template.
			pdm.setTemplate (true);
			pdm.setFromDatabase (true);
			pdm.setDatabaseURL (DBConstants.CURR_DB_URL);
			// Display settings come from the same document, so this call must come before freeMem.
			pdm.loadDisplaySettings (sdsDoc);
			pdm.setName (mSelectedTemplate);
			// Adds the workspace's known dyes to the model's dye set.
			pdm.mergeKnownDyes (SDSWorkspace.getKnownDyes ());
			// Runs only after every step that reads sdsDoc. If any step throws, the slot stays
			// null and mOperationDone stays false.
			sdsDoc.freeMem ();
		}
		// doDBProcess declares no checked exceptions; DBIOException carries the message to DBProgress.
		catch (Exception e) {throw new DBIOException (e);}

		// A cancelled run leaves mOperationDone false, so nothing is opened.
		if (getCancelled ()) return;
		// The model is stored and the done flag set together, and only for an uncancelled run.
		mPlateDataModels[0]	= pdm;
		mOperationDone		= true;
    }

    //*****************************************************************************************************************
    // mouse listener: a double click opens the selected template and closes the dialog
    //*****************************************************************************************************************
    public void mouseEntered (MouseEvent event)  {}
    /**
     * Only clicks are handled; enter, exit, press and release do nothing.
     */
    public void mouseExited  (MouseEvent event)  {}
    public void mousePressed (MouseEvent event)  {}
    public void mouseReleased(MouseEvent event)  {}

    /**
     * A double click opens the template the same way OK does, then also hides the dialog.
     */
    public void mouseClicked (MouseEvent e)
    {
        if (e.getClickCount () > 1)
        {
            Object selectedValue = mTemplateList.getSelectedValue ();
 
            if (selectedValue == null)
            {
				handleFailure (MessageUtil.formatMessage ("PLEASE_SELECT_TEMPLATE"));
				
				return;
            }
            
            // Set before runProcess, for the same reason as in the OK branch.
            mSelectedTemplate = (String) selectedValue;
  
    		DBProgress dbProg = DBProgress.getInstance ();
    		dbProg.runProcess (this, 200, true);

            //...hide this modal dialog
            setVisible (false);
            setModal (false);
        }
    }

	//*****************************************************************************************************************
	//*****************************************************************************************************************
	public void  setCancelled (boolean isCancelled) {mProcessCancelled = isCancelled;}
	/**
	 * Read by doDBProcess after extraction, to decide whether to publish the model.
	 */
	public boolean getCancelled ()										{return (mProcessCancelled);}
	/**
	 * Passes the model array from doDBProcess to doOpenFromDB. A true result means the template is
	 * already open and is reported in an error dialog. A DBIOException is reported through
	 * handleFailure.
	 */
	public void  updateUI ()
	{
		try
		{
			boolean errorOccured =  SDSMain.getWorkspace ().doOpenFromDB (mPlateDataModels);
			
			if (errorOccured)
			{
				JOptionPane.showMessageDialog (this, "Could not open the template. It is already open in the application.", "Document Already Open",  JOptionPane.ERROR_MESSAGE); 
			}
		}
		
		catch (DBIOException e)
		{
			handleFailure (e.getMessage ());
		}
	}
	public void handleSuccess ()
	{
	}
	
	/**
	 * Shows the message in an error dialog with this dialog as parent. The OK and double-click
	 * handlers also use it when no template is selected.
	 */
	public void handleFailure (String failureMessage)
	{
		JOptionPane.showMessageDialog (this, failureMessage, MessageUtil.formatMessage ("TTL_ERROR"), JOptionPane.ERROR_MESSAGE);
	}
	
	/**
	 * Returns the message set by doDBProcess or setProgressMessage.
	 */
	public String getProgressMessage ()										{return (mProgressMessage);}
	public void setProgressMessage (String msg)							{mProgressMessage = msg;}
	/**
	 * Reports mOperationDone, which only a completed, uncancelled doDBProcess sets.
	 */
	public boolean isDone ()												{return (mOperationDone);}
	/**
	 * This operation never reports itself as paused.
	 */
	public boolean isPaused ()												{return (false);}

    //*****************************************************************************************************************
    // debugging utilties
    //*****************************************************************************************************************

    public static void prnt(String s) {}

} // $$ end - public class TemplateBrowserDialog
