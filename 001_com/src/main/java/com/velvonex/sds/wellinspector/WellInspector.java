/*
 * Builds a Swing panel that shows and edits the current well selection: a selection label, a
 * click-to-edit sample name field, a table of detector and marker rows backed by WIDataModel,
 * action buttons, a passive reference combo box and an omit checkbox. User actions become
 * WellInspectorEvent objects sent to the WellInspectorEventListener given at construction, and
 * every send is guarded against a null listener. Focus gains on the clipboard-capable text fields
 * become ClipboardItemEvent objects for the IClipboardOpListener instances registered here. Data
 * comes in through handleWIDataModelEvent, which pulls values from IWellInspectorData and then
 * clears the dirty flag that tableChanged and the sample name document listener set. setEnabled is
 * the central switch: when running against a database it refuses to enable without the well
 * inspector privilege, and it then updates buttons, renderers and the omit checkbox.
 */
package com.velvonex.sds.wellinspector;

import com.velvonex.sds.accesscontrol.Privilege;
import com.velvonex.sds.model.ClipboardItemEvent;
import com.velvonex.sds.model.FilteredTextFieldwClipSupport;
import com.velvonex.sds.model.IClipboardItemConsumer;
import com.velvonex.sds.model.IClipboardItemProducer;
import com.velvonex.sds.model.IClipboardOpListener;
import com.velvonex.sds.model.IdentifierList;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.util.SDSControls;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;
import com.velvonex.sds.util.TriStateCheckBox;
import com.velvonex.sds.util.TriStateCheckBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * WellInspector displays a UI for a well/sample (cell on the setup plate), as
 * well as a table of the detectors in use on that well and their tasks.
 * 
 * <p>This class displays concrete data retrieved by accessors of a <code>IWellInspectorData</code>.
 * 
 * <p><b>Hint:</b>One event handler implemented by this class is not 
 * immediately obvious: clicking in the sample name text box will cause
 * it to become enabled. The user may then change the sample name, and
 * the change is passed on to the event listener of this class.
 * 
 */
public class WellInspector extends SDSJPanel implements ActionListener, TableModelListener, IWIDataModelListener, FocusListener, IFreeMem {
	/**
	 * Passed as both numeric arguments of the sample name field's constructor below.
	 */
	public static final int SAMPLE_NAME_MAX_LENGTH = 32;
	/**
	 * Compared with TableModelEvent.getType() in tableChanged; a model event of this type makes
	 * the panel report a rejected standard quantity.
	 */
	private static final int MIN_ERROR = 454;
	/**
	 * Always item 0 of the passive reference combo, because updatePassiveRefComboBox adds it
	 * first; selecting index 0 sends a null passive reference name.
	 */
	public static final String sNoReference = "- None -";
	
	/**
	 * One combo serves as the editor for the Task column and as the default String editor;
	 * tableEditingStopped recognises a finished task edit by comparing the editor's component with
	 * it.
	 */
	private final JComboBox			mcTaskCombo                 = new JComboBox();
	private final JLabel			mcWellSelection;
	private final JLabel			mcSampleNameLabel           = new JLabel("Sample Name:");
	/**
	 * Starts disabled because TextFieldMonitor disables it; a click or a permanent focus gain
	 * enables it for editing.
	 */
	private final FilteredTextFieldwClipSupport mcSampleName    = new FilteredTextFieldwClipSupport (1, "",
																									 SAMPLE_NAME_MAX_LENGTH, SAMPLE_NAME_MAX_LENGTH);
	
	private final JLabel mPassiveRefLabel					= new JLabel("Passive Reference:");
	private final JComboBox			mPassiveRefComboBox			= new JComboBox();
	
	/**
	 * Checked means the wells are omitted, so its state is the inverse of
	 * IWellInspectorData.getEnabled(), with the mixed state used when that returns null.
	 */
	private final TriStateCheckBox		mOmitCheckbox		= new TriStateCheckBox ("Omit Well(s)");
	/**
	 * May be null; each event send in this class checks it first.
	 */
	private final WellInspectorEventListener mWIListener;
	private final IWellInspectorData mWellInspectorData;
	private final JTable mcTable;
	private final WIDataModel mcTableModel;
	private final JScrollPane mScrollPanel;
	/**
	 * Editor component for the Quantity column; it must exist before createTable runs, because
	 * createTable builds the column's editor around it.
	 */
	private final FilteredTextFieldwClipSupport mIntegerField;
	protected final boolean             mShowMarkers;
	protected final boolean             mShowQuantity;
	protected final boolean             mOmitOnly;
	protected final EventListenerList mListenerList        = new EventListenerList();
	protected final JButton					mAddDetectorButton			= new JButton("Add Detector...");
	protected final JButton					mAddMarkerButton			= new JButton("Add Marker...");
	protected final JButton					mRemoveButton				= new JButton("Clear");
	protected final JButton                 mCopyToDetectorMgr          = new JButton ("Copy to Manager");
	
	/**
	 * True while code refills or reselects the passive reference combo, so that actionPerformed
	 * does not treat those programmatic changes as a user choice.
	 */
	private boolean                  mUpdatingPassiveRef         = false;
	/**
	 * Set by any table model change and by edits in the sample name field; handleWIDataModelEvent
	 * resets it after loading.
	 */
	private boolean                 bDirty                      = false;
	/**
	 * Records the last value applied by setEnabled, after the privilege check has had its say.
	 */
	private boolean                 m_bWIEnabled = false;    
   
	/**
	 * Turns a text field into a click-to-edit control: the field stays disabled until clicked or
	 * focused, and an edit is committed on Enter, on an action event, or on a permanent focus loss
	 * after a change, which disables it again and sends SAMPLE_NAME_UPDATED.
	 */
	protected class TextFieldMonitor extends MouseAdapter implements ActionListener, FocusListener, DocumentListener {
		private JTextField	mField;

		@Override
		public void mouseClicked(MouseEvent e) {
			// Only a disabled field starts an edit here; an enabled field is already being edited.
			if (! mField.isEnabled())
				startEdit();
		}	
		
