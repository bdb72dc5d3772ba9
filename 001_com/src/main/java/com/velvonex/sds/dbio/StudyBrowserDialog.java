/*
 * Modal dialog that lists the stored studies for one analysis type and lets the user search them,
 * create a new one, or pick one. The constructor accepts analysis type 0 or 2 only. init then
 * loads the study rows through StudyUtil into mStudyInfo, builds a three-column table on those
 * rows and lays out the find field, the table and the buttons. actionPerformed and mouseClicked
 * write the chosen study name (column 0) into mSelectedStudy and hide the dialog. Because the
 * dialog is modal, the caller reads getSelection only after setVisible(true) returns.
 */
package com.velvonex.sds.dbio;

import com.nortaro.application.sdsdocutil.StudyUtil;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog is its own listener for the buttons and find field (ActionListener) and for clicks on
 * the table (MouseListener).
 */
public class StudyBrowserDialog extends JDialog implements ActionListener, MouseListener, DBIOResourceKeys
{
    //*****************************************************************************************************************
    // member data
    //*****************************************************************************************************************
    private String  mSelectedStudy = null;
    /**
     * Its UP or DOWN action decides whether a "find" event searches backward through previous or
     * forward through next.
     */
    private FindField mFindField;
    /**
     * Always 0 or 2 after construction. It selects which studies getStudyInfo loads and is passed
     * unchanged to NewStudyDialog.
     */
    private int         mAnalysisType;

    private JTable   mStudyTable;
    /**
     * Holds the rows returned by StudyUtil.getStudies, which become the table model's data. Each
     * row is read as name, creator and description at columns 0, 1 and 2.
     */
    private Vector      mStudyInfo;

    /**
     * These three header strings are the column labels and also the keys that getColumn uses in
     * createStudyTable, so their text must stay distinct.
     */
    String              mNameHeader         = MessageUtil.formatMessage ("HEADER_NAME");
    String              mCreatorHeader     = MessageUtil.formatMessage ("HEADER_CREATOR");
    String              mDescriptionHeader     = MessageUtil.formatMessage ("HEADER_DESCRIPTION");


    //*****************************************************************************************************************
    // inner classes
    //*****************************************************************************************************************
    public class MyTableModel extends DefaultTableModel
    {
        /**
         * No cell can be edited, so rows change only through addRow when a new study is created.
         */
        public boolean isCellEditable(int r, int c){return false;}
        
        /**
         * Index of the last row, or -1 when the model is empty.
         */
        public int getLastRowNum() {return (getRowCount() - 1);} 
        
        public MyTableModel (Vector data, Vector headers) {super(data, headers);}
    }

    //*****************************************************************************************************************
    // Construction
    //*****************************************************************************************************************
    public StudyBrowserDialog (JDialog owner, int analysisType)
    {
        // The owner dialog is passed to JDialog so this browser is tied to the dialog that opened
        // it.
        super (owner);

        /* set modal so all who called this will wait until this returns. */
        setModal (true);

        // The type is checked before init, so an invalid value throws IllegalArgumentException
        // before any query or component is created.
        if ((analysisType == 0) || (analysisType == 2))
        {
            mAnalysisType = analysisType;
        }

        else
        {
            throw new IllegalArgumentException ("Invalid analysis type");
        }

        // init fetches the studies and builds every component. It does not show the dialog; the
        // caller does that with setVisible(true).
        init ();
    }

