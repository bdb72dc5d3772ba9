/*
 * Runs a modal marker manager with two tables: a Markers table and a Detectors table, each backed
 * by a sortable delegate over the shared marker list model and the detector list it owns. The
 * marker selection drives the rest of the dialog. The detector table's Use column shows whether
 * all, none or some of the selected markers carry each detector, and editing that cell adds the
 * detector to, or removes it from, every selected marker. Button handlers create, import, export,
 * delete and copy markers to the current plate document, and the enabled state of the Copy, Delete
 * and Export buttons is recomputed after selection changes, mouse releases and key releases. A
 * Find field walks through marker names, then detector names, wrapping between the two tables.
 * Done and the window close box both notify the workspace and tear the dialog down, clearing the
 * static instance.
 */
package coreUI.Detectors;

import com.velvonex.sds.io.SDS2MainComponent;
import com.velvonex.sds.model.ADPlateDM;
import com.velvonex.sds.model.BasicDetectorListDM;
import com.velvonex.sds.model.BasicMarkerListDM;
import com.velvonex.sds.model.DetectorListDelegate;
import com.velvonex.sds.model.MarkerListDelegate;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.TableCellColorEditor;
import com.velvonex.sds.shell.MultiSectionMessageDialog;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;
import com.velvonex.sds.util.TriStateCheckBoxRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * At most one dialog is reachable through the static mInstance, which the constructor sets and
 * doButtonClickedOK clears.
 */
public class ADLocusSetupDialog extends SDSJDialog implements ActionListener
{

