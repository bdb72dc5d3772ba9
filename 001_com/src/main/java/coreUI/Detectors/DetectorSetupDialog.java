/*
 * Runs the modal Detector Manager window: a table of detectors plus buttons to find, open, create,
 * duplicate, import, export, delete and copy detectors to the current plate document, and to build
 * a marker from two of them. The detector list object is the JTable's model, and each table row is
 * turned back into a detector with getSortedDetector(row), so header sorting, searching and every
 * button act on one shared order. All bottom buttons share one listener that dispatches by source
 * and then recomputes which buttons are enabled; table selection changes recompute them as well. A
 * static reference to the open dialog is set in init, used by several handlers to switch the wait
 * cursor, and cleared when Done or the window's close box tears the dialog down. Because init ends
 * by showing this modal dialog, either constructor returns only after the dialog has been closed.
 */
package coreUI.Detectors;

import com.velvonex.sds.model.BackgroundPlateDM;
import com.velvonex.sds.model.BasicDetectorListDM;
import com.velvonex.sds.model.BasicMarkerListDM;
import com.velvonex.sds.model.DetectorListDelegate;
import com.velvonex.sds.model.IdentifierList;
import com.velvonex.sds.model.MulticompPlateDM;
import com.velvonex.sds.model.PlateDataModel;
import com.velvonex.sds.model.PureDyePlateDM;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.shell.SDSWorkspace;
import com.velvonex.sds.util.ErrorDialogs;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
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

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileFilter;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Detector Manager dialog. Lets the user create, open, duplicate, import, export and delete
 * detectors, copy them to the current plate document and create markers from them.
 */
public class DetectorSetupDialog extends SDSJDialog
{
    // Error message constants
    public static final String kTtlViewDetectorError = "View Detector Error";
    /**
     * Titles are passed as option-pane titles and the kMsg texts as their bodies; two-line texts
     * use a literal newline because JOptionPane splits messages on it.
     */
    public static final String kTtlImportDetectorError = "Import Detector Error";
    public static final String kMsgNotAllowedToViewThis = "You are not authorized to view this ";
    public static final String kMsgConfirmDeleteDetector = "Are you sure you want to delete this Detector?\nYou cannot undo this action.";
    public static final String kMsgConfirmDeleteDetectors = "Are you sure you want to delete these Detectors?\nYou cannot undo this action.";
    public static final String kTtlConfirmDeleteDetector = "Delete Detector";
    public static final String kMsgConfirmDetectorsUsedByMarkers = "Some of the detectors being deleted are used by markers.\n" + "They will be removed from these markers. Proceed?";
    public static final String kMsgConfirmDeleteAllDetectors = "Are you sure you want to delete all Detectors?\nYou cannot undo this action.";
    public static final String kTtlConfirmDeleteAllDetectors = "Delete All Detector";
    public static final String kTtlDeleteDetectorError = "Delete Detector Error";
    public static final String kMsgNotAllowedToDeleteThis = "You are not authorized to delete this ";
    public static final String kMsgDeleteDetectorInUseError = "The Detector cannot be deleted because it has been\n" + "used in another file system object.";
    public static final String kTtlGeneralDetectorWarning = "Detector Setup Warning";
    public static final String kMsgDataSortTips = "Sort by name preferred," + "by others may not work correctly.";
    public static final String kMsgBadDetectorDataFormatError = "Some or all of the Detector data could not be loaded.\n" + "It could be improperly formatted in the File System.";
    public static final String kMsgImportDetectorExistsError = "1 or more Detector names are already present.\n" + "Cannot add a detector that already exists.";

    /**
     * Placeholder that addSelectedDetectorsToCurrentDocument finds with indexOf and swaps for
     * detector names or a dye name, one occurrence at a time.
     */
    public static final String kREPLACESTR = "%%";

    public static final String kMsgCopyToPlateErrorNoCurrentPlate = "No current plate available.";
    public static final String kMsgCopyToPlateErrorPlateNotMulticomp = "The current plate does not support detectors.";
    /**
     * Holds two placeholders, filled in order: the first gets the plate's passive reference dye
     * and the second the comma-separated detector names.
     */
    public static final String kMsgCopyToPlateErrorReporterUsedAsPassiveRef = "The current plate uses " + kREPLACESTR + " for passive reference. The following detectors:\n" + "           " + kREPLACESTR + "\n" + "     are not compatible because they use this dye as a reporter.\n" + "     To copy them, change the plate's passive reference dye first.";
    /**
     * One placeholder, replaced by the comma-joined names of detectors that are already standalone
     * on the plate.
     */
    public static final String kMsgCopyToPlateErrorReporterNameExists = "The following detectors already exist on this plate and were not copied:\n" + "           " + kREPLACESTR + "\n" + "     To use the Detector Manager's version of these detectors, remove their duplicates from the plate first.";
    public static final String kMsgCopyToPlateErrorUnknown = "The following detectors could not be added to the plate (unknown error):\n" + "     " + kREPLACESTR + "\n";