    public void init ()
    {
        setTitle (MessageUtil.formatMessage ("TTL_STUDY_CHOOSER"));

        setModal       (true);
        setSize        (540,  354);
        setLocationRelativeTo   (null);
        setResizable   (false);

		// If the study query fails, its message is shown and init returns before any component is
		// added, so the dialog has no content.
		try {getStudyInfo();}
		catch (Exception e)
		{
			JOptionPane.showMessageDialog (this, e.getMessage(), MessageUtil.formatMessage ("TTL_ERROR"), JOptionPane.ERROR_MESSAGE, null);
			return;
		}

        //...create a table to show all the existing studys
        createStudyTable ();

        //...create FindField
        mFindField = new FindField();
        // The find field sends "find" to actionPerformed, which reads the field's text and
        // direction.
        mFindField.setActionCommand ("find");
        mFindField.addActionListener (this);
        Box finderBox = Box.createHorizontalBox ();
        finderBox.add (mFindField);
        finderBox.add (Box.createGlue());

        //...put the study table inside a scroll pane
        JScrollPane scrollPane = new JScrollPane (mStudyTable);
        // The vertical scroll bar is always shown, so the table width does not change when rows
        // are added.
        scrollPane.setVerticalScrollBarPolicy (JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        //...create buttons and labels to go with the study pane
        JButton newButton = new JButton (MessageUtil.formatMessage ("BUTTON_NEW"));
        // "new" opens NewStudyDialog and keeps this browser open.
        newButton.setActionCommand  ("new");
        newButton.setToolTipText    (MessageUtil.formatMessage ("TOOLTIP_STUDY_BROWSER_NEW"));
        newButton.addActionListener (this);
        
        Box newButtonBox = Box.createHorizontalBox ();
        newButtonBox.add (newButton);
        newButtonBox.add (Box.createGlue ());

        JLabel existingStudies = new JLabel (MessageUtil.formatMessage ("LABEL_EXISTING_STUDIES"), JLabel.LEFT);
        
        Box labelBox = Box.createHorizontalBox ();
        labelBox.add (existingStudies);
        labelBox.add (Box.createGlue ());
        
        //...create the bottom button panel
        JLabel studyName = new JLabel (MessageUtil.formatMessage ("LABEL_STUDY_NAME") + "  ");

        JButton okButton = new JButton (MessageUtil.formatMessage ("BUTTON_OK"));
        // "ok" copies the selected row's name into mSelectedStudy and hides the dialog. With no
        // row selected, the selection becomes null.
        okButton.setActionCommand  ("ok");
        okButton.setToolTipText    (MessageUtil.formatMessage ("TOOLTIP_STUDY_BROWSER_OK"));
        okButton.addActionListener (this);
        
        //...make this the default button
        getRootPane ().setDefaultButton  (okButton);

        // "cancel" reaches the final else in actionPerformed, which clears the selection before
        // hiding.
        JButton cancelButton = new JButton (MessageUtil.formatMessage ("BUTTON_CANCEL"));
        cancelButton.setActionCommand  ("cancel");
        cancelButton.setToolTipText    (MessageUtil.formatMessage ("TOOLTIP_CANCEL"));
        cancelButton.addActionListener (this);

        Box buttonBox = Box.createHorizontalBox ();
        buttonBox.add (Box.createGlue ());
        buttonBox.add (okButton);
        buttonBox.add (Box.createHorizontalStrut(5));
        buttonBox.add (cancelButton);
                
        //...create main array panel
        Box vertBox = Box.createVerticalBox ();
        // Top to bottom: find field, label, table, New button, then the OK/Cancel row, with struts
        // giving fixed spacing.
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (finderBox);
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (labelBox);
        vertBox.add (scrollPane);
        vertBox.add (Box.createVerticalStrut(5));
        vertBox.add (newButtonBox);
        vertBox.add (Box.createVerticalStrut(10));
        vertBox.add (buttonBox);
        vertBox.add (Box.createVerticalStrut(10));

        //...create horizontal panels for good measure
        Box horBox = Box.createHorizontalBox ();
        horBox.add (Box.createHorizontalStrut(10));
        horBox.add (vertBox);
        horBox.add (Box.createHorizontalStrut(10));
        
        // The 10-pixel struts on each side keep the content away from the dialog edges.
        getContentPane ().add (horBox, BorderLayout.CENTER);
    }

    //*****************************************************************************************************************
    // create a root pane that closes the dialog on ESCAPE
    //*****************************************************************************************************************
    protected JRootPane createRootPane ()
    {
    	// JDialog calls createRootPane while it is being constructed, so the Escape binding exists
    	// before the constructor body runs.
    	String esc = "ESCAPE";
    	
        JRootPane rootPane = new JRootPane ();

        KeyStroke stroke = KeyStroke.getKeyStroke (esc);
    
        Action actionListener = new AbstractAction () 
        {
            public void actionPerformed (ActionEvent actionEvent)
            {
            	// Escape disposes the dialog without touching mSelectedStudy, so getSelection
            	// still returns its earlier value, null unless OK or a double click set it.
            	dispose ();
            }
        };

        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has the keyboard
        // focus.
        InputMap inputMap = rootPane.getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        inputMap.put (stroke, esc);
        
        rootPane.getActionMap ().put (esc, actionListener);

        return rootPane;
    };

    //*****************************************************************************************************************
    // create a table to show all the existing studys
    //*****************************************************************************************************************
    private void createStudyTable ()
    {
        // The header order must match the column order of each study row, because next, previous
        // and getSelection read columns 0, 1 and 2 by index.
        Vector tableHeaders = new Vector();

        tableHeaders.add (mNameHeader);
        tableHeaders.add (mCreatorHeader);
        tableHeaders.add (mDescriptionHeader);

        MyTableModel   tm = new MyTableModel (mStudyInfo, tableHeaders);

        mStudyTable = new JTable (tm);

        //...set table options
        mStudyTable.getTableHeader  ().setReorderingAllowed (false);
        // With auto-resize off, the columns keep their preferred widths of 100, 100 and 293
        // pixels.
        mStudyTable.setAutoResizeMode              (JTable.AUTO_RESIZE_OFF);
        // Single selection makes getSelectedRow the one chosen row, or -1.
        mStudyTable.setSelectionMode               (ListSelectionModel.SINGLE_SELECTION);
        mStudyTable.setCellSelectionEnabled        (false);
        mStudyTable.setRowSelectionAllowed         (true);
        mStudyTable.setColumnSelectionAllowed      (false);

        mStudyTable.getColumn (mNameHeader        ).setPreferredWidth (100);
        mStudyTable.getColumn (mCreatorHeader     ).setPreferredWidth (100);
        mStudyTable.getColumn (mDescriptionHeader ).setPreferredWidth (293);

        //...register this class as the mouse listener
        mStudyTable.addMouseListener (this);
    }

    /**
     * Any exception from StudyUtil propagates to init, which shows its message in an error dialog.
     */
    private void getStudyInfo () throws Exception
    {
        // The database numbers the analysis types as NewStudyDialog stores them: 1 for AD, 5 for RQ.
        mStudyInfo = StudyUtil.getStudies (mAnalysisType == 0 ? 1 : 5);
    }

    //*****************************************************************************************************************
    // get the study that was selected inside the dbio class
    //*****************************************************************************************************************
    public String getSelection ()
    {
        // Returns null unless OK or a double click happened while a row was selected.
        return (mSelectedStudy);
    }

    //*****************************************************************************************************************
    // deal with a button event. Note this will set the return value as appropriate
    //*****************************************************************************************************************
    public void actionPerformed (ActionEvent e)
    {
        // The command is lower-cased, so the comparisons below ignore case.
        String cmd = e.getActionCommand ().toLowerCase ();

        if (cmd.equals ("new"))
        {
            // The new-study dialog gets this browser as owner and the same analysis type, so the
            // study it creates belongs to the list shown here.
            NewStudyDialog nsd = new NewStudyDialog (this, mAnalysisType);

            nsd.setVisible (true);     // block here until this dialog returns
            
            // Only a user action of 1 adds a row. The row comes from nsd.getStudyInfo and must
            // follow the same name/creator/description column order.
            if (nsd.getUserAction () == 1)
            {
             	MyTableModel mt  = (MyTableModel) mStudyTable.getModel ();
            	
             	mt.addRow (nsd.getStudyInfo ());
            	
            	//...now do some work to get the last row visible
                int lastRow = mt.getLastRowNum ();                      
				// Scrolling to the new row and selecting it lets the user press OK right away to
				// choose the study just created.
				Rectangle coords = mStudyTable.getCellRect (lastRow, 0, true);
				mStudyTable.scrollRectToVisible (coords); 
				mStudyTable.getSelectionModel ().setSelectionInterval (lastRow, lastRow);
			}
            
            // The child dialog is disposed only after its user action and study info have been
            // read.
            nsd.dispose ();
            
            // Returning here skips the hide at the end, so the browser stays open after a study is
            // created.
            return;
        }

        else if (cmd.equals ("ok"))
        {
                // Returns -1 when nothing is selected. In that case mSelectedStudy becomes null,
                // but the dialog still closes.
                int sel = mStudyTable.getSelectedRow ();

                if (sel != -1)
                {
                    mSelectedStudy = (String) mStudyTable.getValueAt (mStudyTable.getSelectedRow (), 0);
                }

                else
                {
                    mSelectedStudy = null;
                }
        }
        
        else if (cmd.equals ("find"))
        {
        	// An empty find text matches every row, because indexOf("") is 0. The search then
        	// simply moves to the next or previous row.
        	String findText = mFindField.getText ();
        	
        	// Only UP and DOWN trigger a search; any other action value does nothing.
        	if (mFindField.getAction() == FindField.UP_ACTION) 
        	{
        		prnt ("previous");
        		
        		previous (findText);
        	}
        	
        	else if (mFindField.getAction() == FindField.DOWN_ACTION) 
       		{
        		prnt ("next");
        		
        		next (findText);
        	}
        	
        	// A search never closes the dialog.
        	return;
        }
        
        else
        {
            // Cancel, and any command not handled above, clears the selection before the dialog is
            // hidden.
            mSelectedStudy = null;
        }

        //...hide this modal dialog
        setVisible (false);
        // The dialog is hidden first; setModal(false) then turns off modality for any later
        // showing.
        setModal (false);
    }
    
    //*****************************************************************************************************************
    // Find the next string that matches
    //*****************************************************************************************************************
    private void next (String findText)
    {
    	// Matching is a case-insensitive substring test.
    	findText = findText.toLowerCase ();
    	
    	// Returns -1 when nothing is selected. The search then starts at row 0.
    	int currRow 	= mStudyTable.getSelectedRow ();
    	int rowCount 	= mStudyTable.getRowCount ();
    	
    	// With a row selected, the loop runs rowCount-1 times and never re-tests that row. For
    	// example, with 5 rows and row 3 selected, it tests 4, 0, 1, 2. With no selection, the
    	// bound grows by one, so rows 0 through 4 are all tested.
    	for (int i=1; i<rowCount + (currRow < 0 ? 1 : 0); i++)
    	{
    		int test = currRow + i;
    		
    		// test is at most 2*rowCount-2, so one subtraction brings it back into range.
    		if (test > (rowCount - 1)) {test = test - rowCount;}
    		
    		// Every cell in columns 0 to 2 must be a non-null String for the cast and toLowerCase
    		// to succeed.
    		String name = ((String) mStudyTable.getValueAt (test, 0)).toLowerCase ();
    		String creator = ((String) mStudyTable.getValueAt (test, 1)).toLowerCase ();
    		String desc = ((String) mStudyTable.getValueAt (test, 2)).toLowerCase ();
    		
    		// Name, creator and description are checked in that order. The first field that
    		// matches selects the row, scrolls it into view and ends the search.
    		if (name.indexOf (findText) != -1)
    		{
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    		
    		if (creator.indexOf (findText) != -1)
    		{
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    		
    		if (desc.indexOf (findText) != -1)
    		{	
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    		
    	}
    }
    
    //*****************************************************************************************************************
    // Find the previous string that matches
    //*****************************************************************************************************************
    private void previous (String findText)
    {
     	// Same matching as next, but walking upward and wrapping below row 0. For example, with 5
     	// rows and row 1 selected, the order is 0, 4, 3, 2.
     	findText = findText.toLowerCase ();
      	
    	// As in next, -1 means no row is selected.
    	int currRow 	= mStudyTable.getSelectedRow ();
    	int rowCount 	= mStudyTable.getRowCount ();
    	
    	// With no selection, i starts at 0, so test starts at -1, wraps to the last row and walks
    	// up to row 0, covering every row.
    	for (int i=(currRow < 0 ? 0 : 1); i<rowCount; i++)
    	{
    		int test = currRow - i;
    		
    		// test never goes below -rowCount, so one addition brings it back into range.
    		if (test < 0) {test = test + rowCount;}
    		
    		String name = ((String) mStudyTable.getValueAt (test, 0)).toLowerCase ();
    		String creator = ((String) mStudyTable.getValueAt (test, 1)).toLowerCase ();
    		String desc = ((String) mStudyTable.getValueAt (test, 2)).toLowerCase ();

    		if (name.indexOf (findText) != -1)
    		{
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    		
    		if (creator.indexOf (findText) != -1)
    		{
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    		
    		if (desc.indexOf (findText) != -1)
    		{	
        		mStudyTable.setRowSelectionInterval (test, test);
        		mStudyTable.scrollRectToVisible (mStudyTable.getCellRect (test, 0, true));
    			return;
    		}
    	}
    }

    //*****************************************************************************************************************
    // mouse listener: a double click selects the study and closes the dialog
    //*****************************************************************************************************************
    public void mouseEntered (MouseEvent event)  {}
    /**
     * Only clicks are handled; enter, exit, press and release do nothing.
     */
    public void mouseExited  (MouseEvent event)  {}
    public void mousePressed (MouseEvent event)  {}
    public void mouseReleased(MouseEvent event)  {}

    /**
     * A double click does what OK does: it takes the name from the selected row, or null if none
     * is selected, and hides the dialog.
     */
    public void mouseClicked (MouseEvent e)
    {
        if (e.getClickCount () > 1)
        {
            int sel = mStudyTable.getSelectedRow ();

            if (sel != -1)
            {
                mSelectedStudy = (String) mStudyTable.getValueAt (mStudyTable.getSelectedRow (), 0);
            }

            else
            {
                mSelectedStudy = null;
            }
                        
            // Hiding the dialog lets the modal setVisible(true) in the caller return, after which
            // the caller reads getSelection.
            setVisible (false);
     		setModal (false);
        }
    }

    //*****************************************************************************************************************
    // debugging utilties
    //*****************************************************************************************************************

    public static void prnt(String s) {}

} // $$ end - public class StudyBrowserDialog