	/**
	 * Sorts a table when its header is clicked once. The clicked view column is mapped to a model
	 * column, and the table's model, which must be a SimpleSortingDataModel for the cast to
	 * succeed, is sorted by it and told its data changed. The header is then repainted so the
	 * header renderer can mark the new primary sort column.
	 */
	private class TableHeaderMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent e)
		{
			TableColumnModel columnModel = mTable.getColumnModel();
			int viewColumn = columnModel.getColumnIndexAtX(e.getX());
			// A click to the right of the last column gives -1 here; it stays -1 after conversion
			// and is ignored below.
			int column = mTable.convertColumnIndexToModel(viewColumn);
			if (e.getClickCount() == 1 && column != -1)
			{
				mSortMethod = column;
				SimpleSortingDataModel sortingDM = (SimpleSortingDataModel)(mTable.getModel());
				sortingDM.sortByColumn(mSortMethod);
				sortingDM.fireTableDataChanged();
				mTable.getTableHeader().repaint();
			}
		}

		public TableHeaderMouseListener( JTable theTable )
		{
			mTable = theTable;
		}

		private final JTable mTable;
		/**
		 * Assigned on each click before it is read, so its starting value never reaches
		 * sortByColumn.
		 */
		private int mSortMethod = 1;
	}

	/**
	 * Refreshes the button states after a mouse release, once a click has finished changing the
	 * row selection.
	 */
	private class DSDMouseListener extends MouseAdapter
	{
		public void mouseClicked(MouseEvent inEvent)
		{
			Object source = inEvent.getSource();
			int howMany = inEvent.getClickCount();
		}

		public void mouseReleased(MouseEvent inEvent)
		{
			doUpdateCopyLocusButton();
			doUpdateRemoveMarkerButton();
			doUpdateExportMarkerButton();
		}
	}

	/**
	 * The same refresh after a key release, so arrow-key and other keyboard selection changes also
	 * update the buttons.
	 */
	private class DSDKeyListener extends KeyAdapter
	{
		public void keyReleased(KeyEvent inEvent)
		{
			doUpdateCopyLocusButton();
			doUpdateRemoveMarkerButton();
			doUpdateExportMarkerButton();
		}
	}

	/**
	 * Class to listen to the Find arrow buttons and search the marker and
	 * detector names for the text in the Find text field.
	 */
	private class FindTextListener implements ActionListener
	{
		/**
		 * Advances the shared cursor (mFindInMarkers, mFindIndex) one row in this listener's
		 * direction, treating the marker table followed by the detector table as one circular
		 * list. Moving down past the last row jumps to row 0 of the other table, or back to row 0
		 * of the same table when the other one is empty. Moving up past row 0 jumps to the last
		 * row of the other table, which gives -1 when that table is empty.
		 */
		private void nextIndex()
		{
			if (mSearchDown)
			{
				mFindIndex++;
				if (mFindInMarkers)
				{
					if (mFindIndex >= mMarkerTable.getRowCount())
					{
						if (mDetectorTable.getRowCount() > 0)
						{
							mFindInMarkers = false;
						}
						mFindIndex = 0;
					}
				}
				else
				{
					if (mFindIndex >= mDetectorTable.getRowCount())
					{
						if (mMarkerTable.getRowCount() > 0)
						{
							mFindInMarkers = true;
						}
						mFindIndex = 0;
					}
				}
			}
			else
			{
				mFindIndex--;
				if (mFindInMarkers)
				{
					if (mFindIndex < 0)
					{
						mFindInMarkers = false;
						mFindIndex = mDetectorTable.getRowCount() - 1;
					}
				}
				else
				{
					if (mFindIndex < 0)
					{
						mFindInMarkers = true;
						mFindIndex = mMarkerTable.getRowCount() - 1;
					}
				}
			}
		}

		/**
		 * Searches case-insensitively for the Find text as a substring of marker and detector
		 * names, starting just after the current selection and moving in this listener's
		 * direction. The first match is selected and scrolled into view, and the other table's
		 * selection is cleared. The search stops after a match, when the delegate reports no
		 * sorted row for the cursor, or when the cursor comes back to where it started.
		 */
		public void actionPerformed(ActionEvent e)
		{
			String searchText = mFindText.getText().toUpperCase();
			if (searchText != null && searchText.length() >= 1)
			{
				// A detector selection leaves the cursor in whichever table it currently names;
				// with no detector selection the search always starts from the marker side.
				if (mDetectorTable.getSelectedRowCount() > 0)
				{
					// Don't change markers/detectors table if user is currently
					// editing the detectors list.
				}
				else
				{
					mFindInMarkers = true;
				}
				int theSelectedRowCount = mFindInMarkers ? mMarkerTable.getSelectedRowCount()
									                     : mDetectorTable.getSelectedRowCount();
				// Anchoring on the first selected row makes nextIndex move to the row after it, so
				// repeated clicks step from one match to the next.
				if (theSelectedRowCount > 0)
				{
					int[] indices = (mFindInMarkers ? mMarkerTable.getSelectedRows() :
							mDetectorTable.getSelectedRows());
					int index;
					mFindIndex = index = indices[0];
				}
				else if (mFindInMarkers)
				{
					// With no selection, the cursor is parked just before the first candidate.
					// Example, searching down with 5 detectors: the cursor goes to detector row 4,
					// and nextIndex moves it on to marker row 0 when markers exist. Searching up,
					// the cursor goes to detector row 0, and nextIndex steps it back to the last
					// marker row.
					mFindInMarkers = false;
					mFindIndex = mSearchDown ? (mDetectorTable.getRowCount() - 1) : 0;
				}
				else
				{
					mFindInMarkers = true;
					mFindIndex = mSearchDown ? (mMarkerTable.getRowCount() - 1) : 0;
				}
				// The starting position is saved so the loop can tell when it has gone all the way
				// around both tables without a match.
				mStartedInMarkers = mFindInMarkers;
				mStartIndex = mFindIndex;
				while(true)
				{
					nextIndex();
					if (mFindInMarkers)
					{
						// A negative sorted index means the cursor does not address a row, for
						// example -1 after stepping up into an empty table, and it ends the
						// search.
						if (mMarkerListDelegate.getSortedRowIndex(mFindIndex) < 0)
						{
							// Not more to look through
							return;
						}
					}
					else
					{
						if (mDetectorListDelegate.getSortedRowIndex(mFindIndex) < 0)
						{
							// Not more to look through
							return;
						}
					}
					String name = (mFindInMarkers ?
							mMarkerListDelegate.getSortedMarker(mFindIndex).getName() :
								mDetectorListDelegate.getSortedDetector(mFindIndex).getName());
					// Both sides are upper-cased, so the text "abc" matches a marker named
					// "XABCY".
					if (name.toUpperCase().indexOf(searchText) > -1)
					{
						// Found one
						if (mFindInMarkers)
						{
							// Clearing the other table's selection leaves only one table selected,
							// and the next search relies on this to decide which table to start
							// from.
							if (mDetectorTable.getRowCount() > 0)
							{
								mDetectorTable.removeRowSelectionInterval(0 , mDetectorTable.getRowCount() - 1 );
							}
							mMarkerTable.scrollRectToVisible(
									mMarkerTable.getCellRect(mFindIndex, 0, true));
							mMarkerTable.setRowSelectionInterval(mFindIndex, mFindIndex);
						}
						else
						{
							if (mMarkerTable.getRowCount() > 0)
							{
								mMarkerTable.removeRowSelectionInterval(0 , mMarkerTable.getRowCount() - 1 );
							}
							mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(
									mFindIndex, 0, true));
							mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
						}
						// The selection was changed in code rather than by the user, so the
						// buttons are refreshed here instead of by the mouse or key listeners.
						doUpdateCopyLocusButton();
						doUpdateRemoveMarkerButton();
						doUpdateExportMarkerButton();
						return;
					}
					// Back at the start without a match: the cursor is reset to the first marker
					// row.
					if (mFindIndex == mStartIndex && (mFindInMarkers == mStartedInMarkers))
					{
						// Wrapped around, revert to the start of the markers and
						// stop looking.
						mFindInMarkers = true;
						mFindIndex = 0;
						return;
					}
				}
			}
		}

		public FindTextListener( boolean searchDown)
		{
			mSearchDown = searchDown;
		}

		/**
		 * True for the down arrow and false for the up arrow. The cursor itself lives in the
		 * dialog, so both arrows move the same position.
		 */
		private final boolean mSearchDown;
		private boolean mStartedInMarkers;
		private int mStartIndex;
	}

	/**
	 * Returns the open dialog, or null once Done or the close box has torn it down.
	 */
	public static ADLocusSetupDialog getInstance()
	{
		return mInstance;
	}

	/**
	 * Builds both tables and the layout, then shows the dialog. The superclass is created modal,
	 * so setVisible(true) at the end blocks, and the constructor returns only after the dialog has
	 * been closed. Anything that must happen before display has to come before that call.
	 */
	public ADLocusSetupDialog( SDSWorkspace inWorkspace, BasicMarkerListDM bmldm)
	{
		super(inWorkspace.getParentFrame(), true);
		mFindIndex = 0;
		mFindInMarkers = true;
		setTitle("Marker Manager");
		setHelpIndex(SDSHelpConstants.cMarkerSetupDialogHelp);
		setHelpMargin(4, 6);
		mInstance = this;
		// The close box does nothing on its own; the listener below routes it through
		// doButtonClickedOK, so closing and Done share the same workspace notification and
		// teardown.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doButtonClickedOK();
			}
		});
		mWorkspace = inWorkspace;
		DetectorColorRenderer colorRenderer;
		colorRenderer = new DetectorColorRenderer(true);
		TriStateCheckBoxRenderer triStateRendererAndEditor = new TriStateCheckBoxRenderer();

		// Header renderer shared by both tables. It copies the header's colours and font, and
		// draws the column the model reports as its primary sort column with the scroll-pane
		// border instead of the normal header cell border, which marks the column the table is
		// sorted by.
		DefaultTableCellRenderer sortingHeaderRenderer = new DefaultTableCellRenderer()
		{
			public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column)
			{
				boolean selected = false;
				if (table != null)
				{
					JTableHeader header = table.getTableHeader();
					TableModel tableModel = table.getModel();
					// Models that are not a SimpleSortingDataModel never show a sort column.
					selected = (tableModel instanceof SimpleSortingDataModel)
						&& ((SimpleSortingDataModel)tableModel).getPrimarySortColumnIndex() == column;
					if (header != null)
					{
						setForeground(header.getForeground());
						setBackground(header.getBackground());
						setFont(header.getFont());
					}
				}
				setText((value == null) ? "" : value.toString());
				setBorder(UIManager.getBorder(selected ?
					"Table.scrollPaneBorder" : "TableHeader.cellBorder"));
				return this;
			}
		};

		// The marker table shows the marker list through a two-column delegate with the columns
		// Name and Color.
		mMarkerListDM = bmldm;
		mMarkerListDelegate = createMarkerListDelegate(mMarkerListDM);
		mMarkerTable = new JTable( mMarkerListDelegate);
		JTableHeader markerTableHeader = mMarkerTable.getTableHeader();


		TableColumn tc;
		TableColumnModel markerTableColumnModel = mMarkerTable.getColumnModel();
		// Cells typed as Color, which the delegate reports for the Color column, get the colour
		// swatch renderer and the colour editor.
		mMarkerTable.setDefaultRenderer(Color.class, colorRenderer);
		mMarkerTable.setDefaultEditor(Color.class, new TableCellColorEditor());
		mMarkerTable.setFont(mTableFont);;
		markerTableHeader.setReorderingAllowed(false);
		markerTableHeader.addMouseListener(new TableHeaderMouseListener(mMarkerTable));
		for (int c = 0; c < mMarkerListDelegate.getColumnCount(); c++) {
			tc = markerTableColumnModel.getColumn(c);
			tc.setHeaderRenderer(sortingHeaderRenderer);
		}
		// Whole rows are selected, possibly in several ranges, since every marker action works on
		// the set of selected rows.
		mMarkerTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mMarkerTable.setColumnSelectionAllowed(false);
		mMarkerTable.getColumnModel().setColumnSelectionAllowed(false);
		mMarkerTable.setCellSelectionEnabled(false);
		mMarkerTable.setRowSelectionAllowed(true);
		mMarkerTable.sizeColumnsToFit(true);
		mMarkerTable.addMouseListener(new DSDMouseListener());
		mMarkerTable.addKeyListener(new DSDKeyListener());

		mMarkerTable.setSelectionBackground( Color.yellow );
		mMarkerTable.setSelectionForeground( Color.black );
		mMarkerTable.setBackground( Color.white );
		mMarkerTable.setForeground( Color.black );
		ListSelectionModel selModel = mMarkerTable.getSelectionModel();
		// Every change to the marker selection goes through markerSelectionChanged, which re-sorts
		// the detector table and recomputes the Use column, the button states and whether the
		// detector table is available.
		selModel.addListSelectionListener( new ListSelectionListener() {
				public void valueChanged( ListSelectionEvent e )
				{
					markerSelectionChanged();
				}
			});
			// findColumn looks the column up by the name the delegate was given, and 40 pixels is
			// enough width for a colour swatch.
			TableColumn markerTC_Color = mMarkerTable.getColumnModel().getColumn(
					mMarkerListDelegate.findColumn("Color"));
		markerTC_Color.setMaxWidth( 40 );
		markerTC_Color.setPreferredWidth( 40 );

		// The detector list comes from the marker list itself, so marker assignments and the
		// Detectors table draw on one list of detector names.
		mDetectorListDM = bmldm.getDetectorListDM();
		mDetectorListDelegate = createDetectorListDelegate(mDetectorListDM, mMarkerListDM);

		mDetectorTable = new JTable( mDetectorListDelegate);
		JTableHeader detectorTableHeader = mDetectorTable.getTableHeader();


		TableColumnModel detectorTableColumnModel = mDetectorTable.getColumnModel();
		mDetectorTable.setDefaultRenderer(Color.class, colorRenderer);
		// Boolean cells use the tri-state renderer and editor, which can also show the mixed
		// (null) value of the Use column.
		mDetectorTable.setDefaultRenderer(Boolean.class, triStateRendererAndEditor);
		mDetectorTable.setDefaultEditor(Boolean.class, triStateRendererAndEditor);
		mDetectorTable.setFont(mTableFont);;
		detectorTableHeader.setReorderingAllowed(false);
		detectorTableHeader.addMouseListener(new TableHeaderMouseListener(mDetectorTable));
		for (int c = 0; c < mDetectorListDelegate.getColumnCount(); c++) {
			tc = detectorTableColumnModel.getColumn(c);
			tc.setHeaderRenderer(sortingHeaderRenderer);
		}
		mDetectorTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		mDetectorTable.setColumnSelectionAllowed(false);
		mDetectorTable.getColumnModel().setColumnSelectionAllowed(false);
		mDetectorTable.setCellSelectionEnabled(false);
		mDetectorTable.setRowSelectionAllowed(true);
		mDetectorTable.sizeColumnsToFit(true);
		mDetectorTable.addMouseListener(new DSDMouseListener());
		mDetectorTable.addKeyListener(new DSDKeyListener());

		mDetectorTable.setSelectionBackground( Color.yellow );
		mDetectorTable.setSelectionForeground( Color.black );
		mDetectorTable.setBackground( Color.white );
		mDetectorTable.setForeground( Color.black );
		// The Use column's delegate reports a null class, so the renderer and editor are attached
		// to the column directly as well as by type.
		TableColumn detectorTC_Use = mDetectorTable.getColumnModel().getColumn(
				mDetectorListDelegate.findColumn("Use"));
		detectorTC_Use.setMaxWidth( 40 );
		detectorTC_Use.setPreferredWidth( 40 );
		detectorTC_Use.setCellRenderer(triStateRendererAndEditor);
		detectorTC_Use.setCellEditor(triStateRendererAndEditor);
		// Create other members, and configure to initial settings...
		setDefaultOKButton( null );
		setDefaultCancelButton( mOKButton );
		// Both buttons start disabled; the doUpdate calls further down then set their state from
		// the initial, empty selection.
		mRemoveMarkerButton.setEnabled( false );
		mCopyToPlateButton.setEnabled( false );


		// Layout components and show...
		JPanel topPanel = new JPanel();
		Box centerPanel = Box.createHorizontalBox();
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new BoxLayout(bottomPanel, BoxLayout.X_AXIS));
		getContentPane().add(topPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		getContentPane().add(bottomPanel, BorderLayout.SOUTH);
		// The up and down arrows get separate listeners, which share the dialog's find cursor.
		mFindUpButton.addActionListener(new FindTextListener(false));
		mFindDownButton.addActionListener(new FindTextListener(true));
		// Pressing Enter in the Find field runs a downward search, as if the down arrow had been
		// clicked.
		mFindText.addKeyListener(new KeyAdapter()
				{
					public void keyPressed(KeyEvent e)
					{
						if (e.getKeyCode() == KeyEvent.VK_ENTER)
						{
							mFindDownButton.doClick();
						}
					}
				});
		topPanel.add(mFindLabel);
		topPanel.add(mFindText);
		topPanel.add(mFindUpButton);
		topPanel.add(mFindDownButton);
		topPanel.add(Box.createHorizontalGlue());
		{
			JPanel markPanel = new JPanel(new BorderLayout());
			JPanel markButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			JScrollPane markScrollPane;

			// The marker buttons sit in a row 30 pixels high under the marker table.
			markButtonPanel.setPreferredSize(new Dimension(80, 30));
			markButtonPanel.setMaximumSize(new Dimension(500, 30));
			markButtonPanel.add(mCreateMarkerButton);
			markButtonPanel.add(mImportMarkerButton);
			markButtonPanel.add(mExportMarkerButton);
			markButtonPanel.add(mRemoveMarkerButton);
			markPanel.setBorder(BorderFactory.createTitledBorder(" Markers "));
			markScrollPane = JTable.createScrollPaneForTable(mMarkerTable);
			markPanel.add(markScrollPane, BorderLayout.CENTER);
			markPanel.add(markButtonPanel, BorderLayout.SOUTH);
			centerPanel.add(markPanel);
		}
		centerPanel.add(Box.createHorizontalStrut(5));
		{
			JScrollPane markScrollPane;
			markScrollPane = JTable.createScrollPaneForTable(mDetectorTable);
			markScrollPane.setBorder(BorderFactory.createTitledBorder(" Detectors "));
			centerPanel.add(markScrollPane);
		}
		bottomPanel.add(Box.createRigidArea(new Dimension(30, 35)));
		bottomPanel.add(mDetectorMngrButton);
		bottomPanel.add(Box.createHorizontalGlue());
		bottomPanel.add(mCopyToPlateButton);
		bottomPanel.add(Box.createHorizontalStrut(5));
		bottomPanel.add(mOKButton);
		bottomPanel.add(Box.createHorizontalStrut(5));
		doUpdateCopyLocusButton();
		doUpdateRemoveMarkerButton();
		doUpdateExportMarkerButton();

		// No marker is selected yet, so this call disables the detector table and greys it.
		doUpdateDetectorList();


		// Both tables start out sorted by name.
		mDetectorListDelegate.sortByColumn(mDetectorListDelegate.findColumn("Name"));
		mMarkerListDelegate.sortByColumn(mMarkerListDelegate.findColumn("Name"));

		setSize(kFrameWidth, kFrameHeight);
		setResizable(false);
		SDSMain.centerInScreen((JFrame)inWorkspace.getTopLevelAncestor(), this);
		setVisible(true);


	}

	/**
	 * Wraps the marker list in a delegate that shows only Name and Color. Color cells are always
	 * editable and are typed as Color, so the colour renderer and editor apply to them. Other
	 * columns fall back to the delegate's own rules.
	 */
	private MarkerListDelegate createMarkerListDelegate(BasicMarkerListDM markerListDM)
	{
		return new MarkerListDelegate(markerListDM)
		{
			// Set the names of the columns
			private final String sMarkerColNames[] =
			{
				"Name",
				"Color"
			};
			{
				// Instance initializers run in text order after the array field above is assigned,
				// so the column names are in place before the table first reads them.
				setColumnNames(sMarkerColNames);
			}
			public boolean isCellEditable(int r, int c)
			{
				boolean editable = false;
				String cName = getColumnName(c);
				if (cName != null && !cName.equals(""))
				{
					if (cName == "Color")
					{
						editable = true;
					}
					else
					{
						editable = super.isCellEditable(r,c);
					}
				}
				return editable;
			}
			public Class getColumnClass(int col)
			{
				String cName = getColumnName(col);
				if (cName != null && !cName.equals("") )
				{
					if (cName == "Color")
					{
							return Color.class;
					}
				}
				return super.getColumnClass(col);
			}
		};
	}

		/**
		 * Wraps the detector list with the columns Use, Name, Reporter and Quencher. Every column
		 * except Use is passed to the superclass. Use is not stored on the detector: it is
		 * computed from the selected markers, and writing it changes those markers.
		 */
		private DetectorListDelegate createDetectorListDelegate(BasicDetectorListDM detectorListDM,
			BasicMarkerListDM markerListDM)
		{
			return new DetectorListDelegate(detectorListDM)
			{
				// Set the names of the columns
				private final String mDetectorColNames[] =
				{
					"Use",
					"Name",

					"Reporter",
					"Quencher",
				};
				private int mNameColumn;
				{
					setColumnNames(mDetectorColNames);
					// Looked up once, so getValueAt can read each row's detector name without
					// searching by column name.
					mNameColumn = findColumn("Name");
				}
				// With a null class for Use, the table cannot pick a renderer by type, so the
				// renderer and editor set on the column in the constructor are the ones that draw
				// and edit it.
				public Class getColumnClass(int col)
					{
						String cName = getColumnName(col);
						if (cName != null && !cName.equals("") )
						{
							if (cName == "Use")
							{
									return null;
							}
						}
						return super.getColumnClass(col);
					}

				public boolean isCellEditable(int r, int c)
				{
					boolean editable = false;
					String cName = getColumnName(c);
					if (cName != null && !cName.equals(""))
					{
						if (cName == "Use")
						{
							editable = true;
						}
						else
						{
							editable = super.isCellEditable(r,c);
						}
					}
					return editable;
				}

				// For Use, returns TRUE when every selected marker has this row's detector, FALSE
				// when none has it, and null when they differ, which the tri-state renderer shows
				// as mixed. Example: markers A and B are selected, A has the detector and B does
				// not, so the loop finds the second value differs and stops with null. With no
				// marker selected the loop never runs and the result is FALSE.
				public Object getValueAt(int r, int c)
				{

					Object v = null;
					String cName = getColumnName(c);
					if (cName != null && !cName.equals(""))
					{
						if (cName == "Use")
						{
							String detectorName = (String)super.getValueAt(r, mNameColumn);
							int selectedMarkerRows[] = mMarkerTable.getSelectedRows();
							boolean firstValue = true;
							boolean value = false;
							boolean mixed = false;
							for (int mri = 0; mri < selectedMarkerRows.length; mri++)
							{
								int mr = selectedMarkerRows[mri];
								// A selected row with no marker is skipped and does not affect the
								// result.
								Marker m = mMarkerListDelegate.getMarker(mr);
								if (m != null)
								{
									if (firstValue)
									{
										value = m.hasDetector(detectorName);
										firstValue = false;
									}
									else if (m.hasDetector(detectorName) != value)
									{
										mixed = true;
										break;
									}
								}
							}
							return (mixed ? null : (value ? Boolean.TRUE : Boolean.FALSE) );
						}
						else
						{
							v = super.getValueAt(r,c);
						}
					}
					return v;
				}

				// Writing Use applies the new value to all selected markers: TRUE adds the
				// detector to each of them and FALSE removes it. The write is skipped when the row
				// has no detector, or when the incoming object is the same instance as the current
				// tri-state value.
				public void setValueAt(Object v, int r, int c)
				{
					String cName = getColumnName(c);
					if (cName != null && !cName.equals(""))
					{
						if (cName == "Use")
						{
							if ((v != null) && (v instanceof Boolean))
							{
								Detector det = getSortedDetector(r);
								if (det != null && v != getValueAt(r, c))
								{
									boolean use = ((Boolean)v).booleanValue();
									String detName = det.getName();
									// The marker names are collected from the current selection
									// before any marker is changed.
									Enumeration markEnum = getSelectedMarkers();
									if (use)
									{
										addDetectorToMarkers(detName, markEnum);
									}
									else
									{
										removeDetectorFromMarkers(detName, markEnum);
									}
								}
							}
						}
						else
						{
							super.setValueAt(v,r,c);
						}
					}

				}
			};

		}
		/**
		 * Returns the names of the selected marker rows in ascending row order, skipping rows with
		 * no marker; the enumeration is empty when nothing is selected. Callers get names rather
		 * than Marker objects and look the markers up again.
		 */
		protected Enumeration getSelectedMarkers()
		{
			Vector v = new Vector();

			if (mMarkerTable.getSelectedRowCount() > 0)
			{
				int rows[] = mMarkerTable.getSelectedRows();
				for (int i = 0; i < rows.length; i++)
				{
					int r = rows[i];
					Marker m = mMarkerListDelegate.getMarker(r);
					if (m != null)
					{
						v.addElement(m.getName());
					}
				}
			}
			return v.elements();
		}
		/**
		 * The detector delegate is re-sorted because the Use values change with the marker
		 * selection; the button states and the detector table's availability then follow from the
		 * new selection.
		 */
		protected void markerSelectionChanged()
		{
			mDetectorListDelegate.reSort();
			doUpdateCopyLocusButton();
			doUpdateRemoveMarkerButton();
			doUpdateExportMarkerButton();
			doUpdateDetectorList();
		}
		/**
		 * The label also becomes the action command, which actionPerformed compares with the
		 * cAction constants, and the dialog itself is the listener for every button made here.
		 */
		private JButton createButton( String commandName )
		{
			JButton button;

			button = new JButton( commandName );
			button.setActionCommand( commandName );
			button.setFont( mButtonFont );
			button.addActionListener( this );
			return( button );
		}
		/**
		 * Adds a marker under the given name and, if the list accepts it, selects and scrolls to
		 * its row. The row is found by scanning the name column case-insensitively, because its
		 * position depends on the current sort. Returns the new marker, or null when addMarker
		 * refuses it.
		 */
		private Marker createMarker(String markerName)
		{
			boolean added;
			Marker m = new Marker(markerName);
			added = mMarkerListDM.addMarker(m);
			if (added)
			{
				int rows = mMarkerTable.getRowCount();
				int r;
				int nameCol = mMarkerListDelegate.findColumn("Name");
				for (r = 0; r < rows; r++)
				{
					String rMarker = (String)(mMarkerListDelegate.getValueAt(r, nameCol));
					if (markerName.equalsIgnoreCase(rMarker))
					{
						mMarkerTable.setRowSelectionInterval(r, r);
						mMarkerTable.scrollRectToVisible(mMarkerTable.getCellRect(r,0, true));
						break;
					}
				}
			}
			return added ? m : null;
		}
		/**
		 * Appends a heading, then each string on its own line indented by eleven spaces, then a
		 * blank line. An empty vector adds nothing, which is how the callers tell whether there is
		 * anything to report.
		 */
		private void appendVectorStrings(StringBuffer sb, String msg, Vector v)
		{
			if (v.size() > 0)
			{
				sb.append(msg);
				sb.append('\n');
				for (Enumeration e = v.elements(); e.hasMoreElements(); )
				{
					sb.append("           ");
					sb.append((String)e.nextElement());
					sb.append('\n');
				}
				sb.append('\n');
			}
		}

		/**
		 * Tries to add the detector to each named marker and groups failures by the code
		 * addDetectorToMarker returns. Code 0 is success, codes 4 and 5 are reported as
		 * incompatible dyes, 6 as a marker that already has two allele detectors, and 3 is passed
		 * over without a message; any other code is listed as unknown. A single error dialog lists
		 * the non-empty groups and appears only if at least one marker failed with a reported
		 * code.
		 */
		private void addDetectorToMarkers(String detector, Enumeration markers)
		{
			Vector incompatibleDyesErr = new Vector();
			Vector fullMarkerErr = new Vector();
			Vector otherErr = new Vector();
			boolean changed = false;

			while (markers.hasMoreElements())
			{
				String markerName = (String)markers.nextElement();
				int addErr = mMarkerListDM.addDetectorToMarker(markerName, detector);
				switch(addErr)
				{
				case 0:
					changed = true;
					break;
				case 3:
					break;
				case 4:
				case 5:
					incompatibleDyesErr.addElement(markerName);
					break;
				case 6:
					fullMarkerErr.addElement(markerName);
					break;
				default:
					otherErr.addElement(markerName);
					break;
				}
			}
			StringBuffer sb = new StringBuffer();
			appendVectorStrings(sb, "Detector \"" + detector + "\" could not be added to the following " +
				"markers because it uses dyes incompatible with\n" +
				"the other allele detector already assigned to these markers:\n",
				incompatibleDyesErr);
			appendVectorStrings(sb, "Detector \"" + detector + "\" could not be added to the following " +
				"markers because they already have two allele detectors assigned:\n",
				fullMarkerErr);
			appendVectorStrings(sb, "Detector \"" + detector + "\" could not be added to the following " +
					"markers because of an unknown error:\n",
					otherErr);

			String msg = sb.toString();
			if (msg.length() > 0)
			{
				JOptionPane.showMessageDialog(this, msg, "Add Detector Error",
					JOptionPane.ERROR_MESSAGE);
			}


		}
		/**
		 * Removes the detector from every named marker; the results are not checked and no message
		 * is shown.
		 */
		private void removeDetectorFromMarkers(String detector, Enumeration markers)
		{
			while (markers.hasMoreElements())
			{
				mMarkerListDM.removeDetectorFromMarker((String)markers.nextElement(), detector);
			}
		}
		/**
		 * Prompts for a name in one reusable input dialog until a valid name is entered or the
		 * user cancels. After trimming, a name is accepted when it is not empty, is not already
		 * found by findMarker, and has at most 32 characters. Each rejection shows a message and
		 * reopens the same prompt.
		 */
		public void doCreateMarker()
		{
			JOptionPane pane = new JOptionPane("Enter name of new Marker", JOptionPane.PLAIN_MESSAGE,
				JOptionPane.OK_CANCEL_OPTION, null, null, null);
			pane.setWantsInput(true);
			JDialog dialog = pane.createDialog(this, "Marker Editor");
			boolean isValid = false;
			boolean userCancelled = false;
			// Input loop
			while (!isValid && !userCancelled)
			{
				dialog.show();
				// A null value means the prompt was closed without pressing a button; either that
				// or Cancel ends the loop.
				if (pane.getValue() == null || pane.getValue().equals(new Integer(JOptionPane.CANCEL_OPTION)))
				{
					userCancelled = true;
					continue;
				}
				String response = (String)pane.getInputValue();
				response = response.trim();
				// Give user strong encouragement to use a markername
				if (response.equals(""))
				{
					JOptionPane.showMessageDialog(this, "You must specify a marker name.");
					continue;
				}
				if (mMarkerListDM.findMarker(response) == null)
				{
					if (response.length() <= 32)
					{
						createMarker(response);
						isValid = true;
					}
					else
					{
						JOptionPane.showMessageDialog(this, "This name is longer than the maximum " +
							"allowable for a marker (32 characters).");
					}
				}
				else
				{
					JOptionPane.showMessageDialog(this, "The list already contains a marker with this name.");
				}
			}
			// The buttons are refreshed because createMarker may have selected the new row.
			dialog.dispose();
			doUpdateRemoveMarkerButton();
			doUpdateCopyLocusButton();
			doUpdateExportMarkerButton();
		}
		/**
		 * Copies selected marker(s) to Plate, including associated detectors
		 * that are not yet on the plate.
		 */
		public void doCopyToPlate()
		{
			PlateDataModel pdm = mWorkspace.getPlateDataModelOfCurrentDocument();
			MulticompPlateDM mcpdm = pdm instanceof MulticompPlateDM ? (MulticompPlateDM)pdm : null;
			// Nothing happens unless the current document's plate is a MulticompPlateDM and at
			// least one marker is selected.
			if (mcpdm != null && mMarkerTable.getSelectedRowCount() > 0)
			{
				BasicDetectorListDM globalDetectorDM = mMarkerListDM.getDetectorListDM();
				BasicMarkerListDM plateMarkerDM = mcpdm.getMarkerListDM();
				BasicDetectorListDM plateDetectorDM = plateMarkerDM.getDetectorListDM();
				Enumeration markerEnum = getSelectedMarkers();
				Vector okMarkerVector = new Vector();
				Vector badMarkerVector = new Vector();
				Vector alreadyThereMarkerVector = new Vector();
				Vector incompatibleDetectorsMarkerVector = new Vector();

				while (markerEnum.hasMoreElements())
				{
					Marker m;
					String markerName = (String)markerEnum.nextElement();
					m = mMarkerListDM.findMarker(markerName);
					// Each selected marker ends up in exactly one list: incomplete (not exactly
					// two detectors), already on the plate (matched by name), incompatible (a
					// plate detector with the same name that isCompatible rejects), or copied.
					if (m == null || m.getDetectorCount() != 2)
					{
						badMarkerVector.addElement(m.getName());
						continue;
					}
					if (plateMarkerDM.findMarker(m.getName()) != null)
					{
						alreadyThereMarkerVector.addElement(m.getName());
						continue;
					}
					Detector globalX, globalY, plateX, plateY;
					globalX = globalDetectorDM.findDetector(m.getAlleleX());
					globalY = globalDetectorDM.findDetector(m.getAlleleY());
					plateX = plateDetectorDM.findDetector(m.getAlleleX());
					plateY = plateDetectorDM.findDetector(m.getAlleleY());
					// A detector missing from the plate is not a conflict; it is copied below.
					if ((plateX != null && !plateX.isCompatible(globalX)) || (plateY != null && !plateY.isCompatible(globalY)))
					{
						incompatibleDetectorsMarkerVector.addElement(m.getName());
						continue;
					}
					// Only detectors the plate lacks are added, so a compatible detector already
					// on the plate is kept as it is.
					if (plateX == null)
					{

						// Don't fire!  Other operations will fire.
						plateDetectorDM.addDetector(globalX,false);
					}
					if (plateY == null)
					{
						// Don't fire!  Other operations will fire.
						plateDetectorDM.addDetector(globalY,false);
					}
					// The marker is added only after both of its detectors are on the plate.
					plateMarkerDM.addMarker(m);
					okMarkerVector.addElement(m.getName());
				}
				StringBuffer msgBuf = new StringBuffer();
				if (okMarkerVector.size() > 0)
				{
					msgBuf.append("The following markers have been copied to the plate:\n\n");
					for (Enumeration e = okMarkerVector.elements(); e.hasMoreElements(); )
					{
						msgBuf.append("            " + (String)e.nextElement() + "\n");
					}
					msgBuf.append("\n\n");
				}
				if (badMarkerVector.size() > 0)
				{
					msgBuf.append("The following markers are incomplete and were not copied:\n\n");
					for (Enumeration e = badMarkerVector.elements(); e.hasMoreElements(); )
					{
						msgBuf.append("            " + (String)e.nextElement() + "\n");
					}
					msgBuf.append("\n\n");
				}
				if (alreadyThereMarkerVector.size() > 0)
				{
					msgBuf.append("The following markers were already on the plate:\n\n");
					for (Enumeration e = alreadyThereMarkerVector.elements(); e.hasMoreElements(); )
					{
						msgBuf.append("            " + (String)e.nextElement() + "\n");
					}
					msgBuf.append("\n\n");
				}
				if (incompatibleDetectorsMarkerVector.size() > 0)
				{
					msgBuf.append("The following markers use detectors incompatible with detectors already in this plate:\n\n");
					for (Enumeration e = incompatibleDetectorsMarkerVector.elements(); e.hasMoreElements(); )
					{
						msgBuf.append("            " + (String)e.nextElement() + "\n");
					}
					msgBuf.append("\n\n");
				}
				// The copied, incomplete and already-present lists go to a sectioned message
				// dialog. Incompatible markers are reported in a separate warning below, and only
				// when there are any.
				new MultiSectionMessageDialog(mWorkspace.getParentFrame(),
					okMarkerVector, badMarkerVector, alreadyThereMarkerVector);
				StringBuffer incompatibleBuf = new StringBuffer();
				appendVectorStrings(incompatibleBuf, "The following markers use detectors incompatible " +
					"with detectors already in this plate:\n", incompatibleDetectorsMarkerVector);
				if (incompatibleBuf.length() > 0)
				{
					JOptionPane.showMessageDialog(this, incompatibleBuf.toString(),
						"Copy To Plate", JOptionPane.WARNING_MESSAGE);
				}
			}
		}
		/**
		 * Asks for a tab-delimited text file and imports it; cancelling, or choosing no file, does
		 * nothing.
		 */
		public void doImportMarker()
		{
			mFileChooser.setDialogTitle("Import Marker File");
			mFileChooser.sdsTabDelimitFilter();
			int response = mFileChooser.showOpenDialog(this, ".txt",
				"Tab-delimited Text");
			if (response == JFileChooser.APPROVE_OPTION)
			{
				File f = mFileChooser.getSelectedFile();
				if (f != null)
				{
					importMarkersFromTextFile(f);
				}
			}
		}
		/**
		 * Asks for a save location, proposing Markers.txt, and writes the selected markers there.
		 */
		public void doExportMarker()
		{
			mFileChooser.setDialogTitle("Export Selected Markers");
			mFileChooser.sdsTabDelimitFilter();
			int response = mFileChooser.showSaveDialogWithThisFilterOnly(this,
				SDSFileChooser.TEXT_FILTER, DEFAULT_MARKER_EXPORT_FILENAME);
			if (response == JFileChooser.APPROVE_OPTION)
			{
				File f = mFileChooser.getSelectedFile();
				if (f != null)
				{
					exportSelectedMarkersToTextFile(f);
				}
			}
		}
		/**
		 * Merges the markers read from the file into the list of markers in memory.
		 */
		public void importMarkersFromTextFile(File f)
		{
			BasicMarkerListDM tmpmldm = null;
			try
			{
				// The file is parsed into a separate list model against the dialog's detector list
				// first, so a load failure throws before merge and leaves the markers in memory
				// unchanged.
				tmpmldm = BasicMarkerListDM.load(f, mDetectorListDM, null /* no status reporting */);
				int oldMarkerCount = mMarkerListDM.getMarkerCount();
				mMarkerListDM.merge(tmpmldm);
				int markerSum = oldMarkerCount + tmpmldm.getMarkerCount();
				// If the merged count falls short of the old count plus the imported count, some
				// imported markers were not added, and the message blames names that already
				// exist. Example: 10 markers before, 3 in the file and 12 after, so the message
				// appears, while the markers that were added stay.
				if (mMarkerListDM.getMarkerCount() < markerSum)
				{
					JOptionPane.showMessageDialog(this,
						"1 or more marker names are already present.\nCannot add a marker " +
						"that already exists.",
						"Marker Import Error", JOptionPane.ERROR_MESSAGE);
				}

			}
			catch( Exception ioe)
			{
				JOptionPane.showMessageDialog(this, "Error reading markers from file: " + ioe.getMessage(),
					"Marker Import Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		/**
		 * Builds a new detector list and marker list holding only the selected markers and the X
		 * and Y allele detectors they reference, so the file carries just what those markers need.
		 * Nothing is written when the new list has no markers, and a write failure is reported in
		 * a dialog rather than thrown.
		 */
		public void exportSelectedMarkersToTextFile(File f)
		{
			BasicDetectorListDM mainDetList = mMarkerListDM.getDetectorListDM();
			BasicDetectorListDM newDetList = new BasicDetectorListDM();
			BasicMarkerListDM selMarkers = new BasicMarkerListDM(newDetList);
			Enumeration markerEnum = getSelectedMarkers();
			while (markerEnum.hasMoreElements())
			{
				Marker m;
				String markerName = (String)markerEnum.nextElement();
				m = mMarkerListDM.findMarker(markerName);
				if (m != null)
				{
					if (m.hasAlleleX())
					{
						newDetList.addDetector(mainDetList.findDetector(m.getAlleleX()));
					}
					if (m.hasAlleleY())
					{
						newDetList.addDetector(mainDetList.findDetector(m.getAlleleY()));
					}
				}
				selMarkers.addMarker(m);
			}
			if (selMarkers.getMarkerCount() > 0)
			{
				try
				{
					selMarkers.save(f, null /* no status reporting */);
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog(this,
						"Error writing selected markers to file: " + e.getMessage(),
						"Marker Export Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}

		/**
		 * Removes the selected markers from the list in memory after the user
		 * confirms the deletion.
		 */
		public void doRemoveMarker()
		{
			if (mMarkerTable.getSelectedRowCount() > 0)
			{
				// With YES_NO_OPTION, Yes returns 0, the same value as OK_OPTION, so Yes proceeds
				// and No or closing the dialog does nothing.
				if (JOptionPane.OK_OPTION == JOptionPane.showOptionDialog(this,
						"Deleting Markers can not be undone. Do you want to proceed?",
						"Delete Marker Warning", JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE, null, null, null))
				{
					Enumeration markerEnum = getSelectedMarkers();
					while (markerEnum.hasMoreElements())
					{
						// The names were gathered before any removal, so rows shifting as markers
						// disappear do not change which markers are removed. The table is
						// refreshed after each removal.
						mMarkerListDM.removeMarker((String)markerEnum.nextElement(), false);
						((MarkerListDelegate)(mMarkerTable.getModel())).fireTableDataChanged();
					}
					markerSelectionChanged();
				}
			}
		}
		/**
		 * Delete is available whenever one or more markers are selected.
		 */
		private void doUpdateRemoveMarkerButton()
		{
			mRemoveMarkerButton.setEnabled( mMarkerTable.getSelectedRowCount() > 0 );
		}
		/**
		 * Export follows the same rule as Delete: one or more markers selected.
		 */
		private void doUpdateExportMarkerButton()
		{
			mExportMarkerButton.setEnabled( mMarkerTable.getSelectedRowCount() > 0 );
		}
		/**
		 * The detector table is editable only with exactly one marker selected. Otherwise it is
		 * disabled and painted with the dialog's background, although its Use column still
		 * reflects a selection of several markers.
		 */
		private void doUpdateDetectorList()
		{
			boolean enableDetectorTable = (mMarkerTable.getSelectedRowCount() == 1);
			mDetectorTable.setEnabled( enableDetectorTable );
			mDetectorTable.setBackground(enableDetectorTable
				? Color.white : getBackground());
		}
		/**
		 * Copy is enabled only when markers are selected, a plate document is open, its plate is
		 * not queued for acquisition, and the plate is an ADPlateDM. doCopyToPlate additionally
		 * checks for a MulticompPlateDM before it copies anything.
		 */
		private void doUpdateCopyLocusButton()
		{
			boolean enableCopyButton = false;
			if (mMarkerTable.getSelectedRowCount() > 0)
			{
				PlateDataModel pdm = mWorkspace.getPlateDataModelOfCurrentDocument();
				if (pdm != null)
				{
					if (pdm.getAcquisitionStatus() == SDS2MainComponent.AcquisitionTag_Queued)
					{
						enableCopyButton = false;
					}
					else
					{
						enableCopyButton = (pdm instanceof ADPlateDM);
					}
				}
			}
			mCopyToPlateButton.setEnabled(enableCopyButton);
		}
		/**
		 * Dispatches the dialog's button commands.
		 */
		public void actionPerformed( ActionEvent e)
		{
			String actionStr = e.getActionCommand();
			// The commands are the button labels, so renaming a cAction constant renames its
			// button and keeps the dispatch in step with it.
			if (actionStr.equals(cAction_CreateMarker))
			{
				doCreateMarker();
			}
			else if (actionStr.equals(cAction_ImportMarker))
			{
				doImportMarker();
			}
			else if (actionStr.equals(cAction_ExportMarker))
			{
				doExportMarker();
			}
			else if (actionStr.equals(cAction_RemoveMarker))
			{
				doRemoveMarker();
			}
			else if (actionStr.equals(cAction_OK))
			{
				doButtonClickedOK();
			}
			else if (actionStr.equals(cAction_CopyToPlate))
			{
				doCopyToPlate();
			}
			else if (actionStr.equals(cAction_OpenDetMngr))
			{
				doDetectorSetup();
			}
		}
		/**
		 * Sends "locus_dialog_done" to the workspace on every call. The teardown runs only while
		 * mInstance is set, and it clears the static instance, so getInstance returns null
		 * afterwards. Both Done and the window close box reach this method.
		 */
		protected void doButtonClickedOK()
		{
			ActionEvent e = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, "locus_dialog_done");
			mWorkspace.actionPerformed( e );
			if (mInstance != null)
			{
				mInstance.setRootPane(null);
				mInstance.removeAll();
				mInstance = null;
				dispose();
				System.gc();
			}
		}
		/**
		 * Opens the detector manager over a new plain delegate on the same detector list, passing
		 * the marker list and the known dyes. After its constructor returns, this dialog's
		 * delegate updates its size from the list and the whole table is refreshed, so added or
		 * removed detectors appear.
		 */
		protected void doDetectorSetup ()
		{
			new DetectorSetupDialog(this, mWorkspace,
				new DetectorListDelegate(mDetectorListDM),
					// Delegate is for normal editing
				mMarkerListDM, SDSWorkspace.getKnownDyeList().getList());

			mDetectorListDelegate.updateDataSize();

			AbstractTableModel model = (AbstractTableModel)mDetectorTable.getModel();
			model.fireTableChanged(new TableModelEvent(model));
		}

	//---------------------------------------------------------------------------------
	//	class constants
	//---------------------------------------------------------------------------------

		public static final int kFrameWidth = 600;
		public static final int kFrameHeight = 400;
		public static final String DEFAULT_MARKER_EXPORT_FILENAME = "Markers.txt";
	//---------------------------------------------------------------------------------
	//	member variables
	//---------------------------------------------------------------------------------
		private static ADLocusSetupDialog mInstance = null;
		private final BasicDetectorListDM mDetectorListDM;
		private final DetectorListDelegate mDetectorListDelegate;
		private final JTable mDetectorTable;
		private final BasicMarkerListDM mMarkerListDM;
		private final MarkerListDelegate mMarkerListDelegate;
		private final JTable mMarkerTable;

		private final SDSWorkspace mWorkspace;
		private final SDSFileChooser mFileChooser = new SDSFileChooser();

		private final JTextField mFindText = new JTextField(15);
		private final JLabel mFindLabel = new JLabel("Find:");
		private final BasicArrowButton mFindUpButton = new BasicArrowButton(SwingConstants.NORTH);
		private final BasicArrowButton mFindDownButton = new BasicArrowButton(SwingConstants.SOUTH);
		/**
		 * Together with mFindInMarkers, this forms the find cursor shared by both arrow listeners:
		 * a row index plus the table it refers to.
		 */
		private int mFindIndex;
		private boolean mFindInMarkers;

		public final static String cAction_CreateMarker = "New...";
		public final static String cAction_ImportMarker = "Import...";
		public final static String cAction_ExportMarker = "Export...";
		public final static String cAction_RemoveMarker = "Delete";
		public final static String cAction_CopyToPlate = "Copy To Plate Document";
		public final static String cAction_OK = "Done";
		public final static String cAction_Help = "Help";
		public final static String cAction_OpenDetMngr = "Detector Manager";

		public static final String USE = "Use";

		// Fonts are initialized before the buttons, which use mButtonFont when created.
		private final Font  mButtonFont = new Font("Dialog", Font.PLAIN, 10);
		private final Font  mTableFont = new Font("Monospaced", Font.PLAIN, 10);

		/**
		 * Field initializers run in declaration order before the constructor body, so the buttons
		 * already exist when the constructor disables Delete and Copy and lays them out.
		 */
		private final JButton mCreateMarkerButton = createButton( cAction_CreateMarker );
		private final JButton mRemoveMarkerButton = createButton( cAction_RemoveMarker );
		private final JButton mImportMarkerButton = createButton( cAction_ImportMarker );
		private final JButton mExportMarkerButton = createButton( cAction_ExportMarker );
		private final JButton mOKButton = createButton( cAction_OK );
		private final JButton mCopyToPlateButton = createButton( cAction_CopyToPlate );

		private final JButton mDetectorMngrButton = createButton( cAction_OpenDetMngr );

}