		public void focusGained(FocusEvent e) {
			// Temporary focus changes, such as switching windows, do not start an edit; the Enter
			// flag is reset so the next focus loss is judged on its own.
			if (! e.isTemporary())
				startEdit();
			bEnterPressed = false;
		}
		
		public void focusLost(FocusEvent e) {
			// A focus loss commits only when it is permanent, when Enter has not already committed
			// this edit, and when the outer panel is marked modified, since isModified and
			// setModified here resolve to WellInspector's methods.
			if (!e.isTemporary() && !bEnterPressed && isModified()) {
				validateEdit();
			}
		}
		
		public void removeUpdate(DocumentEvent e) {	
			// Any document change marks the whole inspector modified, which is what focusLost
			// checks before committing.
			setModified(true);
		}
		
		public void insertUpdate(DocumentEvent e) {	
			setModified(true);
		}
		
		public void changedUpdate(DocumentEvent e) {	
			setModified(true);
		}
		    
	    
		public void actionPerformed(ActionEvent e) {
			validateEdit();
		}
		
		private void startEdit() {
			// Uses the outer panel's enabled state and requires a valid selection; selecting all
			// text lets the user's first keystroke replace the old name.
			if (isEnabled() && mWellInspectorData.isValidSelection ()) {
				if (! mField.isEnabled ()) {
					mField.setEnabled (true);
					mField.selectAll();
                    mField.requestFocus ();
				}
			}
		}
		
		private void validateEdit() {
			String text;
			
			// Acts only while the field is enabled, that is while editing; disabling it first
			// means a second call for the same edit, for example Enter followed by a focus loss,
			// does nothing.
			if (mField.isEnabled ()) {
				mField.setEnabled (false);
                text = mField.getText ();
                text = text.trim ();
                mField.setText (text);
                // "* Mixed *" is the placeholder handleWIDataModelEvent shows when the selected
                // wells have different sample names. Committing it unchanged sends no event. Any
                // other text, trimmed and possibly empty, goes out as SAMPLE_NAME_UPDATED.
                if (mWIListener != null && !text.equals ("* Mixed *"))
                    mWIListener.handleWellInspectorEvent (new WellInspectorEvent (mField, WellInspectorEvent.SAMPLE_NAME_UPDATED, text));
			}
		}
		
		/**
		 * Set after Enter commits, so the focus loss that follows does not commit again; cleared
		 * on each focus gain.
		 */
		private boolean bEnterPressed = false;
		
		/**
		 * Registers this monitor as mouse, action, focus and document listener on the field; the
		 * field holds the only references to it.
		 */
		public TextFieldMonitor (JTextField theField) {
			final TextFieldMonitor cThis = this;
			mField = theField;
			mField.setEnabled (false);
			mField.addMouseListener (this);
			mField.addActionListener (this);
			mField.addFocusListener (this);
			mField.addKeyListener (new KeyAdapter() {
				@Override
				public void keyPressed (KeyEvent e) {
					if (e.getKeyCode () == KeyEvent.VK_ENTER) {
						cThis.validateEdit ();
						bEnterPressed = true;
						// After committing, the key code is rewritten so later processing of this
						// same event sees Tab instead of Enter.
						e.setKeyCode (KeyEvent.VK_TAB);
					}
					super.keyPressed (e);
				}
			});		
			theField.getDocument().addDocumentListener (this);
		}
		
	}

	/**
	 * Ends editing of the Quantity cell whenever its field loses focus, fires an action, or sees
	 * Enter or Escape, so the typed value reaches the table model.
	 */
	protected class QuantityTextFieldMonitor extends MouseAdapter implements ActionListener, FocusListener {
		private JTextField mField;

		public void focusLost(FocusEvent e) {
			validateEdit ();
		}
		
		public void focusGained(FocusEvent e) {
		}
		
		public void actionPerformed(ActionEvent e) {
			validateEdit ();
		}
		
		
		
		private void validateEdit() {
		
			// mcTable is assigned only after createTable returns, and this monitor is created
			// inside createTable, so the table field may not yet be set when the monitor exists.
			if (mcTable != null)
				((DefaultCellEditor) mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Quantity")).getCellEditor ()).stopCellEditing ();			
		}
		
		
		
		public QuantityTextFieldMonitor (JTextField theField) {
			final QuantityTextFieldMonitor cThis = this;
			mField = theField;
			mField.addMouseListener (this);
			mField.addActionListener (this);
			mField.addFocusListener (this);
			mField.addKeyListener (new KeyAdapter() {
				@Override
				public void keyPressed (KeyEvent e) {
					// Escape is handled the same as Enter here: the edit is stopped and committed,
					// not cancelled.
					if (e.getKeyCode () == KeyEvent.VK_ENTER || e.getKeyCode () == KeyEvent.VK_ESCAPE) {
						cThis.validateEdit ();
						e.setKeyCode (KeyEvent.VK_TAB);
					}
					super.keyPressed (e);
				}
			});
		}
	}

	
	
	
	/**
	 * Constructs an instance of the Well Inspector data viewer.
	 * @param el <code>WellInspectorEventListener</code> to handle events emitted by a <code>WellInspector</code> object.
	 * @param iw <code>IWellInspectorData</code> to provide the data to be editted.
	 * @param showMarkers A boolean specifying whether to show the markers column and the add markers button or not.
	 */
	public WellInspector(WellInspectorEventListener el, IWellInspectorData iw, boolean showMarkers) {
		// The quantity column is shown exactly when markers are hidden; for example showMarkers
		// true gives showQuantity false, and omitOnly is false.
		this (el, iw, showMarkers, !showMarkers, false);
		
	}
	
	/**
	 * Constructs an instance of the Well Inspector data viewer.
	 * @param el <code>WellInspectorEventListener</code> to handle events emitted by a <code>WellInspector</code> object.
	 * @param iw <code>IWellInspectorData</code> to provide the data to be editted.
	 * @param showMarkers A boolean specifying whether to show the markers column and the add markers button or not.
	 * @param showQuantity A boolean specifying whether to show the quantity column or not.
	 */
	public WellInspector(WellInspectorEventListener el, IWellInspectorData iw, boolean showMarkers, boolean showQuantity) {
		this (el, iw, showMarkers, showQuantity, false);
	}