    /**
     * Single handler shared by every button in the bottom panel; it compares the event source by
     * identity against each button field, so a button created without being stored in one of these
     * fields does nothing here.
     */
    public class DSDButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent inEvent) {
            Object source = inEvent.getSource();
            if (source == mOKButton) {
                doButtonClickedOK();
            } else if (source == mAddToPlateButton) {
                addSelectedDetectorsToCurrentDocument();
            } else if (source == mNewButton) {
                createDetector();
            } else if (source == mDuplicateButton) {
                System.out.println("Dup...");
                duplicateDetector();
            } else if (source == mImportButton) {
                importDetector();
            } else if (source == mExportButton) {
                exportDetector();
            } else if (source == mClearButton) {
                clearDetector();
            } else if (source == mClearAllButton) {
                clearAllDetectors();
            } else if (source == mPropertiesButton) {
                buttonClickedView();
            } else if (source == mCreateMarkerButton) {
                doCreateMarker();
            }
            // Runs after every action, including cancelled ones, because deleting, adding or
            // copying can change the row count, the selection or the plate's detectors that the
            // enabled states depend on.
            setButtonEnabledStates();
        }
    }

    /**
     * Small modal prompt for a marker name and color; after show() returns, the caller reads
     * getButtonPressed, where 0 means OK and 2 means Cancel or closing, and then reads the name
     * and swatch color.
     */
    private class CreateMarkerDialog extends SDSJDialog
    {
        /** All members **/
        private KColorSwatchLabel mColorSwatch;
        /**
         * Limited to 32 characters through setMaxChars, the same limit doCreateMarker checks again
         * after trimming.
         */
        private FilteredTextField mNameTextField;
        /**
         * Result code of the last showing: 0 after OK, 2 after Cancel or onClose. It has no
         * initializer, so it starts at 0 and is not reset between showings of the same dialog.
         */
        private int mValue;

        /** Dimensions and labels for components **/
        private static final int kDialogWidth = 300;
        /**
         * Fixed size set in dialogInit; the GridBag layout places the components inside it.
         */
        private static final int kDialogHeight = 140;
        private static final int kBorderWidth = 1;
        private static final int kTextFieldCols = 0;
        private static final int kTextFieldMaxChars = 32;
        private static final String kNameLabelText = "Name:";
        private static final String kColorLabelText = "Color:";
        private static final String kOKButtonText = "OK";
        private static final String kCancelButtonText = "Cancel";

        /**
         * Opens a color chooser when the swatch is clicked and copies the chosen color into the
         * swatch.
         */
        class SwatchMouseListener extends MouseAdapter
        {
            /**
             * Set while the chooser is up so that clicks delivered during that time do not open a
             * second chooser.
             */
            boolean theWeAreChoosingFlag = false;

            @Override
            public void mouseClicked(MouseEvent inEvent)
            {
                // A disabled swatch ignores clicks entirely, so the color cannot change.
                if (!mColorSwatch.isEnabled()) return;  // * If not enabled, don't do anything
                if ((inEvent.getSource() instanceof KColorSwatchLabel) && (!theWeAreChoosingFlag))
                {
                    theWeAreChoosingFlag = true;
                    KColorSwatchLabel theCS = (KColorSwatchLabel) inEvent.getSource();
                    // The wait cursor goes on the outer Detector Manager through the static
                    // reference, not on this prompt.
                    sDetectorSetupDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));
                    JColorChooser theColorChooser = new JColorChooser();
                    // Starts from the swatch's current color, so reopening the chooser shows the
                    // last choice.
                    Color theColor = JColorChooser.showDialog(sDetectorSetupDialog, "Select Marker Color", theCS.getSwatchColor() );
                    // JColorChooser.showDialog returns null when the user cancels, in which case
                    // the swatch keeps its old color.
                    if (theColor != null)
                    {
                        theCS.setSwatchColor(theColor);     // * Set the KColorSwatchLabel to color
                        theCS.repaint();                    // * Update KColorSwatchLabel
                    }
                    sDetectorSetupDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    // Cleared after the chooser closes so the next click can open it again.
                    theWeAreChoosingFlag = false;
                }
            }
        }

        /**
         * Read by doCreateMarker after show() returns to tell OK from Cancel.
         */
        public int getButtonPressed() { return mValue; }
        public Color getSwatchColor() { return mColorSwatch.getSwatchColor(); }
        public String getMarkerName() { return mNameTextField.getText(); }

        @Override
        protected void onClose()
        {
            // Closing the window records the same code as Cancel, so doCreateMarker's retry loop
            // ends instead of reopening the prompt.
            mValue = 2;
        }

        @Override
        protected void dialogInit()
        {
            // JDialog calls dialogInit from inside its constructor, so these components exist
            // before CreateMarkerDialog's own constructor body runs; giving the component fields
            // initializers would overwrite the values set here.
            super.dialogInit();

            setSize(kDialogWidth, kDialogHeight);
            Container contentPane = getContentPane();
            contentPane.setLayout(new GridBagLayout());

            // Red is the starting marker color until the user picks another one.
            mColorSwatch = new KColorSwatchLabel(Color.red);
            mColorSwatch.addMouseListener(new SwatchMouseListener());
            mColorSwatch.setBorder(new BevelBorder(BevelBorder.LOWERED));
            mColorSwatch.setPreferredSize(new Dimension(30, 20));

            // The same 32-character maximum is passed to the constructor and to setMaxChars.
            mNameTextField = new FilteredTextField(kTextFieldCols, "", 0, kTextFieldMaxChars);
            mNameTextField.setMaxChars(kTextFieldMaxChars);
            JLabel nameLabel = new JLabel(kNameLabelText);
            JLabel colorLabel = new JLabel(kColorLabelText);

            JButton okButton = new JButton(kOKButtonText);
            okButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e)
                    {
                        // 0 tells doCreateMarker that OK was pressed; hide() ends the modal show()
                        // call in the caller.
                        mValue = 0;
                        hide();
                    }
                }
            );
            // Enter in the name field presses OK.
            getRootPane().setDefaultButton(okButton);

            JButton cancelButton = new JButton(kCancelButtonText);
            cancelButton.addActionListener(
                new ActionListener()
                {
                   public void actionPerformed(ActionEvent e)
                   {
                       // 2 is the cancel code that doCreateMarker tests for to stop its loop.
                       mValue = 2;
                       hide();
                   }
                }
            );

            // Filler cell that soaks up spare width and height in the last row and column so the
            // real controls stay packed at the top left.
            JPanel bufferPanel = new JPanel();
            bufferPanel.setPreferredSize(new Dimension(1, 1));

            // One constraints object is reused; each later cell changes only the fields it needs,
            // so values such as fill and gridwidth carry over from earlier cells.
            GridBagConstraints c = new GridBagConstraints();
            c.gridx = 0; c.gridy = 0;
            c.anchor = GridBagConstraints.WEST;
            c.insets = new Insets(5, 5, 5, 5);
            c.fill = GridBagConstraints.HORIZONTAL;
            contentPane.add(nameLabel, c);

            c.gridx = 1; c.gridy = 0;
            // The name field spans three columns so it is wider than the swatch below it.
            c.gridwidth = 3; c.anchor = GridBagConstraints.NORTHWEST;
            contentPane.add(mNameTextField, c);

            c.gridx = 0; c.gridy = 1; c.gridwidth = 1; c.anchor = GridBagConstraints.WEST;
            contentPane.add(colorLabel, c);

            c.gridx = 1; c.gridy = 1; c.anchor = GridBagConstraints.NORTHWEST;
            contentPane.add(mColorSwatch, c);

            // OK and Cancel sit on the third row in columns 2 and 3; the 50-pixel left inset on OK
            // pushes the pair to the right.
            c.gridx = 2; c.gridy = 2; c.gridwidth = 1;
            c.insets = new Insets(5, 50, 5, 5);
            contentPane.add(okButton, c);

            c.gridx = 3; c.gridy = 2; c.insets = new Insets(5, 5, 5, 5);
            contentPane.add(cancelButton, c);

            // Only this cell has nonzero weights, so all extra space in the dialog goes to the
            // empty filler panel.
            c.gridx = 4; c.gridy = 3; c.weightx = 1.0; c.weighty = 1.0; c.fill = GridBagConstraints.BOTH;
            contentPane.add(bufferPanel, c);
        }

        /**
         * dialogInit has already built the components by the time super returns.
         */
        public CreateMarkerDialog(JDialog owner, String title, boolean modal)
        {
            super(owner, title, modal);
        }
    }

    /**
     * Double-clicking anywhere in the table opens the selected detector through the same path as
     * the Open button; single clicks only change the selection.
     */
    public class DSDMouseListener extends MouseAdapter {
        public void mouseClicked(MouseEvent inEvent) {
            Object eventSource = inEvent.getSource();   // * Variable to hold the source of the event
            if (inEvent.getClickCount() == 2) {
                buttonClickedView();
            }
        }
    }

    /**
     * A single click on a column header sorts the shared detector list by that column's model
     * index and redraws the table.
     */
    private class TableHeaderMouseListener extends MouseAdapter
    {
        public void mouseClicked(MouseEvent e)
        {
            TableColumnModel columnModel = mDetectorTable.getColumnModel();
            // Maps the click's x position to a view column, then to a model column; a click past
            // the last column gives -1.
            int viewColumn = columnModel.getColumnIndexAtX(e.getX());
            int column = mDetectorTable.convertColumnIndexToModel(viewColumn);

            // Double clicks are ignored here so one sort happens per click, and -1 means the click
            // hit no column.
            if ((e.getClickCount() == 1) && (column != -1))
            {
                mSortMethod = column;
                // The table model and the detector list are the same object, so sorting it also
                // changes what getSortedDetector returns for each row.
                DetectorDataModel ddm = getDetectorDataModel();
                ddm.sortByColumn(mSortMethod);
                // updateUI rebuilds the table's look so the new row order is painted.
                mDetectorTable.updateUI();
            }
        }
    }

    // * Listener to perform the find next function when the find button is clicked or return is pressed in the text box
    public class FindTextListener implements ActionListener
    {
        /**
         * True for the down arrow and Enter, false for the up arrow.
         */
        private final boolean mFindDown;

        public FindTextListener(boolean findDown)
        {
            mFindDown = findDown;
        }

        @SuppressWarnings("ConstantConditions")
        public void actionPerformed(ActionEvent e)
        {
            // Nothing to search in an empty table.
            if (mDetectorTable.getRowCount() == 0) return;  // * If no items in the table we can safely leave
            // Both the search text and the fields below are upper-cased, making the match a
            // case-insensitive substring test.
            String searchText = mFindText.getText().toUpperCase();
            if (searchText == null) return;
            if (searchText.length() < 1) return;            // * If nothing is in the find field, safely leave

            // Find down starts one row below the first selected row; with no selection it starts
            // at row 0. Example with 5 rows: selection at row 2 gives start 3, and no selection
            // sets the index to 4, which wraps to 0.
            if (mFindDown)
            {
                // With several rows selected, only the first selected row sets the starting point.
                int n = mDetectorTable.getSelectedRowCount();   // * If no selection, start at beginning
                if (n > 0)                                      // * If there is a selection
                {
                    int[] indexArray = mDetectorTable.getSelectedRows();
                    mFindIndex = indexArray[0];             // * This is our starting point
                }
                else                                    // * No item selected
                {
                    mFindIndex = mDetectorTable.getRowCount() - 1;
                }

                // Wraps past the last row back to row 0.
                if ((mFindIndex + 1) >= mDetectorTable.getRowCount()) // * At end of table, then start at zero
                    mFindIndex = 0;
                else
                    mFindIndex++;                        // * Advance to next item

                // The loop stops when it returns to this row, so each row is tested exactly once.
                // Example with 5 rows starting at 3: rows 3, 4, 0, 1, 2.
                int indexSave = mFindIndex;
                do
                {
                    // Rows are read through the list's sorted order so the row index matches what
                    // the table displays.
                    Detector det = mDetectorList.getSortedDetector(mFindIndex);
                    String name = det.getName().toUpperCase();
                    // A row matches on its name first, then its reporter, then its quencher; the
                    // first matching row is selected and scrolled into view.
                    if (name.indexOf(searchText) > -1) {
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
                    }
                    String reporter = det.getReporter().toUpperCase();
                    if (reporter.indexOf(searchText) > -1) {
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
                    }
                    // An empty quencher is searched as the non-fluorescent quencher name, so
                    // typing that name finds detectors with no quencher set.
                    String quencher = det.getQuencher().trim();
                    if (quencher.length() == 0) {
                        quencher = SDSWorkspace.getNonFluorescentQuencherName();
                    }
                    quencher = quencher.toUpperCase();
                    if (quencher.indexOf(searchText) > -1)
					{
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
					}
					// Advance and wrap to row 0 after the last row.
					mFindIndex++;
					if (mFindIndex == mDetectorTable.getRowCount())
					{
					    mFindIndex = 0;
					}
                }
                while (mFindIndex != indexSave);
                // No row matched: the selection is left as it was and the index is reset.
                mFindIndex = 0;
            }
            else	// Find up
            {
                // Find up starts one row above the first selected row; with no selection, or with
                // row 0 selected, it wraps to the last row. Example with 5 rows: selection at 3
                // starts at 2, selection at 0 starts at 4.
                int n = mDetectorTable.getSelectedRowCount();	// If no selection then start from the end
                if (n > 0)		// If there is a selection
                {
                    int[] indexArray = mDetectorTable.getSelectedRows();
                    mFindIndex = indexArray[0];
                }
                else
                {
                    mFindIndex = 0;
                }
                // Covers both no selection (index 0) and a selection at row 0.
                if ((mFindIndex <= 0))		// At start of table, then wrap to the end
                    mFindIndex = mDetectorTable.getRowCount() - 1;
                else
                    mFindIndex--;						// Move to previous
                // Same single-lap rule as the downward search, walking toward row 0 and wrapping
                // to the bottom.
                int indexSave = mFindIndex;
                do
                {
                    Detector det = mDetectorList.getSortedDetector(mFindIndex);
                    String name = det.getName().toUpperCase();
                    if (name.indexOf(searchText) > -1) {
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
                    }
                    String reporter = det.getReporter().toUpperCase();
                    if (reporter.indexOf(searchText) > -1) {
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
                    }
                    String quencher = det.getQuencher().trim();
                    if (quencher.length() == 0) {
                        quencher = SDSWorkspace.getNonFluorescentQuencherName();
                    }
                    quencher = quencher.toUpperCase();
                    if (quencher.indexOf(searchText) > -1)
                    {
                        mDetectorTable.setRowSelectionInterval(mFindIndex, mFindIndex);
                        mDetectorTable.scrollRectToVisible(mDetectorTable.getCellRect(mFindIndex, 0, true));
                        return;
                    }
                    // Step upward, wrapping to the last row when passing row 0.
                    mFindIndex--;
                    if (mFindIndex < 0)
					{  // Zero based, start at bottom
                        mFindIndex = mDetectorTable.getRowCount() - 1;
                    }
                }
                while (mFindIndex != indexSave);
                mFindIndex = 0;
            }
        }
    }

    // * Instance data
    public static DetectorSetupDialog sDetectorSetupDialog = null;

    /**
     * Button fields are compared by identity in DSDButtonActionListener, so each must keep the
     * instance that was registered with the listener.
     */
    public JButton mOKButton;
    public JButton mNewButton;
    public JButton mDuplicateButton;
    public JButton mImportButton;
    public JButton mExportButton;
    public JButton mClearButton;
    public JButton mClearAllButton;
    public JButton mPropertiesButton;
    public JButton mCreateMarkerButton;
    /**
     * Visible button labels; DUPLICATE_BUTTON_TEXT labels the button that makes copies through
     * duplicateDetector.
     */
    public static final String NEW_BUTTON_TEXT = "New...";
    public static final String DUPLICATE_BUTTON_TEXT = "Save As...";
    public static final String IMPORT_BUTTON_TEXT = "Import...";
    public static final String EXPORT_BUTTON_TEXT = "Export...";
    public static final String CLEAR_BUTTON_TEXT = "Delete";
    public static final String CLEAR_ALL_BUTTON_TEXT = "Delete All";
    public static final String PROPERTIES_BUTTON_TEXT = "Open";
    public static final String CREATE_MARKER_BUTTON_TEXT = "Create Marker";
    /**
     * Enabled only when enablePlateDocument finds at least one selected detector it could copy.
     */
    public JButton mAddToPlateButton;
    public DSDButtonActionListener mDSDButtonActionListener;

    public JComboBox mPassiveReference;

    public JTable mDetectorTable;	// * JTable to hold the list of Detectors
    public int mSortMethod = 1;		// * Current sort method

    /**
     * Search text for FindTextListener; Enter in it acts like the down arrow.
     */
    public JTextField mFindText;
    JLabel mFindLabel = new JLabel("Find:");
    public BasicArrowButton mFindUpButton;
    public BasicArrowButton mFindDownButton;
    /**
     * Row where the last search stopped; each search recomputes its start from the current
     * selection before using it.
     */
    int mFindIndex = 0;

    /**
     * Used only for the bounds given to the table's scroll pane; the dialog's own size is set
     * separately in init.
     */
    public static int kFrameWidth = 600;
    public static int kFrameHeight = 420;   // * Frame dimensions

    public static int mButtonHeight = 24;
    public static int mButtonWidth = 80;	// * Button dimensions

    /**
     * Quencher names that importDetector treats as a dark quencher, compared case-insensitively
     * and stored as an empty quencher string.
     */
    public static final String DARK_QUENCHER_7000 = "(none)";
    public static final String DARK_QUENCHER_7900 = "Non Fluorescent";

    /**
     * Serves as the JTable model too; detectors are fetched by name with getDetector and by
     * displayed row with getSortedDetector.
     */
    final DetectorListDelegate mDetectorList;        // * Our copy of the list of detectors from the database
    /**
     * Edited when detectors are deleted (allele slots blanked) and when a marker is created.
     */
    final BasicMarkerListDM mMarkerList;            // * Our copy of the list of markers from the database

    /**
     * Passed unchanged to each AddDetectorDialog this class opens.
     */
    Vector mDyeList = null;

    /**
     * Source of the current plate document and the shared file chooser, and receiver of the Done
     * action.
     */
    SDSWorkspace mWorkspace = null;

