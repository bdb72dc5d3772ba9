/*
 * Collects a list of plate names in a two-column table and then writes one copy of a template
 * plate per name. Names reach the table model through the modal AddPlateDlg (add or modify one
 * name) or through a text-file import that reads one name per line. The Delete key and the Clear
 * button remove selected rows. The enclosing dialog's refreshButtonStatus keeps Clear and
 * Open/Edit enabled only while rows are selected. On Create, createPlates walks the rows and
 * resolves clashes with files that already exist. For each plate, createAndSendToQueue stamps the
 * name as the template's barcode, saves it as a .sds file in the chosen directory and enqueues it
 * through RavenJNI, counting successes and collecting error text for a final report.
 */
package com.velvonex.sds.model;

import com.velvonex.sds.jni.RavenJNI;
import com.velvonex.sds.jni.RavenJNIResult;
import com.velvonex.sds.shell.SDSMain;
import com.velvonex.sds.util.FilteredTextField;
import com.velvonex.sds.util.MultiOptionDialog;
import com.velvonex.sds.util.SDSFileChooser;
import com.velvonex.sds.util.SDSHelpConstants;
import com.velvonex.sds.util.SDSJDialog;
import com.velvonex.sds.util.TextFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

/**
 * The TmplReplicatorDlg is used to create a number of replicate
 * plates all based on a single template plate model. The dialog
 * allows the user to edit plate names one by one.
 */