	/**
	 * Constructs an instance of the Well Inspector data viewer.
	 * @param el <code>WellInspectorEventListener</code> to handle events emitted by a <code>WellInspector</code> object.
	 * @param iw <code>IWellInspectorData</code> to provide the data to be editted.
	 * @param showMarkers A boolean specifying whether to show the markers column and the add markers button or not.
	 * @param showQuantity A boolean specifying whether to show the quantity column or not.
	 * @param omitOnly A boolean specifying whether only omit checkbox is to be displayed.  
	 */
	public WellInspector(WellInspectorEventListener el, IWellInspectorData iw, boolean showMarkers, boolean showQuantity, boolean omitOnly) {
		
		// The data source and display flags are stored before anything else, because createTable
		// and the renderers read mWellInspectorData, mShowMarkers and mShowQuantity.
		super();
		mWIListener = el;
		mWellInspectorData = iw;
		mShowMarkers = showMarkers;
		mOmitOnly = omitOnly;
		mShowQuantity = showQuantity;
		
		// The initial label holds the raw selection text; setWellSelect later adds the "Well(s): "
		// prefix and the length limit.
		mcWellSelection = new JLabel(iw.getCellSelection());
		// Lists the punctuation the filtered sample name field lets through.
		mcSampleName.setIncludeChars (" .-,_:;/?!@#$%^&*()+[]{}|<>'\"");
		mcSampleName.addFocusListener (this);
		mcSampleName.setText(iw.getSampleName());
		// The monitor is not kept in a field; the listeners it registers on the field keep it
		// alive.
		new TextFieldMonitor (mcSampleName);
		mPassiveRefComboBox.setMaximumSize(new Dimension(120,30));
				
		mAddDetectorButton.addActionListener(this);
		mAddMarkerButton.addActionListener(this);
		mRemoveButton.addActionListener(this);
		mCopyToDetectorMgr.addActionListener (this);
		mPassiveRefComboBox.addActionListener(this);
		mOmitCheckbox.addActionListener(this);

		mIntegerField = new FilteredTextFieldwClipSupport (7, 10);

		// The model must exist before createTable, which looks up its columns by name; this panel
		// then receives its insert and delete events in tableChanged.
		mcTableModel = new WIDataModel(iw, mShowMarkers);
		mcTableModel.addTableModelListener (this);
		
		mcTable = createTable(mcTableModel);

		mScrollPanel = new JScrollPane(mcTable);

		final WellInspector theWI = this;
		// A double-click asks the listener to display the detector of the selected row.
		mcTable.addMouseListener(new MouseAdapter() {
			@Override
			 public void mouseClicked (MouseEvent e) {
				if (e.getClickCount () == 2) {
	  				ListSelectionModel lsm = mcTable.getSelectionModel ();
					if (mWIListener != null && ! lsm.isSelectionEmpty()) {
						// This uses the lead selection row, not necessarily the clicked one. Only
						// a non-empty Detector value is sent, as DISPLAY_REQUEST.
						int selectedRow = lsm.getLeadSelectionIndex();
						// The lead selection index can be -1 even when the selection is not empty,
						// so it is checked again.
						if (selectedRow >= 0) {
							String detector = (String) mcTableModel.getValueAt(selectedRow, mcTableModel.findColumn ("Detector"));
							if (detector != null && ! detector.equals ("")) {
								mWIListener.handleWellInspectorEvent (new WellInspectorEvent (theWI, WellInspectorEvent.DISPLAY_REQUEST, detector));
							}
						}
					}
				}
			}
		});

		// Sets the help margin and the help topic used by SDSJPanel for this panel.
		this.setHelpMargin(2,2);
		this.setHelpIndex(SDSHelpConstants.cWellInspectorHelp);

		// Setup layout
		setLayout(new BorderLayout ());
		setSize(340, 640);
		setPreferredSize(new Dimension(340, 640));

		
		// Clears any children before the layout is built, so the panel holds only the boxes added
		// below.
		removeAll();
		
		Box TopParent = Box.createVerticalBox();
		TopParent.setSize(290, 40 + 12);
		TopParent.add(Box.createVerticalStrut(5));
		
		Box topPanel = Box.createHorizontalBox();
		topPanel.add(Box.createHorizontalStrut(5));
		topPanel.setSize(290, 25);
		topPanel.add(mcWellSelection);
		
		topPanel.add(Box.createHorizontalGlue());
		TopParent.add(topPanel);
		
		TopParent.add(Box.createVerticalStrut(5));
		
		Box samplePanel = Box.createHorizontalBox();
		samplePanel.setSize(390, 25);
		samplePanel.add(Box.createHorizontalStrut(5));
		samplePanel.add(mcSampleNameLabel);
		samplePanel.add(Box.createHorizontalStrut(5));
		samplePanel.add(mcSampleName);
		mcSampleName.setMaximumSize(new Dimension(180, 30));
		samplePanel.add(Box.createHorizontalGlue());
		
		TopParent.add(samplePanel);
		
		TopParent.add(Box.createVerticalStrut(5));
		
		add(TopParent, BorderLayout.NORTH);
		
		add(mScrollPanel, BorderLayout.CENTER);
		
		Box theBottomParent = Box.createVerticalBox();
		theBottomParent.setSize (new Dimension (420, 90));
		theBottomParent.add (Box.createVerticalStrut (5));
		
		Box buttonPanel = Box.createHorizontalBox();
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(mAddDetectorButton);
		// The Add Marker button is placed in the layout only when markers are shown, though it is
		// still created and wired either way.
		if(mShowMarkers)
			buttonPanel.add(mAddMarkerButton);
		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(mRemoveButton);

		buttonPanel.add(Box.createHorizontalStrut(5));
		buttonPanel.add(mCopyToDetectorMgr);

		buttonPanel.add(Box.createHorizontalGlue());
		
		theBottomParent.add(buttonPanel);
		
		theBottomParent.add(Box.createVerticalStrut(5));
		
		Box thePassiveRefPanel = Box.createHorizontalBox();
		thePassiveRefPanel.add(Box.createHorizontalStrut(5));
		thePassiveRefPanel.add(mPassiveRefLabel);
		thePassiveRefPanel.add(Box.createHorizontalStrut(5));
		thePassiveRefPanel.add(mPassiveRefComboBox);
		thePassiveRefPanel.add(Box.createHorizontalGlue());
		theBottomParent.add(thePassiveRefPanel);
		
		theBottomParent.add(Box.createVerticalStrut(5));
		
		Box theInUsePanel = Box.createHorizontalBox();
		theInUsePanel.add(Box.createHorizontalStrut(5));
		theInUsePanel.add(mOmitCheckbox);
		theInUsePanel.add(Box.createHorizontalGlue());
		theBottomParent.add(theInUsePanel);

		theBottomParent.add(Box.createVerticalGlue());
		
		add(theBottomParent, BorderLayout.SOUTH);
		
		// A panel built without the kWellInspectorDialog privilege starts disabled. The setEnabled
		// override keeps it that way.
		if ( SDSMain.runningAgainstDB() ){
           // Without the privilege the panel is disabled here, and the setEnabled override keeps
           // it from being enabled later.
           boolean access = Privilege.doIHaveAccess( Privilege.kWellInspectorDialog );
           if (!access) 
              setEnabled( false );
        }
	}