//  Constructor
    public DetectorSetupDialog(SDSWorkspace inWorkspace,
                               DetectorListDelegate detectorList,
                               BasicMarkerListDM markerList,
                               Vector dyeList
                               )
    {
        // Modal with the workspace's frame as owner.
        super(inWorkspace.getParentFrame(), true);

        mWorkspace = inWorkspace;

        mDetectorList = detectorList;
        mMarkerList = markerList;
        mDyeList = dyeList;

        // init shows the modal dialog, so this call and the constructor return only after the
        // dialog is closed.
        init();
    }

    /**
     * Same as the other constructor, but owned by another dialog so it stacks above that dialog.
     */
    public DetectorSetupDialog(JDialog parent,
                               SDSWorkspace inWorkspace,
                               DetectorListDelegate detectorList,
                               BasicMarkerListDM markerList,
                               Vector dyeList
                               )
    {
        // Modal, owned by the given dialog.
        super(parent, true);

        mWorkspace = inWorkspace;

        mDetectorList = detectorList;
		mMarkerList = markerList;
        mDyeList = dyeList;

        // Does not return until the dialog is closed, as init ends by showing it.
        init();
    }

    /**
     * init method -- called from both of the constructors so that redundancy is minimized.
     */
    public void init()
    {
        setTitle("Detector Manager");
        setHelpMargin(820,350);
        setHelpIndex(SDSHelpConstants.cDetectorSetupDialogHelp);
        
		// Set before any listener can fire, because the handlers switch the cursor through this
		// static reference.
		sDetectorSetupDialog = this;

        // The close box does nothing by itself; the listener below routes it to doButtonClickedOK
        // so closing notifies the workspace exactly like Done.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(
                new WindowAdapter(){
                    @Override
                    public void windowClosing(WindowEvent e){doButtonClickedOK();}
                }
        );
        // One listener instance is shared by every bottom button.
        mDSDButtonActionListener = new DSDButtonActionListener();

        // * Get the top panel for the dialog
        JPanel topBox = new JPanel(new FlowLayout(FlowLayout.LEFT));

        // * Create find controls
        mFindUpButton = new BasicArrowButton(BasicArrowButton.NORTH);
        // false selects the upward search direction.
        mFindUpButton.addActionListener(new FindTextListener(false));

        mFindDownButton = new BasicArrowButton(BasicArrowButton.SOUTH);
        mFindDownButton.addActionListener(new FindTextListener(true));

        // * Text Field
        mFindText = new JTextField(15);
        mFindText.addKeyListener(
            new KeyAdapter(){
                @Override
                public void keyPressed(KeyEvent e){
                    // Enter in the search field clicks the down arrow, running the downward
                    // search.
                    if (e.getKeyCode() == KeyEvent.VK_ENTER){mFindDownButton.doClick();}
                }
            }
        );

        // * Add components to the top panel
        topBox.add(mFindLabel);
        topBox.add(mFindText);
        topBox.add(mFindUpButton);
        topBox.add(mFindDownButton);
        // Glue in a FlowLayout panel adds no stretch; the controls simply stay left-aligned.
        topBox.add(Box.createHorizontalGlue());

        getContentPane().add(topBox, BorderLayout.NORTH);

        // * Add the "new" Button
        mNewButton = new JButton(NEW_BUTTON_TEXT);
        mNewButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Save As" Button
        mDuplicateButton = new JButton(DUPLICATE_BUTTON_TEXT);
        mDuplicateButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Import" button
        mImportButton = new JButton(IMPORT_BUTTON_TEXT);
        mImportButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Export" button
        mExportButton = new JButton(EXPORT_BUTTON_TEXT);
        mExportButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Delete" button
        mClearButton = new JButton(CLEAR_BUTTON_TEXT);
        mClearButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Delete All" button
        mClearAllButton = new JButton(CLEAR_ALL_BUTTON_TEXT);
        mClearAllButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Open" button
        mPropertiesButton = new JButton(PROPERTIES_BUTTON_TEXT);
        mPropertiesButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Create Marker" button
        mCreateMarkerButton = new JButton(CREATE_MARKER_BUTTON_TEXT);
        mCreateMarkerButton.addActionListener(mDSDButtonActionListener);

        // * Add the "Add to Plate" Button
        mAddToPlateButton = new JButton("Copy To Plate Document");
        mAddToPlateButton.addActionListener(mDSDButtonActionListener);
        // Starts disabled; setButtonEnabledStates recomputes it once the table exists.
        mAddToPlateButton.setEnabled(false);

        // * Add the "Done" button
        mOKButton = new JButton("Done");   // * Add the button
        // No default OK button is registered, and Done is registered as the dialog's cancel
        // button.
        setDefaultOKButton(null);
        setDefaultCancelButton(mOKButton);
        // Same command string that doButtonClickedOK sends to the workspace; the shared listener
        // itself dispatches by source, not by command.
        mOKButton.setActionCommand("detector_dialog_done");// * Set the action command to detector_dialog_done
        mOKButton.addActionListener(mDSDButtonActionListener);

        // One constraints object is reused across all cells; later cells keep the weight and
        // anchor set before them.
        GridBagConstraints c = new GridBagConstraints();

        JPanel botBox = new JPanel(new GridBagLayout());

        // All action buttons sit on row 0, in columns 0 to 8.
        c.gridy = 0;
        c.gridx = 0;
        c.insets = new Insets(5,5,5,5);
        c.anchor=GridBagConstraints.WEST;
        botBox.add(mNewButton, c);

        c.gridx = 1;
        botBox.add(mPropertiesButton, c);

        c.gridx = 2;
        botBox.add(mDuplicateButton, c);

        c.gridx = 3;
        botBox.add(mImportButton, c);

        c.gridx = 4;
        botBox.add(mExportButton, c);

        c.gridx = 5;
        // Column 5 takes the spare width and later cells keep the EAST anchor, so Copy To Plate
        // Document and the buttons after it sit toward the right edge.
        c.weightx=1;
        c.anchor=GridBagConstraints.EAST;
        botBox.add(mAddToPlateButton, c);

        c.gridx = 6;
        botBox.add(mCreateMarkerButton, c);

        c.gridx = 7;
        botBox.add(mClearButton, c);

        c.gridx = 8;
        botBox.add(mClearAllButton, c);

        // Done goes on a second row, directly under Delete All.
        c.gridy = 1;
        c.gridx = 8;
        botBox.add(mOKButton, c);

        getContentPane().add(botBox, BorderLayout.SOUTH);

        // * Set the initial sort method
        mSortMethod = 1;

        // * Setup the detector table
        setupDetectorTable();

        // Must run after setupDetectorTable because it reads the table's selection.
        setButtonEnabledStates();

        // * Set the dimensions
        setSize(950, 400);        // * Set the dimensions of the dialog box
        // Fixed size; the column widths are tuned to it.
        setResizable(false);    // * The user is not allowed to resize the dialog box
        SDSMain.centerInScreen(getParent(), this);       // * Center the dialog in the screen
        // The list is sorted by model column 0 just before the dialog appears.
        mDetectorList.sortByColumn(0);
        // Modal: this blocks until the dialog is hidden or disposed, and everything after this
        // point happens in the listeners.
        setVisible(true);       // * Make the dialog box appear on the screen
    }

    /**
     * True when a current plate exists, is a MulticompPlateDM that is not locked, and at least one
     * selected detector is not yet standalone on it. Example: two selected detectors that are both
     * already standalone on the plate give false.
     */
    protected boolean enablePlateDocument()
    {
		int[] rowsArray = mDetectorTable.getSelectedRows();
        boolean enableButton = false;
        int numRows = mDetectorTable.getSelectedRowCount();
        // May be null when no document is open, which leaves the button disabled.
        PlateDataModel pdm = mWorkspace.getPlateDataModelOfCurrentDocument();
        // Background and pure-dye plates are excluded here; other plate types that are not
        // MulticompPlateDM fail the check inside the loop.
        if ((pdm != null) && ((!(pdm instanceof BackgroundPlateDM)) &&
                              (!(pdm instanceof PureDyePlateDM))) &&
            (!(pdm.isDocumentLocked())) && (numRows >= 0))
        {
            // With no selection the array is empty and the result stays false.
            for (int i = 0; i < rowsArray.length; i++)
            {
                int index = rowsArray[i];
                Detector det = mDetectorList.getSortedDetector(index);
                // Stops at the first selected detector that could still be copied; one is enough
                // to enable the button.
                if ((pdm instanceof MulticompPlateDM) &&
                    (!(((MulticompPlateDM) pdm).hasDetectorStandalone(det.getName())))) {
					enableButton=true;
					break;
				}
            }
        }
        return( enableButton );
    }

    /**
     * Null until setupDetectorTable has created the table; otherwise it returns the detector list
     * itself, cast to DetectorDataModel.
     */
    public DetectorDataModel getDetectorDataModel()
    {
        return (mDetectorTable != null) ? (DetectorDataModel)mDetectorTable.getModel() : null;
    }

    /**
     * True when the list has a detector with this name.
     */
    public boolean hasDetector(String detName)
    {
        if (mDetectorList.getDetector(detName) == null)
        {
            return false;
        }
        return true;
    }
    /**
     * Asks for confirmation, collects the selected detector names, blanks any marker allele slot
     * that uses them (after a second confirmation if such markers exist), then removes the
     * detectors by name.
     */
    public void clearDetector()
    {
        DetectorDataModel ddm = getDetectorDataModel();
        // With no selection the array is empty, the singular message is shown and nothing is
        // removed.
        int[] rowIndexes = mDetectorTable.getSelectedRows();

        // Zero or one selected rows use the singular confirmation; two or more use the plural one.
        String str = (rowIndexes.length <= 1)
                ? kMsgConfirmDeleteDetector
                : kMsgConfirmDeleteDetectors;

        int response = JOptionPane.showConfirmDialog(this, str, kTtlConfirmDeleteDetector, JOptionPane.YES_NO_OPTION);
        // Any answer other than Yes, including closing the prompt, leaves the list unchanged.
        if( response == JOptionPane.YES_OPTION ) {
            // If the user decides to go ahead with the delete, but
            // if the detector we are clearing is attached to a marker,
            // we need to remove the detector from the marker, or else break the
            // relationship between them. Present user with a message noting this very fact.
            Vector namesOfDetectorsToDelete = new Vector();
            for (int dIdx = 0; dIdx < rowIndexes.length; dIdx  ++) {
                // Names are collected before anything is removed, because removals shift the row
                // indices.
                namesOfDetectorsToDelete.addElement(ddm.getName(rowIndexes[dIdx]));
            }
            // The enumeration holds marker names; testing hasMoreElements below does not use up an
            // element, so the same enumeration is walked in step 1.
            Enumeration markersWithDetectorsToDelete =
                    mMarkerList.findMarkersForDetectors(namesOfDetectorsToDelete.elements());
            // Stays true when no marker uses these detectors, so no second prompt appears in that
            // case.
            boolean proceedWithRemoval = true;
            if (markersWithDetectorsToDelete.hasMoreElements()) {
                // Show message that some of the markers are in place
                int out = JOptionPane.showConfirmDialog(
                                    this,
                                    kMsgConfirmDetectorsUsedByMarkers,
                                    kTtlConfirmDeleteDetector,
                                    JOptionPane.YES_NO_OPTION
                                    );
                // Answering No leaves both the markers and the detectors untouched.
                proceedWithRemoval = (out == JOptionPane.YES_OPTION);
            }
            if (proceedWithRemoval) {
                // 1. Remove the detector from the markers
                while (markersWithDetectorsToDelete.hasMoreElements()) {
                    // Each marker name returned is looked up again to get the Marker object whose
                    // allele slots are edited.
                    String markName = (String) markersWithDetectorsToDelete.nextElement();
                    Marker aMarker = mMarkerList.findMarker(markName);
                    Enumeration dets = namesOfDetectorsToDelete.elements();
                    while(dets.hasMoreElements()) {
                        String aDet = (String) dets.nextElement();
                        // The comparison ignores case; when a name matches allele X, allele Y is
                        // not tested for that same name.
                        if (aDet.equalsIgnoreCase(aMarker.getAlleleX())) {
                            aMarker.setAlleleX("");
                        } else if (aDet.equalsIgnoreCase(aMarker.getAlleleY())) {
                            aMarker.setAlleleY("");
                        }
                    }
                }
                // 2. Remove the detector from the list
                Enumeration dets = namesOfDetectorsToDelete.elements();
                while(dets.hasMoreElements()) {
                    String aDet = (String) dets.nextElement();
                    // Detectors are removed by name, so the row indices gathered earlier are no
                    // longer used.
                    mDetectorList.removeDetector(aDet);
                }
            } //  proceedWithRemoval
        }
    }


	/**
	 * Opens an AddDetectorDialog for a new detector; any exception while building or showing it is
	 * reported through ErrorDialogs instead of being thrown.
	 */
	public void createDetector()
     {
         AddDetectorDialog theAddDetector;
         try
         {
             theAddDetector = new AddDetectorDialog(this, mDyeList);
             // Color is picked by the current detector count, for example with 3 detectors listed
             // the new one gets indexed color 3.
             theAddDetector.mDetector.setColor(SDSWorkspace.getIndexedColor(mDetectorList.getRowCount()));
             SDSMain.centerInScreen(this, theAddDetector);
             theAddDetector.setVisible(true);
         }
         catch (Exception theException)
         {
             ErrorDialogs.DoException("Detector Setup Dialog::buttonClickedAdd", "Attempting to create an AddDetector object", theException);
         }
    }

    /**
     * Opens one AddDetectorDialog per selected detector, each preloaded with a copy of that
     * detector under a new name.
     */
    public void duplicateDetector()
    {
        // An empty table has nothing to copy.
        if (getDetectorDataModel().getRowCount() == 0) { return; } // No items to duplicate, so leave

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        int numRows = mDetectorTable.getSelectedRowCount();
        int[] rowsArray = mDetectorTable.getSelectedRows();

        // The selected detectors are gathered before any dialog opens, so a change to the list or
        // the selection while a dialog is up cannot change which detectors are copied.
        Detector[] dets = new Detector[numRows];

        for (int index = 0; index < numRows; index++) {
            dets[index] = mDetectorList.getSortedDetector(rowsArray[index]);
        }

        for (int index = 0; index < numRows; index++) {
			Detector det = dets[index];
            // Copies the original so editing the dialog's detector leaves the listed one as it is.
            Detector theNewDetector = new Detector(det);
            // Example: a detector named PCR1 is offered as "PCR1 Duplicate".
            theNewDetector.setName(det.getName() + " Duplicate");
            AddDetectorDialog theAddDetector = new AddDetectorDialog(theNewDetector, 1, null, mDyeList);
            SDSMain.centerInScreen(this, theAddDetector);
            theAddDetector.setVisible(true);
		}
        // The cursor is reset through the static reference, which init set to this dialog.
        sDetectorSetupDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        repaint();
    }

    /**
     * Same flow as clearDetector, but over every row in the table instead of the selection.
     */
    public void clearAllDetectors()
    {
        int response = JOptionPane.showConfirmDialog(
				this,
				kMsgConfirmDeleteAllDetectors,
				kTtlConfirmDeleteAllDetectors,
				JOptionPane.YES_NO_OPTION);

        // Anything other than Yes leaves the list unchanged.
        if( response == JOptionPane.YES_OPTION )
        {
            // First remove the relevant markers or the corresponding
            // relationship with the detectors
            DetectorDataModel ddm = getDetectorDataModel();
            Vector namesOfDetectorsToDelete = new Vector();
            // Every row is collected, so an empty table gives an empty name list and nothing to
            // remove.
            int detCount = ddm.getRowCount();
            for (int dIdx = 0; dIdx < detCount; dIdx  ++) {
                namesOfDetectorsToDelete.addElement(ddm.getName(dIdx));
            }
            // Marker names only; each is looked up again below to edit its allele slots.
            Enumeration markersWithDetectorsToDelete =
                    mMarkerList.findMarkersForDetectors(namesOfDetectorsToDelete.elements());
            boolean proceedWithRemoval = true;
            if (markersWithDetectorsToDelete.hasMoreElements()) {
                // Show message that some of the markers are in place
                int out = JOptionPane.showConfirmDialog(
                                    this,
                                    kMsgConfirmDetectorsUsedByMarkers,
                                    kTtlConfirmDeleteDetector,
                                    JOptionPane.YES_NO_OPTION
                                    );
                proceedWithRemoval = (out == JOptionPane.YES_OPTION);
            }
            // A No on the marker prompt skips both the marker edits and the removal.
            if (proceedWithRemoval) {
                // 1. Remove the detector from the markers
                while (markersWithDetectorsToDelete.hasMoreElements()) {
                    String markName = (String) markersWithDetectorsToDelete.nextElement();
                    Marker aMarker = mMarkerList.findMarker(markName);
                    Enumeration dets = namesOfDetectorsToDelete.elements();
                    while(dets.hasMoreElements()) {
                        String aDet = (String) dets.nextElement();
                        // The comparison ignores case; allele Y is checked only when allele X did
                        // not match the same name.
                        if (aDet.equalsIgnoreCase(aMarker.getAlleleX())) {
                            aMarker.setAlleleX("");
                        } else if (aDet.equalsIgnoreCase(aMarker.getAlleleY())) {
                            aMarker.setAlleleY("");
                        }
                    }
                }
                // 2. Remove the detector from the list
                Enumeration dets = namesOfDetectorsToDelete.elements();
                while(dets.hasMoreElements()) {
                    String aDet = (String) dets.nextElement();
                    // Removal is by name, after the markers have been updated.
                    mDetectorList.removeDetector(aDet);
                }
            } // proceedWithRemoval

        }
    }

    /**
     * Writes all selected detectors to one text file chosen by the user.
     */
    public void exportDetector()
    {
        // Empty table: nothing is exported and the cursor is left untouched.
        if (getDetectorDataModel().getRowCount() == 0)
        {
            return;
        }

        setCursor(new Cursor(Cursor.WAIT_CURSOR));

        // With no selection the method skips to resetting the cursor.
        int numRows = mDetectorTable.getSelectedRowCount();
        if(numRows > 0)
        {
            int[] selectedRows = mDetectorTable.getSelectedRows();
            File writeFile;

             // Only the first selected row is checked for a name and a matching detector before
             // the file chooser opens.
             String theDetectorToView = getDetectorDataModel().getName(selectedRows[0]);
             if (theDetectorToView != null)
             {
                 Detector theDetector = mDetectorList.getDetector(theDetectorToView);
                 if (theDetector != null)
                 {
                     // The workspace's shared chooser is reused, so the title set here stays on
                     // that chooser.
                     SDSFileChooser fc = mWorkspace.getFileChooser();
                     fc.setDialogTitle("Export Detector To File");
                     // Only the .txt filter is offered, with Detectors.txt as the suggested name.
                     int option = fc.showSaveDialogWithThisFilterOnly(this, this.DetectorFileFilter, "Detectors.txt");
                     if(option == SDSFileChooser.APPROVE_OPTION)
                     {
                        writeFile = fc.getSelectedFile();
                        String fn = writeFile.getAbsolutePath();
                        // The check is case-sensitive: "probes" becomes "probes.txt", and
                        // "probes.TXT" becomes "probes.TXT.txt".
                        if(!fn.endsWith(".txt"))
                        {
                            writeFile = new File(fn + ".txt");
                        }
                        if(writeFile != null)
                        {
                            try
                            {
                                // A fresh list holds just the selected detectors, so the saved
                                // file contains only them.
                                BasicDetectorListDM dList = new BasicDetectorListDM();
                                for ( int i = 0; i < selectedRows.length; i++ )
                                {
                                    // Each selected row is resolved by name through the data
                                    // model, then looked up in the full list.
                                    theDetector = mDetectorList.getDetector(getDetectorDataModel().getName(selectedRows[i]));
                                    dList.addDetector(theDetector);
                                }
                                dList.save(writeFile, null);
                            }
                            catch (Exception e)
                            {
                                // Any failure while building or saving the list is reported and
                                // the dialog stays open.
                                ErrorDialogs.DoException("Detector Export Error", "Attempting to write a detector to file", e);
                            }
                        }
                     }
                 }
             } //if (theDetectorToView != null)
        }
        // Reached whenever the wait cursor was set, with or without a selection.
        sDetectorSetupDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }

    /**
     * Copies each selected detector to the current multicomponent plate, sorting the failures into
     * three comma-separated lists, then shows one combined error message if any list is not empty.
     */
    public void addSelectedDetectorsToCurrentDocument()
    {
        int numRows = mDetectorTable.getSelectedRowCount();
        StringBuffer detectorsAlreadyExist = new StringBuffer();
        StringBuffer detectorsErrorAdding = new StringBuffer();
        StringBuffer detectorsReporterPassiveRef = new StringBuffer();
        // With no selection nothing happens and no message appears.
        if(numRows > 0)
        {
            int[] rowsArray = mDetectorTable.getSelectedRows();
            PlateDataModel pdm = mWorkspace.getPlateDataModelOfCurrentDocument();
            String passiveRef;
            // No open plate document: report and stop before touching any detector.
            if (pdm == null) {
                ErrorDialogs.DoOptionPaneErrorMessage(this,
                                                      "Add Detector Error",
                                                      kMsgCopyToPlateErrorNoCurrentPlate,
                                                      -777);
                return;
            }
            // Only a MulticompPlateDM can take detectors; any other plate type is reported and
            // stops here.
            if (!(pdm instanceof MulticompPlateDM)) {
                ErrorDialogs.DoOptionPaneErrorMessage(this,
                                                      "Add Detector Error",
                                                      kMsgCopyToPlateErrorPlateNotMulticomp,
                                                      -777);
                return;
            } else {
                // Cast to multicomp plate to get the detector
                // Check to see if it exists, if so put in string buffer
                // Otherwise add it to the plate.
                MulticompPlateDM mcpdm = (MulticompPlateDM) pdm;
                // Detectors whose reporter equals this dye cannot be added.
                passiveRef = mcpdm.getReferenceDye();
                for (int i = 0; i < rowsArray.length; i++) {
                    int idx = rowsArray[i];
                    // Row index is in display order, matching the table.
                    Detector det = mDetectorList.getSortedDetector(idx); // Getting from view
                    String detName = det.getName();
                    // The plate already holds this name: it is either reported as a duplicate
                    // (already standalone) or flipped to standalone in place.
                    if (mcpdm.hasDetector(detName)) {
                        if (mcpdm.hasDetectorStandalone(detName)) {
                            if (detectorsAlreadyExist.length() > 0) {
                                detectorsAlreadyExist.append(", ");
                            }
                            detectorsAlreadyExist.append(detName);
                        } else {
                            // Set the detector to stand alone
                            BasicDetectorListDM bdldm = mcpdm.getDetectorListDM();
                            // An index below zero means the name could not be found again in the
                            // plate's list, which is reported as an unknown error.
                            int index = bdldm.findDetectorIndex(detName, false);
                            if (index >= 0) {
                                bdldm.setStandalone(index, true);
                            } else {
                                if (detectorsErrorAdding.length() > 0) {
                                    detectorsErrorAdding.append(", ");
                                }
                                detectorsErrorAdding.append(detName);
                            }
                        }
                    } else {
                        // Case-sensitive comparison with the plate's passive reference dye; a
                        // match is reported and the detector is not added.
                        if (det.getReporter().equals(passiveRef)) {
                            if (detectorsReporterPassiveRef.length() > 0) {
                                detectorsReporterPassiveRef.append(", ");
                            }
                            detectorsReporterPassiveRef.append(detName);
                        } else {
                            // After adding, the detector is looked up again by name; if it is
                            // missing the add is counted as an unknown error.
                            mcpdm.addDetector(det, true); // Sets it to be standalone
                            BasicDetectorListDM bdldm = mcpdm.getDetectorListDM();
                            Detector addedDet = bdldm.findDetector(detName);
                            if (addedDet == null) {
                                if (detectorsErrorAdding.length() > 0) {
                                    detectorsErrorAdding.append(", ");
                                }
                                detectorsErrorAdding.append(detName);
                            }
                        }
                    }
                }
            }
            // The error dialog appears only when at least one of the three lists has names.
            if ((detectorsAlreadyExist.length() +
                 detectorsErrorAdding.length() +
                 detectorsReporterPassiveRef.length()) > 0) {
                int repLoc;
                StringBuffer errorStr = new StringBuffer();
                if (detectorsAlreadyExist.length() > 0) {
                    // The first section added gets no separator; each later section is preceded by
                    // a blank line.
                    if (errorStr.length() > 0) { errorStr.append("\n\n"); }
                    errorStr.append(kMsgCopyToPlateErrorReporterNameExists);
                    // Replaces the message's placeholder with the names, for example "A, C".
                    repLoc = errorStr.toString().indexOf( kREPLACESTR );
                    if ( repLoc >= 0) { // Found it
                        errorStr.replace(repLoc, repLoc + kREPLACESTR.length(),
                                         detectorsAlreadyExist.toString());
                    }
                }
                if (detectorsReporterPassiveRef.length() > 0) {
                    if (errorStr.length() > 0) { errorStr.append("\n\n"); }
                    // The passive-reference text has two placeholders: the dye name fills the
                    // first and the detector names the second.
                    errorStr.append(kMsgCopyToPlateErrorReporterUsedAsPassiveRef);
                    // First instance.
                    repLoc = errorStr.toString().indexOf( kREPLACESTR );
                    if ( repLoc >= 0) { // Found it
                        errorStr.replace(repLoc, repLoc + kREPLACESTR.length(),
                                         passiveRef );
                    }
                    // Second instance
                    repLoc = errorStr.toString().indexOf( kREPLACESTR );
                    // The second placeholder receives the comma-joined names of detectors whose
                    // reporter is the passive reference dye.
                    if ( repLoc >= 0) { // Found it
                        errorStr.replace(repLoc, repLoc + kREPLACESTR.length(),
                                         detectorsReporterPassiveRef.toString() );
                    }
                }
                // Names whose addition could not be confirmed are listed last.
                if (detectorsErrorAdding.length() > 0) {
                    if (errorStr.length() > 0) { errorStr.append("\n\n"); }
                    errorStr.append(kMsgCopyToPlateErrorUnknown);
                    repLoc = errorStr.toString().indexOf( kREPLACESTR );
                    if ( repLoc >= 0) { // Found it
                        errorStr.replace(repLoc, repLoc + kREPLACESTR.length(),
                                         detectorsErrorAdding.toString());
                    }
                }
                // Error Message
                ErrorDialogs.DoOptionPaneErrorMessage(this,
                                                      "Add Detector Error",
                                                      errorStr.toString(),
                                                      -777);
            }
        }
    }

    /**
     * Adds straight to the shared list; the result of addDetector is not returned.
     */
    public void addDetector(Detector det)
    {
        mDetectorList.addDetector(det);
    }

    /**
     * Loads detectors from a user-chosen text file, aligns each reporter and quencher with the
     * known dye list, and adds each detector to the list, reporting name clashes once at the end.
     */
    public void importDetector()
     {
         // Uses a new chooser rather than the workspace's shared one, so the title and
         // single-selection setting do not carry over.
         SDSFileChooser fc = new SDSFileChooser();
         fc.setDialogTitle("Import Detector From File");
         fc.setMultiSelectionEnabled(false);
         int option = fc.showOpenDialogWithThisFilterOnly(this, DetectorFileFilter);
         if( option == SDSFileChooser.APPROVE_OPTION )
         {
             File	readFile =	fc.getSelectedFile();
             if(readFile !=	null)
             {
                 boolean bError = false;
                 Detector importD = null;
                 try
                 {
                     // Known dye names; unknown reporters and quenchers are merged into this list
                     // as they are read.
                     IdentifierList dyeList = SDSWorkspace.getKnownDyeList();
                     BasicDetectorListDM dList = new BasicDetectorListDM();
                     // load returns its own list, which replaces the empty one created on the line
                     // above.
                     dList = BasicDetectorListDM.load(readFile, null);
                     // The false argument is passed to both the count and the getter, so both walk
                     // the same set of detectors.
                     for (int i = 0; i < dList.getDetectorCount(false); i++) {
                         importD = dList.getDetector(i, false);
                         String reporter = importD.getReporter();
                         String quencher = importD.getQuencher();
                         int reporterIndex = dyeList.getIdentifierIndex(reporter);
                         // An unknown reporter is added to the dye list as written; a known one is
                         // replaced by the list's stored form of that identifier.
                         if (reporterIndex < 0) {
                             dyeList.mergeIdentifier(reporter);
                         } else {
                             importD.setReporter(dyeList.getIdentifierAt(reporterIndex));
                         }
                         // Either dark-quencher spelling, in any case, becomes an empty quencher.
                         if ((DARK_QUENCHER_7000.equalsIgnoreCase(quencher)) ||
                             (DARK_QUENCHER_7900.equalsIgnoreCase(quencher))) {
                             // Dark quenchers are stored as an empty quencher name
                             importD.setQuencher("");
                         } else {
                             int quencherIndex = dyeList.getIdentifierIndex(quencher);
                             if (quencherIndex < 0) {
                                 dyeList.mergeIdentifier(quencher);
                             } else {
                                 importD.setQuencher(dyeList.getIdentifierAt(quencherIndex));
                             }
                         }
                        // A false return, for example for a name already present, marks an error
                        // but the loop goes on with the rest of the file.
                        if (!mDetectorList.addDetector(importD)) {
                            bError = true;
                        }
                    }
                 }
                 catch (IOException e)
                 {
                     // Read errors show the exception's own message.
                     JOptionPane.showMessageDialog(this, e.getMessage(), "Detector Import", JOptionPane.ERROR_MESSAGE);
                 }
				 catch (Exception e)
                 {
                     ErrorDialogs.DoException(kTtlImportDetectorError, "Attempting to read a detector from file", e);
                 }
                 // Shown once after the loop even if several detectors clashed, and also after an
                 // exception if a clash happened before it.
                 if( bError )
                 {
                     ErrorDialogs.DoOptionPaneErrorMessage(this, kTtlImportDetectorError, kMsgImportDetectorExistsError, -777);
                 }
             }
         }
    }


    /**
     * Makes a marker whose allele X is the first selected detector and allele Y the second,
     * prompting for a name and color until the input is valid or the user cancels.
     */
    private void doCreateMarker() {
        int[] indices = mDetectorTable.getSelectedRows();
        // Checks only the count here; the different-reporter rule is enforced through the button's
        // enabled state.
        if ( indices.length != 2) {
            // Notify User that they need to select two rows
            JOptionPane.showMessageDialog(this, "Exactly two detectors must be selected to create a marker.");
            return;
        }
        // Grab the detectors from the list
        String firstDetector = mDetectorList.getSortedDetector(indices[0]).getName();
        // Selected row indices are in ascending order, so the upper row becomes allele X and the
        // lower row allele Y.
        String secondDetector = mDetectorList.getSortedDetector(indices[1]).getName();

        // One prompt instance is reused on every retry, so the name and color typed earlier stay
        // in it.
        CreateMarkerDialog dialog = new CreateMarkerDialog(this, "Marker Editor", true);
        SDSMain.centerInScreen(this, dialog);
        boolean isValid=false, userCancelled=false;
        while(!isValid && !userCancelled) {
            // Blocks until OK, Cancel or closing hides the modal prompt.
            dialog.show();
            // Code 2 means Cancel or close; the loop then ends without creating a marker.
            if(dialog.getButtonPressed() == 2){
                userCancelled = true;
                continue;
            }
            // Validate that the name is not empty or a duplicate
            String response = dialog.getMarkerName();
            // Surrounding spaces are removed before checking, so "  M1 " is stored as "M1".
            response = response.trim();
            if(response.equals("")) {
                JOptionPane.showMessageDialog(this, "You must specify a marker name.");
            } else {
                // A name already used by a marker is refused and the prompt reopens.
                if(mMarkerList.findMarker(response) != null) {
                    JOptionPane.showMessageDialog(this, "The list already contains a marker with this name.");
                } else {
                    // Accepts up to 32 characters; after a longer name the message is shown and
                    // the prompt reopens.
                    if(response.length() <= 32) {
                        createMarker(response, dialog.getSwatchColor(), firstDetector, secondDetector);
                        isValid=true;
                    } else {
                        JOptionPane.showMessageDialog(this, "This name is longer than the maximum allowable for a marker (32 characters.");
                    }
                }
            }
        }
        // Disposed once, after the loop has ended on success or cancel.
        dialog.dispose();
    }
    /**
     * Builds the marker and adds it to the shared marker list.
     */
    private void createMarker(String markerName, Color c, String alleleX, String alleleY) {
        Marker m = new Marker(markerName);
        m.setColor(c);
        m.setAlleleX(alleleX);
        m.setAlleleY(alleleY);
        mMarkerList.addMarker(m);
    }

    /**
     * True only when exactly two rows are selected and their reporters differ, compared
     * case-sensitively.
     */
    private boolean enableCreateMarkerButton() {
        int[] indices = mDetectorTable.getSelectedRows();
        if ( indices.length != 2)
        {
            return false;
        }
        Detector firstDetector = mDetectorList.getSortedDetector(indices[0]);
        Detector secondDetector = mDetectorList.getSortedDetector(indices[1]);
        String firstReporter = firstDetector.getReporter();
        String secondReporter = secondDetector.getReporter();
        return !firstReporter.equals(secondReporter);
    }

    /**
     * Opens the detector in the first selected row in an AddDetectorDialog, reporting a missing
     * selection or a failed lookup.
     */
    void buttonClickedView()
    {
        try
        {
            // The finally block below still runs on this early return.
            if (getDetectorDataModel().getRowCount() == 0)
            {
                return;
            }
            sDetectorSetupDialog.setCursor(new Cursor(Cursor.WAIT_CURSOR));

            int numRows = mDetectorTable.getSelectedRowCount();
            if(numRows > 0)
            {
                // getSelectedRow gives the first selected row; the name is read from the data
                // model for that row.
                String theDetectorToView = getDetectorDataModel().getName(mDetectorTable.getSelectedRow());
                if (theDetectorToView != null)
                {
                    try
                    {
			            Detector theDetector = mDetectorList.getDetector(theDetectorToView);
                        // A detector that cannot be found or opened lands in the catch below and
                        // is reported as a database error.
                        AddDetectorDialog theAddDetector = new AddDetectorDialog(theDetector, this, mDyeList);
                        SDSMain.centerInScreen(this, theAddDetector);
                        theAddDetector.setVisible(true);
                    }
                    catch(Exception e)  // This should never happen, but just in case it does
                    {
                        ErrorDialogs.DoOptionPaneErrorMessage(this, "Database Error", "Could not retrieve selected Detector from the database.", -777);
                    }
                }
            }
            else
            {
                // Reached when the table has rows but none is selected.
                ErrorDialogs.DoOptionPaneErrorMessage(this, "Error", "There is no selection to view. Make a selection and try again.", -777);
            }
        }
        catch(Exception e)
        {
            // Any other failure is only printed to standard output.
            System.out.println("DetectorSetupDialog::buttonClickedView -> " + e);
        }
        finally
        {
            // Runs on every exit path, restoring the cursor even when no wait cursor was set.
            sDetectorSetupDialog.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            repaint();
        }
    }

    /**
     * Shared by the Done button and the window's close box: it notifies the workspace, then tears
     * the dialog down.
     */
    void doButtonClickedOK()
    {
        // The workspace is told before teardown, while the static reference still points at this
        // dialog.
        ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "detector_dialog_done");
        mWorkspace.actionPerformed(e);

        // Clear the static reference and release the dialog
        if(sDetectorSetupDialog != null)
        {
            // Teardown runs only while the static reference is set, so a second call notifies the
            // workspace again but skips this block.
            sDetectorSetupDialog.setRootPane(null);
            sDetectorSetupDialog.removeAll();
            sDetectorSetupDialog = null;
            // Disposing hides the modal dialog, which lets the blocked setVisible call in init,
            // and with it the constructor, return.
            this.dispose();
            System.gc();
        }
    }

    /**
     * Builds the table on the shared detector list and wires header sorting, double-click opening
     * and selection-driven button states.
     */
    public void setupDetectorTable()
    {
        mDetectorTable = new JTable(mDetectorList);
        // Column reordering is off, which keeps view and model column indices equal;
        // configureTableColumn depends on that.
        mDetectorTable.getTableHeader().setReorderingAllowed(false); // * Turn off column reordering
        mDetectorTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);// * Set selection mode

        // * Create the TableHeaderMouseListener
        TableHeaderMouseListener theTableHeaderMouseListener = new TableHeaderMouseListener();
        // Clicking a header sorts by that column through TableHeaderMouseListener.
        mDetectorTable.getTableHeader().addMouseListener(theTableHeaderMouseListener); // * Add the mouse listener
        mDetectorTable.getTableHeader().setToolTipText(kMsgDataSortTips);
        mDetectorTable.sizeColumnsToFit(true);// * Size the table columns to fit

        mDetectorTable.addMouseListener(new DSDMouseListener());
        // Every selection change recomputes which buttons are enabled.
        mDetectorTable.getSelectionModel().addListSelectionListener(
                (new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e) { setButtonEnabledStates(); }
                })
        );

        // * Renderers for the text columns and the color column
        DefaultTableCellRenderer textWellRenderer = new DefaultTableCellRenderer();
        // Color swatches are drawn by this renderer, both for any Color-typed column and for the
        // Color column set below.
        DetectorColorRenderer colorWellRenderer = new DetectorColorRenderer(true);
        mDetectorTable.setDefaultRenderer(Color.class, colorWellRenderer);
        textWellRenderer.setBackground(Color.white);

        // * Configure the columns
        JTable theTable = mDetectorTable;
        // Columns are found by header text; a name the model does not have is skipped without
        // error.
        configureTableColumn(theTable, "Name", 95,  false, textWellRenderer);
        configureTableColumn(theTable, "Reporter",  50,  false, textWellRenderer);
        configureTableColumn(theTable, "Quencher",   50,  false, textWellRenderer);
        // Only the Color column has its maximum width capped, at 35 pixels.
        configureTableColumn(theTable, "Color",   35,  true, colorWellRenderer);
        configureTableColumn(theTable, "Modification Date", 150,  false, textWellRenderer);
        configureTableColumn(theTable, "Creation Date", 150,  false, textWellRenderer);
        configureTableColumn(theTable, "Owner",   70,  false, textWellRenderer);

        JScrollPane theSamplesScrollPane = JTable.createScrollPaneForTable(mDetectorTable);
        theSamplesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);// * Set the scroll bar policies
        theSamplesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        // Under BorderLayout the CENTER component is resized by the layout, so the dialog size
        // decides its final bounds.
        theSamplesScrollPane.setBounds(5, 30, kFrameWidth - 10, kFrameHeight - 65);
        getContentPane().add(theSamplesScrollPane, BorderLayout.CENTER);

        // * Hide the grid lines
        mDetectorTable.setShowHorizontalLines(false);
        mDetectorTable.setShowVerticalLines(false);
    }

    /**
     * Sets the preferred width and renderer of the column whose header is columnName, and caps its
     * maximum width at the same value when maxWidth is true.
     */
    public static final void configureTableColumn(JTable table, String columnName, int preferredWidth, boolean maxWidth, TableCellRenderer tcr)
    {
        AbstractTableModel atm= (AbstractTableModel) table.getModel();
        // findColumn returns -1 for an unknown header text, which leaves the table unchanged.
        int columnIndex = atm.findColumn(columnName);

        if( columnIndex >= 0 )
        {
            // Uses the model index as the column-model index, which holds because column
            // reordering is turned off.
            TableColumn theTableColumn = table.getColumnModel().getColumn(columnIndex);
            theTableColumn.setPreferredWidth(preferredWidth);
			// For example the Color column with width 35 cannot be widened past 35 pixels.
			if( maxWidth )
			{
				theTableColumn.setMaxWidth(preferredWidth);
			}
            theTableColumn.setCellRenderer(tcr);
        }
    }

    /**
     * Save As, Export and Delete need at least one selected row, Open needs exactly one; Copy To
     * Plate and Create Marker use their own checks; New, Import, Delete All and Done are never
     * changed here.
     */
    public void setButtonEnabledStates()
    {
        int selRows = mDetectorTable.getSelectedRowCount();
        boolean validSelection = (selRows > 0);

        mDuplicateButton.setEnabled(validSelection);
        mExportButton.setEnabled(validSelection);
        mClearButton.setEnabled(validSelection);
        // Recomputed on every call because the current plate document can change while this dialog
        // is open.
        mAddToPlateButton.setEnabled(enablePlateDocument());
        mPropertiesButton.setEnabled(selRows == 1);
        mCreateMarkerButton.setEnabled(enableCreateMarkerButton());
    }

    /**
     * Accepts directories so the user can browse, plus files whose lowercase name ends in "txt".
     */
    public FileFilter DetectorFileFilter = new FileFilter()
    {
        public boolean accept(File f)
        {
            if (f.isDirectory())
            {
                return true;
            }
            String name = f.getName().toLowerCase();
            // No dot is required, so a name ending in "txt" without an extension separator also
            // passes.
            return(name.endsWith("txt"));
        }
        public String getDescription()
        {
            return("*.txt");
        }
    };


    /**
     * Opens the first selected detector by reading the name from the table cell of model column 0
     * and looking it up in the list.
     */
    public void doViewTableEntry()
    {
        try
        {
            if (getDetectorDataModel().getRowCount() == 0)
            {
                return;
            }
            int numRows = mDetectorTable.getSelectedRowCount();
            if(numRows > 0)
            {
				// Model column 0 is converted to its view index before reading the cell, and the
				// cell's value is cast to String.
				String theDetectorToView =  (String) mDetectorTable.getValueAt(mDetectorTable.getSelectedRow(), mDetectorTable.convertColumnIndexToView(0));
                if (theDetectorToView != null)
                {
                    // Retrieve it from the list and open it up.
		            Detector theDetector = mDetectorList.getDetector(theDetectorToView);
                    // A name with no matching detector gets an error message instead of a dialog.
                    if(theDetector != null)
                    {
                        // Same dialog class as buttonClickedView, opened through the constructor
                        // that takes a numeric argument and a null third argument.
                        AddDetectorDialog aDlg = new AddDetectorDialog(theDetector, 3, null, mDyeList);
                        SDSMain.centerInScreen(this, aDlg);
                        aDlg.setVisible(true);
                    }
                    else
                    {
                        ErrorDialogs.DoOptionPaneErrorMessage(this, "Error", "Could not retrieve selected Detector from the database.", -777);
                    }
                }
            }
        }
        catch(Exception e)
        {
            // Exceptions are only printed to standard output; the dialog stays open.
            System.out.println("DetectorSetupDialog::doViewTableEntry -> " + e);
        }
    }


} //  DetectorSetupDialog
