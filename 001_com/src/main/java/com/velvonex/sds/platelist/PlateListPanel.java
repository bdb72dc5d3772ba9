/*
 * Shows the plates of a relative-quantification study next to two check-box tables, one for its
 * samples and one for its targets, with buttons and keys to add or remove plates. The plate list
 * displays the study's own list model, so adding or removing a plate in the study changes the list
 * directly, and the list-data listener then refreshes both tables. Added files pass through a
 * filter that loads each candidate to compare its plate format and assay type with the study's.
 * Edits in either table write straight into the study's list elements and fire an analysis reset.
 * freeMem detaches the listeners the constructor attached.
 */
package com.velvonex.sds.platelist;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.IHidePaneUpdateUI;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.RQMultiPlateWindow;
import com.velvonex.sds.model.RQStudyDataModel;
import com.velvonex.sds.model.TableCellColorEditor;
import com.velvonex.sds.model.TableCellColorRenderer;
import com.velvonex.sds.table.PlateTableModel;
import com.velvonex.sds.tools.IFreeMem;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class PlateListPanel extends SDSJPanel
	implements ActionListener, IFreeMem
{
	public static final String ADD   = "Add Plate(s)..";
	public static final String CLEAR = "Clear";
	/**
	 * The colour and show headers are one and two spaces, so they look blank but stay distinct,
	 * and ColorTable can find each column by name.
	 */
	public static final String COLOR_COLUMN = " ";
	public static final String SHOW_COLUMN  = "  ";
	public static final String NAME_COLUMN  = "Name";
	
	private String HIDE_PANE  = "Hide Pane";
	/**
	 * Key of the only context-menu item, registered in the constructor and tested in
	 * performAction.
	 */
	private int HIDE_PANE_KEY = 0;

	// CONSTRUCTORS
	//-----------------------------------------------------------------

	public PlateListPanel(RQStudyDataModel m, RQMultiPlateWindow rqwin)
	{
		super(new BorderLayout());
		// The same window is kept both as the hide-pane callback and as the owning window.
		mHidePaneUpdater = rqwin;
		mPDM = m;
		mRQWin = rqwin;
		final int studyPlateTag = mPDM.getPlateFormatTag();
		// accepts directories and compliant RQ documents with the study's plate format
		mFileFilter = new FileFilter() {
			final String mPlateFormatStr = "s";
			public boolean accept(File f) {
				// Checks run from cheapest to most costly: name, existence and directory tests
				// come before loading the document, which is done only for compliant files.
				if (f.getName().endsWith(".sdt")) { return false; }
				if (!f.exists()) { return false; }
				if (f.isDirectory()) { return true; }
				if (!SDS2MainComponent.fileIsCompliant(f)) { return false; }
				SDS2MainComponent sdsDoc = new SDS2MainComponent(0);
				boolean acceptable = false;
				try {
					sdsDoc.loadFile(f, true);
					// A file is offered only if it loads, its plate tag equals the study's and its
					// assay is relative quantification; an IOException leaves it rejected.
					acceptable = ((sdsDoc.getPlateTag() == studyPlateTag) &&
								  (sdsDoc.getAssayTag() == SDS2MainComponent.AssayTag_RelativeQuantification));
				} catch (IOException ioe) {}
				return acceptable;
			}
			public String getDescription() { return mPlateFormatStr; }
		};
		mPlateListModel = mPDM.getPDMList();
		mPlateList = new JList(mPlateListModel);
		mPlateList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mPlateList.setMinimumSize(new Dimension(100, 10));
		
		mPlateList.addMouseListener(this);
		// The two tables and the buttons already exist here, because field initializers run before
		// the constructor body.
		mSampleList.addMouseListener(this);
		mTargetList.addMouseListener(this);
		mAddButton.addActionListener(this);
		mClearButton.addActionListener(this);
		
		JPanel bottom = new JPanel(new FlowLayout(FlowLayout.LEFT));
			bottom.add(mAddButton);
			bottom.add(mClearButton);
		JPanel boxPane = new JPanel(new GridLayout(1,3));
		JScrollPane plateSP  = new JScrollPane(mPlateList,  ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane sampleSP = new JScrollPane(mSampleList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		JScrollPane targetSP = new JScrollPane(mTargetList, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		plateSP.setBorder(BorderFactory.createTitledBorder(" Plates "));
		sampleSP.setBorder(BorderFactory.createTitledBorder(" Samples "));
		targetSP.setBorder(BorderFactory.createTitledBorder(" Targets "));
		boxPane.add(plateSP);
		boxPane.add(sampleSP);
		boxPane.add(targetSP);
		
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
			c.fill = GridBagConstraints.BOTH;
			c.insets = new Insets(0, 0, 0, 15);
			c.weightx = 1;
			c.weighty = 6;
		// The plate, sample and target boxes get a weighty of 6 against 1 for the button row, so
		// extra height goes mostly to the boxes.
		this.add(boxPane, c);
			c.gridx = 0;
			c.gridy = 1;
			c.weighty = 1;
			c.anchor = GridBagConstraints.SOUTH;
		this.add(bottom, c);
			
		mSampleList.sizeColumnsToFit(-1);
		mTargetList.sizeColumnsToFit(-1);
		
		
		addCSMenuItem(HIDE_PANE, null, HIDE_PANE_KEY);
		mPlateList.addKeyListener(mKeyListener);
		// Any add, remove or change in the plate model refreshes both tables through
		// updateContents.
		mPlateListModel.addListDataListener(mListDataListener);
		setHelpIndex(SDSHelpConstants.cPlateListDialogHelp);
		setHelpMargin(2, 2);
		
	}
	
	
	// OVERRIDDEN METHODS
	//-----------------------------------------------------------------
	
	public void PreProcessMouseEvent(MouseEvent me)
	{
		// Moves the event point from the list or table's own coordinates into those of its scroll
		// pane's parent. Example: a click at (5,5) in a list at (0,0), a viewport at (2,16) and a
		// scroll pane at (120,0) becomes (127,21). Events from components not inside a viewport in
		// a scroll pane are left unchanged.
		Component component = me.getComponent();
		Component viewport = component.getParent();
		Component scrollpane = viewport.getParent();
		if (viewport instanceof JViewport && scrollpane instanceof JScrollPane)
		{
			int dx = component.getX() + viewport.getX() + scrollpane.getX();
			int dy = component.getY() + viewport.getY() + scrollpane.getY();
			me.translatePoint(dx, dy);
		}
	}
	
	
	// METHODS
	//-----------------------------------------------------------------
	
	public void actionPerformed(ActionEvent e)
	{
		super.actionPerformed(e);
		Object obj = e.getSource();
		if (obj == mClearButton) { doClearPlates(); }
		else if (obj == mAddButton) { doAddPlates(); }		
	}
	
	public void doAddPlates()
	{
		// The study holds at most 10 plates, so the chooser is limited to the remaining room; with
		// 3 plates loaded, up to 7 may be picked.
		int maxPlateCount = (10 - mPDM.getPlateCount());
		// Plates are added only when the dialog returns 0; any other result does nothing.
		if (mFileChooser.showAddPlatesDialog(getTopLevelAncestor(), mFileFilter, maxPlateCount) == 0)
		{
			AddPlateProgressDialog progressDlg = new AddPlateProgressDialog(this, mPDM, mFileChooser.getPlates(), mFileChooser.getPlateCount());
			progressDlg.startAddingPlates();
		}
	}
	
	public void doClearPlates()
	{
		// Index and value are read before removal, because removing the plate shifts the list.
		PlateDataModel pdm = (PlateDataModel)mPlateList.getSelectedValue();
		int selectedIndex = mPlateList.getSelectedIndex();
		if (pdm != null)
		{
			mPDM.removePlate(pdm);
			mPlateList.updateUI();
			// Keeps the selection at the same position, which now holds the next plate; if the
			// last plate was removed, the previous one is selected, and if none is left, the
			// selection is cleared. Example: with 3 plates and index 2 removed, the size becomes
			// 2, so index 1 is selected.
			if (selectedIndex < mPlateList.getModel().getSize()) { mPlateList.setSelectedIndex(selectedIndex); }
			else if (selectedIndex-1 >= 0) { mPlateList.setSelectedIndex(selectedIndex-1); }
			else { mPlateList.clearSelection(); }
			// The rebuild runs in a fixed order: replicate groups, well info, detector settings,
			// recalculation, then the tables. It ends by releasing the table's refresh hold.
			Runnable runner = new Runnable() {
				public void run() {
					PlateTableModel ptm = mPDM.getTableModel();
					mPDM.getReplicateManager().updateGroups();
					mPDM.updateWellInfo();
					mPDM.updateDetectorAnalysisSettingsList();
					mPDM.plateChangeRecalc();
					updateContents();
					ptm.resetTable();
					ptm.setHoldRefresh(false);
				}
			};
			// Queued on the event thread, so it runs after the current event and the selection
			// listeners it fires have finished.
			SwingUtilities.invokeLater(runner);

		}
	}
	
	public PlateDataModel getCurrentPlateDataModel() { return (PlateDataModel)mPlateList.getSelectedValue(); }
	public int getCurrentPlateIndex()                { return mPlateList.getSelectedIndex(); }
	/**
	 * Finds the plate by identity (==), not equals; a null plate or one not in the list clears the
	 * selection.
	 */
	public void setCurrentPlateDataModel(PlateDataModel pdm)
	{
		if (pdm != null) {
			final int plateCount = mPlateListModel.size();
			for (int i = 0; i < plateCount; i++) {
				if (mPlateListModel.elementAt(i) == pdm) { mPlateList.setSelectedIndex(i); return; }
			}
		}
		mPlateList.setSelectedIndex(-1);
	}
	public void addPlateChangeListener(ListSelectionListener l)    { mPlateList.addListSelectionListener(l);    }
	public void removePlateChangeListener(ListSelectionListener l) { mPlateList.removeListSelectionListener(l); }

	
	public void performAction(int key)
	{
		// Hides this pane and, when a callback was given, lets the window redo its layout.
		if (key == HIDE_PANE_KEY) { setVisible(false); 
									if (mHidePaneUpdater != null) 
										mHidePaneUpdater.UpdateUIfromPaneUpdate(); 
								}
	}
	
	/**
	 * Fires a full data change so both tables re-read their row counts and cells from the study's
	 * sample and target lists.
	 */
	public void updateContents()
	{
		((AbstractTableModel)mSampleList.getModel()).fireTableDataChanged();
		((AbstractTableModel)mTargetList.getModel()).fireTableDataChanged();
	}
	
	/**
	 * Undoes the listener registrations made in the constructor, then removes all child
	 * components.
	 */
	public void freeMem()
	{
		mPlateList.removeMouseListener(this);
		mSampleList.removeMouseListener(this);
		mTargetList.removeMouseListener(this);
		mPlateList.removeKeyListener(mKeyListener);
		mPlateListModel.removeListDataListener(mListDataListener);
		removeAll();
	}
	
	// INTERNAL CLASSES
	//-----------------------------------------------------------------
	
	class ColorTable extends JTable
	{
		public void fireDataChanged()
		{ ((AbstractTableModel)getModel()).fireTableDataChanged(); }
		private final int cColorCellWidth = 15;
		private final int cShowCellWidth = 15;
		private final int cNameCellMinWidth = 80;

		public ColorTable(AbstractTableModel atm)
		{
			super(atm);
			// Colour cells use the shared colour renderer and editor, and the column class is
			// loaded once and cached in the static field.
			setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
			setMinimumSize(new Dimension(100, 20));
			setDefaultRenderer(colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass, new TableCellColorRenderer());
			setDefaultEditor(colorClass == null ? (colorClass = loadClass("java.awt.Color")) : colorClass, new TableCellColorEditor());
			getTableHeader().setReorderingAllowed(false);
			getTableHeader().setResizingAllowed(false);
			// findColumn returns -1 when a model lacks the column, so the target table, which has
			// no colour column, skips this sizing.
			if (atm.findColumn(COLOR_COLUMN) >= 0) {
				TableColumn tcColor = getColumn(COLOR_COLUMN);
				if (tcColor != null) {
					tcColor.setMaxWidth(cColorCellWidth);
					tcColor.setPreferredWidth(cColorCellWidth);
				}
			}
			if (atm.findColumn(SHOW_COLUMN) >= 0) {
				TableColumn tcShow = getColumn(SHOW_COLUMN);
				if (tcShow != null) {
					tcShow.setMaxWidth(cShowCellWidth);
					tcShow.setPreferredWidth(cShowCellWidth);
				}
			}
		}
	}
	
	
	// DATA
	//-----------------------------------------------------------------

	final RQStudyDataModel mPDM;
	final RQMultiPlateWindow mRQWin;
	final SDSFileChooser mFileChooser = new SDSFileChooser();
	final FileFilter mFileFilter;

	final JList mPlateList;
	final DefaultListModel mPlateListModel;
	/**
	 * Sample table: a colour column and a show column that can both be edited, plus a read-only
	 * name column, one row per study sample.
	 */
	final ColorTable mSampleList = new ColorTable(new AbstractTableModel() {
			public int getColumnCount() { return 3; }
			public int getRowCount()    { return mPDM.getSampleList().size(); }
			public String getColumnName(int c) {
				switch (c) {
					case 0: return COLOR_COLUMN;
					case 1: return SHOW_COLUMN;
					case 2: return NAME_COLUMN;
					default: return "";
				}
			}
			public Class getColumnClass(int c) {
				switch (c) {
					// Classes are resolved on first use and kept in the static fields shared with
					// ColorTable.
					case 0: return colorClass   == null ? (colorClass   = loadClass("java.awt.Color"))   : colorClass;
					case 1: return booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
					case 2: return stringClass  == null ? (stringClass  = loadClass("java.lang.String"))  : stringClass;
					default: return null;
				}
			}
			public boolean isCellEditable(int r, int c) {
				switch (c) {
					case 0: return true;
					case 1: return true;
					case 2: return false;
				default: return false;
				}
			}
			public Object getValueAt(int r, int c) {
				RQStudyDataModel.ListElement le = (RQStudyDataModel.ListElement)(mPDM.getSampleList().elementAt(r));
				switch (c) {
					case 0: return le.getColor();
					// The in-use flag is returned as a Boolean so the default Boolean renderer
					// draws it as a check box.
					case 1: return le.isInUse() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
					case 2: return le.toString();
					default: return null;
				}
			}
			public void setValueAt(Object value, int r, int c) {
				RQStudyDataModel.ListElement le = (RQStudyDataModel.ListElement)(mPDM.getSampleList().elementAt(r));
				switch (c) {
					case 0: le.setColor((Color)value); break;
					case 1: le.setInUse((Boolean)value); break;
				default:
					break;
				}
				// Every write, in any column, fires an analysis reset so results are recomputed
				// from the new colour or in-use setting.
				mPDM.fireAnalysisResetEvent();
			}
		});
	/**
	 * Target table: the same layout as the sample table, but without a colour column.
	 */
	final ColorTable mTargetList = new ColorTable(new AbstractTableModel() {
			public int getColumnCount() { return 2; }
			public int getRowCount()    { return mPDM.getTargetList().size(); }
			public String getColumnName(int c) {
				switch (c) {
					case 0: return SHOW_COLUMN;
					case 1: return NAME_COLUMN;
					default: return "";
				}
			}
			public Class getColumnClass(int c) {
				switch (c) {
					case 0: return booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass;
					case 1: return stringClass  == null ? (stringClass  = loadClass("java.lang.String"))  : stringClass;
					default: return null;
				}
			}
			public boolean isCellEditable(int r, int c) {
				switch (c) {
					case 0: return true;
					case 1: return false;
				default: return false;
				}
			}
			public Object getValueAt(int r, int c) {
				RQStudyDataModel.ListElement le = (RQStudyDataModel.ListElement)(mPDM.getTargetList().elementAt(r));
				switch (c) {
					case 0: return le.isInUse() ? java.lang.Boolean.TRUE : java.lang.Boolean.FALSE;
					case 1: return le.toString();
					default: return null;
				}
			}
			public void setValueAt(Object value, int r, int c) {
				RQStudyDataModel.ListElement le = (RQStudyDataModel.ListElement)(mPDM.getTargetList().elementAt(r));
				switch (c) {
					case 0: le.setInUse((Boolean)value); break;
				default:
					break;
				}
				// Toggling a target's in-use flag resets the analysis, just as a sample edit does.
				mPDM.fireAnalysisResetEvent();
			}
		});

	final JButton mAddButton = new JButton(ADD);
	final JButton mClearButton = new JButton(CLEAR);
	final KeyListener mKeyListener = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			// The Delete key removes the selected plate, just like the Clear button.
			if (e.getKeyCode() == KeyEvent.VK_DELETE) { doClearPlates(); }
		}
	};
	final ListDataListener mListDataListener = new ListDataListener() {
		public void intervalAdded(ListDataEvent e)   { updateContents(); }
		public void intervalRemoved(ListDataEvent e) { updateContents(); }
		public void contentsChanged(ListDataEvent e) { updateContents(); }
	};
	
	IHidePaneUpdateUI mHidePaneUpdater = null;
	
	
	// CLASS CONSTANTS
	//-----------------------------------------------------------------
	
	static Class loadClass(String className) {
		// Turns the checked ClassNotFoundException into a NoClassDefFoundError, which needs no
		// throws clause in the initializers that call it.
		try { return Class.forName(className); }
		catch (ClassNotFoundException cnfe) { throw new NoClassDefFoundError(cnfe.getMessage()); }
	}
	static Class colorClass;
	static Class booleanClass;
	static Class stringClass;

}