	@Override
	public void setEnabled( boolean val){
	   // The privilege check only blocks enabling; disabling is always applied as requested.
	   if ( SDSMain.runningAgainstDB() ){
	      if ( val ){
	         boolean access = Privilege.doIHaveAccess( Privilege.kWellInspectorDialog );
	         if (!access)
	            val = false; 
	      }
	   }
      	
         m_bWIEnabled = val;
 	 
		// A missing table is treated as having no selected row.
		boolean rowSelected = (mcTable!=null)? mcTable.getSelectedRow() > -1 : false;

		// In omit-only mode every editing control stays off, leaving only the omit checkbox tied
		// to the panel's enabled state.
		boolean shouldEnableButtons = val && !mOmitOnly ;
		
		mRemoveButton.setEnabled(shouldEnableButtons && rowSelected);
		mCopyToDetectorMgr.setEnabled (shouldEnableButtons && rowSelected);
		mPassiveRefComboBox.setEnabled(shouldEnableButtons);
		mPassiveRefLabel.setEnabled(shouldEnableButtons);

		setEnableSelectionControls (shouldEnableButtons);
		
		// The parent's enabled flag must be set before updateAllButtonsState, because every update
		// method there reads isEnabled().
		super.setEnabled(val);
		updateAllButtonsState();
	}
	
	/**
	 * Pushes the flag into the model, the table, the task combo and each column renderer; the
	 * casts rely on the renderer types installed by createTable.
	 */
	private void setEnableSelectionControls (boolean val) {
		mcSampleNameLabel.setEnabled(val);
	    mcTableModel.setEnabled (val);
	    mcTable.setRowSelectionAllowed (val);
	    mcTaskCombo.setEnabled(val);
	    
	    mcTable.getTableHeader ().setEnabled (val);
	    
	    TableColumn markerColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Marker"));
	    DetectorRenderer rend = (DetectorRenderer) markerColumn.getCellRenderer ();
	    rend.mbEnabled = val;
	    
	    TableColumn detectorColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Detector"));
	    rend = (DetectorRenderer) detectorColumn.getCellRenderer ();
	    rend.mbEnabled = val;
	    
	    TableColumn dyeColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Reporter"));
	    rend = (DetectorRenderer) dyeColumn.getCellRenderer ();
	    rend.mbEnabled = val;
	    
	    TableColumn qtyColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Quantity"));
	    QuantityRenderer qred = (QuantityRenderer) qtyColumn.getCellRenderer ();
	    qred.mbEnabled = val;
	    
	    
	    TableColumn taskColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Task"));
	    DefaultTableCellRenderer taskRdr = (DefaultTableCellRenderer) taskColumn.getCellRenderer ();
	    taskRdr.setEnabled (val);
	    
	    
	    TableColumn inUseColumn = mcTable.getColumnModel ().getColumn (mcTableModel.findColumn ("Use"));
	    TriStateCheckBoxRenderer inrend = (TriStateCheckBoxRenderer) inUseColumn.getCellRenderer ();
	    inrend.setEnabled (val);
	    // One HeaderRenderer instance is shared by all the column headers set up in createTable,
	    // so setting it through the Task column affects them all.
	    HeaderRenderer hRend = (HeaderRenderer) taskColumn.getHeaderRenderer ();
	    hRend.mbEnabled = val;
	}
	
	/**
	 * After a Task edit ends with "Standard" chosen, editing moves straight to the Quantity cell
	 * of the same row and gives its field focus, so a standard quantity can be entered at once.
	 */
	public void tableEditingStopped (ChangeEvent e, int row) {
		if (e.getSource () instanceof DefaultCellEditor) {
			DefaultCellEditor editor = (DefaultCellEditor) e.getSource ();
			if (editor.getComponent () == mcTaskCombo) {
				if (mcTaskCombo.getSelectedItem ().equals ("Standard")) {
					mcTable.editCellAt (row, mcTableModel.findColumn ("Quantity"));
					mIntegerField.requestFocus ();
				}
			}	
		}
	}