public class TmplReplicatorDlg
   extends SDSJDialog
   implements ActionListener, CellEditorListener, ListSelectionListener {

   /**
    * Renders the first column of the table as the row number.
    */
   class TmplRenderer extends DefaultTableCellRenderer    {
     /**
      * Replaces the text of column 0 with the 1-based row index, so row 0 shows "1". Unselected
      * cells take the header background so the column looks like a row header; selected cells keep
      * the selection colours set by super.
      */
     public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)    {

        // DefaultTableCellRenderer returns itself, so lb holds this renderer after the call and is
        // reused for every column-0 cell.
        lb = (JLabel)super.getTableCellRendererComponent(
           table, value, isSelected, hasFocus, row, column);

        if ( column == 0 )  {
           if (!isSelected)    {
              lb.setBackground(table.getTableHeader().getBackground());
           }
           lb.setHorizontalAlignment(JLabel.CENTER);
           lb.setText(String.valueOf(row + 1));
        }
        return lb;
      }
      JLabel   lb;

   }

   /**
    * The TmplReplicatorDlg needs a model with two columns,
    * replicate number and name.
    */
   class TmplTableModel extends DefaultTableModel {

      public TmplTableModel()    {
      }

      /**
       * There are two columns in the template table
       *  (replicate, name).
       *  @return int -&gt; number of columns.
       */
      public int getColumnCount() {
         // Column 0 holds only the blank placeholder that addName stores, because TmplRenderer
         // draws the row number over it; column 1 holds the plate name read everywhere else.
         return 2;
      }

      /**
       * The column names are:  | (blank) | Plate ID |.
       *  @param col the name of the column to be returned.
       *  @return the name of the requested column.
       */
      public String getColumnName(int col)    {
         switch (col) {
         case 0:
            return " ";

         case 1:
            return "Plate ID";

         default:
            return "";
         }
     }

     /**
      * Can't edit a cell directly. Edit through dialog.
      * @param row int -- row to query.
      * @param column int -- column to query.
      * @return boolean false -- can't edit cells here.
      */
     public boolean isCellEditable(int row, int column)  {
         // Because no cell is editable, a name changes only through AddPlateDlg.modify, which
         // writes column 1 with setValueAt.
         return false;
     }

     /**
      * Adds a replicate to the end of the list.
      */
     public void addName(String plate)  {

         // rowData is one array shared by every call; DefaultTableModel.addRow copies its values
         // into a new row vector, so refilling it on the next call leaves earlier rows intact. No
         // empty or duplicate check happens here, so callers must validate first.
         rowData [0] = " ";
         rowData [1] = plate;
         addRow(rowData);

         // refreshButtonStatus belongs to the enclosing dialog, so each added row re-evaluates the
         // Clear and Open/Edit buttons.
         refreshButtonStatus();
     }
      /**
       * Exact, case-sensitive match on column 1, scanning from the last row to the first: "A1"
       * does not match "a1", unlike AddPlateDlg.checkValue. A null plate throws
       * NullPointerException at equals.
       */
      public boolean contains(String plate) {
         for (int count = getRowCount() - 1; count >= 0; count--) {
            if (plate.equals((String)getValueAt(count, 1))) {
                  return true;
            }
         }
         return false;
      }
      String[] rowData = new String[2];
   }

    /**
     * The class represents the dialog that allows the user to add a new
     * plate.
     */
    class AddPlateDlg extends JDialog implements ActionListener {
        /**
         * Modal child of the outer dialog that writes straight into the shared table model, so
         * accepted names appear in the list without any copy step. It starts in add mode through
         * restoreButtons below.
         */
        public AddPlateDlg(JDialog owner, TmplTableModel tModel) {

            super(owner, true);
            tableModel = tModel;
            setSize (400, 150);
            setTitle(ADD_PLATE);

            btnNext = new JButton("Create Another");
            btnNext.addActionListener(this);
            btnNext.setMnemonic('A');

            btnDone = new JButton("OK");
            btnDone.addActionListener(this);

            btnCancel = new JButton("Cancel");
            btnCancel.addActionListener(this);

            // Input is capped at 31 characters, both by the constructor argument and by
            // setMaxChars.
            tfName = new FilteredTextField(0, 31);
            tfName.setMaxChars (31);

            // In add mode Enter acts as Create Another; setupModifyButtons moves the default to
            // OK.
            getRootPane().setDefaultButton(btnNext);
            JPanel centerPanel=new JPanel (new GridBagLayout());
            GridBagConstraints c = new GridBagConstraints();

            //Display "Plate ID:" label
            c.insets = new Insets (0, 10, 0, 10);
            centerPanel.add(new JLabel("Plate ID:   "), c);

            //Text field show stretch across the available width
            c.weightx = 1.0;
            c.fill = c.HORIZONTAL;
            c.insets = new Insets (0, 0, 0, 10);
            centerPanel.add(tfName, c);

            //Button panel at south
            JPanel botPanel = new JPanel (new FlowLayout(FlowLayout.RIGHT));

            botPanel.add (btnNext);
            botPanel.add (btnDone);
            botPanel.add (btnCancel);

            // allow to take ENTER click as create another
            tfName.addKeyListener(new KeyAdapter()    {
               public void keyPressed(KeyEvent e)   {
                  int keyCode = e.getKeyCode();

                  // Enter in the field clicks OK while editing, otherwise Create Another.
                  if (keyCode == KeyEvent.VK_ENTER)    {
                     if (isEditing()) {
                        btnDone.doClick();
                     } else {
                        btnNext.doClick();
                     }
                     // Consuming the event stops the root pane's default-button binding from also
                     // firing, which would process the same entry twice.
                     e.consume();
                  }
               }
            });

            getContentPane().add(centerPanel, BorderLayout.CENTER);
            getContentPane().add (botPanel, BorderLayout.SOUTH);
            // Leaves the dialog in add mode with bEditFlag false, so the first checkValue compares
            // against every row.
            restoreButtons();

            // Escape behaves like Cancel, which also restores add mode before hiding.
            tfName.addKeyListener(
               new KeyAdapter()   {
               public void keyPressed (KeyEvent e)    {
                  if (e.getKeyCode () == KeyEvent.VK_ESCAPE)    {
                     btnCancel.doClick ();
                  }
               }
            });
        }

        /**
         * Modify mode hides Create Another because exactly one row is being changed. bEditFlag
         * makes checkValue skip that row and makes OK overwrite it instead of appending.
         */
        private void setupModifyButtons() {
            btnNext.setVisible(false);
            getRootPane().setDefaultButton(btnDone);
            bEditFlag = true;
        }

        /**
         * Runs on every OK and Cancel, so the next New... opens in add mode even after an edit.
         */
        private void restoreButtons() {
            btnNext.setVisible(true);
            getRootPane().setDefaultButton(btnNext);
            bEditFlag = false;
        }

        public void resetPlateID() {
            tfName.setText("");
        }

        /**
         * row must be a valid model index. Its name is loaded into the field and the index is kept
         * in modifyRow. Because the dialog is modal, setVisible blocks until OK or Cancel hides
         * it.
         */
        public void modify(int row) {
            modifyRow = row;
            tfName.setText((String)tableModel.getValueAt(row, 1));
            setupModifyButtons();
            setVisible(true);
        }

        /**
         * Returns false for an empty name without a beep, or for a case-insensitive duplicate with
         * a beep. For example, with rows "P1" and "p2", adding "P2" is rejected, but editing row 1
         * from "p2" to "P2" is accepted because that row is skipped.
         */
        private boolean checkValue(String plate) {

            if ((plate.length() <= 0)) {
                return false;
            }

            // check the length just once.
            int count = tableModel.getRowCount();
            String value = "";

            //Check with the matching plate ID's
            for (int i = 0; i<count; i++)   {
                if (isEditing() && i == modifyRow) {
                    continue;
                }
                value = ((String)tableModel.getValueAt(i,1));
                // Names are compared case-insensitively against every row except the row open
                // in modify mode. A duplicate beeps and is rejected.
                if (value.equalsIgnoreCase(plate))  {
                    Toolkit.getDefaultToolkit().beep();
                    return false;
                }
            }
            return true;
        }

        /**
         * The "Create Another" button adds the plate and keeps the
         * dialog open; "OK" adds or modifies the plate and closes it;
         * "Cancel" closes it. If we're a modifier, the "Create Another"
         * button won't be present.
         *  @param e the caller.
         */
        public void actionPerformed(ActionEvent e) {
            Object src = e.getSource();
            // Trimming means "  A1 " is stored as "A1" and an all-blank entry counts as empty.
            String str = tfName.getText().trim();

            if (src == btnNext)    {
                if (checkValue(str)) {
                    tableModel.addName(str);
                }
                // The field is cleared even when checkValue rejects the name, so a duplicate must
                // be retyped.
                tfName.setText ("");
            } else if (src == btnDone)  {
               if (checkValue(str)) {
                  if(isEditing()) {
                     // In modify mode only column 1 of modifyRow is rewritten; the row keeps its
                     // position and number.
                     tableModel.setValueAt(str, modifyRow, 1);
                  }
                  else {
                     tableModel.addName(str);
                  }
                  tfName.setText ("");
               }
                // The dialog closes on OK even when the name was rejected. The rejected text stays
                // in the field until resetPlateID or modify replaces it.
                setVisible(false);
                restoreButtons();
            } else {
                restoreButtons();
                setVisible(false);
            }
            // Returns focus to the field so a run of Create Another entries can be typed without
            // the mouse.
            tfName.requestFocus();
        }

        /**
         * Method to see if we are in edit mode.
         * @return boolean true if in edit mode.
         */
        private boolean isEditing()    {
          return bEditFlag;
       }

        JButton btnNext;
        JButton btnDone;
        JButton btnCancel;

        FilteredTextField tfName;

        TmplTableModel    tableModel;
        /**
         * modifyRow is read only while bEditFlag is true; after an edit it keeps a stale index
         * that add mode ignores.
         */
        int               modifyRow;
        boolean           bEditFlag=false;
    }

/**
 * Construct a TmplReplicatorDlg.
 * @param frame Frame to use for our modality.
 *
 */
public TmplReplicatorDlg(Frame frame)    {
   // Modal on the given frame, which may be null as in main. createUI builds every component
   // before the help and size settings below are applied.
   super(frame, true);
   createUI();
   
   // If the DB option is not available then don't show DB option.
   if (SDSMain.isDBOptionAvailable() && SDSMain.runningAgainstDB()) {
      needsDBChoice = true;
   }  
   System.out.println("*** Going to give DB option. ***");

   // Help page and margin for this dialog; the fixed 475x400 size matches the column widths set in
   // createUI.
   setHelpIndex(SDSHelpConstants.cTemplateReplicatorHelp);
   setHelpMargin(5, 10);
   setSize(475, 400);
   setTitle(TITLE);
}

public TmplReplicatorDlg(Frame frame, PlateDataModel templateModel)    {
   // Chaining first means the UI exists before the template is stored. Without a template,
   // createPlates refuses to run.
   this(frame); 
   templModel = templateModel;
}

/**
 * Create the UI.
 */

protected void createUI() {

   // vErrorMsg must exist before createPlates calls removeAllElements on it. model is created
   // before table and addPlateDlg, and refreshButtonStatus runs last because it reads the model,
   // the table and the buttons.
   vErrorMsg = new Vector();

    JPanel panel = new JPanel (new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    btnImp = new JButton ("Import...");
    btnImp.addActionListener (this);

    btnClear = new JButton ("Clear");
    btnClear.addActionListener (this);

    btnBrowse = new JButton ("Browse");
    btnBrowse.addActionListener (this);

    btnCreate = new JButton ("Create");
    btnCreate.addActionListener (this);

    btnDone = new JButton ("Done");
    btnDone.addActionListener (this);

    btnAddPlate = new JButton("New...");
    btnAddPlate.addActionListener (this);

    btnEdit = new JButton("Open");
    btnEdit.addActionListener(this);

    tfDir = new JTextField ();
    tfDir.setEnabled(false);


    setDefaultCancelButton(btnDone);

    btnImp.setMnemonic('I');
    btnClear.setMnemonic('l');
    btnBrowse.setMnemonic('B');
    btnCreate.setMnemonic ('C');
    btnDone.setMnemonic('D');
    btnAddPlate.setMnemonic ('N');
    btnEdit.setMnemonic('O');

    model = new TmplTableModel ();
    table = new JTable (model);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.getTableHeader().setReorderingAllowed(false);


    // Column 0 is the narrow row-number column (at most 25 px) drawn by TmplRenderer. Column 1 is
    // at least 342 px and, with AUTO_RESIZE_LAST_COLUMN, absorbs any resizing.
    TableColumn column = table.getColumnModel().getColumn(0);
    column.setCellRenderer(new TmplRenderer());
    column.setMaxWidth(25);
    column = table.getColumnModel().getColumn(1);
    column.setMinWidth(342);

    // The table spans all seven grid columns and alone takes extra space (weights 1.0). The
    // weights are then reset to 0 so the button rows keep their preferred height.
    c.gridx=0;
    c.gridy=0;
    c.gridwidth=7;
    c.weightx=1.0;
    c.weighty=1.0;
    c.insets = new Insets(25,5,5,5);
    c.fill=c.BOTH;
    JScrollPane jsPane=new JScrollPane(
                                            table,
                                            ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                            ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    panel.add (jsPane, c);

    c.weightx=0;
    c.weighty=0.0;
    c.fill=c.NONE;

    c.gridx=0;
    c.gridy=1;
    c.gridwidth=1;
    c.anchor=c.WEST;
    panel.add (btnAddPlate,c);


    c.gridx=1;
    c.gridy=1;
    c.anchor=c.WEST;
    panel.add(btnEdit,c);

    c.gridx=2;
    c.gridy=1;
    c.anchor=c.WEST;
    panel.add(btnImp, c);

    c.gridx=6;
    c.gridy=1;
    c.anchor=c.EAST;
    panel.add (btnClear, c);



    c.gridx=0;
    c.gridy=2;
    c.anchor = c.WEST;
    c.insets = new Insets(15,5,5,5);
    panel.add (new JLabel("Plate Directory: "),c);


    // The directory field spans grid columns 1 to 6 and is disabled, so only Browse or
    // setReplicateDir can change it.
    c.gridx=1;
    c.gridwidth=6;
    c.gridy=2;
    c.insets = new Insets(15,5,5,5);
    c.fill = c.HORIZONTAL;
    panel.add (tfDir,c);

    c.fill = c.NONE;

    c.gridx=1;
    c.gridwidth = 1;
    c.gridy=3;
    c.insets = new Insets(5,5,5,5);
    panel.add (btnBrowse,c);

    c.gridx=0;
    c.gridy=4;
    c.insets = new Insets(15,10,10,5);

    // Create and Done share the last grid row, right-aligned in columns 5 and 6.
    c.gridx=5;
    c.gridy=4;
    c.anchor=c.EAST;
    c.insets = new Insets(15,65,10,0);
    panel.add (btnCreate, c);

    c.gridx=6;
    c.gridy=4;
    c.insets = new Insets(15,0,10,10);
    panel.add (btnDone, c);

       getContentPane().add(panel, BorderLayout.CENTER);

    // Delete removes selected rows immediately, without the confirmation that the Clear button
    // asks for.
    table.addKeyListener(new KeyAdapter()   {

      public void keyPressed(KeyEvent e)  {
         int keyCode = e.getKeyCode();
         if (keyCode ==  KeyEvent.VK_DELETE)  {
            deleteSelectedRows();
         }
      }
   });





    //Customize the dialog
    filter = new TextFileFilter();

    // One sub-dialog is built here and reused for every New... and Open; it shares this model.
    addPlateDlg = new AddPlateDlg (this, model);

    // Selection changes reach valueChanged, which refreshes the Clear and Open/Edit buttons.
    table.getSelectionModel().addListSelectionListener(this);
    refreshButtonStatus();
}

/**
 * Create the UI with options (to choose between saving to the database
 * and saving to a directory).
 */
protected void createChoiceUI() {

   // Builds the same table and list buttons as createUI on a four-column grid, plus radio buttons
   // choosing between saving to the database and saving to a directory. Browse starts disabled
   // because the database option starts selected.
   vErrorMsg = new Vector();

    JPanel panel = new JPanel (new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();

    btnImp = new JButton ("Import...");
    btnImp.addActionListener(this);

    btnClear = new JButton ("Clear All");
    btnClear.addActionListener (this);

    btnBrowse = new JButton ("Browse");
    btnBrowse.addActionListener (this);
    btnBrowse.setEnabled(false);

    btnCreate = new JButton ("Create");
    btnCreate.addActionListener (this);

    btnDone = new JButton ("Done");
    btnDone.addActionListener (this);

    btnAddPlate = new JButton("Add Plates");
    btnAddPlate.addActionListener(this);


    btnEdit = new JButton("Edit...");
    btnEdit.addActionListener (this);
    
    tfDir = new JTextField ();
    tfDir.setEnabled(false);

    btnImp.setMnemonic('I');
    btnClear.setMnemonic('A');
    btnBrowse.setMnemonic('B');
    btnCreate.setMnemonic ('C');
    btnDone.setMnemonic('D');
    btnAddPlate.setMnemonic ('P');    
    btnEdit.setMnemonic('E');

    model = new TmplTableModel ();
    table = new JTable (model);
    table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
    table.getTableHeader().setReorderingAllowed(false);

    TableColumn column = table.getColumnModel().getColumn(0);
    column.setCellRenderer(new TmplRenderer());
    column.setMaxWidth(25);
    column = table.getColumnModel().getColumn(1);
    column.setMinWidth(342);


    c.gridx=0;
    c.gridy=0;
    c.gridwidth=4;
    c.weightx=1.0;
    c.weighty=1.0;
    c.insets = new Insets(25,5,5,5);
    c.fill=c.BOTH;
    JScrollPane jsPane = new JScrollPane(table,
                                         ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
                                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    panel.add (jsPane, c);

    c.weightx=0;
    c.weighty=0.0;
    c.fill=c.NONE;

    c.gridx=0;
    c.gridy=1;
    c.gridwidth=1;
    c.anchor=c.WEST;
   
    panel.add (btnImp, c);

    c.gridx=1;
    c.gridy=1;
    c.anchor=c.CENTER;
    panel.add(btnAddPlate, c);
    
    c.gridx=2;
    c.gridy=1;
    c.anchor=c.CENTER;   
    panel.add(btnEdit, c);    

    c.gridx=3;
    c.gridy=1;
    c.anchor=c.EAST;
    panel.add (btnClear, c);    
    
    
    // The ButtonGroup keeps exactly one option selected, and dbSelected is set to match the
    // default.
    dbOption = new JRadioButton("Save Docs to Database", true);
    dbSelected = true;
    dbOption.addActionListener(this);    
    fileOption = new JRadioButton("Save Docs to Directory", false);
    fileOption.addActionListener(this);
    ButtonGroup group = new ButtonGroup();
    group.add(dbOption);
    group.add(fileOption);
    
    c.gridx=0;
    c.gridy=2;
    c.anchor = c.WEST;
    c.insets = new Insets(15,5,5,5);
    panel.add (dbOption, c);

    c.gridx=0;
    c.gridy=3;
    c.anchor=c.WEST;
    c.insets = new Insets(5,5,5,5);
    panel.add(fileOption,c);

    c.gridx=1;
    c.gridwidth=2;
    c.gridy=3;
    c.insets = new Insets(5,5,5,5);
    c.fill = c.HORIZONTAL;
    panel.add (tfDir,c);

    c.fill = c.NONE;

    c.gridx=3;
    c.gridwidth = 1;
    c.gridy=3;
    c.insets = new Insets(5,5,5,5);
    panel.add (btnBrowse,c);

    c.gridx=0;
    c.gridy=4;
    c.insets = new Insets(15,10,10,5);

    c.gridx=2;
    c.gridy=4;
    c.anchor=c.EAST;
    c.insets = new Insets(15,35,10,0);
    panel.add (btnCreate, c);

    c.gridx=3;
    c.gridy=4;
    c.insets = new Insets(15,5,10,10);
    panel.add (btnDone, c);

    getContentPane().add(panel, BorderLayout.CENTER);

    // Same Delete-key handler as in createUI.
    table.addKeyListener(new KeyAdapter()  {
      public void keyPressed(KeyEvent e)   {
         int keyCode = e.getKeyCode();

         if (keyCode ==  KeyEvent.VK_DELETE)   {
            deleteSelectedRows();
         }
      }
   });
    
    //Customize the dialog
    filter = new TextFileFilter();

    addPlateDlg = new AddPlateDlg (this, model);
    
    table.getSelectionModel ().addListSelectionListener (this);
    refreshButtonStatus();
}

   /**
    * Set the TemplateModel that is used in replicating to set the 
    * barcode for each copy.
    */
   public void setTemplateModel(PlateDataModel templateModel) {
      // createAndSendToQueue overwrites this model's barcode with each replicate name before
      // saving.
      templModel = templateModel;
   }
   
 
   /**
    * Sets the directory in which the replicate plates are saved.
    */
   public void setReplicateDir(File dir) {
      // dir must not be null, since getAbsolutePath would throw. The field shows the absolute
      // path.
      templDir = dir;
      tfDir.setText(templDir.getAbsolutePath());
   }

   /**
    * Returns null until Browse or setReplicateDir has supplied a directory.
    */
   public File getReplicateDir() {
      return templDir;
   }


   /**
    * We need to clear all of the entries in our internal table.
    */
   public void clearAllEntries()    {
      // The count is read once before the loop because each removeRow(0) shrinks the table: with 3
      // rows, row 0 is removed three times.
      int count = model.getRowCount();

      for(int i=0; i<count; i++)
         model.removeRow(0);
      refreshButtonStatus();
   }

   /**
    * Remove the selected row from the table.
    */
   public void deleteSelectedRows() {
      if (table.isEditing()) {
         return;
      }

      // JTable returns the selected indices in ascending order. Each removal shifts later rows up
      // one, and offset compensates: a selection of [1,3,4] removes indices 1, 2, then 2.
      int rows[] = table.getSelectedRows();
      int offset = 0;
      for (int i = 0; i < rows.length; i++) {
         model.removeRow(rows[i]-offset);
         offset++;
      }
      refreshButtonStatus();
   }

/**
 * Handles the buttons and the save-option radio buttons of the dialog.
 *  @param e the caller.
 */
public void actionPerformed(ActionEvent e) {
   Object source = e.getSource();

   if (source == btnBrowse)    {
         // A fresh chooser limited to directories. Approving updates templDir and the field;
         // cancelling leaves both unchanged.
         fileChooser=new SDSFileChooser();
         fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

         //Show the open dialog with the filter
         int response = fileChooser.showChooseDirectoryDialog (this);

         if (response==JFileChooser.APPROVE_OPTION)   {
            setReplicateDir (fileChooser.getSelectedFile());
         }
         fileChooser=null;
      }
   else if (source == btnImp)   {
       // Each line of the chosen file becomes one row exactly as read, with no trim and no empty
       // or duplicate check. Blank lines become empty-name rows, which createPlates skips.
       fileChooser=new SDSFileChooser ();

         //Show the open dialog with the filter
         int response=fileChooser.showOpenDialogWithThisFilterOnly(this, filter);

         if (response==JFileChooser.APPROVE_OPTION) {
            File f=fileChooser.getSelectedFile();
            InputStreamReader isr = null;
            try    {
               isr=new InputStreamReader(new FileInputStream (f));
               //Read the Plate ID's from the file
               String strTemp;
               BufferedReader br = new BufferedReader(isr);

               while ((strTemp=br.readLine())!=null) {
                  model.addName(strTemp);
               }

            } catch (Exception ex) {
               // Any failure shows one message; rows read before the failure stay in the table.
               JOptionPane.showMessageDialog(this,
                  "Error in importing Plates IDs.",
                  "Import Plate ID(s)", JOptionPane.ERROR_MESSAGE);
            } finally {
               // Closing the reader closes the underlying file stream; errors while closing are
               // ignored.
               if (isr != null) {
                  try {
                     isr.close();
                  } catch (IOException ex) {
                  }
               }
            }
         }
         fileChooser=null;
    } else if (source == btnClear) {
       // Only the selected rows are removed, and Clear is enabled only while a selection exists.
       int response = JOptionPane.showConfirmDialog(this,
                                   "Clear selected plate ID(s)? You cannot undo " +
                                   "this operation.",
                                   "Clear Plate ID(s)",
                                   JOptionPane.YES_NO_OPTION,
                                   JOptionPane.WARNING_MESSAGE);

        if (response == JOptionPane.YES_OPTION)   {
            deleteSelectedRows();
        }
    } else if (source == btnCreate) {
        createPlates();
    } else if (source == btnDone)   {
         setVisible(false);
    } else if (source == btnAddPlate) {
         // The field and title are reset before showing. Because the dialog is modal, the repaint
         // below runs only after the user closes it.
         SDSMain.centerInScreen(this, addPlateDlg);
         addPlateDlg.resetPlateID();
         addPlateDlg.setTitle(ADD_PLATE);
         addPlateDlg.setVisible(true);
         // A new plate ID got added if user clicked OK or Create another. 
         table.repaint();
    } else if (source == btnEdit) {
        // When several rows are selected, only the first is edited.
        int rows[] = table.getSelectedRows();
        if(rows.length > 0) {
            addPlateDlg.setTitle(PLATE_EDIT);
            addPlateDlg.modify(rows[0]);
        }
    } else if (source == this.dbOption) {
       // The database choice disables Browse and the directory choice enables it; dbSelected
       // records which is active.
       btnBrowse.setEnabled(false);
       dbSelected = true;
    } else if (source == this.fileOption) {
       btnBrowse.setEnabled(true);
       dbSelected = false;
    }
}

   /**
    * The create plates button was pressed.
    */
   protected void createPlates()    {

      // Checks run in order (template, directory, then rows), and each failure returns before any
      // file is touched.
      if (templModel==null) {
         JOptionPane.showMessageDialog(this, "No template defined",
                                            "Create Plate(s)",
                                              JOptionPane.ERROR_MESSAGE);
         return;
      }
      if(templDir==null) {
         JOptionPane.showMessageDialog(this, "No plate directory selected",
                                            "Create Plate(s)",
                                            JOptionPane.ERROR_MESSAGE);
         return;
      }

      try {
         int count=model.getRowCount();

         if (count==0) {
            JOptionPane.showMessageDialog(this, "No replicate names defined.",
                                          "Create Plate(s)",
                                          JOptionPane.ERROR_MESSAGE);
            return;
         }

         setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

         // Counters and messages are reset so the summary covers only this run.
         iNewPlates = 0;
         iSentPlates = 0;

         vErrorMsg.removeAllElements();
         // One MultiOptionDialog serves every name clash. Its last response stays set between
         // iterations, which is how Replace All silences later prompts.
         MultiOptionDialog optDlg = new MultiOptionDialog(this, "", "Create Plate(s)", 3);
         for (int i=0; i<count;i++) {
            String strName = (String)model.getValueAt(i,1);

            // Empty names are skipped, such as rows that came from blank imported lines.
            if (strName.length()>0) {
               // => Save plate as File
                 File fileCopy;
                 // The encoded form is only the file name, with ".sds" appended in templDir; the
                 // raw name is still passed on as the barcode.
                 String strDecodeName = SDSFileChooser.encodeFileName(strName);
                 fileCopy=new File(templDir, strDecodeName+ ".sds");

                 if (fileCopy.exists()) {
                     if(optDlg.getResponse() == MultiOptionDialog.REPLACE_ALL) {
                           createAndSendToQueue(strName, fileCopy);
                     }
                     else {
                         optDlg.setMessage(fileCopy.getName()+ " already exists in the selected folder.");
                         
                         SDSMain.centerInScreen(optDlg);
                         optDlg.setVisible(true);
                         int res = optDlg.getResponse();
                         // Replace and Replace All overwrite this file, and Cancel stops the loop
                         // so later names are left unprocessed. Any other response skips only this
                         // name.
                         if(res==MultiOptionDialog.REPLACE || (res== MultiOptionDialog.REPLACE_ALL)) {
                           createAndSendToQueue(strName, fileCopy);
                         }
                         else if(res == MultiOptionDialog.CANCEL) {
                         // user wants to cancel save .. stop here
                         break;
                         }
                     }
                 } else {
                            createAndSendToQueue(strName, fileCopy);
                }
            }
         }

         // Reached after a full loop or a cancel. The template is marked unmodified while holding
         // whichever barcode was set last.
         templModel.setModified(false);

         setCursor(Cursor.getDefaultCursor());

         File fileCopy = null;
         // The report appears when the counts differ, for example 5 created and 3 sent; it lists
         // the collected messages numbered from 1.
         if(iNewPlates != iSentPlates) {
            // report the error
            StringBuffer strErrMsg = new StringBuffer("Error Messages:\n");
            for(int i=0; i< vErrorMsg.size(); i++) {
              strErrMsg.append(String.valueOf(i+1) + ": ");
              strErrMsg.append((String)vErrorMsg.elementAt(i));
              strErrMsg.append("\n");
            }
            JOptionPane.showMessageDialog(this, strErrMsg.toString(), "Create Plate(s)",
                                          JOptionPane.ERROR_MESSAGE);
           }
           

            // The summary is shown after every completed loop, including one stopped by Cancel.
            JOptionPane.showMessageDialog(this, (iNewPlates + " template replicate(s) were created.\n" +
               iSentPlates + " plate(s) were sent to the Automation queue."),
               "Create Plate(s)",
               JOptionPane.INFORMATION_MESSAGE);
           



      }  catch (Exception exp) {
         // An exception not handled inside createAndSendToQueue ends the run with its message;
         // files already written stay on disk.
         JOptionPane.showMessageDialog(this, exp.getMessage(),
                                     "Create Plate(s)",
                                     JOptionPane.ERROR_MESSAGE);
      }
   }
   
   
   /**
    * Stamps barCode on the shared template, saves it to fileCopy and counts it as created, then
    * enqueues the file by absolute path. Only a successful enqueue counts as sent; otherwise the
    * result's description is recorded. A save IOException records a message and skips enqueueing.
    * An UnsatisfiedLinkError is caught per plate, so a saved plate counts as created but not sent.
    */
   private void createAndSendToQueue(String barCode, File fileCopy) {

     try {
            templModel.setBarcode (barCode);
            templModel.saveFile(fileCopy);            
            iNewPlates++;
                   
            RavenJNI raven = new RavenJNI();
            RavenJNIResult res = raven.enqueuePlate(fileCopy.getAbsolutePath());
            
            if(res.isSuccess())    {
               iSentPlates++;
            } else   {
               vErrorMsg.addElement(fileCopy.getName()+ ": " + res.getDescription());
            }
         } catch (IOException ex)    {
            vErrorMsg.addElement(fileCopy.getName()+ ": " +  "Error in creating the file.");
         }  catch (java.lang.UnsatisfiedLinkError ex) {
            vErrorMsg.addElement(fileCopy.getName()+ ": " +  "Error loading instrument control library " +
            "lib/RavenCtl");
         }
   }

   /**
    * Main for TmplReplicatorDlg testing.
    */
   public static void main(String[] args) {
      // Standalone launch with the system look and feel; failures to set it are ignored, and a
      // null frame is passed as owner.
      try
      {
         UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } catch(Exception e) { }

      TmplReplicatorDlg dialog = new TmplReplicatorDlg (null);
      dialog.show();
   }

   /**
    * CellEditorListener callback; nothing to do here.
    * @param event ChangeEvent -- the edit stopped.
    */
   public void editingStopped(ChangeEvent event) {
   }

   /**
    * CellEditorListener callback; nothing to do here.
    * @param event ChangeEvent -- the edit canceled.
    */
   public void editingCanceled(ChangeEvent event) {
   }

   /**
    * We need to be able to handle position changes
    * when a new row is selected.
    * @param e ListSelectionEvent the new row selection.
    */
   public void valueChanged(ListSelectionEvent e) {
      refreshButtonStatus();
   }
   /**
    * Clear and Open/Edit are enabled only while rows are selected; with no selection, focus moves
    * to Done. It is called after selection changes, additions, deletions and clearing.
    */
   public void refreshButtonStatus() {
      int numRows = model.getRowCount();
      int[] selectedRows = table.getSelectedRows();
      boolean tableContainsRows = (numRows > 0);
      boolean tableContainsSelectedRows = (selectedRows.length > 0);

      if (!tableContainsSelectedRows) {
         btnDone.requestFocus();
      }
      btnClear.setEnabled(tableContainsSelectedRows);
      btnEdit.setEnabled(tableContainsSelectedRows);
    }

   //UI variables
    private static String TITLE = "Template Batch";
    /**
     * Titles of AddPlateDlg's two modes, set by actionPerformed before it is shown.
     */
    private static String ADD_PLATE = "New Plates";
    private static String PLATE_EDIT = "Plate Editor";


    private JButton btnImp;
    private JButton btnClear;
    private JButton btnBrowse;
    private JButton btnCreate;
    private JButton btnDone;
    private JButton btnAddPlate;
    private JButton btnEdit;
    /**
     * Created only by createChoiceUI; otherwise these stay null and are never an event source.
     */
    private JRadioButton dbOption;
    private JRadioButton fileOption; 
    
    private JTextField tfDir;
    private JTable table;
    
    //Whether the option between storing to a DB or to a directory
    //is offered, and whether the DB option is currently selected.
    private boolean needsDBChoice = false;
    private boolean dbSelected = false; 

    /**
     * Shared with addPlateDlg, so both dialogs read and write the same rows.
     */
    protected TmplTableModel model;
    SDSFileChooser fileChooser;

    /**
     * templDir is null until a directory is chosen, and createPlates refuses to run while it is
     * null.
     */
    File templDir;
    PlateDataModel templModel;

    /**
     * Per-run counters for files saved and files enqueued, reset at the start of createPlates.
     */
    private int iNewPlates = 0;
    private int iSentPlates = 0;
    /**
     * One message per failed plate, filled by createAndSendToQueue and read by createPlates for
     * its report.
     */
    private Vector vErrorMsg;

   TextFileFilter filter;
   AddPlateDlg addPlateDlg;
}