	protected JTable createTable (AbstractTableModel tableModel) {

		
		final JTable table = new JTable(tableModel) {
			@Override
			public void editingStopped (ChangeEvent e) {
				// The editing row is read before super.editingStopped, because the table stops
				// reporting it once editing has ended.
				int row = mcTable.getEditingRow ();
				super.editingStopped (e);
				tableEditingStopped (e, row);
			}
		};
		
		table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		// Skips intermediate events while the user is still dragging, drops a stale selection from
		// an empty table, and refreshes all button states on each final selection change.
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				if (e.getValueIsAdjusting ()) return;
				if (table.getSelectedRow() > -1) {
					if (table.getRowCount() == 0)
						table.clearSelection();
				}
				updateAllButtonsState();
			}});

		//Set up renderer and editor for the "In Use" column.
		TriStateCheckBoxRenderer inUseRenderer = 
								new TriStateCheckBoxRenderer();
		ColorRenderer colorRenderer = 
								new ColorRenderer(true);
		QuantityRenderer quantRenderer = new QuantityRenderer();
		HeaderRenderer headRenderer = new HeaderRenderer();

		// Columns are rendered by their value class: Boolean by the tri-state checkbox, Color by
		// the colour swatch, Float by the quantity renderer; the checkbox renderer also edits
		// Boolean cells.
		table.setDefaultRenderer(Boolean.class, inUseRenderer);
		table.setDefaultRenderer(Color.class, colorRenderer);
		table.setDefaultRenderer (Float.class, quantRenderer);
		table.setDefaultEditor(Boolean.class, inUseRenderer);
		
		// Any String column without its own editor is edited with the shared task combo.
		table.setDefaultEditor(String.class, new DefaultCellEditor(mcTaskCombo));
		table.setPreferredScrollableViewportSize(new Dimension(300, 70));
		table.setRowSelectionAllowed (true);
		table.getTableHeader().setReorderingAllowed(false);
		
		//Set up the "In Use" column.
		TableColumn useColumn = table.getColumnModel().getColumn(tableModel.findColumn("Use"));
		useColumn.setPreferredWidth(30);
		useColumn.setMaxWidth(30);
		useColumn.setMinWidth(30);
		useColumn.setWidth(30);
		
		// Rows that the model marks as allele rows show an empty cell in the Use column:
		// updateLocation sets active for each row before painting, and paint fills the background
		// instead of drawing the checkbox.
		useColumn.setCellRenderer(new TriStateCheckBoxRenderer () {
			
		 	@Override
		 	protected void updateLocation(JTable table, int r, int c) {
		 		super.updateLocation (table, r, c);
		 		
		 		active = ! mcTableModel.isRowAllele (r);
		 	}
		 	
		 	
		 	
		 	@Override
		 	public void paint (Graphics g) {
		 		if (active)
		 			super.paint (g);
		 		else {
		 			g.setColor (this.getBackground ());
		 			g.fillRect (0, 0, this.getWidth(), this.getHeight());
		 		}
		 	}
		 	
		 	boolean active = false;
		});
		
		useColumn.setHeaderRenderer(headRenderer);	
		
		//Set up the Task column.
		TableColumn taskColumn = table.getColumnModel().getColumn(tableModel.findColumn("Task"));
		taskColumn.setCellEditor(new DefaultCellEditor(mcTaskCombo));
		taskColumn.setCellRenderer(new DefaultTableCellRenderer () {
			 @Override
			 public Component getTableCellRendererComponent (JTable table, Object value, 
					 										 boolean isSelected, boolean hasFocus, int row, int column) {
				 // Don't gray out the task column.
				 if (isSelected) {
					 setForeground (table.getSelectionForeground ());
					 setBackground (table.getSelectionBackground ());
				 }
				 else {
					 setForeground (table.getForeground ());
					 setBackground (table.getBackground ());
				 }
				 setFont (table.getFont ());
				 setValue (value);
				 return this;
			 }
		});
		taskColumn.setHeaderRenderer(headRenderer);
				
		//Set up the Marker column
		
		int markerColIndex = tableModel.findColumn("Marker");
		TableColumn markerColumn = table.getColumnModel().getColumn(markerColIndex);
		markerColumn.setCellRenderer(new DetectorRenderer());
		markerColumn.setHeaderRenderer(headRenderer);
		// The hidden Marker column is kept at zero width rather than removed, so lookups by the
		// name "Marker" in setEnableSelectionControls and selectedDetectorsAndMarkers still find
		// it.
		if(!mShowMarkers) {
			markerColumn.setMinWidth(0);
			markerColumn.setMaxWidth(0);
			markerColumn.setWidth(0);
			table.sizeColumnsToFit(markerColIndex);
		}
		
		//Set up the Detector column
		TableColumn detectorColumn = table.getColumnModel().getColumn(tableModel.findColumn("Detector"));
		detectorColumn.setCellRenderer(new DetectorRenderer () {			
			 @Override
			 public Component getTableCellRendererComponent (JTable table, Object value, 
					 										 boolean isSelected, boolean hasFocus, int row, int column) {
				 super.getTableCellRendererComponent (table, value, isSelected, hasFocus, row, column);
				 // Unselected rows at or beyond the data's detector count get a white background
				 // in the Detector column.
				 if (! isSelected && row >= mWellInspectorData.getDetectorCount ())
					 setBackground (Color.white);
				 return this;
			 }	 
		});
		detectorColumn.setHeaderRenderer(headRenderer);

		//Set up the Reporter column
		TableColumn dyeColumn = table.getColumnModel().getColumn(tableModel.findColumn("Reporter"));
		dyeColumn.setCellRenderer(new DetectorRenderer (Color.white));
		dyeColumn.setHeaderRenderer(headRenderer);
		
		//Set up the Color column
		TableColumn colorColumn = table.getColumnModel().getColumn(tableModel.findColumn("Color"));
		colorColumn.setHeaderRenderer(headRenderer);
		colorColumn.setPreferredWidth (40);
		colorColumn.setMaxWidth (40);
		colorColumn.setMinWidth (40);
		colorColumn.setWidth (40);
		
		//Set up the task combobox and valid tasks
		Enumeration tasks = mWellInspectorData.getTaskList();
		while(tasks.hasMoreElements())
			mcTaskCombo.addItem(tasks.nextElement());
		
		mIntegerField.addFocusListener (this);
		mIntegerField.setHorizontalAlignment (JTextField.RIGHT);
		
		// A single click starts editing a Quantity cell, and QuantityTextFieldMonitor stops the
		// edit when the field loses focus.
		DefaultCellEditor dce = new DefaultCellEditor (mIntegerField);
		dce.setClickCountToStart (1);
		new QuantityTextFieldMonitor (mIntegerField);

		int qtyColIndex = tableModel.findColumn ("Quantity");
		TableColumn qtyColumn = table.getColumnModel ().getColumn (qtyColIndex);
		qtyColumn.setCellRenderer (new QuantityRenderer());
		qtyColumn.setHeaderRenderer (headRenderer);
		qtyColumn.setCellEditor (dce);
		// Hidden in the same zero-width way as the Marker column, so name lookups of "Quantity"
		// keep working.
		if(!mShowQuantity) {
			qtyColumn.setMinWidth(0);
			qtyColumn.setMaxWidth(0);
			qtyColumn.setWidth(0);
			table.sizeColumnsToFit (qtyColIndex);
		}

		return table;
	}

	public WellInspectorEventListener getEventListener() {
		return mWIListener;
	}

	
	/**
	 * Returns the data displayed by <code>WellInspector</code>.
	 * @return <code>IWellInspectorData</code> instance associated with this object.
	 */
	public IWellInspectorData getWellInspectorData() {
		return mWellInspectorData;
	}

	/**
	 * Rebuilds the choices: "- None -" first, then each dye from getDyeList that is not in
	 * getReporterDyeList. For example dyes A, B and C with reporter B give None, A, C. The flag
	 * keeps the action events caused by removing and adding items from reaching listeners.
	 */
	public synchronized void updatePassiveRefComboBox() {
		mUpdatingPassiveRef = true;
		if(mPassiveRefComboBox.getItemCount() > 0)
			mPassiveRefComboBox.removeAllItems();
		mPassiveRefComboBox.addItem(sNoReference);
		IdentifierList unsuitableDyes = new IdentifierList(mWellInspectorData.getReporterDyeList());
		Enumeration dyes = mWellInspectorData.getDyeList();
		while(dyes.hasMoreElements()){
			String aDye = (String)dyes.nextElement();
	      if( unsuitableDyes.getIdentifierIndex(aDye) < 0){
				mPassiveRefComboBox.addItem(aDye);
	      }
		}
		mUpdatingPassiveRef = false;
	}

	/**
	 * Selects the item equal to value, searching from index 1 so "- None -" is never matched by
	 * name; a null or empty value selects index 0 without any error.
	 */
	public synchronized void setPassiveRef(final String value) {
		mUpdatingPassiveRef = true;
		boolean valueUnavailable = false;
		int valueIndex = 0;
		if( value != null && !value.equals("") )
		{
			int itemCount = mPassiveRefComboBox.getItemCount();
			if(itemCount > 0)
			{
				for(int i=1;i<itemCount;++i)
				{
					if(value.equals((String)mPassiveRefComboBox.getItemAt(i)))
					{
						valueIndex = i;
						break;
					}
				}
			}
			// A non-empty value found nowhere in the list, for example a dye that is now a
			// reporter and was left out by the refill, is reported as unavailable.
			if( valueIndex == 0)
			{
				valueUnavailable = true;
			}
		}
		// The requested dye is no longer offered: notify listeners of the
		// current popup state and report the error later on the event queue.
     	if( valueUnavailable )
		{
			// This reports the combo's selection as it stands before the reset below; the error
			// dialog is posted to the event queue so it opens after the current event has been
			// handled.
			propagatePassiveRefPopupState();
			Runnable doMsgBox = new Runnable () {
				public void run () {
					JOptionPane.showMessageDialog(SDSMain.getInstance(),
										"The passive reference can no longer be " + value + " because\none of the detectors uses this dye.",
										"Passive Reference Error",
										JOptionPane.ERROR_MESSAGE);
				}
				
			};
			SwingUtilities.invokeLater (doMsgBox);
		}
		// Index 0 is also the result when the value was unavailable, so the combo falls back to "-
		// None -".
		mPassiveRefComboBox.setSelectedIndex(valueIndex);
		mUpdatingPassiveRef = false;
	}

	static private String sWellSelectHeader = "Well(s): ";
	static private String sEllipsis = "...";
	/**
	 * Upper bound on the label text, prefix and ellipsis included.
	 */
	static private int iMaxWellSelectLength = 50; 
	
	public void setWellSelect(final String value) {
		String selectionString = sWellSelectHeader + value;
		// Example: "Well(s): " is 9 characters. Any result longer than 50 characters keeps its
		// first 47 and adds "...", giving exactly 50.
		if (selectionString.length () > iMaxWellSelectLength) {
			 int cutoff = iMaxWellSelectLength - sEllipsis.length ();
			 selectionString = selectionString.substring (0, cutoff) + sEllipsis;
		} 
		mcWellSelection.setText (selectionString);
	}

	/**
	 * Text is set only when it differs, since setText fires document events that the monitor turns
	 * into setModified(true). The field is always disabled, so a later validateEdit finds it
	 * disabled and sends no SAMPLE_NAME_UPDATED for an edit in progress.
	 */
	public void setSampleName (final String value) {
	   String oldSampleName = mcSampleName.getText();
      if (! oldSampleName.equals (value))
         mcSampleName.setText(value);
      mcSampleName.setEnabled(false);
	}

	/**
	 * Appends a task to the shared combo, which makes it available in every Task cell.
	 */
	public void AddTaskToCombo(String task) {
		mcTable.getColumnModel().getColumn(mcTableModel.findColumn("Task"));
		mcTaskCombo.addItem(task);
	}

	public void tableChanged(TableModelEvent evt) {
		// Any model change marks the inspector dirty. Deletes and inserts are forwarded as
		// ROW_DELETED and ROW_ADDED, with the first affected row.
		bDirty = true;
		if(evt.getType() == TableModelEvent.DELETE) {
			if(mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(evt.getSource(), WellInspectorEvent.ROW_DELETED, evt.getFirstRow()));
		}
		else if(evt.getType() == TableModelEvent.INSERT) {
			if(mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(evt.getSource(), WellInspectorEvent.ROW_ADDED, evt.getFirstRow()));
		} else if (evt.getType () == MIN_ERROR) {
			// The quantity is read later on the event queue, from the cell the event names. A
			// positive value only gets a message; any other value, for example 0, also triggers
			// the edit_undo menu item. Either way the Add Detector button is reset to not armed
			// and not pressed.
			final int firstRow = evt.getFirstRow (), column = evt.getColumn (); 
			SwingUtilities.invokeLater (new Runnable () {
				public void run () {
					Float quantity = (Float) WellInspector.this.mcTable.getModel ().getValueAt (firstRow, column);
					if (quantity.floatValue () > 0)
						JOptionPane.showMessageDialog (WellInspector.this, 
								"Could not accept the standard quantity you entered because it is not between 1 and 4e29.\n" +
								"Please enter a quantity between 1 and 4e29.");
					else {
						JOptionPane.showMessageDialog (WellInspector.this, 
							"Could not accept the standard quantity you entered because it is not between 1 and 4e29.\n" +
							"Please reset the task to \"Standard\" and enter a quantity between 1 and 4e29.");
						JMenuItem undo = SDSControls.getMenuItem ("edit_undo");
						undo.doClick ();
					}
					mAddDetectorButton.getModel().setArmed(false);
					mAddDetectorButton.getModel().setPressed(false);
				}
			});		
		}
	}
	
	/**
	 * Refreshes the enabled state of each button and of the omit checkbox from the panel's enabled
	 * state and the current row selection.
	 */
	public void updateAllButtonsState() {
		updateAddDetectorButtonState();
		updateAddMarkerButtonState();
		updateCopyToManagerButtonState();		
		updateRemoveButtonState();
		synchronizeOmitCheckBoxState();
	}

	public void updateAddDetectorButtonState() {
		// Enabled whenever the panel is enabled and not in omit-only mode, whatever rows are
		// selected.
		mAddDetectorButton.setEnabled(isEnabled () && !mOmitOnly);
	}
		
	public void updateAddMarkerButtonState() {
		mAddMarkerButton.setEnabled(isEnabled () && !mOmitOnly);
	}
	
	
	/**
	 * Enabled only if the panel is enabled, not omit-only, and at least one selected row is a
	 * detector or marker row; a selection with neither kind leaves it disabled.
	 */
	public void updateCopyToManagerButtonState() {
		boolean buttonEnabled = isEnabled() && !mOmitOnly;
		if (buttonEnabled) {
			buttonEnabled = false;
			int[] indices = mcTable.getSelectedRows (); 
			for (int idx = 0; idx < indices.length; idx++) {
				int row = indices[idx];
				if (mcTableModel.isRowDetector(row) || mcTableModel.isRowMarker(row)){
					buttonEnabled = true;
					break;
				}			
			}
		}	
		mCopyToDetectorMgr.setEnabled (buttonEnabled);
	}

	/**
	 * Uses the same rule as the copy button: at least one selected detector or marker row is
	 * needed.
	 */
	public void updateRemoveButtonState() {
		boolean buttonEnabled = isEnabled() && !mOmitOnly;
		if (buttonEnabled) {
			buttonEnabled = false;
			int[] indices = mcTable.getSelectedRows (); 
			for (int idx = 0; idx < indices.length; idx++) {
				int row = indices[idx];
				if (mcTableModel.isRowDetector(row) || mcTableModel.isRowMarker(row)){
					buttonEnabled = true;
					break;
				}			
			}
		}	
		mRemoveButton.setEnabled(buttonEnabled);
	}

	
	// Allows any user of a well inspector object to add
	// clipboard operations listener.


   public void addClipboardOpListener(IClipboardOpListener listener) {
      // Listeners are stored in an EventListenerList as class and listener pairs, which
      // fireClipboardEvent walks.
      mListenerList.add(IClipboardOpListener.class, listener);
   }

   public void removeClipboardOpListener(IClipboardOpListener listener) {
      mListenerList.remove(IClipboardOpListener.class, listener);
   }

   /**
    * Builds one event around a producer item and passes it to every registered clipboard listener,
    * last registered first, stepping two slots at a time through the class and listener pairs.
    */
   public void fireClipboardEvent(int eventType, IClipboardItemProducer item, Object src, boolean last) {
      // Guaranteed to return a non-null array
      Object[] listeners = mListenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);

      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == IClipboardOpListener.class) {
            ((IClipboardOpListener) listeners[i + 1]).handleClipboardOpEvent(event);
         }
      }
   }

   /**
    * Same as the producer overload, but the event wraps a consumer item.
    */
   public void fireClipboardEvent(int eventType, IClipboardItemConsumer item, Object src, boolean last) {
      // Guaranteed to return a non-null array
      Object[] listeners = mListenerList.getListenerList();
      // Process the listeners last to first, notifying
      // those that are interested in this event
      ClipboardItemEvent event = new ClipboardItemEvent(src, item, eventType, last);
      
      for (int i = listeners.length - 2; i >= 0; i -= 2) {
         if (listeners[i] == IClipboardOpListener.class) {
            ((IClipboardOpListener) listeners[i + 1]).handleClipboardOpEvent(event);
         }
      }
   }
		
	
	/**
	 * GET_DATA reloads everything from the data source, refilling the passive reference combo
	 * before setPassiveRef because that method looks the value up among the combo items. A null
	 * sample name shows "* Mixed *", or an empty string when there is no selection. SET_DATA only
	 * ends an open edit of the Quantity column. The dirty flag is cleared last, after the reloads
	 * have set it through tableChanged and the document events.
	 */
	public void handleWIDataModelEvent (WIDataModelEvent evt) {
		if (evt.getType () == WIDataModelEvent.GET_DATA) {
			
			mcTableModel.fireTableDataChanged ();		
			updatePassiveRefComboBox ();
			setPassiveRef (mWellInspectorData.getPassiveRefDye ());
			String cellSelection = mWellInspectorData.getCellSelection ();
			setWellSelect (cellSelection);
			String sampleName = mWellInspectorData.getSampleName ();
			setSampleName (sampleName != null ? sampleName : (cellSelection.equals ("") ? "" : "* Mixed *"));
		} else if (evt.getType () == WIDataModelEvent.SET_DATA) {
	  		if (mcTable.getSelectedRow () != -1) {
	  			int column = mcTableModel.findColumn ("Quantity");
	  			if (mcTable.getSelectedColumn () == column) {
	  				((DefaultCellEditor) mcTable.getColumnModel ().getColumn (column).getCellEditor ()).stopCellEditing ();	
	  			}
	  		}
		}
		synchronizeOmitCheckBoxState ();
		this.setModified (false);
	}
	
	/**
	 * A valid selection maps getEnabled onto the box: null gives the mixed state and a check, TRUE
	 * gives no check, FALSE gives a check; the box follows the panel's enabled state. Without a
	 * valid selection it is unchecked and disabled.
	 */
	protected void synchronizeOmitCheckBoxState() {
		if (mWellInspectorData.isValidSelection ()) {
	        Boolean state = mWellInspectorData.getEnabled ();
	        mOmitCheckbox.setMixedState (state == null);
	        mOmitCheckbox.setSelected (state != null ? ! state.booleanValue() : true);
	        
	        mOmitCheckbox.setEnabled (isEnabled ());
		}
		else {
			mOmitCheckbox.setSelected (false);
			mOmitCheckbox.setEnabled (false);
		}	
	}

	/**
	 * Writes the flag to the data source, refreshes the omit checkbox from the value read back,
	 * then sends IN_USE_UPDATED with no payload.
	 */
	public void setInUseFlag(boolean flag) {
		mWellInspectorData.setEnabled (flag);
		synchronizeOmitCheckBoxState ();
		if(mWIListener != null)
			mWIListener.handleWellInspectorEvent(new WellInspectorEvent(this, WellInspectorEvent.IN_USE_UPDATED, null));
	}
	
	/**
	 * Returns a two-element array: index 0 holds the Detector names of selected detector rows and
	 * index 1 the Marker names of selected marker rows; rows of neither kind are skipped and an
	 * empty selection gives two empty vectors.
	 */
	public Vector[] selectedDetectorsAndMarkers() {
		int[] indices = mcTable.getSelectedRows (); 
		Vector detectorNames = new Vector();
		Vector markerNames = new Vector();
		Vector[] detectorsAndMarkers = new Vector[2];
		detectorsAndMarkers[0] = detectorNames;
		detectorsAndMarkers[1] = markerNames;
		for (int idx = 0; idx < indices.length; idx++) {
			int row = indices[idx];
			if (mcTableModel.isRowDetector (row)) {
				String detectorName = (String) mcTable.getValueAt (indices[idx], mcTableModel.findColumn ("Detector"));
				detectorNames.addElement (detectorName);
			} else if (mcTableModel.isRowMarker (row)) {				
				String markerName = (String) mcTable.getValueAt (indices[idx], mcTableModel.findColumn ("Marker"));
				markerNames.addElement (markerName);
			}
		}
		return detectorsAndMarkers;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// A checked omit box means the wells are not in use, so the inverted state is stored.
		if(src == mOmitCheckbox) {
			setInUseFlag(! mOmitCheckbox.isSelected());
		}
		// Combo events raised while the code itself is refilling or reselecting items are ignored.
		if(src == mPassiveRefComboBox && ! mUpdatingPassiveRef) {			
			propagatePassiveRefPopupState();
		}
		else if (src == mAddDetectorButton) {
			if (mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(src, WellInspectorEvent.ADD_REQUEST, null));
		}
		else if (src == mAddMarkerButton) {
			if (mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(src, WellInspectorEvent.ADD_MARKER_REQUEST, null));
		}
		else if (src == mRemoveButton) {
			if (mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(src, WellInspectorEvent.REMOVE_REQUEST, selectedDetectorsAndMarkers()));
			// Clearing the selection fires the table's selection listener, which refreshes the
			// button states.
			mcTable.clearSelection ();
		}										
		else if (src == mCopyToDetectorMgr) {
			if (mWIListener != null)
				mWIListener.handleWellInspectorEvent(new WellInspectorEvent(src, WellInspectorEvent.COPY_GLOBAL_REQUEST, selectedDetectorsAndMarkers()));		
		}
	}


   /**
    * Registered on the sample name field and the quantity field. On a permanent focus gain, a
    * consumer source enables paste, then a producer source is announced with event type 6, and the
    * last flag is true only on that second event.
    */
   public void focusGained(FocusEvent e) {
      if (! e.isTemporary()) {
         Object src = e.getSource();
         final int ACTIVATE_CUT_COPY = 6;
         if(src instanceof IClipboardItemConsumer)
            fireClipboardEvent(ClipboardItemEvent.ACTIVATE_PASTE, (IClipboardItemConsumer) src, src, false);
         if(src instanceof IClipboardItemProducer)
            fireClipboardEvent(ACTIVATE_CUT_COPY, (IClipboardItemProducer) src, src, true);
      }
   }
   
   public void focusLost(FocusEvent e) {
   }

   /**
    * Index 0, the "- None -" item, and index -1 for no selection both send a null name with
    * PASSIVE_REF_UPDATED.
    */
   public void propagatePassiveRefPopupState() 
   {
		String passiveRefName = null;
		int prIndex = mPassiveRefComboBox.getSelectedIndex();
		if( prIndex > 0)
			passiveRefName = (String)mPassiveRefComboBox.getItemAt(prIndex);

		if(mWIListener != null) {
			mWIListener.handleWellInspectorEvent(new WellInspectorEvent(mPassiveRefComboBox, WellInspectorEvent.PASSIVE_REF_UPDATED, passiveRefName));
		}
 	}
    
	/**
	 * Returns a boolean indicating whether this component has recently been modified.
	 * 	 
 	 * @return A Boolean reflecting whether this component has been modified after loadup.
	 */
	public boolean isModified() {
		// Set by any table model change or sample name edit, and reset to false at the end of
		// handleWIDataModelEvent.
		return bDirty;
	}
	
	/**
	 * Allows the main application to decide when this component has really been modified.
	 * 
	 * @param modified A Boolean reflecting whether this component has been modified after loadup.
	 */
	public void setModified(boolean modified) {
		bDirty = modified;
	}
	
	/**
	 * Detaches this panel as a listener from its buttons, the combo, the checkbox, the sample name
	 * field and the table model.
	 */
	public void freeMem() {
		mcSampleName.removeFocusListener(this);
		
		mAddDetectorButton.removeActionListener(this);
		mAddMarkerButton.removeActionListener(this);
		mRemoveButton.removeActionListener(this);
		mCopyToDetectorMgr.removeActionListener(this);
		mPassiveRefComboBox.removeActionListener(this);
		mOmitCheckbox.removeActionListener(this);

	    
		if (mcTable.getModel() != null) {
	      mcTable.getModel().removeTableModelListener(this);
	   }		

	}	
}
